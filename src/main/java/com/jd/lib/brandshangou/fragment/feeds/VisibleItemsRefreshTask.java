/*
 * Asks the adapter to rebind the rows on screen without changing the data; the list must use a
 * LinearLayoutManager.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds the rows on screen again.
 */
final class VisibleItemsRefreshTask implements Runnable {
    final BrandFeedsFragment fragment;

    VisibleItemsRefreshTask(BrandFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        RecyclerView list = fragment.refreshLayout.getRefreshableView();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        // -1 when no row is on screen.
        if (first >= 0) {
            // For example, rows 3 to 7 on screen give a range that starts at 3 and covers 5 items.
            fragment.adapter.notifyItemRangeChanged(first, layout.findLastVisibleItemPosition() - first + 1);
        }
    }
}

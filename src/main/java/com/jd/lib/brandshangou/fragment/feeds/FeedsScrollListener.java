/*
 * Runs on every scroll step. The depth kept in scrollOffset only grows here.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows the list: keeps the deepest scroll offset reached (the reported depth), shows the
 * scroll-to-top button past the first screen, collapses the floating view and asks for the next
 * page near the end.
 */
final class FeedsScrollListener extends RecyclerView.OnScrollListener {
    final BaseFeedsFragment fragment;
    final View scrollToTop;

    FeedsScrollListener(BaseFeedsFragment fragment, View scrollToTop) {
        this.fragment = fragment;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int offset = recyclerView.computeVerticalScrollOffset();
        // For example, scrolling to 3000 and then back to 500 leaves scrollOffset at 3000.
        fragment.scrollOffset = Math.max(fragment.scrollOffset, offset);
        // The button shows once the offset passes one list height, for example an offset of 2000
        // in an 1800-tall list.
        scrollToTop.setVisibility(offset > recyclerView.getHeight() ? View.VISIBLE : View.GONE);
        BaseFeedsFragment.onListScrolled(fragment, dy);
        if (fragment.hasMore && !fragment.isLoadingMore && fragment.isNearEnd()) {
            // isLoadingMore is set before loadData, so further scroll events during the request do
            // not send another one.
            fragment.isLoadingMore = true;
            fragment.loadData();
        }
    }
}

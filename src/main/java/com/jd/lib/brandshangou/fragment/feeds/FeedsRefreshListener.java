/*
 * Sets isLoadingMore before reset and loadData, so a scroll during the reload cannot start a
 * second request. The request listener clears the flag when the first page answers or fails.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import com.jd.lib.brandshangou.view.nest.HomeLayout;

/**
 * Pull to refresh: the feed starts again from its first page. Until that page comes, no other
 * page is asked for.
 */
final class FeedsRefreshListener implements HomeLayout.OnRefreshListener {
    final BaseFeedsFragment fragment;

    FeedsRefreshListener(BaseFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.isLoadingMore = true;
        fragment.reset();
        fragment.loadData();
    }
}

/*
 * Parses each answer off the UI thread and routes it through fragment.post, so every fragment
 * field it touches (page, isLoadingMore, feedsEntity, refreshLayout) is changed on one thread.
 * page counts accepted pages and advances only after a page is merged.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import com.jd.framework.json.JDJSON;
import com.jd.lib.brandshangou.model.entity.BrandFeedsEntity;
import com.jingdong.jdsdk.network.toolbox.HttpGroup;

/**
 * Takes a page of seckillNewBrand on the request's thread, parses it there and hands it to the
 * fragment on the UI thread: the first page starts the feed (an empty one shows the expired view),
 * a later page adds its brands.
 */
final class BrandFeedsRequestListener implements HttpGroup.OnAllListener {
    final BrandFeedsFragment fragment;

    BrandFeedsRequestListener(BrandFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnd(HttpGroup.HttpResponse response) {
        BrandFeedsEntity entity = JDJSON.parseObject(response.getString(), BrandFeedsEntity.class);
        fragment.post(() -> onLoaded(entity));
    }

    @Override
    public void onError(HttpGroup.HttpError error) {
        fragment.post(() -> {
            // Clearing isLoadingMore lets the scroll listener ask for the same page again, since
            // page was not advanced.
            fragment.isLoadingMore = false;
            fragment.refreshLayout.onRefreshComplete();
            fragment.refreshLayout.setLoadStatus(3);
        });
    }

    private void onLoaded(BrandFeedsEntity entity) {
        // A page asked before a refresh reset the feed is dropped: only a first page carries
        // allBrandsList.
        if ((fragment.page == 0) != (entity.allBrandsList != null)) {
            return;
        }
        fragment.isLoadingMore = false;
        if (fragment.page == 0) {
            // An empty first page leaves page at 0 and feedsEntity as it was.
            if (entity.totalEntities.isEmpty()) {
                fragment.refreshLayout.onRefreshComplete();
                fragment.showExpiredView();
                return;
            }
            fragment.feedsEntity = entity;
        } else {
            // Later pages are appended to the first page's entity, so feedsEntity holds every
            // brand loaded since the last refresh.
            fragment.feedsEntity.totalEntities.addAll(entity.totalEntities);
        }
        fragment.page++;
        BaseFeedsFragment.markHasMore(fragment);
        BrandFeedsFragment.onFeedsLoaded(fragment, fragment.feedsEntity);
        fragment.refreshLayout.setLoadStatus(2);
    }
}

/*
 * One object serves as both the request listener and its own error Runnable. onEnd stores the
 * parsed tabs in catTabs and calls RankListActivity.postUpdateTask, while onError hands this
 * object to rankActivity.post so that run shows the error view.
 */
package com.jd.lib.brandshangou.activity;

import android.view.View;

import com.jd.framework.json.JDJSON;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jingdong.jdsdk.network.toolbox.HttpGroup;

/**
 * Receives the flashRankList answer on the network thread: its tabs (each with its products)
 * become catTabs and the page is built on the main thread. A failure shows the loading-error view.
 */
final class RankListCallback implements HttpGroup.OnAllListener, Runnable {

    final RankListActivity rankActivity;

    RankListCallback(RankListActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public void onEnd(HttpGroup.HttpResponse response) {
        // Only the tabList field of the answer is parsed, as a JSON array of CatTabEntity, and it
        // is assigned before the update task is posted.
        rankActivity.catTabs = JDJSON.parseArray(
                response.getFastJsonObject().optString("tabList"), CatTabEntity.class);
        RankListActivity.postUpdateTask(rankActivity);
    }

    @Override
    public void onError(HttpGroup.HttpError error) {
        rankActivity.post(this);
    }

    // 主线程显示加载失败页
    @Override
    public void run() {
        rankActivity.loadingErrorLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * Recomputes the pager height on every layout of the observed view, from its new bounds minus the
 * title offset and the static tabHeight.
 */
package com.jd.lib.brandshangou.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the pager as tall as the page below the title and the tab bar, so a collapsed app bar
 * leaves it filling the screen.
 */
final class RankLayoutChangeListener implements View.OnLayoutChangeListener {

    final RankListActivity rankActivity;

    RankLayoutChangeListener(RankListActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: bottom - top = 2000, titleOffset 200 and tabHeight 120 give 1680.
        int height = bottom - top - rankActivity.titleOffset - RankListActivity.tabHeight;
        ViewGroup.LayoutParams params = rankActivity.viewPager.getLayoutParams();
        // Setting layout params requests a new layout, which fires this listener again; the
        // equality check stops that from looping.
        if (params.height != height) {
            params.height = height;
            rankActivity.viewPager.setLayoutParams(params);
        }
    }
}

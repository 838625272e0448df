/*
 * Maps the app bar's collapse to one alpha, which is shared by the rank name and the update image.
 */
package com.jd.lib.brandshangou.activity;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Fades the rank name out as the app bar collapses under the title.
 */
final class RankOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    final RankListActivity rankActivity;

    RankOffsetChangedListener(RankListActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 (expanded) to -range (collapsed).
        float alpha = range == 0 ? 1f : 1f + (float) verticalOffset / range;
        rankActivity.rankNameView.setAlpha(alpha);
        rankActivity.rankUpdateImage.setAlpha(alpha);
    }
}

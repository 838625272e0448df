/*
 * Both click paths only move the pager. The one-argument setCurrentItem scrolls smoothly, while a
 * category tap jumps straight to the page.
 */
package com.jd.lib.brandshangou.activity;

import com.jd.lib.brandshangou.view.rank.cattab.CatTabController;
import com.jd.lib.brandshangou.view.widget.tab.TabTextAndImage;

/**
 * A tap on a tab of the tab bar or of the category list selects that page; the page change keeps
 * the rest in step.
 */
final class RankTabListener implements TabTextAndImage.OnTabClickListener, CatTabController.Listener {

    final RankListActivity rankActivity;

    RankTabListener(RankListActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public void onTabClick(int position) {
        rankActivity.viewPager.setCurrentItem(position);
    }

    @Override
    public void onCatTabClick(int position) {
        // The category list has selected the tab itself, so the page change leaves it alone.
        rankActivity.isTabLocked = true;
        rankActivity.viewPager.setCurrentItem(position, false);
        rankActivity.isTabLocked = false;
    }
}

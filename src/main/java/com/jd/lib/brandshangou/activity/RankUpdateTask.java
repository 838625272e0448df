/*
 * Runs after catTabs is filled in. It hides the error view, gives the same tab list to the tab
 * bar, a new CatTabController and a new RankPagerAdapter, and then picks the starting page.
 */
package com.jd.lib.brandshangou.activity;

import android.view.View;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.view.rank.RankPagerAdapter;
import com.jd.lib.brandshangou.view.rank.cattab.CatTabController;

import java.util.List;

/**
 * Builds the rank page from catTabs on the main thread: the tab bar, the category tabs and one
 * page per tab, then selects the tab of the intent's rankId (the first when none matches).
 */
final class RankUpdateTask implements Runnable {

    final RankListActivity rankActivity;

    RankUpdateTask(RankListActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public void run() {
        RankListActivity activity = rankActivity;
        List<CatTabEntity> tabs = activity.catTabs;
        activity.loadingErrorLayout.setVisibility(View.GONE);

        activity.tabBar.setTabs(tabs);
        activity.catTabController = new CatTabController(activity.catTabsButton,
                activity.findViewById(R.id.cat_tabs), tabs, activity, new RankTabListener(activity));
        activity.viewPager.setAdapter(new RankPagerAdapter(tabs));

        String rankId = activity.getIntent().getStringExtra("rankId");
        int index = 0;
        // The last tab whose rankId equals the intent's wins. Without a rankId extra, equals never
        // matches and index stays 0. For example, rankIds a, b and c with b in the intent give
        // index 1.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).rankId.equals(rankId)) {
                index = i;
            }
        }
        // -1 matches no index, so afterwards currentTab equals index only if the selection was
        // handled during setCurrentItem.
        activity.currentTab = -1;
        activity.viewPager.setCurrentItem(index, false);
        // The pager reports no selection when the page is already its current one (index 0).
        if (activity.currentTab != index) {
            new RankPageChangeListener(activity).onPageSelected(index);
        }
    }
}

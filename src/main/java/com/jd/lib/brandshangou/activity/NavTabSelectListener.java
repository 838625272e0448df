/*
 * Runs when a bottom tab is selected. It works out the tab's key, records the tab in BrandConfig,
 * swaps the visible page in one fragment transaction and then rebinds the title for the new tab.
 * activity.tabKey and activity.fragmentCache are shared state keyed by that same key, so every
 * HomeFragment shown once stays cached and is only hidden here, never removed.
 */
package com.jd.lib.brandshangou.activity;

import androidx.fragment.app.FragmentTransaction;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.fragment.tabs.HomeFragment;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.model.entity.NavTabEntity;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.view.widget.tab.ImageTabGroup;
import com.jd.lib.brandshangou.view.widget.tab.ImageTabItem;
import com.jingdong.cleanmvp.ui.BaseFragment;

/**
 * Shows the page of the selected bottom tab (one HomeFragment per tab, kept in fragmentCache) and
 * fits the title to it. Selecting the tab already shown refreshes its page instead.
 */
final class NavTabSelectListener implements ImageTabGroup.OnTabSelectListener {

    final ShanGouActivity activity;

    NavTabSelectListener(ShanGouActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(ImageTabItem item) {
        NavTabEntity tab = item.getTab();
        // m_page tabs share one type and are told apart by their page id.
        String key = "m_page".equals(tab.tabType) ? tab.mpageId : tab.tabType;
        // A repeat selection leaves currentTabType, tabKey and the pages untouched and only posts
        // a refresh for the tab's type.
        if (key.equals(activity.tabKey)) {
            ShanGouActivity.postRefreshEvent(tab.tabType);
            return;
        }
        activity.currentTabType = tab.tabType;
        activity.tabKey = key;

        // The first category tab is the bottom tab's home tab, whose first request is sent with
        // the intent's parameters.
        CatTabEntity homeTab = tab.catTabs.get(0);
        // catTabs must hold at least one entry, since its first entry is read above; TAB_SUM_HOME
        // stores its size as a string, for example "3" for three category tabs.
        BrandConfig.putString("TAB_BOTTOM", tab.tabType);
        BrandConfig.putString("TAB_SUM_HOME", String.valueOf(tab.catTabs.size()));
        BrandConfig.putString("SELECTED_TAB_ID_SERVER", String.valueOf(homeTab.tabId));
        if ("brandSeckill".equals(tab.tabType)) {
            BrandConfig.putString("TAB_NAME_HOME", homeTab.tabText);
        } else if ("brandOutlets".equals(tab.tabType)) {
            BrandConfig.putString("TAB_NAME_OUTLETS", homeTab.tabText);
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Every cached page is hidden first, so after the commit only the selected page is
        // visible.
        for (BaseFragment page : activity.fragmentCache.values()) {
            transaction.hide(page);
        }
        BaseFragment page = activity.fragmentCache.get(key);
        if (page == null) {
            page = HomeFragment.newInstance(tab);
            activity.fragmentCache.put(key, page);
            transaction.add(R.id.shangou_contents, page);
        } else {
            transaction.show(page);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost of that switch not being restored.
        transaction.commitAllowingStateLoss();

        if (activity.useNewTitle) {
            activity.newTitleView.bind(tab);
        } else {
            activity.titleView.bind(tab);
        }
        ShanGouActivity.showTitleBackground(activity, tab);
        activity.updateTitleHeight();
    }
}

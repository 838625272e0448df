/*
 * Page listener for the rank list pager. It keeps the activity's tab bar, rank name label and
 * category tab controller in step with the selected page, and announces the selected tab's text
 * for accessibility.
 */
package com.jd.lib.brandshangou.activity;

import androidx.viewpager.widget.ViewPager;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.TrackUtil;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;

import java.util.Locale;

final class RankPageChangeListener implements ViewPager.OnPageChangeListener {

        final RankListActivity rankActivity;

        RankPageChangeListener(RankListActivity rankActivity) {
            this.rankActivity = rankActivity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 防止重复执行
            if (position != rankActivity.currentTab) {
                rankActivity.tabBar.selectTab(position);

                // catTabs must hold an entry for every page index. That entry's rankName is shown,
                // falling back to the default rank name string.
                String name = rankActivity.catTabs.get(position).rankName;

                EventTracker.setTextOrHide(rankActivity.rankNameView,
                        name,
                        rankActivity.getString(R.string.default_rank_name),
                        false
                );

                if (rankActivity.catTabController != null) {
                    // While isTabLocked is set, page changes leave the category controller's
                    // selection untouched.
                    if (!rankActivity.isTabLocked) {
                        rankActivity.catTabController.select(position);
                    }
                }

                rankActivity.currentTab = position;
            }
            // The announcement runs on every selection, even a repeated one that skipped the
            // updates above.
            CatTabEntity item = rankActivity.tabBar.getTab(position);
            if (item != null) {
                TrackUtil.announce(this.getClass().getName(), String.format(Locale.getDefault(), rankActivity.getString(R.string.acc_selected_what), item.tabText));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

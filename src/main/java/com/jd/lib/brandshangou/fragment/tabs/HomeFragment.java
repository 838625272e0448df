/*
 * Each instance holds one bottom tab's NavTabEntity, set by newInstance, and builds a category tab
 * row and a pager from its catTabs. Row clicks move the pager and page changes select the row tab,
 * so the two stay in step. One AdapterListener is shared by every feed of the page. On the event
 * bus it tracks whether its first seckillNewBrand answer came while it was shown, and it moves to
 * the next category on SWITCH_NEXT_TAB.
 */
package com.jd.lib.brandshangou.fragment.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.activity.ShanGouActivity;
import com.jd.lib.brandshangou.fragment.feeds.BrandFeedsFragment;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.model.entity.NavTabEntity;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.utils.EventBusHelper;
import com.jd.lib.brandshangou.view.adapter.feeds.AdapterListener;
import com.jd.lib.brandshangou.view.widget.tab.TabTextAndImage;
import com.jingdong.cleanmvp.ui.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The page of a bottom tab: a row of its category tabs over a pager holding one feed per category
 * tab. A single category tab hides the row.
 */
public class HomeFragment extends BaseFragment implements TabTextAndImage.OnTabClickListener {

    private NavTabEntity tab;
    private final AdapterListener adapterListener = new AdapterListener();
    private TabTextAndImage catTabs;
    private ViewPager viewPager;
    // Set by the first seckillNewBrand answer that comes while this page is shown.
    private boolean ready;

    public static HomeFragment newInstance(NavTabEntity tab) {
        HomeFragment fragment = new HomeFragment();
        fragment.tab = tab;
        return fragment;
    }

    /**
     * Whether the home tab's first answer has come; until then its feed reports it.
     */
    public boolean isReady() {
        return ready;
    }

    @Override
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        isUseBasePV = false;
        // The cast means this fragment only works inside a ShanGouActivity, whose
        // brandLayoutHelper does the inflating.
        View rootView = ((ShanGouActivity) thisActivity).brandLayoutHelper.inflate(R.layout.home_fragment, null);
        List<CatTabEntity> tabs = tab.catTabs;
        catTabs = rootView.findViewById(R.id.cat_tabs);
        catTabs.init();
        catTabs.setTabs(tabs);
        catTabs.setOnTabClickListener(this);
        // The row and the pager both start at position 0, so the first category is selected before
        // any page change.
        catTabs.selectTab(0);
        viewPager = rootView.findViewById(R.id.home_view_pager);
        viewPager.setAdapter(new FeedsPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                catTabs.selectTab(position);
            }
        });
        if (tabs.size() == 1) {
            catTabs.setVisibility(View.GONE);
            // The event is posted with this bottom tab's tabType as its message.
            EventBus.getDefault().post(new BrandEvent("TOP_TAB_GONE", tab.tabType));
        }
        return rootView;
    }

    @Override
    public void onTabClick(int position) {
        viewPager.setCurrentItem(position);
    }

    public void onEventMainThread(BrandEvent event) {
        // Several HomeFragments stay cached and hidden, so the isHidden check keeps a hidden
        // page's answer from marking it ready; once true, ready is never cleared here.
        if ("REQUEST_DONE".equals(event.getType()) && "seckillNewBrand".equals(event.getMessage()) && !isHidden()) {
            ready = true;
        }
        // An upward drag at the end of a category tab shows the next one.
        if ("SWITCH_NEXT_TAB".equals(event.getType())) {
            // The loop stops before the last tab, which has no next one. For example, tabIds 11,
            // 12 and 13 with message "12" match index 1 and show page 2.
            for (int i = 0; i < tab.catTabs.size() - 1; i++) {
                if (String.valueOf(tab.catTabs.get(i).tabId).equals(event.getMessage())) {
                    viewPager.setCurrentItem(i + 1);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration starts in onStart and ends only in onDestroy, so events still arrive while
        // the fragment is stopped.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * One BrandFeedsFragment per category tab.
     */
    private final class FeedsPagerAdapter extends FragmentPagerAdapter {

        FeedsPagerAdapter() {
            // The child fragment manager ties the feeds to this fragment. With
            // BEHAVIOR_SET_USER_VISIBLE_HINT, the adapter tells each feed through
            // setUserVisibleHint whether it is the current page.
            super(getChildFragmentManager(), BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public int getCount() {
            return tab.catTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is only called for a page the child fragment manager does not hold yet, so
            // these arguments are set once per feed; isLastTab is true only at the last position.
            CatTabEntity catTab = tab.catTabs.get(position);
            Bundle arguments = new Bundle();
            arguments.putInt("tabId", catTab.tabId);
            arguments.putString("tabText", catTab.tabText);
            arguments.putString("tabBottom", tab.tabType);
            arguments.putBoolean("isLastTab", position == getCount() - 1);
            BrandFeedsFragment fragment = new BrandFeedsFragment();
            fragment.setArguments(arguments);
            fragment.setAdapterListener(adapterListener);
            fragment.setJsonData(tab.floatingData);
            return fragment;
        }
    }
}

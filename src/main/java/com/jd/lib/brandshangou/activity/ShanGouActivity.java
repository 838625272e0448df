/*
 * Main flash-sale screen with a bottom row of image tabs. On create it may preload brand data into
 * RequestCache under a key built from this activity's hashCode, registers layouts and sends the
 * flashBottomTab request. Other classes apply results through the static helpers bindNavTabs,
 * postNavTabsUpdate and showTitleBackground. The selected tab type and the per-tab visibility
 * flags set the title background's height and image, and onDestroy clears BrandConfig and this
 * activity's cache entries.
 */
package com.jd.lib.brandshangou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.request.IntentParams;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.CallbackWrapper;
import com.jd.lib.brandshangou.utils.EventBusHelper;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.LayoutRegistry;
import com.jd.lib.brandshangou.utils.NetworkRequest;
import com.jd.lib.brandshangou.utils.RequestCache;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.model.entity.NavTabEntity;
import com.jd.lib.brandshangou.model.entity.NavTabsEntity;
import com.jd.lib.brandshangou.view.widget.tab.ImageTabGroup;
import com.jd.lib.brandshangou.view.widget.tab.ImageTabItem;
import com.jd.lib.brandshangou.view.widget.title.MiaoShaNewTitleView;
import com.jd.lib.brandshangou.view.widget.title.TitleView;
import com.jingdong.app.util.image.JDDisplayImageOptions;
import com.jingdong.cleanmvp.ui.BaseFragment;
import com.jingdong.common.BaseActivity;
import com.jingdong.common.unification.statusbar.UnStatusBarTintUtil;
import com.jingdong.common.utils.JDImageUtils;
import com.jingdong.common.utils.SwitchQueryFetcher;
import com.jingdong.sdk.utils.DPIUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShanGouActivity extends BaseActivity {
    Map<String, BaseFragment> fragmentCache = new HashMap<>();
    public NavTabsEntity navTabsEntity;
    String currentTabType;

    String tabKey;

    TitleView titleView;

    MiaoShaNewTitleView newTitleView;

    private SimpleDraweeView titleBackground;

    ImageTabGroup navTabGroup;

    /**
     * Maps a tab type to whether its top area is shown. It is filled from TOP_TAB_GONE events and,
     * where present, overrides the default in updateTitleHeight.
     */
    Map<String, Boolean> tabVisibility = new HashMap<>();

    public LayoutRegistry brandLayoutHelper;

    boolean useNewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 预加载品牌数据
        if (SwitchQueryFetcher.getSwitchBooleanValue("preloadNewBrand", false)) {
            String bottomTabType = getIntent().getStringExtra("bottomTabType");
            String bottomTabMPageId = getIntent().getStringExtra("bottomTabMPageId");

            // Preload only happens when the intent names no bottom tab, which is exactly when
            // findSelectedTabIndex picks the first tab. The cache key for tab 1 is hashCode +
            // "_seckillNewBrand_1_1", and onDestroy clears entries by the same hashCode.
            boolean needRequest = TextUtils.isEmpty(bottomTabType) && TextUtils.isEmpty(bottomTabMPageId);

            if (needRequest)
                RequestCache.getInstance().preload("seckillNewBrand",IntentParams.buildParams(1, 1, getIntent()),  IntentParams.buildSeckillKey(hashCode(), 1),this);
        }

        brandLayoutHelper = new LayoutRegistry(this);

        if (SwitchQueryFetcher.getSwitchBooleanValue("shanGouLayoutSwitch", false)) {
            String bottomTabType = getIntent().getStringExtra("bottomTabType");
            String bottomTabMPageId = getIntent().getStringExtra("bottomTabMPageId");

            if (TextUtils.isEmpty(bottomTabType) && TextUtils.isEmpty(bottomTabMPageId)) {
                brandLayoutHelper.register(R.layout.home_fragment, 2);

                brandLayoutHelper.register(R.layout.brand_feeds_fragment, 3);
                brandLayoutHelper.register(R.layout.brand_feeds_fragment, 4);

                brandLayoutHelper.register(R.layout.brandshangou_profit, 5, 3, R.id.ptrrv_brand_feeds);

                brandLayoutHelper.register(R.layout.recommend_floor, 6, 3, R.id.ptrrv_brand_feeds);

                brandLayoutHelper.register(R.layout.brandshangou_sign_floor2, 7, 3, R.id.ptrrv_brand_feeds);

                brandLayoutHelper.register(R.layout.brandshangou_brand_item, 8,  3, R.id.ptrrv_brand_feeds);
                brandLayoutHelper.register(R.layout.brandshangou_brand_item, 9,  3, R.id.ptrrv_brand_feeds);
                brandLayoutHelper.register(R.layout.brandshangou_brand_item, 10, 3, R.id.ptrrv_brand_feeds);
                brandLayoutHelper.register(R.layout.brandshangou_brand_item, 11, 3, R.id.ptrrv_brand_feeds);
            }
        }

        // Bottom tabs are requested for business id 2 before the content view exists. The response
        // goes to BottomTabCallback, wrapped with the same api name.
        NetworkRequest.send(this,
                "flashBottomTab",
                BrandConfig.paramsOf("businessId", 2),
                CallbackWrapper.wrap(new BottomTabCallback(this), "flashBottomTab"));

        setPageId("Flashbuy_HomeNew");

        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        statusBarTransparentEnable = true;
        setContentView(R.layout.shangou);

        // On this first call navTabGroup has not been looked up yet, so only the window theme is
        // applied.
        refreshNavTabs();

        titleBackground = findViewById(R.id.title_bg);
        navTabGroup = findViewById(R.id.nav_tab_group);
        titleView = findViewById(R.id.title);
        newTitleView = findViewById(R.id.title_new);
        navTabGroup.setOnTabSelectListener(new NavTabSelectListener(this));
    }

    final void updateTitleHeight() {
        // Only brandSeckill and brandOutlets tabs can get the tall title. Their top area counts as
        // shown unless tabVisibility says otherwise.
        boolean brandTab = "brandSeckill".equals(currentTabType) || "brandOutlets".equals(currentTabType);
        boolean visible = brandTab;
        if (tabVisibility.containsKey(currentTabType)) {
            visible = tabVisibility.get(currentTabType);
        }

        // 调整高度
        int statusBarHeight = 0;

        if (UnStatusBarTintUtil.isEnable(this)) {
            statusBarHeight = getStatusHeight();
        }
        // For example, a visible brandSeckill tab gets 86 dp plus the status bar height. After a
        // TOP_TAB_GONE event for that tab, or on any other tab type, the height drops to 48 dp
        // plus the status bar height. The status bar part is 0 when tinting is off.
        final int titleHeight = DPIUtil.dip2px(brandTab && visible ? 86 : 48)
                + statusBarHeight;
        titleBackground.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleHeight));
    }

    private void loadBackground(NavTabEntity entity) {
        // The same page_head_bg drawable is shown while loading, on failure and for an empty URL,
        // so a tab without a themed image still gets a background.
        JDImageUtils.displayImage(
                ThemeHelper.getThemedImageUrl(entity.titleBackImg), // url
                titleBackground,// 控件
                new JDDisplayImageOptions()
                        .showImageOnFail(R.drawable.page_head_bg)
                        .showImageForEmptyUri(R.drawable.page_head_bg)
                        .showImageOnLoading(R.drawable.page_head_bg)
        );
    }

    /**
     * Returns the index of the tab named by the intent, or 0. With type "m_page" and mPageId
     * "123", it returns the first tab whose tabType is m_page and whose mpageId is "123". With
     * type "brandOutlets", it returns the first non-m_page tab of that type. An empty type, an
     * m_page type without mPageId, or no match all give 0.
     */
    private int findSelectedTabIndex(List<NavTabEntity> navTabs) {
        String type = getIntent().getStringExtra("bottomTabType");
        String mPageId = getIntent().getStringExtra("bottomTabMPageId");

        // 是否为m_page类型
        boolean idAndType = "m_page".equals(type);
        // 首先type字段不能为空，如果有m_page类型，要求mPageId不为空
        boolean useFirstTab = TextUtils.isEmpty(type) || (idAndType && TextUtils.isEmpty(mPageId));

        if (!useFirstTab) {
            for (int i = 0; i < navTabs.size(); ++i) {
                NavTabEntity tab = navTabs.get(i);
                // 这里type分两种，一种是mPageId类型，另一种是普通类型
                boolean sameType = idAndType
                        ? "m_page".equals(tab.tabType) && mPageId.equals(tab.mpageId)
                        : !"m_page".equals(tab.tabType) && tab.tabType.equals(type);
                if (sameType) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Clears the shared BrandConfig values and the cache entries stored under this activity's
        // hashCode, the same hashCode used for the preload key.
        BrandConfig.clear();
        RequestCache.getInstance().clear(this.hashCode());
    }

    /**
     * 处理通过EventBus发送的页面事件
     * @param eventBusBean eventBusBean
     */
    public void onEventMainThread(BrandEvent eventBusBean) {
        if (eventBusBean == null)
            return;
        String type = eventBusBean.getType();
        switch (type) {
            case "UI_MODE_CHANGE":
                refreshNavTabs();
                break;
            case "TOP_TAB_GONE":
                // The message holds the tab type. Marking it hidden makes updateTitleHeight use the
                // short height for that tab.
                tabVisibility.put(eventBusBean.getMessage(), false);
                updateTitleHeight();
                break;
            case "SWITCH_OUTLETS_TAB":
                // 选中 brandOutlets tab
                ImageTabGroup tabs = this.navTabGroup;
                // Checking the outlets item and returning stops the search at the first match; if
                // no tab has that type, nothing changes.
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    View view = tabs.getChildAt(i);
                    if (view instanceof ImageTabItem) {
                        ImageTabItem item = (ImageTabItem) view;
                        if ("brandOutlets".equals(item.getTabType())) {
                            item.setChecked(true);
                            return;
                        }
                    }
                }
                break;
        }
    }

    private void refreshNavTabs() {
        ThemeHelper.applyWindowTheme(this);
        // On a UI mode change the tab group is re-themed and the title background is reloaded for
        // the checked tab, if there is one, so its themed image URL is picked up.
        if (navTabGroup != null) {
            navTabGroup.applyTheme();
            ImageTabItem selectedTab = navTabGroup.getCheckedItem();
            if (selectedTab != null)
                loadBackground(selectedTab.getTab());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent restarts the screen as a fresh activity, so onCreate reruns the preload
        // check and tab selection with the new extras.
        startActivity(intent);
        finish();
    }

    static void showTitleBackground(ShanGouActivity activity, NavTabEntity entity) {
        activity.loadBackground(entity);
    }

    // 按tab类型通知对应页面刷新数据
    static void postRefreshEvent(String tabType) {
        // brandSeckill and brandSeckillAdvance share one refresh event, brandOutlets has its own,
        // and any other type posts nothing.
        switch (tabType) {
            case "brandSeckill":
            case "brandSeckillAdvance":
                EventBus.getDefault().post(new BrandEvent("REFRESH_BRAND_DATA"));
                return;
            case "brandOutlets":
                EventBus.getDefault().post(new BrandEvent("REFRESH_OUTLETS_DATA"));
                break;
            default:
                break;
        }
    }

    // 填充底部tab，选中intent指定的tab，只有一个tab时隐藏tab栏
    static void bindNavTabs(ShanGouActivity activity, List<NavTabEntity> list) {
        // A null or empty list becomes a single default tab, so the group always has at least one
        // item to select.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.isEmpty()) {
            list.add(NavTabEntity.getDefaultTabEntity());
        }
        for (NavTabEntity tab : list) {
            // Records each category tab id against the type of the bottom tab that owns it, in the
            // static CatTabEntity.TAB_TYPES map; a repeated id keeps the last owner.
            for (CatTabEntity catTab : tab.catTabs) {
                CatTabEntity.TAB_TYPES.put(catTab.tabId, tab.tabType);
            }
        }
        activity.navTabGroup.setTabs(list);
        // The item at the index from findSelectedTabIndex is checked; a child there that is not an
        // ImageTabItem is left unchecked.
        int index = activity.findSelectedTabIndex(list);
        View childAt = activity.navTabGroup.getChildAt(index);
        if (childAt instanceof ImageTabItem) {
            ((ImageTabItem) childAt).setChecked(true);
        }
        // With a single tab the whole tab group layout is hidden.
        EventTracker.setVisible(list.size() > 1, activity.findViewById(R.id.tab_group_layout));
        activity.newTitleView.setVisibility(activity.useNewTitle ? View.VISIBLE : View.GONE);
        activity.titleView.setVisibility(activity.useNewTitle ? View.GONE : View.VISIBLE);
    }

    static void postNavTabsUpdate(ShanGouActivity activity) {
        activity.post(new NavTabsUpdateTask(activity));
    }

    /**
     * super is not called, so this activity writes nothing to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}

/*
 * Rank list screen: it sends the flashRankList request while being created, then inflates a
 * coordinator layout with a title bar, app bar, tab bar and view pager. Paging, tab clicks, app
 * bar offsets and root layout changes go to separate listener classes. These read and write this
 * activity's package-visible fields, such as currentTab, isTabLocked and catTabController. The
 * request result goes to RankListCallback, and postUpdateTask lets other classes queue a
 * RankUpdateTask on this activity. UI mode events from EventBus re-apply the theme.
 */
package com.jd.lib.brandshangou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.utils.EventBusHelper;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.IconFontDrawables;
import com.jd.lib.brandshangou.utils.NetworkRequest;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.view.rank.cattab.CatTabController;
import com.jd.lib.brandshangou.view.widget.tab.TabTextAndImage;
import com.jingdong.common.BaseActivity;
import com.jingdong.sdk.utils.DPIUtil;
import com.jingdong.wireless.iconfont.widget.IconImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar height in pixels, computed once from 48 dp when the class loads.
     */
    private static final int titleHeight = DPIUtil.dip2px(48);
    static final int tabHeight = DPIUtil.dip2px(38);

    // 布局
    CoordinatorLayout rootLayout;

    FrameLayout titleViewLayout;

    ViewPager viewPager;

    TabTextAndImage tabBar;

    ImageView catTabsButton;

    TextView rankNameView;

    SimpleDraweeView rankUpdateImage;

    View loadingErrorLayout;

    // tab

    CatTabController catTabController;

    List<CatTabEntity> catTabs;

    // 当前选中的tab

    int currentTab = -1;

    // 为true时切页不联动catTabController

    boolean isTabLocked;

    private View.OnLayoutChangeListener layoutChangeListener =
            new RankLayoutChangeListener(this);

    private AppBarLayout appBarLayout;

    /**
     * Sum of the top inset and the title height, used as the app bar's top padding so its content
     * starts below the title bar. For example, a 72 px status bar at density 3 gives 72 + 144 =
     * 216 px.
     */
    int titleOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The request goes out before super.onCreate; it only needs the launch intent, so it can
        // start while the views are still being built.
        requestRankList();

        setPageId("Flashbuy_RankPage");

        Window window = getWindow();
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        super.onCreate(savedInstanceState);


        statusBarTransparentEnable = true;
        setContentView(R.layout.layout_rank_list);

        rootLayout = findViewById(R.id.root);

        IconImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setCharCode(getString(com.jingdong.common.R.string.icon_c001));
        ivBack.setColor(Color.WHITE);
        ivBack.setOnClickListener(this);

        loadingErrorLayout = findViewById(R.id.layout_loading_error);

        Button button = loadingErrorLayout.findViewById(R.id.loading_error_but);
        button.setOnClickListener(this);

        titleViewLayout = findViewById(R.id.title_view_layout);
        // The title is padded down by the status bar height only when tinting is on, so its
        // content does not sit under the status bar.
        titleViewLayout.setPadding(0, getTopInset(), 0, 0);
        titleOffset = getTopInset() + titleHeight;

        viewPager = findViewById(R.id.vp);

        tabBar = findViewById(R.id.tab);
        tabBar.init();

        viewPager.addOnPageChangeListener(new RankPageChangeListener(this));

        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setPadding(0, titleOffset, 0, 0);
        appBarLayout.addOnOffsetChangedListener(new RankOffsetChangedListener(this));
        tabBar.setOnTabClickListener(new RankTabListener(this));

        catTabsButton = findViewById(R.id.cat_tabs_button);

        rankNameView = findViewById(R.id.tv_rank_name);
        rankUpdateImage = findViewById(R.id.iv_rank_update_method);

        EventTracker.applyTextStyle(rankNameView);

        int width = DPIUtil.dip2px(12);
        int height = DPIUtil.dip2px(25);

        String leftIcon = getString(com.jingdong.common.R.string.miaosha_maisui);
        String rightIcon = getString(com.jingdong.common.R.string.miaosha_maisui_you);
        rankNameView.setCompoundDrawables(
                IconFontDrawables.create(leftIcon, width, height), null,
                IconFontDrawables.create(rightIcon, width, height), null);
        rankNameView.setCompoundDrawablePadding(DPIUtil.dip2px(3));

        // Root layout changes are handed to RankLayoutChangeListener, which was created with this
        // activity when the field was initialised.
        rootLayout.addOnLayoutChangeListener(layoutChangeListener);

        // The theme is applied last, once appBarLayout and titleViewLayout have been found,
        // because applyBackground uses both.
        applyTheme();
    }

    private void applyTheme() {
        ThemeHelper.applyWindowTheme(this);
        ThemeHelper.applyBackground(appBarLayout, titleViewLayout);
    }

    private void requestRankList() {
        String rankId = getIntent().getStringExtra("rankId");
        String topSku = getIntent().getStringExtra("topSku");

        Map<String, Object> param = new HashMap<>();
        param.put("needTab", "1");
        param.put("rankId", rankId);
        param.put("topSku", topSku);

        sendRequest(param);
    }

    private void sendRequest(Map<String, Object> param) {
        NetworkRequest.send(this, "flashRankList",
                param, new RankListCallback(this));
    }

    /**
     * 状态栏着色开启时返回状态栏高度，否则为0
     */
    private int getTopInset() {
        if (isStatusBarTintEnable()) {
            return getStatusHeight();
        } else {
            return 0;
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Back uses the base back handling. The retry button on the error layout resends the same
        // rankId and topSku request. The category button only records a click event here.
        if (viewId == R.id.iv_back) {
            super.onBackPressed();
        } else if (viewId == R.id.loading_error_but) {
            requestRankList();
        } else if (viewId == R.id.cat_tabs_button) {
            EventTracker.trackPageClick(v.getContext(),
                    "Flashbuy_RankPage",
                    "Flashbuy_Rank_Classify",
                    null);
        }
    }

    public void onEventMainThread(BrandEvent event) {
        if (event == null)
            return;
        if ("UI_MODE_CHANGE".equals(event.getType())) {
            applyTheme();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onStart but removal only in onDestroy, so the activity keeps
        // receiving events while stopped.
        EventBusHelper.unregister(this);
    }

    // 在主线程队列中执行 RankUpdateTask
    static void postUpdateTask(RankListActivity activity) {
        // The task receives the activity itself, so it runs against whatever state the callbacks
        // have stored in its fields by then.
        activity.post(new RankUpdateTask(activity));
    }
}

/*
 * Base for a feed tab. It reads the tab's arguments, then builds a pull-to-refresh RecyclerView
 * list with a floating view, a scroll-to-top button and listeners. It also computes request
 * parameters for paged brand loading. Subclasses supply loadData, reset and releaseAdapter, and
 * must call readArguments before setupView, because the view setup and the tracking data use tabId
 * and tabText. Flags such as firstLoad, forceRefresh, hasMore and initialized are shared with
 * subclasses, and the static helpers give package code direct access to them. First display goes
 * through onFirstShown, which either marks the tab initialized or, for the home tab, shows an
 * expired-activity dialog.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.activity.ShanGouActivity;
import com.jd.lib.brandshangou.request.IntentParams;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.view.nest.HomeLayout;
import com.jd.lib.brandshangou.view.nest.ShanGouLinearLayoutManager;
import com.jd.lib.brandshangou.view.widget.floating.MiaoshaFloatingView;
import com.jingdong.cleanmvp.ui.BaseFragment;
import com.jingdong.common.ui.JDDialog;
import com.jingdong.common.ui.JDDialogFactory;

import java.util.List;
import java.util.Map;

public abstract class BaseFeedsFragment extends BaseFragment {

    /**
     * Nothing in this class writes it after the initial 0; the subclass divides it by the screen
     * height to report scroll depth in onStop.
     */
    protected int scrollOffset = 0;
    protected int tabId;
    protected String tabText;
    protected String tabBottom;
    protected boolean showSkin;
    protected boolean isLastTab;
    protected boolean firstLoad = true;
    protected boolean placeholderShown = false;
    protected boolean forceRefresh = false;
    protected View rootView;
    protected View emptyView;
    View listBackground;
    protected volatile HomeLayout refreshLayout;
    protected boolean isLoadingMore = false;
    /**
     * Set to false by buildPageParams whenever no further page can be requested; markHasMore sets
     * it back to true.
     */
    boolean hasMore = true;
    /**
     * Set to true in onFirstShown for non-home tabs; once it is true, onFirstShown does nothing
     * and each later setUserVisibleHint(true) shows the expired dialog.
     */
    boolean initialized;

    protected MiaoshaFloatingView floatingView;
    private FrameLayout supernatantContainer;

    /**
     * Always returns true after restoring hasMore.
     */
    static boolean markHasMore(BaseFeedsFragment fragment) {
        fragment.hasMore = true;
        return true;
    }

    /**
     * Always returns false after clearing initialized, which lets onFirstShown run its
     * first-display work again.
     */
    static boolean clearInitialized(BaseFeedsFragment fragment) {
        fragment.initialized = false;
        return false;
    }

    /**
     * 读取参数
     */
    protected final boolean readArguments(Bundle arguments) {
        // A null or empty bundle leaves every tab field at its default and reports false.
        if (arguments == null || arguments.size() == 0) {
            return false;
        }
        tabId = arguments.getInt("tabId", -1);
        tabText = arguments.getString("tabText", "");
        tabBottom = arguments.getString("tabBottom", "");
        isLastTab = arguments.getBoolean("isLastTab", false);
        // The skin flag is per bottom tab: it is on only when the config value under "showSkin"
        // plus tabBottom is exactly the string "true".
        showSkin = "true".equals(BrandConfig.getString("showSkin" + tabBottom));

        return true;
    }

    protected final void setupView() {
        // The cast means this fragment only works inside ShanGouActivity, whose layout helper
        // inflates the feed layout.
        rootView = ((ShanGouActivity) thisActivity).brandLayoutHelper.inflate(R.layout.brand_feeds_fragment, null);
        refreshLayout = rootView.findViewById(R.id.ptrrv_brand_feeds);
        supernatantContainer = rootView.findViewById(R.id.fl_supernatant);
        listBackground = rootView.findViewById(R.id.home_fragment_list_bg);
        View mScrollToTop = rootView.findViewById(R.id.scroll_to_top);
        Context context = rootView.getContext();
        // The floating view is created per fragment, started and reset, then given tracking data
        // built from tabId and tabText, so readArguments must already have run.
        floatingView = new MiaoshaFloatingView(context);
        floatingView.start();
        floatingView.reset();
        JDJSONObject baseTrackData = BrandConfig.newTrackData()
                .put("tabid", tabId)
                .put("tabname", tabText)
                .toJSONObject();

        floatingView.setShowListener(new FloatingShowListener(this, baseTrackData));
        floatingView.setClickListener(new FloatingClickListener(this, baseTrackData));
        floatingView.setCloseListener(new FloatingCloseListener(this, baseTrackData));
        floatingView.setExpandListener(new FloatingExpandListener(this, baseTrackData));
        //悬浮视图的添加
        if (floatingView.getParent() == null) {
            supernatantContainer.addView(floatingView);
        }
        ShanGouLinearLayoutManager layout = new ShanGouLinearLayoutManager(getContext());

        refreshLayout.getRefreshableView().setLayoutManager(layout);
        refreshLayout.setup();

        refreshLayout.setTabId(tabId);

        refreshLayout.setOnRefreshListener(new FeedsRefreshListener(this));

        refreshLayout.getRefreshableView().addOnScrollListener(new FeedsScrollListener(this, mScrollToTop));

        refreshLayout.onRefreshComplete();

        mScrollToTop.setOnClickListener(new ScrollToTopClickListener(this, mScrollToTop));

        // Runs last because it needs both refreshLayout and listBackground, which are assigned
        // above.
        updateRefreshEnabled();
    }

    /**
     * 皮肤情况下，根据皮肤关闭、恢复来改变可下拉刷新状态
     */
    protected final void updateRefreshEnabled() {
        // Refresh is allowed unless a skin is shown and still active: with showSkin false the
        // result is true, and with showSkin true it equals ThemeHelper.isSkinDisabled(). The list
        // background visibility follows the same condition.
        refreshLayout.setRefreshEnabled(!showSkin || ThemeHelper.isSkinDisabled());
        EventTracker.setVisible(!showSkin || ThemeHelper.isSkinDisabled(), listBackground);
    }

    /**
     * 请求参数封装
     *
     * @param tabId     Tab的ID
     * @param requested 已请求的次数
     */
    protected final Map<String, Object> buildPageParams(int type, int tabId, int requested, List<String> allBrandsList) {
        // 这段当面时间窗口内，曾经点中过的tab，则需要携带header参数
        boolean sendHeader =
                (firstLoad || forceRefresh) &&
                        BrandConfig.getInt("SELECTED_TAB_ID_SERVER") == tabId;

        // The activity intent is passed only on the first load or a forced refresh, and only for
        // the tab whose id matches the config value SELECTED_TAB_ID_SERVER; otherwise null is
        // passed.
        Map<String, Object> pageParams = IntentParams.buildParams(type, tabId,
                sendHeader ? thisActivity.getIntent() : null);

        // 第一页
        if (requested == 0) {
            // Page 0 returns the base parameters without a brandIdList.
            return pageParams;
        }

        // 滑动到底获取更多，但还没请求到品牌列表
        if (allBrandsList == null) {
            // Asking for a later page before any brand list is known ends paging.
            hasMore = false;
            return null;
        }

        // 请求下一页
        final int pageListSize = 10;
        // Each later page takes ten ids from allBrandsList. With 25 ids, requested 1 sends indices
        // 10 to 19. Requested 2 computes 20 to 30, clamps the end to 25 and sends 5 ids. Requested
        // 3 starts at 30, past the end, so hasMore becomes false and null is returned.
        int startIndex = requested * pageListSize;
        // 已到底
        if (startIndex >= allBrandsList.size()) {
            hasMore = false;
            return null;
        }

        int endIndex = (requested + 1) * pageListSize;
        if (endIndex > allBrandsList.size()) {
            endIndex = allBrandsList.size();
        }

        // 起止位置异常
        if (startIndex > endIndex) {
            hasMore = false;
            return null;
        }

        // subList is a view over allBrandsList, so that list must not be structurally changed
        // while these parameters are in use.
        List<String> subList = allBrandsList.subList(startIndex, endIndex);

        pageParams.put("brandIdList", subList);
        return pageParams;
    }

    /**
     * 列表滚动到倒数第x个Item附近
     *
     * @return 列表滚动到倒数第x个Item附近 ? true : false
     */
    protected final boolean isNearEnd() {
        // Returns true once the last fully visible position is within six of the item count; with
        // 20 items, positions 14 and beyond qualify. When no item is fully visible the position is
        // RecyclerView.NO_POSITION (-1), which still passes for lists of five items or fewer.
        RecyclerView.LayoutManager layout = refreshLayout.getRefreshableView().getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layout;
            // 最后一个可见的ItemPosition
            int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // 总数量
            int itemCount = linearLayoutManager.getItemCount();
            // 最后可见的是倒数第X个？
            return lastItemPosition >= itemCount - 6;
        }
        // 不是预期的 LayoutManager，默认认为不满足条件
        return false;
    }


    /**
     * 重置数据，由子类实现
     */
    protected abstract void reset();

    /**
     * 回到首部
     */
    public final void scrollToTop() {
        // Jumps straight to the first item without a smooth scroll.
        refreshLayout.getRefreshableView().scrollToPosition(0);
    }

    /**
     * Never consumes a key event; subclasses may override.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();


    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop that happens before setupView has created the floating
        // view.
        if (floatingView != null) {
            floatingView.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatingView != null) {
            // After a configuration change the floating view is collapsed and its layout is
            // recomputed against the activity.
            floatingView.setExpanded(false);
            floatingView.updateLayout(thisActivity);
        }
    }

    /**
     * 启动悬浮窗
     */
    public final void startFloatingView() {
        floatingView.start();
    }

    /**
     * 停止悬浮窗
     */
    public final void stopFloatingView() {
        floatingView.stop();

    }

    /**
     * 获取ListView
     */
    public final View getListView() {
        return refreshLayout.getContentView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible after being initialized, the expired dialog is shown
        // again.
        if (isVisibleToUser && initialized) {
            showExpiredDialog();
        }
    }

    public final boolean isHomeTab() {
        String targetTab = null;
        // The local tabBottom reads the global TAB_BOTTOM config value and shadows the field of
        // the same name.
        String tabBottom = BrandConfig.getString("TAB_BOTTOM");
        if ("brandSeckill".equals(tabBottom)) {
            targetTab = BrandConfig.getString("TAB_NAME_HOME");
        } else if ("brandOutlets".equals(tabBottom)) {
            targetTab = BrandConfig.getString("TAB_NAME_OUTLETS");
        }
        // Only the brandSeckill and brandOutlets bottoms have a home tab name; any other bottom,
        // or a null configured name, returns false.
        if (targetTab != null) {
            return targetTab.equals(tabText);
        }

        return false;
    }

    /**
     * 首次展示时的处理
     */
    public final void onFirstShown() {
        // A home tab never sets initialized here, so every call on it releases the adapter and
        // shows the dialog again; other tabs do this work once.
        if (initialized) return;

        // 释放旧的数据
        releaseAdapter();
        if (isHomeTab()) {
            showExpiredDialog();
        } else {
            initialized = true;
        }
    }

    private void showExpiredDialog() {
        // No dialog is created for a finishing activity.
        if (thisActivity.isFinishing()) return;
        JDDialog mJdDialog = JDDialogFactory
                .getInstance()
                .createJdDialogWithStyle1(
                        thisActivity, thisActivity.getString(R.string.activity_expired), thisActivity.getString(R.string.confirm));
        mJdDialog.setOnLeftButtonClickListener(new ExpiredDialogListener(this, mJdDialog));
        mJdDialog.show();
    }

    /**
     * 释放 Adapter
     */
    protected abstract void releaseAdapter();

    public final HomeLayout getRefreshLayout() {
        return refreshLayout;
    }

    public final View getRootView() {
        return rootView;
    }

    static void onListScrolled(BaseFeedsFragment fragment, int dy) {
        // 列表向下滚动时收起悬浮窗
        if (dy > 0 && fragment.floatingView.isExpanded()) {
            fragment.floatingView.collapse(1000);
        }
    }

    /**
     * Returns the clone when it is a JDJSONObject and a new empty object otherwise, so this method
     * never returns null.
     */
    static JDJSONObject copyTrackData(JDJSONObject trackData) {
        Object copy = trackData.clone();
        if (copy instanceof JDJSONObject) {
            return (JDJSONObject) copy;
        }
        return new JDJSONObject();
    }
}

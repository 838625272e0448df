/*
 * Brand feed tab. onCreateViews reads the arguments, starts loadData, builds the shared views, and
 * then applies optional JSON floors to the floating view. loadData serves a cached response when
 * one exists for this activity and tab; otherwise it builds page parameters with buildPageParams
 * and sends the seckillNewBrand request to requestListener. onFeedsLoaded creates the adapter on
 * the first success and pushes each loaded entity into it. Event-bus messages trigger a refresh,
 * loading more or a theme update. reportExposure, run from reset and onStop, collects exposure
 * records from feedsEntity and clears each entity's exposed flag after reading it.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.brandshangou.fragment.tabs.HomeFragment;
import com.jd.lib.brandshangou.model.entity.BaseExposureEntity;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.model.entity.BrandFeedsEntity;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.model.entity.InsertBannerEntity;
import com.jd.lib.brandshangou.model.entity.InsertOutletsEntity;
import com.jd.lib.brandshangou.model.entity.rank.InsertRankFloorEntity;
import com.jd.lib.brandshangou.model.entity.rank.InsertRankSkuEntity;
import com.jd.lib.brandshangou.request.IntentParams;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.utils.CallbackWrapper;
import com.jd.lib.brandshangou.utils.EventBusHelper;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.NetworkRequest;
import com.jd.lib.brandshangou.utils.RequestCache;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.view.adapter.feeds.AdapterListener;
import com.jd.lib.brandshangou.view.adapter.feeds.BrandFeedsAdapter;
import com.jingdong.cleanmvp.common.BaseEvent;
import com.jingdong.jdsdk.network.toolbox.HttpGroup;
import com.jingdong.sdk.utils.DPIUtil;

import java.util.Map;

/**
 * 品牌
 */
public class BrandFeedsFragment extends BaseFeedsFragment {

    private final String logTag = "BrandFeedsFragment";

    /**
     * Created lazily in onFeedsLoaded and reused by later loads; released in releaseAdapter and
     * onDestroy.
     */
    BrandFeedsAdapter adapter;
    AdapterListener adapterListener;

    // 请求页码
    int page;

    /**
     * 各个楼层实体
     */
    BrandFeedsEntity feedsEntity;

    /**
     * Only read in onCreateViews, so setJsonData must be called before the view is created.
     */
    private String jsonData;

    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        // loadData runs before setupView, so refreshLayout is still null on this first call; that
        // is why loadData checks it before setting a load status.
        isUseBasePV = false;
        // 读取参数
        readArguments(getArguments());
        // 请求数据
        loadData();
        // 初始化View
        setupView();
        // Floors come from the optional JSON string; optJSONObject may give null for either key,
        // and the values are passed to the floating view as they are.
        if (!TextUtils.isEmpty(jsonData)) {
            JDJSONObject data = JDJSON.parseObject(jsonData);
            if (data != null) {
                JDJSONObject smallFloor = data.optJSONObject("smallFloor");
                JDJSONObject bigFloor = data.optJSONObject("bigFloor");
                floatingView.setTabId(String.valueOf(tabId));
                floatingView.setBigFloor(bigFloor);
                floatingView.setSmallFloor(smallFloor);
            }
        }
        return rootView;
    }

    @Override
    public final void reset() {

        try {
            // A reporting exception is swallowed so the state below is always reset. Page 0 and a
            // null feedsEntity make the next loadData build first-page parameters with no brand
            // list.
            reportExposure();
        } catch (Exception ignored) {
        }

        page = 0;
        feedsEntity = null;
    }

    @Override
    public final void loadData() {
        // 实际的回调
        HttpGroup.OnAllListener requestListener = this.requestListener;

        // The listener is wrapped under the seckillNewBrand name only for the home tab while a
        // HomeFragment parent is not ready; a missing or different parent counts as ready.
        if (!isParentReady() && isHomeTab()) {
            // 用业务逻辑与框架的回调包装
            requestListener = CallbackWrapper.wrap(
                    requestListener, "seckillNewBrand");
        }

        // The key combines the activity's hashCode and tabId, so cached responses are per activity
        // instance and tab. A hit delivers to the listener and returns without building parameters
        // or changing the load status.
        String cacheKey = IntentParams.buildSeckillKey(thisActivity.hashCode(), tabId);
        // 从缓存拿，不用请求网络
        if (RequestCache.getInstance().contains(cacheKey)) {
            RequestCache.getInstance().deliver(cacheKey, requestListener);
            return;
        }

        // page is passed as the request count and the known brand ids as the list. Before any feed
        // exists the list is null, which still yields parameters for page 0 but ends paging for
        // later pages.
        final Map<String, Object> pageParams = buildPageParams(1, tabId, page, feedsEntity == null ? null : feedsEntity.allBrandsList);
        // 有请求参数则发起请求，否则已无更多数据
        if (pageParams != null) {
            // 设置加载中状态
            if (refreshLayout != null) {
                refreshLayout.setLoadStatus(1);
            }
            NetworkRequest.send(thisActivity, "seckillNewBrand", pageParams, requestListener);
        } else {
            // 改变状态，上划加载完成
            if (refreshLayout != null) {
                // The finished status depends on whether this is the last tab.
                refreshLayout.setLoadStatus(isLastTab ? 6 : 4);
            }
        }
    }

    @Override
    protected final void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    private boolean isParentReady() {
        Fragment parent = getParentFragment();
        if (parent instanceof HomeFragment) {
            return ((HomeFragment) parent).isReady();
        }
        return true;
    }

    public final void showExpiredView() {
        // 更新加载状态
        if (refreshLayout != null) {
            refreshLayout.setLoadStatus(3);
        }

        post(new ExpiredViewTask(this));

        // This flag makes onStop skip scroll-depth and exposure reporting until onFeedsLoaded
        // clears it.
        placeholderShown = true;
    }

    /**
     * 接收品牌频道的相关事件
     *
     * @param event 事件类型
     */
    public void onEventMainThread(BaseEvent event) {
        // Only BrandEvent instances are handled; the type string selects the action, and unknown
        // types are ignored.
        if (event instanceof BrandEvent) {
            switch (event.getType()) {
                case "REFRESH_BRAND_DATA":
                case "REFRESH_OUTLETS_DATA":
                    // Both refresh types put the pull-to-refresh layout into its refreshing state
                    // instead of calling loadData directly.
                    refreshLayout.setRefreshing();
                    break;
                case "CONTINUE_LOADING":
                    // isLoadingMore is set here before loading. While it stays true, later
                    // CONTINUE_LOADING events are dropped, and nothing in this class clears it.
                    if (isLoadingMore) {
                        return;
                    }
                    isLoadingMore = true;
                    loadData();
                    break;
                case "UI_MODE_CHANGE":
                    // A UI mode change re-evaluates skin-based refresh and rebinds every item. It
                    // re-applies the background to the empty view only when that view is showing.
                    updateRefreshEnabled();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // 空白视图也需要刷新
                    if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                        ThemeHelper.applyBackground(emptyView);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void refreshAdapter() {

        if (adapter != null) {
            // Does nothing before the adapter exists; otherwise the refresh of visible items runs
            // later through post.
            post(new VisibleItemsRefreshTask(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nothing is reported while the placeholder is shown.
        if (placeholderShown) {
            return;
        }
        try {
            //上报品牌频道列表滑动深度
            if (scrollOffset > 0) {
                EventTracker.sendEvent(getContext(), "Flashbuy_HomeNew",
                        "BrandFeedsFragment", "Flashbuy_ScrollDepth",
                        BrandConfig.newTrackData()
                                .put("tabname", tabText)
                                .put("tabnum", BrandConfig.getString("TAB_SUM_HOME"))
                                .put("tabbottom", tabBottom)
                                .put("depth", scrollOffset / DPIUtil.getHeight(getContext()))
                                .put("biimpr", feedsEntity.biImpr)
                                .toJSONString());
            }
            reportExposure();
        } catch (Exception ignored) {

        }
    }

    private void reportExposure() {
        // Without loaded feeds there is nothing to report.
        if (feedsEntity == null) return;


        JDJSONArray brandaolailog = new JDJSONArray();//奥莱专区曝光
        JDJSONArray inserBannerData = new JDJSONArray();//中部banner曝光
        JDJSONArray brandData = new JDJSONArray();//主楼beand banner曝光
        JDJSONArray rankbannerData = new JDJSONArray();//中部榜单楼曝光
        JDJSONArray recommendFloorData = new JDJSONArray();//推荐楼曝光
        StringBuilder skuidsBuilder = new StringBuilder();
        // Each entity is matched by its concrete type and adds records only when its exposed flag
        // is set.
        for (int index = 0; index < feedsEntity.totalEntities.size(); index++) {
            Object entity = feedsEntity.totalEntities.get(index);
            if (entity instanceof InsertOutletsEntity) {
                InsertOutletsEntity outlets = (InsertOutletsEntity) entity;
                if (outlets.isExposed()) {
                    brandaolailog.add(BrandConfig.newTrackData()
                            .put("activeid", outlets.brandIds)//活动id
                            .put("floornum", outlets.getExposePosition())//曝光位置
                            .put("skuid", outlets.skuIds)//商品id
                            .toJSONObject());
                }
            } else if (entity instanceof InsertBannerEntity) {
                InsertBannerEntity banner = (InsertBannerEntity) entity;
                if (banner.isExposed()) {
                    inserBannerData.add(BrandConfig.newTrackData()
                            .put("activeid", banner.brandId)//品牌id
                            .put("floornum", banner.getExposePosition())//曝光位置
                            .put("tabname", tabText)//品牌所属tabname
                            .toJSONObject());
                }
            } else if (entity instanceof InsertRankFloorEntity) {
                InsertRankFloorEntity rankFloor = (InsertRankFloorEntity) entity;
                if (rankFloor.isExposed()) {
                    // A rank floor adds one record per ranked sku, with rankPos counting from 0,
                    // and carries both the floor position and the exposure position.
                    for (int i = 0; i < rankFloor.rankList.size(); i++) {
                        InsertRankSkuEntity skuEntity = rankFloor.rankList.get(i);
                        rankbannerData.add(BrandConfig.newTrackData()
                                .put("rankId", skuEntity.tabId)//榜单id
                                .put("skuId", skuEntity.sku)//商品id
                                .put("floorNum", rankFloor.position)//楼层位置
                                .put("floornum", rankFloor.getExposePosition())//曝光位置
                                .put("rankPos", i)//从0开始为排名
                                .put("BiInfo", skuEntity.brokerInfo)//广告穿透
                                .toJSONObject());
                    }
                }
            } else if (entity instanceof BrandEntity) {
                BrandEntity brand = (BrandEntity) entity;
                if (brand.isExposed()) {
                    //人群样式 和推荐样式上报曝光
                    boolean notBigPicture = !brand.isSignFloor() && !brand.isRecommendFloor();
                    //普通楼层上报
                    if (notBigPicture) {
                        brandData.add(BrandConfig.newTrackData()
                                .put("brandname", brand.brandName)//品牌名称
                                .put("activeid", brand.id)//品牌id
                                .put("floornum", brand.getExposePosition())//曝光位置
                                .put("tabname", tabText)//tabname名称
                                .put("tabbottom", tabBottom)//tabbottom名称
                                .put("biimpr", brand.biinfo)//传给品牌的BI定制信息
                                .put("ischoice", brand.isSelected)//是否为人工打标的品牌
                                .put("isalternate", brand.isAlternate)//是否为补位
                                .put("sku", brand.getSkuIds(skuidsBuilder))//sku1, sku2
                                .toJSONObject());
                        //上报推荐楼层
                    } else if (brand.isRecommendFloor()) {
                        for (BrandEntity brandEntity : brand.recommend.brandList) {
                            recommendFloorData.add(BrandConfig.newTrackData()
                                    .put("brandname", brandEntity.brandName)//品牌名称
                                    .put("activeid", brandEntity.id)//品牌id
                                    .put("floornum", brand.recommend.getExposePosition())//楼层
                                    .put("tabname", BrandConfig.getString("TAB_NAME_HOME"))//tabname名称
                                    .put("biimpr", brandEntity.biinfo)//传给品牌的BI定制信息
                                    .put("ischoice", brandEntity.isSelected)//是否为人工打标的品牌
                                    .put("isalternate", brandEntity.isAlternate)//是否为补位
                                    .put("sku", brandEntity.getSkuIds(skuidsBuilder))//sku1, sku2
                                    .toJSONObject());
                        }
                    }
                }
            }
            // The exposed flag is cleared for every exposure entity after it is read, so a second
            // report only includes entities exposed again in between.
            if (entity instanceof BaseExposureEntity) {
                ((BaseExposureEntity) entity).setExposed(false);
            }
        }
        // Each non-empty category is sent as its own event in this fixed order; empty categories
        // send nothing.
        if (brandaolailog.size() > 0) {
            //Flashbuy_AolaiFloorExpo
            EventTracker.sendEvent(getContext(), "Flashbuy_HomeNew",
                    "BrandFeedsFragment", "Flashbuy_AolaiFloorExpo",
                    brandaolailog.toJSONString());
        }
        if (inserBannerData.size() > 0) {
            //Flashbuy_MidfloorBannerExpo
            EventTracker.sendEvent(getContext(), "Flashbuy_HomeNew",
                    "BrandFeedsFragment", "Flashbuy_MidfloorBannerExpo",
                    inserBannerData.toJSONString());
        }
        if (rankbannerData.size() > 0) {
            //Flashbuy_RankFloorExpo
            EventTracker.sendEvent(getContext(), "Flashbuy_HomeNew",
                    "BrandFeedsFragment", "Flashbuy_RankFloorExpo",
                    rankbannerData.toJSONString());
        }
        if (brandData.size() > 0) {
            //Flashbuy_BrandBannerExpo
            EventTracker.sendEvent(getContext(), "Flashbuy_HomeNew",
                    "BrandFeedsFragment", "Flashbuy_BrandBannerExpo",
                    brandData.toJSONString());
        }
        if (recommendFloorData.size() > 0) {
            //Flashbuy_SmallPictureFloorExpo
            EventTracker.sendEvent(getContext(), "Flashbuy_HomeNew",
                    "BrandFeedsFragment", "Flashbuy_SmallPictureFloorExpo",
                    recommendFloorData.toJSONString());
        }
        if (feedsEntity.hasTabBanners()) {
            boolean allZero = true;
            int bannerSize = feedsEntity.tabBanners.size();
            JDJSONArray focuspicbanners = new JDJSONArray();
            for (int index = 0; index < bannerSize; index++) {
                // Each banner's frequency is read from FREQUENCY_HOME plus its index and then
                // stored as "0" for the next report. A single banner is forced to frequency 1, so
                // it is always reported. For example, three banners with frequencies 0, 2 and 0
                // make allZero false, and all three records are sent.
                int frequency = BrandConfig.getInt("FREQUENCY_HOME" + index);
                if (bannerSize == 1) {
                    frequency = 1;
                }
                focuspicbanners.add(BrandConfig.newTrackData()
                        .put("frame", index)//图片位置
                        .put("framesum", BrandConfig.getString("HOME_FRAMESUM"))//总共有多少张图片
                        .put("activeid", feedsEntity.tabBanners.get(index).id)//品牌id
                        .put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))//tabbottom
                        .put("frequency", frequency)
                        .toJSONObject());
                allZero &= (frequency == 0);
                // 频次置为0
                BrandConfig.putString("FREQUENCY_HOME" + index, "0");
            }

            // 至少有一张频次不为0，才上报
            if (!allZero) {
                //Flashbuy_FocuspicNewExpo
                EventTracker.sendEvent(getContext(), "Flashbuy_HomeNew",
                        "BrandFeedsFragment", "Flashbuy_FocuspicNewExpo",
                        focuspicbanners.toJSONString());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens on each start but removal only in onDestroy, so events keep
        // arriving while the fragment is stopped.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
        EventBusHelper.unregister(this);
    }

    /**
     * 标记为强制刷新
     */
    public final void markForceRefresh() {
        // Read by buildPageParams, where it lets the intent header be sent again, and cleared by
        // the next onFeedsLoaded.
        forceRefresh = true;
    }

    public final void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public final void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * 请求回调
     */
    private HttpGroup.OnAllListener requestListener = new BrandFeedsRequestListener(this);

    /**
     * 数据加载成功后刷新列表
     */
    static void onFeedsLoaded(BrandFeedsFragment fragment, BrandFeedsEntity entity) {
        // Called with each loaded entity. The empty view is set invisible and the list visible.
        // The adapter is built once with the skin flag, tab type and adapter listener, and later
        // loads only replace its data.
        EventTracker.setVisibility(View.INVISIBLE, fragment.emptyView, View.VISIBLE, fragment.refreshLayout);
        if (fragment.adapter == null) {
            fragment.adapter = new BrandFeedsAdapter(fragment.getFragmentManager(), fragment, fragment.showSkin,
                    CatTabEntity.getTabType(fragment.tabId), fragment.adapterListener);
            fragment.refreshLayout.getRefreshableView().setAdapter(fragment.adapter);
        }
        fragment.adapter.setData(entity);
        fragment.refreshLayout.onRefreshComplete();
        // Clearing firstLoad and forceRefresh stops buildPageParams from sending the intent
        // header. Clearing placeholderShown re-enables reporting in onStop.
        fragment.placeholderShown = false;
        fragment.firstLoad = false;
        fragment.forceRefresh = false;
    }

}

/*
 * Describes one bottom tab of the flashBottomTab answer: its type and name, title bar settings in
 * navigationBar, its category tabs, and the floating view's floors kept as raw JSON text.
 * getDefaultTabEntity builds a fallback brandSeckill tab holding a single category tab of id 1.
 * The nested classes only group the title bar's image, cart and share settings, follow theme and
 * search box.
 */
package com.jd.lib.brandshangou.model.entity;

import com.jingdong.common.entity.JumpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab: its type (brandSeckill, brandSeckillAdvance, brandOutlets or m_page), name, title
 * bar and category tabs.
 */
public class NavTabEntity {
    public String tabType;
    public String tabName;
    public String mpageId;
    public String titleBackImg;
    /** 2 for white title icons, anything else for black. */
    public int navBarColor;
    public NavigationBar navigationBar;
    public List<CatTabEntity> catTabs;
    /** Floors of the floating view as JSON text: {"smallFloor":{...},"bigFloor":{...}}. */
    public String floatingData;

    /**
     * The tab shown when the answer has none: brandSeckill with the one category tab 1.
     */
    public static NavTabEntity getDefaultTabEntity() {
        // Every call builds a new entity, so a caller may change the returned tab without touching
        // later defaults.
        NavTabEntity entity = new NavTabEntity();
        entity.tabType = "brandSeckill";
        entity.tabName = "品牌闪购";
        CatTabEntity catTab = new CatTabEntity();
        catTab.tabId = 1;
        catTab.tabText = "精选";
        // catTabs gets a fresh list holding only this tab; navigationBar, mpageId and floatingData
        // stay null in the default tab.
        entity.catTabs = new ArrayList<>();
        entity.catTabs.add(catTab);
        return entity;
    }

    public static class NavigationBar {
        public ImgInfo imgInfo;
        public Extend extend;
        public FollowInfo followInfo;
        public SearchInfo searchInfo;
    }

    public static class ImgInfo {
        public String imgUrl;
        public int imgWidth;
        public int imgHeight;
    }

    public static class Extend {
        /** 1 shows the cart menu. */
        public int showCart;
        public Share share;
    }

    public static class Share {
        public String shareUrl;
        public String shareAvatar;
        public String shareTitle;
        public String shareContent;
    }

    public static class FollowInfo {
        public String themeId;
    }

    public static class SearchInfo {
        /** 0 none, 1 the search box, 2 the search icon. */
        public int searchType;
        public String searchText;
        public JumpEntity jump;
    }
}

/*
 * Holds one page of a category tab's feed: setBrandList adds the answer's brands to totalEntities,
 * the list the adapter shows, and the first page also brings allBrandsList and tabBanners.
 */
package com.jd.lib.brandshangou.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a category tab's feed (seckillNewBrand type 1). The first page also carries the ids of
 * all the tab's brands and the tab's banners.
 */
public class BrandFeedsEntity {
    /** The floors in list order. */
    public List<BaseExposureEntity> totalEntities = new ArrayList<>();
    public List<String> allBrandsList;
    public List<TabBanner> tabBanners;
    public String biImpr;

    /** Filled from the answer's brandList. */
    public void setBrandList(List<BrandEntity> brandList) {
        // Appends rather than replaces, so floors already in totalEntities stay ahead of these
        // brands; a null list throws NullPointerException.
        totalEntities.addAll(brandList);
    }

    public boolean hasTabBanners() {
        return tabBanners != null && !tabBanners.isEmpty();
    }

    /** A picture of the tab's banner. */
    public static class TabBanner {
        public String id;
    }
}

/*
 * Holds the section names the brand landing page uses in reports, as mutable statics whose
 * defaults are the seckillNewBrand names.
 */
package com.jd.lib.brandshangou.utils.track;

/**
 * Section names of the brand landing page's reports, set by BrandInnerActivity from its source.
 */
public final class SectionIds {
    public static String detailSection = "seckillNewBrandDetailSection";
    public static String goodsSection = "seckillNewBrandGoodsSection";

    private SectionIds() {
    }
}

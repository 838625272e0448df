/*
 * Holds one brand floor of the feed as parsed from an answer: texts, images, a jump, its goods,
 * and a floorType that marks it as a sign floor, a recommend floor whose brands sit in recommend,
 * or a plain brand. Both floor checks call equals on the literal, so a null floorType counts as a
 * plain brand. getSkuIds joins the goods' wareIds into a builder the caller passes in.
 */
package com.jd.lib.brandshangou.model.entity;

import com.jingdong.common.entity.JumpEntity;

import java.util.List;

/**
 * One brand of the feed (and the landing page): its images, titles, start time and goods.
 */
public class BrandEntity extends BaseExposureEntity {
    public int id;
    public String brandName;
    public String title;
    public String subTitle;
    /** Start-time text holding the time as HH:mm; empty when the brand has started. */
    public String startTimeShow;
    /** Start time in milliseconds. */
    public long startTime;
    public String logoImg;
    public String backgroundImg;
    public String promoTagImg;
    public JumpEntity jump;
    public String biinfo;
    /** "1" for a brand picked by hand, else "0". */
    public String isSelected;
    /** "1" for a brand filling a gap, else "0". */
    public String isAlternate;
    public List<GoodEntity> goodsList;
    /** "sign" for a crowd-style floor, "recommend" for a recommend floor, empty for a brand. */
    public String floorType;
    public Recommend recommend;

    public boolean isSignFloor() {
        return "sign".equals(floorType);
    }

    public boolean isRecommendFloor() {
        return "recommend".equals(floorType);
    }

    /**
     * The goods' sku ids joined by commas, built in the given (reused) builder.
     */
    public String getSkuIds(StringBuilder builder) {
        // Clearing first lets callers reuse one builder for many brands without carrying over the
        // last brand's ids.
        builder.setLength(0);
        if (goodsList != null) {
            for (GoodEntity good : goodsList) {
                // A comma goes before every id but the first, so goods with wareIds 11 and 22 give
                // "11,22"; a null or empty goodsList gives an empty string.
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(good.wareId);
            }
        }
        return builder.toString();
    }

    /** The brands of a recommend floor. */
    public static class Recommend extends BaseExposureEntity {
        public List<BrandEntity> brandList;
    }
}

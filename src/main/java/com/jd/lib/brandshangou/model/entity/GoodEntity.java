/*
 * Holds one product of a brand as parsed from an answer: names, image, both prices as text, an
 * optional discount, its brand and a jump to open it.
 */
package com.jd.lib.brandshangou.model.entity;

import com.jingdong.common.entity.JumpEntity;

/**
 * One product of a brand.
 */
public class GoodEntity {
    public String wareId;
    public String wname;
    public String imageUrl;
    public String miaoShaPrice;
    public String jdPrice;
    /** Discount such as "5.9" (tenths of the full price); empty when there is none. */
    public String discount;
    public int brandId;
    public String brandName;
    public String biInfo;
    public JumpEntity jump;
}

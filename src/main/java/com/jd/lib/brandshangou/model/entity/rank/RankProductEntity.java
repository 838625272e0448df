/*
 * Holds one product of a rank tab as its row shows it: rank, names, prices and sales as text,
 * brand title and logo, flags for recommended and sold-out products, and jumps to the product and
 * to its brand.
 */
package com.jd.lib.brandshangou.model.entity.rank;

import com.jd.lib.brandshangou.model.entity.BaseExposureEntity;
import com.jingdong.common.entity.JumpEntity;

/**
 * A product of a rank tab.
 */
public class RankProductEntity extends BaseExposureEntity {
    /** The rank, from 1. */
    public int id;
    public String wareId;
    public String wname;
    public String imageUrl;
    public String price;
    public String jdPrice;
    public String saleNum;
    public String brandTitle;
    public String shopLogo;
    /** True for a recommended product, shown with the recommend image instead of a medal. */
    public boolean bi;
    /** True when the product is sold out where the user is. */
    public boolean areaStock;
    public JumpEntity jump;
    public JumpEntity brandJump;
}

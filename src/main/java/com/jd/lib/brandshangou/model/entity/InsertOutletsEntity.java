package com.jd.lib.brandshangou.model.entity;

/**
 * An outlets floor inserted between the brands.
 */
public class InsertOutletsEntity extends BaseExposureEntity {
    /** Activity ids, comma separated. */
    public String brandIds;
    /** Sku ids, comma separated. */
    public String skuIds;
}

/*
 * Holds one product of an inserted rank floor: its rank id, sku and broker info.
 */
package com.jd.lib.brandshangou.model.entity.rank;

/**
 * A product of an inserted rank floor.
 */
public class InsertRankSkuEntity {
    /** The rank id. */
    public String tabId;
    public String sku;
    public String brokerInfo;
}

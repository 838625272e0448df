/*
 * Marks a banner floor placed among the brands, tied to a brand by brandId.
 */
package com.jd.lib.brandshangou.model.entity;

/**
 * A banner floor inserted between the brands.
 */
public class InsertBannerEntity extends BaseExposureEntity {
    public int brandId;
}

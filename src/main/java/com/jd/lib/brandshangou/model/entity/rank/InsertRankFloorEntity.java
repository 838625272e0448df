/*
 * Holds a rank floor placed among the brands at position, with rankList giving its products in
 * rank order.
 */
package com.jd.lib.brandshangou.model.entity.rank;

import com.jd.lib.brandshangou.model.entity.BaseExposureEntity;

import java.util.List;

/**
 * A rank floor inserted between the brands, with its products in rank order.
 */
public class InsertRankFloorEntity extends BaseExposureEntity {
    public int position;
    public List<InsertRankSkuEntity> rankList;
}

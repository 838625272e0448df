package com.jd.lib.brandshangou.model.entity;

import com.jd.lib.brandshangou.model.entity.rank.RankProductEntity;

import java.util.List;

/**
 * A category tab: of a bottom tab's feed (tabId, tabText), or of the rank page (rankId, rankName
 * and its products).
 */
public class CatTabEntity {
    public int tabId;
    public String tabText;
    public String rankId;
    public String rankName;
    public List<RankProductEntity> productList;

    /**
     * The bottom tab a category tab belongs to, from its id: below 100 brandSeckill, 100 to 199
     * brandSeckillAdvance, 200 and above brandOutlets.
     */
    public static String getTabType(int tabId) {
        if (tabId >= 200) {
            return "brandOutlets";
        }
        return tabId >= 100 ? "brandSeckillAdvance" : "brandSeckill";
    }
}

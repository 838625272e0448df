/*
 * Describes one category tab, used either by a feed (tabId, tabText) or by the rank page (rankId,
 * rankName, productList), and keeps one static map from category tab id to the type of the bottom
 * tab holding it.
 */
package com.jd.lib.brandshangou.model.entity;

import com.jd.lib.brandshangou.model.entity.rank.RankProductEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** The type of the bottom tab holding each category tab id, as the bottom tabs were bound. */
    public static final Map<Integer, String> TAB_TYPES = new HashMap<>();

    /**
     * The type of the bottom tab whose catTabs hold the category tab.
     */
    public static String getTabType(int tabId) {
        // Gives null for any id never put in TAB_TYPES, so the map must be filled before a tab's
        // type is asked for.
        return TAB_TYPES.get(tabId);
    }
}

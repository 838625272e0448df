/*
 * Holds the flashBottomTab answer: the list of bottom tabs and the flag choosing the new title
 * bar.
 */
package com.jd.lib.brandshangou.model.entity;

import java.util.List;

/**
 * The answer of flashBottomTab: the bottom tabs, and whether the new title bar is used.
 */
public class NavTabsEntity {
    public List<NavTabEntity> tabList;
    public boolean useNewTitle;
}

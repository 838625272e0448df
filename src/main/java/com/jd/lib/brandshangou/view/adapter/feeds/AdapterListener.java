package com.jd.lib.brandshangou.view.adapter.feeds;

/**
 * Settings the page hosting a feed hands to its rows.
 */
public class AdapterListener {
    /** Whether brand card images cut their rounded corners with a path. */
    public boolean clipPath = true;
}

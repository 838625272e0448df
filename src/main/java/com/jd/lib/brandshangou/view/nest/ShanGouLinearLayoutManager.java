/*
 * A LinearLayoutManager for the feed list that adds nothing of its own and keeps the default
 * vertical layout.
 */
package com.jd.lib.brandshangou.view.nest;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout manager of the feed list.
 */
public class ShanGouLinearLayoutManager extends LinearLayoutManager {
    public ShanGouLinearLayoutManager(Context context) {
        super(context);
    }
}

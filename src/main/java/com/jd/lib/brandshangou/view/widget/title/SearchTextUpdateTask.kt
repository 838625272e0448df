/*
 * Runnable that sets both the llSearch and llSearchBox views of the title view to VISIBLE; each
 * run looks the two views up again by id.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.view.View

import com.jd.lib.brandshangou.R

/**
 * Posted by bind for search type 1: once the bar is laid out, shows the search box with its text.
 */
internal class SearchTextUpdateTask(private val titleView: BaseTitleView) : Runnable {
    override fun run() {
        titleView.findViewById<View>(R.id.llSearch).visibility = View.VISIBLE
        titleView.findViewById<View>(R.id.llSearchBox).visibility = View.VISIBLE
    }
}

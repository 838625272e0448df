/*
 * Works like the search box listener but passes type 2; the jump is read from the constructor's
 * SearchInfo at click time, not when the listener is built.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.view.View

import com.jd.lib.brandshangou.model.entity.NavTabEntity

/**
 * The search icon (search type 2): jumps to the search and tracks type 2.
 */
internal class SearchIconClickListener(
    private val titleView: BaseTitleView,
    private val searchInfo: NavTabEntity.SearchInfo
) : View.OnClickListener {
    override fun onClick(view: View) {
        titleView.onSearchClick(searchInfo.jump, 2)
    }
}

/*
 * Click listener that calls the title view's share for any tap, whichever view was tapped.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.view.View

/**
 * The more button when the tab offers share alone: it shares directly.
 */
internal class ShareButtonClickListener(private val titleView: BaseTitleView) : View.OnClickListener {
    override fun onClick(view: View) {
        titleView.share()
    }
}

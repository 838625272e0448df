/*
 * Click listener that shows the title view's more popup anchored below whichever view was tapped.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.view.View

/**
 * Opens the more menu below the button.
 */
internal class MoreButtonClickListener(private val titleView: BaseTitleView) : View.OnClickListener {
    override fun onClick(view: View) {
        titleView.morePopupWindow.showAsDropDown(view)
    }
}

/*
 * Wires the title bar's back icon so a tap notifies BaseTitleView and then asks the hosting
 * BaseActivity to handle title back.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.view.View

import com.jingdong.common.BaseActivity

internal class BackClickListener(private val titleView: BaseTitleView) : View.OnClickListener {
    override fun onClick(view: View) {
        BaseTitleView.onBackClicked()
        (titleView.context as BaseActivity).onTitleBack()
    }

}

/*
 * Handles a tap in the more popup by first dismissing the popup and then choosing by row position.
 * Rows 0 to 2 build a jump with a fixed des and run it from the title view's context, row 3 calls
 * share, and any other position does nothing.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.view.View
import android.widget.AdapterView

import com.jingdong.common.entity.JumpEntity
import com.jingdong.common.jump.JumpUtil

/**
 * The more menu: calendar, cart and feedback open those pages, the fourth item (when present) shares.
 */
internal class PopupItemClickListener(private val titleView: BaseTitleView) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        titleView.morePopupWindow.dismiss()
        when (position) {
            0 -> open("calendar")
            1 -> open("cart")
            2 -> open("feedback")
            3 -> titleView.share()
        }
    }

    private fun open(des: String) {
        val jump = JumpEntity()
        jump.des = des
        JumpUtil.execJump(titleView.context, jump, 0)
    }
}

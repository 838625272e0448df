/*
 * Title bar variant of BaseTitleView that fills in its hooks from the current tab entity. A tab of
 * type brandOutlets gets the outlets title image and content description, and any other type gets
 * the default ones. The share and search hooks log clicks through EventTracker with the current
 * TAB_BOTTOM value from BrandConfig, and search also adds the given type.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.content.Context
import android.util.AttributeSet

import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.brandshangou.R
import com.jd.lib.brandshangou.utils.BrandConfig
import com.jd.lib.brandshangou.utils.EventTracker

/**
 * 标题栏, shown when the bottom tab answer does not ask for the new one (MiaoShaNewTitleView).
 */
class TitleView : BaseTitleView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Reads mTabEntity on every call, so the image and description follow whichever tab is bound
     * when they are asked for.
     */
    private fun isOutlets() = "brandOutlets" == mTabEntity.tabType

    override fun getTitleImageRes(): Int = if (isOutlets()) R.drawable.title_img_outlets else R.drawable.title_img

    override fun applyContentDescription() {
        findViewById<SimpleDraweeView>(R.id.titleImg).contentDescription =
            context.getString(if (isOutlets()) R.string.acc_brand_outlets else R.string.acc_brand_shangou)
    }

    override fun trackShare() {
        EventTracker.trackClick(context, "Flashbuy_RightTopshare",
            BrandConfig.newTrackData().put("tabbottom", BrandConfig.getString("TAB_BOTTOM")).toJSONString())
    }

    override fun trackSearch(searchType: String) {
        EventTracker.trackClick(context, "Flashbuy_SearchClick",
            BrandConfig.newTrackData().put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))
                .put("type", searchType).toJSONString())
    }
}

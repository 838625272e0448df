/*
 * Adapts the shared title bar to the flash-sale pages. It picks the placeholder title image and
 * its accessibility text from the tab type, using a distinct outlets version for "brandOutlets"
 * and a default for every other type. It also reports share and search clicks to EventTracker,
 * tagged with the stored tab-bottom value.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.content.Context
import android.util.AttributeSet

import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.brandshangou.R
import com.jd.lib.brandshangou.utils.BrandConfig
import com.jd.lib.brandshangou.utils.EventTracker

/**
 * 秒杀新标题栏
 */
class MiaoShaNewTitleView : BaseTitleView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Any tabType other than "brandOutlets", including null, gets the default title image.
     */
    override fun getTitleImageRes(): Int {
        return when (mTabEntity.tabType) {
            "brandOutlets" -> R.drawable.title_img_outlets
            else -> R.drawable.title_img
        }
    }

    /**
     * Follows the same tabType split as getTitleImageRes, so the spoken label matches the image
     * shown.
     */
    override fun applyContentDescription() {
        when(mTabEntity.tabType) {
            "brandOutlets" -> {
                findViewById<SimpleDraweeView>(R.id.titleImg).contentDescription = context.getString(R.string.acc_brand_outlets)
            }
            else -> {
                findViewById<SimpleDraweeView>(R.id.titleImg).contentDescription = context.getString(R.string.acc_brand_shangou)
            }
        }
    }

    override fun trackShare() {
        EventTracker.trackClick(
            context,
            "Flashbuy_RightTopshare",
            BrandConfig.newTrackData()
                .put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))
                .toJSONString()
        )
    }

    /**
     * searchType comes as text, for example "1" for the box or "2" for the icon.
     */
    override fun trackSearch(searchType: String) {
        // The search event carries the same tabbottom field as the share event, plus the search
        // type.
        EventTracker.trackClick(
            context,
            "Flashbuy_SearchClick",
            BrandConfig.newTrackData()
                .put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))
                .put("type", searchType)
                .toJSONString()
        )
    }

}

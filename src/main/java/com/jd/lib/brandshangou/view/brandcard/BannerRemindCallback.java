package com.jd.lib.brandshangou.view.brandcard;

import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.view.widget.RemindButton;

/**
 * Remind listener fixed to one brand. It reports each toggle with status 1 for on and 0 for off.
 * The holder is used only for its context.
 */
final class BannerRemindCallback implements RemindButton.RemindBuilder.RemindListener {
    final BrandBannerHolder holder;
    final BrandEntity brand;

    BannerRemindCallback(BrandBannerHolder holder, BrandEntity brand) {
        this.holder = holder;
        this.brand = brand;
    }

    @Override
    public void onRemindChanged(boolean on) {
        EventTracker.trackPageClick(holder.context,
                "Flashbuy_HomeNew", "Flashbuy_RemindMe",
                BrandConfig.newTrackData()
                        .put("brandname", (Object) brand.brandName)
                        .put("activeid", Integer.valueOf(brand.id))
                        .put("floornum", Integer.valueOf(brand.getExposePosition()))
                        .put("tabbottom", (Object) BrandConfig.getString("TAB_BOTTOM"))
                        .put("biinfo", (Object) brand.biinfo)
                        .put("status", Integer.valueOf(on ? 1 : 0))
                        .toJSONString());
    }
}

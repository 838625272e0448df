/*
 * Sends a click-tracking event when the remind button on a brand card is toggled. BrandCardHolder
 * creates a new instance on every bind, so the event always describes the brand bound at that
 * moment. The holder is kept only for its context.
 */
package com.jd.lib.brandshangou.view.brandcard;

import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.view.widget.RemindButton;

final class BrandRemindCallback implements RemindButton.RemindBuilder.RemindListener {
    final BrandCardHolder holder;
    final BrandEntity brand;

    BrandRemindCallback(BrandCardHolder holder, BrandEntity brand) {
        this.holder = holder;
        this.brand = brand;
    }

    @Override
    public void onRemindChanged(boolean on) {
        // The status field is 1 when the remind was switched on and 0 when it was switched off.
        // The other fields come from the captured brand and the TAB_BOTTOM config string.
        EventTracker.trackPageClick(holder.context,
                "Flashbuy_HomeNew", "Flashbuy_RemindMe",
                BrandConfig.newTrackData()
                        .put("brandname", brand.brandName)
                        .put("activeid", brand.id)
                        .put("floornum", brand.getExposePosition())
                        .put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))
                        .put("biinfo", brand.biinfo)
                        .put("status", on ? 1 : 0)
                        .toJSONString());
    }
}

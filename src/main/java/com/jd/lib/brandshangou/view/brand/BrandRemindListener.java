/*
 * Sends a page-click tracking event when the RemindButton reports that a brand's remind state
 * changed. The listener pairs the brand entity with the view holder that shows it. The holder
 * supplies the Context and its adapter position, so floornum is the card's position at click time,
 * not at creation.
 */
package com.jd.lib.brandshangou.view.brand;

import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.view.widget.RemindButton;

final class BrandRemindListener implements RemindButton.RemindBuilder.RemindListener {

    final BrandViewHolder holder;

    final BrandEntity entity;

    BrandRemindListener(BrandViewHolder holder, BrandEntity entity){
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public final void onRemindChanged(boolean isRemind) {
        // status becomes 1 when isRemind is true and 0 otherwise. tabbottom is read from
        // BrandConfig on each call.
        EventTracker.trackPageClick(holder.context, "Flashbuy_HomeNew", "Flashbuy_RemindMe",
                BrandConfig
                        .newTrackData()
                        .put("brandname", entity.brandName)
                        .put("activeid", entity.id)
                        .put("floornum", holder.getAdapterPosition())
                        .put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))
                        .put("biinfo", entity.biinfo)
                        .put("status", isRemind ? 1 : 0)
                        .toJSONString()
        );
    }
}

/*
 * Unlike the three click listeners, this one goes through EventTracker.sendEvent. It passes the
 * Flashbuy_HomeNew page id and the BrandFeedsFragment name and reports Flashbuy_SupernatantExpo
 * with the copied track data plus floortype.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.view.widget.floating.MiaoshaFloatingView;

/**
 * Reports the floating view shown, as an exposure of the page.
 * Sent with the tab's tabid and tabname and the floor's type.
 */
final class FloatingShowListener implements MiaoshaFloatingView.FloatingListener {
    final BaseFeedsFragment fragment;
    final JDJSONObject trackData;

    FloatingShowListener(BaseFeedsFragment fragment, JDJSONObject trackData) {
        this.fragment = fragment;
        this.trackData = trackData;
    }

    @Override
    public void onFloating(String floorType) {
        JDJSONObject data = BaseFeedsFragment.copyTrackData(trackData);
        data.put("floortype", floorType);
        // The name argument is a fixed string, so it reads BrandFeedsFragment for every fragment
        // that uses this listener.
        EventTracker.sendEvent(fragment.getContext(), "Flashbuy_HomeNew", "BrandFeedsFragment",
                "Flashbuy_SupernatantExpo", data.toJSONString());
    }
}

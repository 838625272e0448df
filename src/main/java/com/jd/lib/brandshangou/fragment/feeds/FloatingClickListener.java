/*
 * Each call adds floortype to the result of copyTrackData rather than putting it into trackData
 * directly. The click is then reported under Flashbuy_Supernatant with the fragment's context.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.view.widget.floating.MiaoshaFloatingView;

/**
 * Reports a click on a floor of the floating view, which opened its jump.
 * Sent with the tab's tabid and tabname and the floor's type.
 */
final class FloatingClickListener implements MiaoshaFloatingView.FloatingListener {
    final BaseFeedsFragment fragment;
    final JDJSONObject trackData;

    FloatingClickListener(BaseFeedsFragment fragment, JDJSONObject trackData) {
        this.fragment = fragment;
        this.trackData = trackData;
    }

    @Override
    public void onFloating(String floorType) {
        JDJSONObject data = BaseFeedsFragment.copyTrackData(trackData);
        data.put("floortype", floorType);
        // trackClick receives a JSON string rather than the object, so later changes to data are
        // not reported.
        EventTracker.trackClick(fragment.getContext(), "Flashbuy_Supernatant", data.toJSONString());
    }
}

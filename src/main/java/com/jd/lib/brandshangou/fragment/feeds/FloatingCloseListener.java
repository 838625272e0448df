/*
 * Builds the report from copyTrackData's result plus the closed floor's type and sends it as a
 * Flashbuy_SupernatantClose click. This class never puts anything into trackData itself, so one
 * instance can serve every call.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.view.widget.floating.MiaoshaFloatingView;

/**
 * Reports the floating view closed.
 * Sent with the tab's tabid and tabname and the floor's type.
 */
final class FloatingCloseListener implements MiaoshaFloatingView.FloatingListener {
    final BaseFeedsFragment fragment;
    final JDJSONObject trackData;

    FloatingCloseListener(BaseFeedsFragment fragment, JDJSONObject trackData) {
        this.fragment = fragment;
        this.trackData = trackData;
    }

    @Override
    public void onFloating(String floorType) {
        JDJSONObject data = BaseFeedsFragment.copyTrackData(trackData);
        data.put("floortype", floorType);
        EventTracker.trackClick(fragment.getContext(), "Flashbuy_SupernatantClose", data.toJSONString());
    }
}

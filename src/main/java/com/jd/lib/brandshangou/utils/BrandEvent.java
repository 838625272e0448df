/*
 * Carries a BaseEvent type string and optional message, letting subscribers tell brand-channel
 * events apart, such as REQUEST_DONE whose message is a functionId.
 */
package com.jd.lib.brandshangou.utils;

import com.jingdong.cleanmvp.common.BaseEvent;

/**
 * An event of the brand channel posted on EventBus: a type (e.g. "UI_MODE_CHANGE") and an
 * optional message.
 */
public class BrandEvent extends BaseEvent {
    public BrandEvent(String type) {
        super(type);
    }

    public BrandEvent(String type, String message) {
        super(type, message);
    }
}

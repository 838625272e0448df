/*
 * Wraps the default EventBus so register can be called again and again without registering a
 * subscriber twice.
 */
package com.jd.lib.brandshangou.utils;

import de.greenrobot.event.EventBus;

/**
 * Registers subscribers (onEventMainThread methods) with the default EventBus, once each.
 */
public final class EventBusHelper {
    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // EventBus refuses to register the same subscriber twice, so this check makes a repeated
        // call do nothing.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}

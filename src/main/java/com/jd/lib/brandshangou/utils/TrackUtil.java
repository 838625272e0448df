/*
 * Passes accessibility announcement text to Log.i under the given tag; it only logs.
 */
package com.jd.lib.brandshangou.utils;

import android.util.Log;

/**
 * Accessibility announcements: logged under the caller's tag.
 */
public final class TrackUtil {
    private TrackUtil() {
    }

    public static void announce(String tag, String text) {
        Log.i(tag, text);
    }
}

/*
 * Sets the typefaces of brand row texts by family name through Typeface.create: a light face for
 * subtitles and a condensed face for start times.
 */
package com.jd.lib.brandshangou.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Typefaces of the brand rows' texts.
 */
public final class FontUtil {
    private FontUtil() {
    }

    public static void styleSubTitle(TextView view) {
        view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    /** The start time uses a condensed face so the time fits beside its text. */
    public static void styleStartTime(TextView view) {
        view.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }
}

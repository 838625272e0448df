/*
 * Decides dark or light mode from the night bits of the application's uiMode configuration and
 * picks one of two colours for texts and backgrounds by it. applyWindowTheme stores the
 * application context the mode check reads, so until it has run once isDarkMode is false and every
 * helper uses the light colours.
 */
package com.jd.lib.brandshangou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

/**
 * Dark or light mode, read from the app's uiMode configuration, and the colours of each mode.
 */
public final class ThemeHelper {
    private static final int DARK_BACKGROUND = 0xFF1D1B1B;
    private static final int LIGHT_BACKGROUND = 0xFFFFFFFF;

    private static Context appContext;

    private ThemeHelper() {
    }

    public static boolean isDarkMode() {
        // Masking with UI_MODE_NIGHT_MASK keeps only the night bits, apart from the other uiMode
        // bits.
        return appContext != null && (appContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the current mode differs from last (true meaning dark). */
    public static boolean isThemeChanged(boolean last) {
        // Callers pass the mode they last saw: last true while now light returns true.
        return isDarkMode() != last;
    }

    /** Skins are turned off in dark mode. */
    public static boolean isSkinDisabled() {
        return isDarkMode();
    }

    /** Applies the current mode to the activity's window background. */
    public static void applyWindowTheme(Activity activity) {
        // The application context is kept rather than the activity, so this static field does not
        // hold the activity alive.
        appContext = activity.getApplicationContext();
        activity.getWindow().getDecorView().setBackgroundColor(isDarkMode() ? DARK_BACKGROUND : LIGHT_BACKGROUND);
    }

    /** The image URL for the current mode: the same URL serves both. */
    public static String getThemedImageUrl(String url) {
        return url;
    }

    public static void applyTitleColor(TextView... views) {
        applyTextColors(0xFFECECEC, 0xFF1A1A1A, views);
    }

    public static void applySubTitleColor(TextView... views) {
        applyTextColors(0xFFAAAAAA, 0xFF8C8C8C, views);
    }

    public static void applyTextColors(int darkColor, int lightColor, TextView... views) {
        int color = isDarkMode() ? darkColor : lightColor;
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }

    public static void applyBackground(View... views) {
        for (View view : views) {
            applyBackgroundColor(view, DARK_BACKGROUND, LIGHT_BACKGROUND);
        }
    }

    public static void applyBackgroundColor(View view, int darkColor, int lightColor) {
        view.setBackgroundColor(isDarkMode() ? darkColor : lightColor);
    }

    /** The flash-sale price in red, the crossed-out jd price in grey. */
    public static void applyPriceColor(TextView price, TextView jdPrice) {
        // Dark mode takes the first of each colour pair, light mode the second.
        applyTextColors(0xFFFF4D4D, 0xFFFA2C19, price);
        applyTextColors(0xFF848383, 0xFF999999, jdPrice);
    }
}

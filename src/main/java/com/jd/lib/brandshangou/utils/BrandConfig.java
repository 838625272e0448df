/*
 * Keeps the module's settings as strings in one static map shared by the whole process, so a value
 * written by one page is read by any other until clear empties it; getInt and putBoolean read and
 * write the same strings. The rest are stateless helpers: a bounds-checked list lookup, a discount
 * check, finding the clock time in a start-time text, JSON parsing that gives null on bad input,
 * one-entry param maps, intent extras with a default, and a chained builder of tracking JSON.
 */
package com.jd.lib.brandshangou.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The module's settings (tab names, selected tab, banner frequencies...), written by the parts that
 * know them and read by rows and reports, plus small data helpers.
 */
public final class BrandConfig {
    /**
     * Static, so settings outlive any one activity until clear is called; the map is not
     * synchronized.
     */
    private static final Map<String, String> settings = new HashMap<>();
    // A clock time such as "10:00" or "10:00:00", else the first run of digits.
    private static final Pattern TIME = Pattern.compile("\\d+(?:[:：]\\d+)+");
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    private BrandConfig() {
    }

    /** The setting under key, or null when unset. */
    public static String getString(String key) {
        return settings.get(key);
    }

    public static void putString(String key, String value) {
        settings.put(key, value);
    }

    /** The setting under key as a number, 0 when unset or not a number. */
    public static int getInt(String key) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so an unset key falls into
            // the catch and yields 0.
            return Integer.parseInt(settings.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores "true" or "false" under key. */
    public static void putBoolean(String key, boolean value) {
        // getInt can't read these back: "true" is not a number, so it gives 0.
        settings.put(key, String.valueOf(value));
    }

    /** Clears every setting. */
    public static void clear() {
        settings.clear();
    }

    /** The item at index, or null outside the list (or for a null list). */
    public static <T> T getItem(List<T> list, int index) {
        // Checking the index against size before get avoids IndexOutOfBoundsException; index 3 of
        // a three-item list gives null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** A discount (e.g. "5.5") worth showing: a number above 0 and below 10. */
    public static boolean isValidDiscount(String discount) {
        try {
            // A null discount throws NullPointerException at trim and a non-number throws
            // NumberFormatException; both are RuntimeExceptions, so each gives false. "5.9"
            // passes, while "0" and "10" fail the strict bounds.
            float value = Float.parseFloat(discount.trim());
            return value > 0 && value < 10;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * {start, end} of the time inside a start-time text, end inclusive: "今日10:00开抢" gives {2, 6}.
     * The start is -1 when the text holds no digits.
     */
    public static int[] findTimeRange(String text) {
        Matcher matcher = TIME.matcher(text);
        if (!matcher.find()) {
            // Used only when no colon-separated time exists: for "in 5 days" DIGITS finds "5" at
            // index 3, giving {3, 3}.
            matcher = DIGITS.matcher(text);
            if (!matcher.find()) {
                return new int[]{-1, -1};
            }
        }
        // matcher.end() is exclusive, hence the minus one that makes the end inclusive.
        return new int[]{matcher.start(), matcher.end() - 1};
    }

    /** The JSON object in json, or null when it is not one. */
    public static JDJSONObject parseObject(String json) {
        try {
            // Parser failures surfacing as RuntimeException become null, so callers check for null
            // instead of catching.
            return JDJSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A request parameter map holding one entry. */
    public static Map<String, Object> paramsOf(String key, Object value) {
        // Returns a new mutable map, so callers may add more params before sending.
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /** The string extra under key, or defaultValue when it is missing or empty. */
    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String value = intent.getStringExtra(key);
        // A missing extra (null) and an empty string both fall back to defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static TrackData newTrackData() {
        return new TrackData();
    }

    /** Builder of a tracking parameter object. */
    public static final class TrackData {
        /**
         * Each put writes into this one object and returns the builder so calls chain;
         * toJSONObject hands out this same object.
         */
        private final JDJSONObject json = new JDJSONObject();

        public TrackData put(String key, Object value) {
            json.put(key, value);
            return this;
        }

        public JDJSONObject toJSONObject() {
            return json;
        }

        public String toJSONString() {
            return json.toJSONString();
        }
    }
}

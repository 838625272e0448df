// Stand-in for the host app's remote feature switches: read from system properties "switch.<key>".
package com.jingdong.common.utils;

public class SwitchQueryFetcher {
    public static boolean getSwitchBooleanValue(String key, boolean defaultValue) {
        String value = System.getProperty("switch." + key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}

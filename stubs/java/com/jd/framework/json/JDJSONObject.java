// Stand-in for the host app's JSON object, a fastjson JSONObject with opt* readers.
package com.jd.framework.json;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JDJSONObject extends JSONObject {
    public JDJSONObject() {
    }

    public JDJSONObject(Map<String, Object> map) {
        super(map);
    }

    /** The value as text, or "" when missing. */
    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    /** A nested object as a JDJSONObject sharing its entries, or null when missing or not an object. */
    @SuppressWarnings("unchecked")
    public JDJSONObject optJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JDJSONObject) {
            return (JDJSONObject) value;
        }
        return value instanceof Map ? new JDJSONObject((Map<String, Object>) value) : null;
    }

    @Override
    public JDJSONObject clone() {
        return new JDJSONObject(new LinkedHashMap<>(this));
    }
}

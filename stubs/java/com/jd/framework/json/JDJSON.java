// Stand-in for the host app's JSON facade, handing on to fastjson.
package com.jd.framework.json;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class JDJSON {
    /** The object the text holds, or null for null, empty or non-object text. */
    @SuppressWarnings("unchecked")
    public static JDJSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Object value = JSON.parse(text);
        return value instanceof Map ? new JDJSONObject((Map<String, Object>) value) : null;
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}

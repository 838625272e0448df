// Stand-in for the host app's jump target (destination plus its JSON parameters).
package com.jingdong.common.entity;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;

public class JumpEntity {
    /** Destination name, e.g. a page or "m" for a web url. */
    public String des;
    /** The destination's parameters as JSON object text. */
    public String params;

    public String getParamValue(String key) {
        JDJSONObject object = JDJSON.parseObject(params);
        return object == null ? null : object.optString(key, null);
    }

    public String toJsonString() {
        return JDJSON.toJSONString(this);
    }
}

// Stand-in for the host app's JSON array, a fastjson JSONArray.
package com.jd.framework.json;

import com.alibaba.fastjson.JSONArray;

public class JDJSONArray extends JSONArray {
}

package com.jd.lib.brandshangou.request;

import android.content.Intent;
import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.brandshangou.utils.BrandConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 外链调用时所带参数的组合
 */
public final class IntentParams {
    /**
     * 构建intent的参数集
     *
     * @param type     请求类型
     * @param tabId    对应的Tab点Id
     * @param intent   可能带的参数
     * @return Map<String, Object>
     */
    public static Map<String, Object> buildParams(int type, int tabId, Intent intent) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        params.put("tabId", tabId);

        // With a null intent the map holds only type and tabId.
        if (intent != null) {
            params.put("innerLink", intent.getStringExtra("innerLink"));

            // innerIndex defaults to 1 when the extra is absent.
            params.put("index", intent.getIntExtra("innerIndex", 1));

            params.put("innerSkuImgUrl", intent.getStringExtra("innerSkuImgUrl"));

            // Brand ids are added only when the params extra is non-empty and parses as a JSON
            // object; otherwise the map has no brand keys.
            if (!TextUtils.isEmpty(intent.getStringExtra("params"))) {
                JDJSONObject paramsJson = BrandConfig.parseObject(intent.getStringExtra("params"));
                if (paramsJson != null) {
                    params.put("newBrandId", paramsJson.optString("newBrandId"));
                    params.put("brandId", paramsJson.optString("brandId"));
                    params.put("topbrandid", paramsJson.optString("topbrandid"));
                    params.put("innerExtId", paramsJson.optString("innerExtId"));
                    params.put("applyid", paramsJson.optString("applyid"));
                }
            }

            params.put("source", BrandConfig.getStringExtra(intent, "source", ""));
        }

        return params;
    }

    /**
    * 用于缓存的key
    * @param hashCode hashCode
    * @param tabId tabId
    * @return String
    */
    public static String buildSeckillKey(int hashCode, int tabId) {
        // Example: hashCode 12345 and tabId 1 give "12345_seckillNewBrand_1_1".
        return hashCode + "_seckillNewBrand_1_" + tabId;
    }
}

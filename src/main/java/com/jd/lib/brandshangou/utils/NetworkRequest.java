/*
 * Builds an HttpGroup setting from a functionId, each param as a JSON param, and the listener,
 * then queues it on a new HttpGroup.
 */
package com.jd.lib.brandshangou.utils;

import android.app.Activity;

import com.jingdong.jdsdk.network.toolbox.HttpGroup;

import java.util.Map;

/**
 * Sends a gateway request: a functionId with its params.
 */
public final class NetworkRequest {
    private NetworkRequest() {
    }

    /** The listener is called on a background thread. */
    public static void send(Activity activity, String functionId, Map<String, Object> params, HttpGroup.OnAllListener listener) {
        HttpGroup.HttpSetting setting = new HttpGroup.HttpSetting();
        setting.setFunctionId(functionId);
        // A null params map throws here; an empty one sends no params.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            setting.putJsonParam(param.getKey(), param.getValue());
        }
        setting.setListener(listener);
        new HttpGroup().add(setting);
    }
}

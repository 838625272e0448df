/*
 * Decorates a network listener so that, after the wrapped listener has handled either outcome, a
 * REQUEST_DONE BrandEvent carrying the functionId is posted on the default EventBus.
 */
package com.jd.lib.brandshangou.utils;

import com.jingdong.jdsdk.network.toolbox.HttpGroup;

import de.greenrobot.event.EventBus;

/**
 * Hands an answer to its listener, then tells the parts waiting for that functionId with a
 * REQUEST_DONE event whose message is the functionId.
 */
public final class CallbackWrapper implements HttpGroup.OnAllListener {
    private final HttpGroup.OnAllListener listener;
    private final String functionId;

    private CallbackWrapper(HttpGroup.OnAllListener listener, String functionId) {
        this.listener = listener;
        this.functionId = functionId;
    }

    public static HttpGroup.OnAllListener wrap(HttpGroup.OnAllListener listener, String functionId) {
        return new CallbackWrapper(listener, functionId);
    }

    @Override
    public void onEnd(HttpGroup.HttpResponse response) {
        // The listener runs first, so subscribers reacting to REQUEST_DONE see whatever state it
        // has already set; if it throws, no event is posted.
        listener.onEnd(response);
        EventBus.getDefault().post(new BrandEvent("REQUEST_DONE", functionId));
    }

    @Override
    public void onError(HttpGroup.HttpError error) {
        listener.onError(error);
        EventBus.getDefault().post(new BrandEvent("REQUEST_DONE", functionId));
    }
}

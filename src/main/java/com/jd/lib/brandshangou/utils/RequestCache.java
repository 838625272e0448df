/*
 * Lets a request be sent early and its answer picked up later by key: preload stores an empty
 * entry and sends the request, arrived fills the entry when the answer or error comes back, and
 * deliver hands the result to a listener at once or when it arrives. Each key is delivered at most
 * once, because deliver removes it. Keys start with the activity's hashCode and an underscore so
 * clear can drop one activity's entries. The map and entry fields change under the instance lock,
 * while listeners run outside it.
 */
package com.jd.lib.brandshangou.utils;

import android.app.Activity;

import com.jingdong.jdsdk.network.toolbox.HttpGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Requests sent ahead under a key; each answer is delivered once to the listener that asks for it.
 */
public final class RequestCache {
    private static final RequestCache instance = new RequestCache();

    private final Map<String, Entry> entries = new HashMap<>();

    public static RequestCache getInstance() {
        return instance;
    }

    /** Preloads functionId with params under key. */
    public void preload(String functionId, Map<String, Object> params, String key, Activity activity) {
        final Entry entry = new Entry();
        synchronized (this) {
            // The entry is stored before sending, so a deliver for this key that comes before the
            // answer finds it and parks its listener.
            entries.put(key, entry);
        }
        NetworkRequest.send(activity, functionId, params, new HttpGroup.OnAllListener() {
            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                // The callback holds the entry itself, not the key, so it still fills the entry
                // after deliver or clear has removed the key.
                arrived(entry, response, null);
            }

            @Override
            public void onError(HttpGroup.HttpError error) {
                arrived(entry, null, error);
            }
        });
    }

    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    /** Delivers the answer under key to listener, now or when it arrives, then forgets the key. */
    public void deliver(String key, HttpGroup.OnAllListener listener) {
        Entry entry;
        synchronized (this) {
            // Removing first means a second deliver for the same key finds nothing and returns.
            entry = entries.remove(key);
            if (entry == null) {
                return;
            }
            // When the answer hasn't come yet, the listener is parked on the entry and arrived
            // will call it.
            if (!entry.done) {
                entry.listener = listener;
                return;
            }
        }
        // Called outside the lock, so listener code doesn't hold up other cache calls.
        entry.deliverTo(listener);
    }

    /** Drops the keys of the activity whose hashCode this is. */
    public synchronized void clear(int hashCode) {
        // Only keys beginning with the hashCode and an underscore go: 12345 drops "12345_feed" but
        // keeps "123456_feed".
        String prefix = hashCode + "_";
        for (Iterator<String> keys = entries.keySet().iterator(); keys.hasNext(); ) {
            if (keys.next().startsWith(prefix)) {
                keys.remove();
            }
        }
    }

    private void arrived(Entry entry, HttpGroup.HttpResponse response, HttpGroup.HttpError error) {
        HttpGroup.OnAllListener listener;
        synchronized (this) {
            entry.response = response;
            entry.error = error;
            entry.done = true;
            // The parked listener is read under the same lock deliver uses, so a listener parked
            // before this point is seen and a deliver after it finds done true.
            listener = entry.listener;
        }
        if (listener != null) {
            entry.deliverTo(listener);
        }
    }

    private static final class Entry {
        boolean done;
        HttpGroup.HttpResponse response;
        HttpGroup.HttpError error;
        HttpGroup.OnAllListener listener;

        void deliverTo(HttpGroup.OnAllListener listener) {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onEnd(response);
            }
        }
    }
}

// Stand-in for the host app's analytics: logs each event.
package com.jingdong.common.track;

import android.content.Context;
import android.util.Log;

public class Analytics {
    public static void log(Context context, String pageId, String className, String eventId, String params) {
        Log.i("Analytics", "page=" + pageId + " class=" + className + " event=" + eventId + " params=" + params);
    }
}

// Stand-in for the host app's screen size and density helper.
package com.jingdong.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class DPIUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

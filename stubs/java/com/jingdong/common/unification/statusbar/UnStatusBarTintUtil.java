// Stand-in for the host app's status bar tint switch.
package com.jingdong.common.unification.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class UnStatusBarTintUtil {
    /** True when the context is an activity whose window draws under a translucent status bar. */
    public static boolean isEnable(Context context) {
        return context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}

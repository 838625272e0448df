// Stand-in for the host app's icon-font helper: puts an IconDrawable of the icon string on an ImageView.
package com.jingdong.wireless.iconfont;

import android.widget.ImageView;

public class JDIconFontUtil {
    /** Returns the drawable set, whose color(int) tints it. */
    public static IconDrawable setCommonIcon(ImageView view, int stringRes) {
        IconDrawable drawable = new IconDrawable(view.getContext(), stringRes);
        view.setImageDrawable(drawable);
        return drawable;
    }
}

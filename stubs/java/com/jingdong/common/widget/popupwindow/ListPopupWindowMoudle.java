// Stand-in for the host app's popup menu item.
package com.jingdong.common.widget.popupwindow;

import android.graphics.drawable.Drawable;

public class ListPopupWindowMoudle {
    public final Drawable icon;
    public final String title;

    public ListPopupWindowMoudle(Drawable icon, String title, boolean showRedDot, int count) {
        this.icon = icon;
        this.title = title;
    }
}

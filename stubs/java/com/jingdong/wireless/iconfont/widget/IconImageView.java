// Stand-in for the host app's icon-font ImageView: shows the icon string's placeholder word.
package com.jingdong.wireless.iconfont.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jingdong.wireless.iconfont.IconDrawable;

public class IconImageView extends ImageView {
    private int color = Color.BLACK;

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCharCode(String charCode) {
        setImageDrawable(new IconDrawable(getContext(), charCode).color(color));
    }

    public void setColor(int color) {
        this.color = color;
        if (getDrawable() instanceof IconDrawable) {
            ((IconDrawable) getDrawable()).color(color);
        }
    }
}

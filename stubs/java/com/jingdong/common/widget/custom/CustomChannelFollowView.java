// Stand-in for the host app's channel follow button: shows a follow word for a channel on a grey pill.
package com.jingdong.common.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CustomChannelFollowView extends TextView {
    public CustomChannelFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("+关注");
        // Mid grey, as behind the icon-font icons: a black or a white word reads on it on any title background.
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(0xFF808080);
        pill.setCornerRadius(15 * getResources().getDisplayMetrics().density);
        setBackground(pill);
    }

    /** Keeps the channel id as the view's tag. black: the title bar's tint is black, so the word is drawn black, else white. */
    public void setChannelId(String channelId, boolean black) {
        setTag(channelId);
        setTextColor(black ? Color.BLACK : Color.WHITE);
    }
}

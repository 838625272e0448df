// Stand-in for the host app's channel follow button: shows a follow word for a channel.
package com.jingdong.common.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CustomChannelFollowView extends TextView {
    public CustomChannelFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("+关注");
    }

    /** Keeps the channel id as the view's tag. black: the title bar's tint is black, so the word is drawn black, else white. */
    public void setChannelId(String channelId, boolean black) {
        setTag(channelId);
        setTextColor(black ? Color.BLACK : Color.WHITE);
    }
}

// Stand-in for the host app's icon-font drawable: draws the icon string's placeholder word on a grey disc.
package com.jingdong.wireless.iconfont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class IconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public IconDrawable(Context context, int stringRes) {
        this(context, context.getString(stringRes));
    }

    public IconDrawable(Context context, String text) {
        this.text = text;
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Mid grey: shows on light and dark bars, and a white or black word reads on it.
        disc.setColor(0xFF808080);
    }

    /** Sets the text colour; returns this for chaining. */
    public IconDrawable color(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Paint.FontMetrics m = paint.getFontMetrics();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, disc);
        canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (m.ascent + m.descent) / 2, paint);
    }

    /** The disc's diameter: the word's diagonal, so the disc holds the whole word. */
    @Override
    public int getIntrinsicWidth() {
        Paint.FontMetrics m = paint.getFontMetrics();
        return (int) Math.ceil(Math.hypot(paint.measureText(text), m.descent - m.ascent));
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        disc.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Builds drawables that paint a text string, such as an icon-font code, centred in their bounds in
 * one fixed colour and sized to fill the smaller side.
 */
package com.jd.lib.brandshangou.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawables of icon-font characters.
 */
public final class IconFontDrawables {
    private IconFontDrawables() {
    }

    /** A drawable showing text (an icon code) in gold, fitted to bounds of width x height. */
    public static Drawable create(final String text, int width, int height) {
        Drawable drawable = new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                paint.setColor(0xFFBF7A37);
                paint.setTextAlign(Paint.Align.CENTER);
            }

            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                // Text size follows the smaller side of the bounds at every draw, so 40x30 bounds
                // draw 30px text and the glyph stays inside.
                paint.setTextSize(Math.min(bounds.width(), bounds.height()));
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // ascent is negative and descent positive, so subtracting their average from the
                // centre line moves the baseline down to centre the glyph: ascent -28 and descent
                // 8 put it 10px below the centre.
                float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // TRANSLUCENT because only the glyph pixels are painted and the rest stays
                // transparent.
                return PixelFormat.TRANSLUCENT;
            }
        };
        // Sets starting bounds of width x height; a later setBounds, such as a view's, replaces
        // them.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}

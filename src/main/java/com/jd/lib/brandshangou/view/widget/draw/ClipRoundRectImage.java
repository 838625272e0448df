/*
 * A Fresco SimpleDraweeView that draws itself through a rounded-rectangle Path rebuilt on every
 * draw. The corner radii and mask colour come from XML, and setRadii, setClipPath and
 * setStrokeColor change the look at run time and redraw. In onDraw the image and mask are drawn
 * inside the clip, and the stroke is drawn after the clip is removed.
 */
package com.jd.lib.brandshangou.view.widget.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.brandshangou.R;

/**
 * Image with each corner rounded on its own, an optional mask colour over it and an optional
 * one-pixel stroke around it. Corners and mask come from the ClipRoundRectImage attributes.
 */
public class ClipRoundRectImage extends SimpleDraweeView {
    /** Corner radii as Path wants them: x and y of top-left, top-right, bottom-right, bottom-left. */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private boolean clipPath = true;

    public ClipRoundRectImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClipRoundRectImage);
        // A corner attribute left out defaults to 0, which gives a square corner.
        setRadii(array.getDimension(R.styleable.ClipRoundRectImage_topLeftCorner, 0),
                array.getDimension(R.styleable.ClipRoundRectImage_topRightCorner, 0),
                array.getDimension(R.styleable.ClipRoundRectImage_bottomRightCorner, 0),
                array.getDimension(R.styleable.ClipRoundRectImage_bottomLeftCorner, 0));
        // A mask colour of 0 means no mask is drawn.
        maskColor = array.getColor(R.styleable.ClipRoundRectImage_maskColor, 0);
        array.recycle();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The width is in pixels, not dp.
        strokePaint.setStrokeWidth(1);
    }

    /** Whether the corners are cut off; false draws the image square. */
    public void setClipPath(boolean clipPath) {
        this.clipPath = clipPath;
        invalidate();
    }

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // Each corner gets the same x and y radius. topRight, for example, fills radii[2] and
            // radii[3].
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    /** Colour of the stroke; 0 draws none. */
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path follows the view's current size, so it stays correct after a resize.
        bounds.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        // save and restore limit the clip to the image and mask.
        canvas.save();
        if (clipPath) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        if (maskColor != 0) {
            // Drawn inside the clip, so the mask keeps the rounded corners.
            canvas.drawColor(maskColor);
        }
        canvas.restore();
        if (strokePaint.getColor() != 0) {
            // Drawn after restore, so the clip does not cut the stroke.
            canvas.drawPath(path, strokePaint);
        }
    }
}

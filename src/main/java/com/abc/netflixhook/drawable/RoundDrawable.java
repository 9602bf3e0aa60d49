/*
 * Fills its bounds with one anti-aliased colour whose corners are rounded by a fixed radius.
 */
package com.abc.netflixhook.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour, the corners rounded by the radius.
 */
public class RoundDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;

    public RoundDrawable(int color, int radius) {
        mPaint.setColor(color);
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle is rebuilt from the current bounds on every draw, so resizing takes
        // effect; the same radius serves both axes.
        canvas.drawRoundRect(new RectF(getBounds()), mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the colour's alpha, since the rounded corners leave
        // pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}

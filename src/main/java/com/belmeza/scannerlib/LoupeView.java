/*
 * Draws a magnified window onto a bitmap around a point that the crop screen sets through
 * setActive, with a cross marking that point. Changing the bitmap or the point invalidates the
 * view; onDraw then maps a source rectangle, sized to the view divided by ZOOM, onto the whole
 * view. The view stays hidden until setActive(true, ...) and draws nothing without a bitmap or
 * before it has been laid out.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The magnifier of the crop screen: while a corner is dragged it shows the picture around the
 * corner at twice its size, with a cross on the corner. The position is in the given bitmap's
 * pixels.
 */
public class LoupeView extends View {

    /**
     * Ratio of view pixels to bitmap pixels; at 2 a 200-pixel-wide view shows 100 bitmap pixels.
     */
    static final float ZOOM = 2f;

    private Bitmap bitmap;
    private boolean active;
    private float centerX, centerY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint crossPaint = new Paint();

    public LoupeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        crossPaint.setColor(getResources().getColor(ColorIds.cropLine));
        crossPaint.setStrokeWidth(2f);
        // Starts hidden, so nothing shows until a drag activates it.
        setVisibility(INVISIBLE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Shows the loupe around (x, y), or hides it. */
    public void setActive(boolean active, float x, float y) {
        this.active = active;
        this.centerX = x;
        this.centerY = y;
        setVisibility(active ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!active || bitmap == null || getWidth() == 0) {
            return;
        }
        // Half the source size: for a 300x200 view that is 75x50 bitmap pixels, so the source is
        // 150x100 around the centre and is stretched to 300x200.
        float halfWidth = getWidth() / ZOOM / 2f;
        float halfHeight = getHeight() / ZOOM / 2f;
        // The bounds are truncated to whole pixels, so the centre can sit up to a pixel off the
        // cross.
        Rect source = new Rect((int) (centerX - halfWidth), (int) (centerY - halfHeight),
                (int) (centerX + halfWidth), (int) (centerY + halfHeight));
        // Filled black first, so any part of the view that the bitmap does not cover is black.
        canvas.drawColor(0xFF000000);
        canvas.drawBitmap(bitmap, source, new RectF(0, 0, getWidth(), getHeight()), paint);
        // The cross runs through the view's middle, which is where (centerX, centerY) lands.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), crossPaint);
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, crossPaint);
    }
}

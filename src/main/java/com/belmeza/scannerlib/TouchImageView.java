/*
 * An ImageView that shows a page picture through its own matrix and turns touches into pinch zoom
 * and one-finger panning. fit resets the matrix whenever the picture or the view size changes; the
 * scale listener and onTouchEvent then post scales and moves onto it, and keepInside corrects
 * every change so the picture never leaves a gap. The zoom field tracks the total scale relative
 * to the fitted picture and bounds both the gestures and canScrollBy.
 */
package com.belmeza.scannerlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A page picture fitted into the view, which two fingers zoom (up to four times) and one finger
 * pans while zoomed.
 */
public class TouchImageView extends ImageView {
    private static final String TAG = "TouchImageView";

    /**
     * The cap on zoom, relative to the fitted size.
     */
    static final float MAX_ZOOM = 4f;

    /**
     * Built on the fitted scale; it holds only scale and translation, so MSCALE_X and MTRANS_X can
     * be read off directly.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * 1 means the picture is exactly fitted; it is reset whenever the picture is refitted.
     */
    private float zoom = 1f;
    private float lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // The factor is clamped so zoom stays between 1 and MAX_ZOOM: at zoom 3 a factor of 2
        // becomes 4/3, and at zoom 1.5 a factor of 0.5 becomes 2/3, which brings the zoom back to
        // 1.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoom *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new picture is always refitted, which also drops any zoom.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and fit can only reset the matrix, so the real fit happens
        // here once the view has a size.
        fit();
    }

    /**
     * Turns the shown picture a quarter counter-clockwise, as the page's rotation does; false
     * when there is no picture or no memory for the turned one.
     */
    public boolean rotateImage(Activity activity) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return false;
        }
        try {
            // setImageBitmap refits the turned picture, so its new proportions are centred and the
            // zoom is reset.
            setImageBitmap(BitmapRenderer.rotate(((BitmapDrawable) drawable).getBitmap(), 1));
            return true;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "no memory to rotate", e);
            return false;
        }
    }

    /**
     * Whether the zoomed picture can still pan in the direction (negative: towards its left
     * edge, positive: towards its right edge), as View.canScrollHorizontally answers.
     */
    public boolean canScrollBy(int direction) {
        Drawable drawable = getDrawable();
        // A fitted picture never pans, so both directions answer false at zoom 1.
        if (drawable == null || zoom <= 1f) {
            return false;
        }
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        if (direction < 0) {
            // The half-pixel margin absorbs float rounding, so an edge resting at 0 or at the view
            // width counts as reached.
            return left < -0.5f;
        }
        return right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first so that it sees the whole pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while a pinch is running, so the two gestures do not fight
                // over the matrix.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                // The last position is updated even when nothing moved, so panning after a pinch
                // or at zoom 1 starts without a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Always consumes the event so that the moves and the up of the gesture keep arriving.
        return true;
    }

    /** Fits the picture into the view, centred, and forgets the zoom. */
    private void fit() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio fits the whole picture in: a 2480x3508 picture in a 1080x1920 view
            // gets 0.4355, which is 1080 x about 1528, moved down about 196 to centre it.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        // Applied even when nothing could be fitted, which leaves the identity matrix.
        setImageMatrix(imageMatrix);
    }

    /** Keeps the picture covering the view where it is bigger than it, and centred where not. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float[] values = new float[9];
            imageMatrix.getValues(values);
            float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
            float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
            // Each axis gets its own correction, so a picture can be centred vertically while it
            // is panned horizontally.
            imageMatrix.postTranslate(
                    shift(values[Matrix.MTRANS_X], width, getWidth()),
                    shift(values[Matrix.MTRANS_Y], height, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    /**
     * Returns how far to move one axis. A 500-wide picture in a 1000-wide view at 100 moves by
     * 150, which centres it at 250. A 2000-wide picture at 50 moves by -50 to close the left gap,
     * and at -1200 its right edge is at 800, so it moves by 200.
     */
    private static float shift(float start, float size, float viewSize) {
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (start + size < viewSize) {
            return viewSize - (start + size);
        }
        return 0;
    }
}

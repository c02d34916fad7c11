/*
 * Draws a notification badge: a red filled circle with a white bold count near the top-right
 * corner of the drawable's bounds. setCount updates the text, hides the badge for counts of zero
 * or less and asks for a redraw. draw recomputes the circle from the current bounds on every call.
 */
package app.fax;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.fax2.ColorIds;

public class BadgeDrawable extends Drawable {

    private float textSize;
    private Paint textPaint;
    private Paint circlePaint;
    private String text = "";
    private boolean visible = false;
    /**
     * Reused by each draw call to measure the text.
     */
    private Rect textBounds = new Rect();

    public BadgeDrawable(Context context) {
        textSize = context.getResources().getDimension(ColorIds.badgeTextSize);

        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The text is updated even while hidden, so it is current once the count turns positive.
     */
    public void setCount(int count) {
        text = Integer.toString(count);
        visible = count > 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }

        Rect r = getBounds();

        float width = r.right - r.left;
        float height = r.bottom - r.top;

        // The diameter is half the smaller side minus 1 px. Bounds of 48x48 at 0,0 give diameter
        // 23, radius 11.5 and centre (35.5, 12.5). Coordinates are measured from the bounds' top
        // right corner.
        float diameter = Math.min(width, height) / 2 - 1;
        float radius = diameter/2;
        float cx = r.right - radius - 1;
        float cy = r.top + radius + 1;

        canvas.drawCircle(cx, cy, radius, circlePaint);

        // Horizontal centring comes from the CENTER alignment set in the constructor. The baseline
        // sits half the measured text height below cy, so text 20 px tall at cy 12.5 gets its
        // baseline at 22.5.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        float textY = cy + (textHeight / 2f);
        canvas.drawText(text, cx, textY, textPaint);
    }

    /**
     * Alpha and colour filters are ignored, so both paints keep their fixed colours.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}

/*
 * Draws a closed four-sided crop outline. setPoints stores the corner array and invalidates the
 * view, and onDraw joins the corners in the order 0, 1, 2, 3 and back to 0 with an anti-aliased
 * line in the cropLine colour.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CropView extends View {
	/**
	 * All four corners start at the origin, so no visible outline appears until setPoints is
	 * called. Any array passed in must hold at least four points, because onDraw reads indices 0
	 * to 3.
	 */
	private Point[] points = {new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};
	Paint paint;

	public CropView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaint(attributeSet, 0);
	}

	private void initPaint(AttributeSet attributeSet, int defStyle) {
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(ColorIds.cropLine));
		// Converts 2 dp to pixels for this screen; at a display density of 3.0 the stroke is 6 px
		// wide.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		paint.setStrokeWidth(px);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine((float) points[0].x, (float) points[0].y, (float) points[1].x, (float) points[1].y, paint);
		canvas.drawLine((float) points[1].x, (float) points[1].y, (float) points[2].x, (float) points[2].y, paint);
		canvas.drawLine((float) points[2].x, (float) points[2].y, (float) points[3].x, (float) points[3].y, paint);
		canvas.drawLine((float) points[3].x, (float) points[3].y, (float) points[0].x, (float) points[0].y, paint);
	}


	protected void setPoints(Point[] points) {
		// Keeps the caller's array itself; invalidate schedules onDraw so the new outline is
		// drawn.
		this.points = points;
		this.invalidate();
	}

}

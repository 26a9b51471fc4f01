/*
 * Strokes are drawn into an off-screen bitmap as the finger moves, and onDraw only copies that
 * bitmap over the white view background.
 */
package com.torsalio.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Canvas drawn on with a finger, in the chosen colour and stroke width; restore clears it.
 */
public class PaintView extends View {
	private Bitmap bitmap;
	private Canvas canvas;
	private Path path = new Path();
	private Paint paint = new Paint();

	public PaintView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(getResources().getInteger(R.integer.base_brush_size));
		setBackgroundColor(Color.WHITE);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	/**
	 * Erasing to transparent lets the white background show through.
	 */
	public void restore() {
		if (bitmap != null)
			bitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Bitmap old = bitmap;
		// Sizes are clamped to 1 because a bitmap can't have zero width or height. Earlier strokes
		// are copied to the top-left corner of the new bitmap.
		bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		if (old != null)
			canvas.drawBitmap(old, 0, 0, null);
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bitmap != null)
			c.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			// The zero-length segment, drawn with the round cap, makes a single tap leave a dot.
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			break;
		// Other actions, such as cancel, are left unconsumed.
		default:
			return false;
		}
		// The whole current path is drawn again on every event, on top of what the bitmap already
		// holds.
		if (canvas != null)
			canvas.drawPath(path, paint);
		invalidate();
		return true;
	}
}

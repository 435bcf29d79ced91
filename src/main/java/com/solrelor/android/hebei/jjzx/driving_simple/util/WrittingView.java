package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板：records the strokes a finger draws and paints them on a white ground, so the
 * view's drawing cache is the signature picture. Each stroke keeps the pen colour and size that
 * were set when it began.
 */
public class WrittingView extends View {

	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}
	}

	private final List<Stroke> strokes = new ArrayList<Stroke>();
	private Stroke current;
	private float lastX, lastY;
	private boolean moved;
	private boolean written;
	private int penColor = Color.BLACK;
	private float penSize = 5;

	public WrittingView(Context context) {
		super(context);
	}

	public WrittingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrittingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Pen colour of the strokes drawn from now on. */
	public void setcolor(int color) {
		penColor = color;
	}

	/** Pen width in px of the strokes drawn from now on. */
	public void setPenSize(int size) {
		penSize = size;
	}

	/** Wipes everything drawn; isWrite() is false again. */
	public void clearall() {
		strokes.clear();
		current = null;
		written = false;
		invalidate();
	}

	/** Whether anything has been drawn since the view was made or last cleared. */
	public boolean isWrite() {
		return written;
	}

	private Paint newPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(penColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(penSize);
		return paint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				current = new Stroke(newPaint());
				current.path.moveTo(x, y);
				strokes.add(current);
				lastX = x;
				lastY = y;
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
					lastX = x;
					lastY = y;
					moved = true;
					written = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (current != null) {
					if (moved) {
						current.path.lineTo(x, y);
					} else {
						// a tap leaves a dot
						current.path.lineTo(x + 0.5f, y + 0.5f);
					}
					written = true;
					current = null;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				current = null;
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		for (Stroke stroke : strokes) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
	}
}

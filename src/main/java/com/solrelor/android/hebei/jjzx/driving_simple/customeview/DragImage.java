/*
 * Displays a drawable through an image matrix. fitImage resets the matrix to a uniform scale that
 * fits and centres the picture whenever the drawable or the view size changes. onTouchEvent then
 * edits the matrix from gestures. Each gesture keeps savedMatrix, a copy taken at the first or
 * second finger down, and every move rebuilds the matrix from that copy, so moves do not pile up.
 * fitScale is the scale that the zoom limits are measured against.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.customeview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动缩放的图片：shows its picture fitted into the view and centred; one finger drags it, two
 * fingers pinch it larger or smaller (between half and eight times the fitted size).
 */
public class DragImage extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 8f;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private int mode = NONE;
	private float oldDist = 1f;
	private float fitScale = 1f;

	public DragImage(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw through the matrix given to setImageMatrix,
		// which the fitting and gestures all rely on.
		setScaleType(ScaleType.MATRIX);
	}

	public DragImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public DragImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new drawable is refitted, which discards any zoom or drag applied to the previous
		// picture.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before layout the width and height are 0 and fitImage returns early, so a drawable set
		// earlier is fitted here once the view has a size.
		fitImage();
	}

	/** Scales the picture to fit the view and centres it. */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole picture fit. A 2000x1000 image in a 1000x1000 view
		// gives min(0.5, 1.0)=0.5, so the image is drawn 1000x500, offset by (0, 250).
		fitScale = Math.min((float) vw / dw, (float) vh / dh);
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// A second finger within 10 px of the first does not start a zoom, which avoids
				// huge ratios from a tiny starting distance; mode stays DRAG.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// scale is relative to the distance at gesture start, while the limits
						// apply to the resulting absolute scale. With fitScale 0.5 the range is
						// 0.25 to 4; at a current scale of 2, a pinch ratio of 3 targets 6, which
						// exceeds 4, so scale becomes 4/2=2.
						float scale = newDist / oldDist;
						float current = currentScale(savedMatrix);
						float target = current * scale;
						float min = fitScale * MIN_SCALE;
						float max = fitScale * MAX_SCALE;
						if (target < min) {
							scale = min / current;
						} else if (target > max) {
							scale = max / current;
						}
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting any finger ends the gesture. The remaining finger then does nothing
				// until the next touch down starts a new drag.
				mode = NONE;
				break;
			default:
				break;
		}
		setImageMatrix(matrix);
		// Every touch event is consumed, and the matrix is applied after each one, even when it
		// did not change.
		return true;
	}

	private static float currentScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		// Only the X scale is read, which equals the Y scale because every scaling here is uniform
		// and there is no rotation.
		return values[Matrix.MSCALE_X];
	}

	private static float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			// With fewer than two pointers the spacing is 0, which is below the 10 px threshold,
			// so a zoom is neither started nor continued.
			return 0f;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}
}

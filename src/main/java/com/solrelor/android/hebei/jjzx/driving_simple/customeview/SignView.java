package com.solrelor.android.hebei.jjzx.driving_simple.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名板：finger strokes are drawn into cacheBitmap, which starts as a copy of the white
 * background basebitmap. preX/preY hold the last touch point; both 0 mean nothing has been drawn
 * yet. The bitmaps are made at the screen's size at once, and remade at the view's size when it is
 * laid out before anything is drawn.
 */
public class SignView extends View {

	/** The signature: the background with the strokes drawn on it. */
	public Bitmap cacheBitmap;
	/** The white background the signature starts from. */
	public Bitmap basebitmap;
	/** Last touch point; 0,0 until something is drawn. */
	public float preX, preY;

	private Canvas cacheCanvas;
	private final Path path = new Path();
	private final Paint paint = new Paint();
	private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

	public SignView(Context context) {
		super(context);
		init();
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		paint.setStrokeWidth(4 * dm.density);
		makeBitmaps(Math.max(1, dm.widthPixels), Math.max(1, dm.heightPixels));
	}

	private void makeBitmaps(int w, int h) {
		basebitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		basebitmap.eraseColor(Color.WHITE);
		cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);
		cacheCanvas.drawBitmap(basebitmap, 0, 0, null);
	}

	/**
	 * Clears the signature back to the background.
	 */
	public void signAgain() {
		path.reset();
		preX = 0;
		preY = 0;
		if (cacheCanvas != null && basebitmap != null && !basebitmap.isRecycled()) {
			cacheCanvas.drawBitmap(basebitmap, 0, 0, null);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cacheBitmap == null || cacheBitmap.isRecycled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				path.reset();
				path.moveTo(x, y);
				preX = x;
				preY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				path.quadTo(preX, preY, (x + preX) / 2, (y + preY) / 2);
				preX = x;
				preY = y;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x + 0.5f, y + 0.5f);
				cacheCanvas.drawPath(path, paint);
				path.reset();
				preX = x;
				preY = y;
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
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
		}
		canvas.drawPath(path, paint);
	}
}

package com.solrelor.android.hebei.jjzx.home.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：三个小球依次上下跳动。startAnimator 开始，stopAnimator 停止。
 */
public class LoadingBallView extends View {

	private static final int BALL_COUNT = 3;
	private static final int[] COLORS = {Color.parseColor("#0d70d8"), Color.parseColor("#36b24a"),
			Color.parseColor("#f5a623")};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	/** 动画进度 0..1，一个周期内每个小球错开三分之一 */
	private float fraction;

	public LoadingBallView(Context context) {
		this(context, null);
	}

	public LoadingBallView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingBallView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * A second call while the animator is running does nothing. After stopAnimator the animator is
	 * null, so a new one is built.
	 */
	public void startAnimator() {
		if (animator != null && animator.isRunning()) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(900);
		// It repeats until stopAnimator or detach. Until then its listener keeps calling
		// invalidate on every frame.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		// With fraction 0 the stopped frame shows ball 0 on the floor and balls 1 and 2 at
		// sin(60°) ≈ 0.87 of the jump height.
		fraction = 0f;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the infinite animator so its listener no longer invalidates a view that has left
		// the window.
		stopAnimator();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 80dp x 40dp. resolveSize lets an EXACTLY spec override it and caps
		// it at an AT_MOST spec.
		int w = resolveSize((int) (80 * density), widthMeasureSpec);
		int h = resolveSize((int) (40 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// Example: for w=240 and h=120, radius = min(26.7, 30) = 26.7 and gap = (240 - 160) / 4 =
		// 20. That gives equal gaps before, between and after the balls.
		float radius = Math.min(w / (BALL_COUNT * 3f), h / 4f);
		float gap = (w - BALL_COUNT * 2 * radius) / (BALL_COUNT + 1);
		// bottom is the lowest centre, with the ball touching the bottom padding. At height 1,
		// jump lifts the ball's top to the top padding.
		float bottom = getPaddingTop() + h - radius;
		float jump = h - 2 * radius;
		for (int i = 0; i < BALL_COUNT; i++) {
			// Each ball is a third of a cycle behind the previous one. The % 1 wraps the phase
			// back into [0, 1).
			float phase = (fraction + (float) i / BALL_COUNT) % 1f;
			// 0→1→0 的高度曲线
			float height = (float) Math.sin(Math.PI * phase);
			// The centre of ball i is i+1 gaps plus i diameters plus one radius from the left
			// padding.
			float cx = getPaddingLeft() + gap * (i + 1) + radius * (2 * i + 1);
			float cy = bottom - jump * height;
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawCircle(cx, cy, radius, paint);
		}
	}
}

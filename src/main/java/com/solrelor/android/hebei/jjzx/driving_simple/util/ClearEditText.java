package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：an EditText that shows a clear icon at its right end while it has focus and
 * holds text; tapping the icon empties it. The icon is the layout's drawableRight if one is set,
 * otherwise the system's clear icon.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;
	private boolean focused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Drawable[] drawables = getCompoundDrawables();
		clearDrawable = drawables[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		int size = (int) (getTextSize() * 1.2f);
		if (clearDrawable.getIntrinsicWidth() > 0 && drawables[2] != null) {
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		} else {
			clearDrawable.setBounds(0, 0, size, size);
		}
		focused = hasFocus();
		updateClearIcon();
	}

	/**
	 * Shows the icon only while focused and not empty.
	 */
	private void updateClearIcon() {
		if (clearDrawable == null) {
			return;
		}
		boolean visible = this.focused && getText() != null && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		this.focused = focused;
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			boolean onIcon = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
			if (onIcon) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}

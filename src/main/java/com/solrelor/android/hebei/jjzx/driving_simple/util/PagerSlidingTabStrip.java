package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分页导航栏：a horizontal strip of text tabs with a coloured indicator under the selected one.
 * The tabs are built from titles (setViewPager2); tapping a tab selects it, scrolls it into view and
 * tells the SelectTab given to getSelectObj its position. The look is set through the setters,
 * which apply to tabs already built.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** Told the position of each tab the user taps. */
	public interface SelectTab {
		void select(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint rectPaint;
	private final Paint dividerPaint;
	private SelectTab selectTab;
	private int tabCount;
	private int currentPosition;

	private boolean shouldExpand = false;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	private int tabTextSize;
	private int tabTextColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(2);
		dividerPadding = dp(12);
		dividerWidth = dp(1);
		tabPadding = dp(24);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Sets who is told of tab taps.
	 */
	public void getSelectObj(SelectTab selectTab) {
		this.selectTab = selectTab;
	}

	/**
	 * Builds one tab per title; the first is selected.
	 */
	public void setViewPager2(String[] titles) {
		tabsContainer.removeAllViews();
		tabCount = titles == null ? 0 : titles.length;
		currentPosition = 0;
		for (int i = 0; i < tabCount; i++) {
			addTextTab(i, titles[i]);
		}
		updateTabStyles();
		scrollTo(0, 0);
		invalidate();
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPosition(position);
				if (selectTab != null) {
					selectTab.select(position);
				}
			}
		});
		tabsContainer.addView(tab, position);
	}

	private void selectPosition(int position) {
		currentPosition = position;
		updateTabStyles();
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
			smoothScrollTo(Math.max(0, target), 0);
		}
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (shouldExpand) {
				v.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
				v.setPadding(0, 0, 0, 0);
			} else {
				v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				v.setPadding(tabPadding, 0, tabPadding, 0);
			}
			if (tabBackgroundResId != 0) {
				v.setBackgroundResource(tabBackgroundResId);
			} else {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTextColor(i == currentPosition ? selectedTabTextColor : tabTextColor);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// indicator under the selected tab
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab != null) {
			canvas.drawRect(currentTab.getLeft(), height - indicatorHeight, currentTab.getRight(), height, rectPaint);
		}

		// underline across the whole strip
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// dividers between tabs
		dividerPaint.setColor(dividerColor);
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	/** Whether the tabs share the strip's width equally (true) or take their text's width. */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		requestLayout();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** Height in px of the line along the bottom of the strip. */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/** Height in px of the selected tab's indicator. */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/** Tab text size in px. */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int textColor) {
		this.selectedTabTextColor = textColor;
		updateTabStyles();
	}

	/** Background drawable resource of each tab; 0 for none. */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}

// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): PullToRefreshBase, a vertical
// LinearLayout holding a header and the refreshable view; a downward pull, started while that view is at its
// top, shows the header and calls the listener until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
        header = new TextView(context);
        header.setText("正在刷新…");
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Ends a refresh: hides the header, so a new pull can start. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    protected boolean isReadyForPull() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean canStartPull() {
        return isEnabled() && !refreshing && listener != null && isReadyForPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                boolean pulled = dragging && canStartPull() && ev.getY() - downY > triggerDistance;
                dragging = false;
                if (pulled) {
                    refreshing = true;
                    // The header appears only after a release past the trigger distance and never
                    // follows the finger, unlike the library, whose header slides in with the
                    // pull.
                    header.setVisibility(View.VISIBLE);
                    listener.onRefresh(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return dragging;
    }
}

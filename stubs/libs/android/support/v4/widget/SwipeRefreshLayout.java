// Stand-in for android.support.v4.widget.SwipeRefreshLayout (not in support-v4 r7): a FrameLayout around its
// child; a downward pull, started while the child is at its top, refreshes and calls the listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private ProgressBar progress;
    private int progressOffset;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refresh indicator; like the real one, it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && progress == null) {
            progress = new ProgressBar(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = progressOffset;
            addView(progress, lp);
        }
        if (progress != null) {
            progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The indicator's colours; the plain indicator here keeps its own. */
    public void setColorSchemeResources(int... colorResIds) {
    }

    /** Old name of setColorSchemeResources. */
    public void setColorScheme(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    /** Where the indicator shows: end is its distance from the top. */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        // Scale and start are ignored in this stub, and only the top margin moves; the real layout
        // uses start as the indicator's resting place, slides it to end, and scales it when scale
        // is true.
        progressOffset = end;
        if (progress != null) {
            ((LayoutParams) progress.getLayoutParams()).topMargin = end;
            progress.requestLayout();
        }
    }

    // ---- the pull ----

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != progress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canStartPull() {
        View target = target();
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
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
                boolean pulled = dragging && isEnabled() && !refreshing && ev.getY() - downY > triggerDistance;
                dragging = false;
                if (pulled) {
                    // Here the listener runs at once, inside ACTION_UP, and nothing follows the
                    // finger during the pull; the real layout drags its spinner with the finger
                    // and calls the listener only after the spinner's animation ends.
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return dragging;
    }
}

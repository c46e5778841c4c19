/*
 * Small working replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library),
 * which no registry serves: a refreshable view under an indicator line. Pulling down from the top,
 * or up from the bottom, further than a threshold calls the listener as the Mode allows;
 * onRefreshComplete ends the refresh. Called members only.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView indicator;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private boolean overScrollEnabled = true;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setText("正在刷新…");
        indicator.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * The flag is stored but nothing here reads it, so it changes nothing; in the library it turns
     * the overscroll effect at the view's ends on or off.
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getY() - downY;
            return (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart())
                    || (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd());
        }
        return false;
    }

    /**
     * Nothing moves while the finger is down: only the distance between down and up counts, and
     * the indicator appears only once a refresh has started, unlike the library, whose header
     * follows the pull.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            float dy = event.getY() - downY;
            if (dy >= threshold && mode.permitsPullFromStart() && isReadyForPullStart()) {
                startRefresh();
                listener.onPullDownToRefresh(this);
            } else if (-dy >= threshold && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                startRefresh();
                listener.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        indicator.setVisibility(VISIBLE);
    }
}

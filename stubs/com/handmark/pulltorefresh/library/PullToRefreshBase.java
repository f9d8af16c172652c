package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh library's base view: wraps the refreshable view; a drag down at
 * its top (a drag up at its bottom, in mode BOTH) released farther than 40dp, or setRefreshing(),
 * starts a refresh and calls the listener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Has only three modes; the library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode { DISABLED, PULL_FROM_START, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Shows or hides the loading row. */
    protected abstract void showLoading(boolean show);

    public abstract ILoadingLayout getLoadingLayoutProxy();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final void setRefreshing() {
        if (!refreshing) {
            startRefresh(true);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        showLoading(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
            float distance = (event.getY() - downY) / getResources().getDisplayMetrics().density;
            if (distance > 40 && mode != Mode.DISABLED && !refreshableView.canScrollVertically(-1)) {
                startRefresh(true);
            } else if (distance < -40 && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
                startRefresh(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        showLoading(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}

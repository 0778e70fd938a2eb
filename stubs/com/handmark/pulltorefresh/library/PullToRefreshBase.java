// Stand-in for handmark PullToRefresh's PullToRefreshBase: a small working replacement. It holds
// the refreshable view and draws no pull header. A user's pull is given by pullUp(): with mode
// PULL_FROM_END and no refresh running, it starts a refresh and calls the listener; the refresh
// runs until onRefreshComplete(). XML attributes (ptr:ptrMode...) are not read: the mode starts
// DISABLED until setMode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Mode has only DISABLED and PULL_FROM_END, while the library also has PULL_FROM_START and BOTH.
 * There is no isRefreshing or setRefreshing, and onRefreshComplete just clears the flag.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_END
    }

    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.DISABLED;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** A user's pull up at the end of the list; true if it started a refresh. */
    public final boolean pullUp() {
        if (mode != Mode.PULL_FROM_END || refreshing) {
            return false;
        }
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        return true;
    }
}

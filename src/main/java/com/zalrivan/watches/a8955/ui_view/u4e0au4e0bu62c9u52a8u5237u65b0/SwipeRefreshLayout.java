package com.zalrivan.watches.a8955.ui_view.u4e0au4e0bu62c9u52a8u5237u65b0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Pull down to refresh, pull up to load more, around one ListView child. The support class draws the
 * spinner and detects the pull down; this class adds the modes and the pull up at the end of the list.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean loading;
    // True once onRefresh ran for the current refresh, so the support listener does not run it again.
    private boolean refreshNotified;
    private final int touchSlop;
    private float downY;
    private float lastY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The support class calls this when its spinner has reached the refreshing position.
        super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** The spinner's colours, as colour resource ids. */
    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** false ends a load, so the next pull up at the end loads again. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshNotified = false;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = ev.getY();
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // The pull down ended past the trigger distance: refresh now rather than after the animation.
        if (!wasRefreshing && isRefreshing()) {
            notifyRefresh();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - lastY > touchSlop && canLoad()) {
            loading = true;
            loadListener.onLoad();
        }
        return handled;
    }

    private void notifyRefresh() {
        if (!refreshNotified && refreshListener != null) {
            refreshNotified = true;
            refreshListener.onRefresh();
        }
    }

    // A pull up loads when the mode allows it, no load is running and the list's last item is visible.
    private boolean canLoad() {
        if (mode != Mode.BOTH || loading || loadListener == null) {
            return false;
        }
        ListView list = findList();
        return list != null && list.getAdapter() != null
                && list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
    }

    private ListView findList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }
}

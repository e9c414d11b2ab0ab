package com.scwang.smartrefresh.layout;

/** Stand-in for the pull-to-refresh layout: a FrameLayout that keeps its switches and listeners. */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds whether refresh and load-more are enabled and which listeners are set; the finish calls
 * do nothing. No gesture handling: a host or test drives the listeners through their getters.
 */
public class SmartRefreshLayout extends FrameLayout {

    /** Called when the user pulls down to refresh. */
    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout refreshLayout);
    }

    /** Called when the user pulls up to load more. */
    public interface OnLoadmoreListener {
        void onLoadmore(SmartRefreshLayout refreshLayout);
    }

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
        return this;
    }

    /** Ends a refresh after the given delay in ms; nothing is refreshing here. */
    public SmartRefreshLayout finishRefresh(int delayed) {
        // The delay is ignored and nothing changes, whereas the library's layout closes its
        // refreshing header after the delay.
        return this;
    }

    /** Ends a load-more; nothing is loading here. */
    public SmartRefreshLayout finishLoadmore() {
        // Returns at once, whereas the library's layout closes its load-more footer.
        return this;
    }
}

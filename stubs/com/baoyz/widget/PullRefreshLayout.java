// Stand-in for PullRefreshLayout (com.baoyz.widget), which is not served here: the support
// library's SwipeRefreshLayout, whose pull calls this layout's own OnRefreshListener.
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {

    /** Called when the user pulls the content down far enough. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept for the callers: every style shows the support library's spinner. */
    public void setRefreshStyle(int style) {
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}

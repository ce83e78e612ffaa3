// Stand-in for MaterialRefreshLayout (com.cjj), which is not served here: the support library's
// SwipeRefreshLayout, whose pull down calls the MaterialRefreshListener. There is no pull up for
// more: every caller turns load more off.
package com.cjj;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class MaterialRefreshLayout extends SwipeRefreshLayout {

    private MaterialRefreshListener listener;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(MaterialRefreshLayout.this);
                }
            }
        });
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /** Kept for the callers, which all pass false. */
    public void setLoadMore(boolean loadMore) {
    }

    public void finishRefresh() {
        setRefreshing(false);
        if (listener != null) {
            listener.onfinish();
        }
    }

    public void finishRefreshLoadMore() {
        if (listener != null) {
            listener.onfinish();
        }
    }
}

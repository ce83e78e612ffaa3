// Stand-in for MaterialRefreshLayout's MaterialRefreshListener (com.cjj), which is not served
// here: told of a pull to refresh and of each finish.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** Never called: the stand-in has no load more (the callers' overrides need it declared). */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /** Called after finishRefresh() or finishRefreshLoadMore(). */
    public void onfinish() {
    }
}

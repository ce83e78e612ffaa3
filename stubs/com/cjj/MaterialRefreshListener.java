// Stand-in for MaterialRefreshLayout's MaterialRefreshListener (com.cjj), which is not served
// here: told of a pull to refresh, of a pull up for more, and of each finish.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /** Called after finishRefresh() or finishRefreshLoadMore(). */
    public void onfinish() {
    }
}

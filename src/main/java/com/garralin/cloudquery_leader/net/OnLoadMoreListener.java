/*
 * Scroll listener for a RecyclerView that uses a LinearLayoutManager. It calls onLoadMore once the
 * last item is fully visible, and calls it only once for each item count it sees.
 */
package com.garralin.cloudquery_leader.net;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.BaseLogUtil;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private int previousTotal;

    private int lastVisiblePosition;

    private int itemCount;

    private LinearLayoutManager layoutManager;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            BaseLogUtil.log("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
            return;
        }
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        itemCount = layoutManager.getItemCount();
        lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // previousTotal keeps the count from the last trigger. With 20 items it fires when
        // position 19 is fully visible, then not again until the count changes. An empty list (0
        // items, position -1) never fires, because previousTotal starts at 0.
        if (previousTotal != itemCount && lastVisiblePosition == (itemCount - 1)) {
            previousTotal = itemCount;
            onLoadMore();
        }
    }
}

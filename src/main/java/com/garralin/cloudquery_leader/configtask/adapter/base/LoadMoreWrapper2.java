package com.garralin.cloudquery_leader.configtask.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给列表加上"加载更多"的尾行：还有更多数据时显示加载布局，尾行显示出来时请求下一页，
 * 请求结束后调用 reset 再设置是否还有更多。
 */
public class LoadMoreWrapper2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter inner;
    private int loadingLayout;
    private boolean hasMore;
    private boolean loading;
    private OnLoadMoreListener listener;

    public LoadMoreWrapper2(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadingLayout(int layoutId) {
        this.loadingLayout = layoutId;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * 本次加载结束，可以再次请求。
     */
    public void reset() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    private boolean showFooter() {
        return hasMore && loadingLayout != 0;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= inner.getItemCount()) return TYPE_LOAD_MORE;
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadingLayout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            if (!loading && listener != null) {
                loading = true;
                listener.onLoadMoreRequested();
            }
            return;
        }
        inner.onBindViewHolder(holder, position);
    }
}

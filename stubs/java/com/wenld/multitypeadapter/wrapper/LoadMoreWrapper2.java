// Stand-in for the wenld MultiTypeAdapter library (com.wenld.multitypeadapter, not served by any
// registry): wraps an adapter and adds a "loading more" row at the end while more pages may follow;
// when that row is shown, the listener is asked once for the next page, until the page arrives.
package com.wenld.multitypeadapter.wrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadMoreWrapper2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter inner;
    private OnLoadMoreListener listener;
    private int loadMoreLayout;
    private boolean hasMore;
    private boolean loading;

    public LoadMoreWrapper2(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public LoadMoreWrapper2 setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadMoreWrapper2 setLoadingLayout(int layoutId) {
        loadMoreLayout = layoutId;
        return this;
    }

    public LoadMoreWrapper2 setLoadMoreView(int layoutId) {
        return setLoadingLayout(layoutId);
    }

    /** Whether another page may follow, that is, whether the loading row is shown. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadMore(boolean loadMore) {
        setHasMore(loadMore);
    }

    /** The requested page has arrived: the next time the loading row shows, ask again. */
    public void reset() {
        loading = false;
    }

    public void loadingComplete() {
        reset();
    }

    /** True from a request for the next page until reset. */
    public boolean isLoading() {
        return loading;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasMore && position == inner.getItemCount()) return TYPE_LOAD_MORE;
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = loadMoreLayout != 0
                    ? LayoutInflater.from(parent.getContext()).inflate(loadMoreLayout, parent, false)
                    : new ProgressBar(parent.getContext());
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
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

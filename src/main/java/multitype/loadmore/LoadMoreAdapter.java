package multitype.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter and adds a "loading more" row at the end while more pages may follow. When
 * that row is shown, the listener is asked once for the next page; loadingComplete re-arms it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter inner;
    private OnLoadMoreListener listener;
    private int loadMoreLayout;
    private boolean loadMore;
    private boolean loading;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreView(int layoutId) {
        loadMoreLayout = layoutId;
    }

    /** Whether another page may follow, that is, whether the loading row is shown. */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /** The requested page has arrived: the next time the loading row shows, ask again. */
    public void loadingComplete() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (loadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMore && position == inner.getItemCount()) return TYPE_LOAD_MORE;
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

package multitype.grid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Helpers for items that span several columns in grid and staggered grid layouts.
 */
public class GridSpanUtils {

    /**
     * Set FullSpan in staggered grid layout manager
     * @param holder view holder
     */
    public static void setFullSpan2(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Does nothing unless the params come from a StaggeredGridLayoutManager, for example under
        // a linear or plain grid layout.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Listener interface to set SpanSize in grid layout manager
     */
    public interface SpanSizeProvider {
        /**
         * @param gridLayoutManager original GridLayoutManager before set by this util method,
         *                          expose it in order to get span count;
         * @param oldSpanSizeLookup original SpanSizeLookup, or default SpanSizeLookup
         *                          if there is no original one;
         * @param position: position of item whose SpanSize is requested;
         * @return span size of given item.
         */
        int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup oldSpanSizeLookup, int position);
    }

    /**
     * Set SpanSize provider to the RecyclerView.
     */
    public static void attachSpanLookup(final RecyclerView.Adapter adapter, RecyclerView recyclerView, final SpanSizeProvider provider) {
        // Calls the adapter's attach hook directly, so its attach logic runs here as well as when
        // the adapter is set on the RecyclerView.
        adapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers are left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Kept so the provider can fall back to the previous lookup.
            final GridLayoutManager.SpanSizeLookup oldSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return provider.getSpanSize(gridLayoutManager, oldSpanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }
}

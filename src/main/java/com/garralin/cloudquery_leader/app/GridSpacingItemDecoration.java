/*
 * Sets per-item offsets so a RecyclerView grid of spanCount columns has equal gaps between items,
 * with or without spacing on the outer edges.
 */
package com.garralin.cloudquery_leader.app;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    /**
     * @param spanCount   每行条目数
     * @param spacing     item 间距
     * @param includeEdge 边缘是否需要间距
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Column is position modulo spanCount. Example with spanCount 3 and spacing 30:
            // columns 0, 1 and 2 get left 30, 20, 10 and right 10, 20, 30, so every inner gap is
            // 10 plus 20.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            //top edge
            if (position < spanCount) {
                outRect.top = spacing;
            }
            //item bottom
            outRect.bottom = spacing;
        } else {
            // Without edges, the same grid gets left 0, 10, 20 and right 20, 10, 0, so the outer
            // sides get 0 and the inner gaps are 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

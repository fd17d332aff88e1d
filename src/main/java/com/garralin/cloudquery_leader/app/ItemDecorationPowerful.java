package com.garralin.cloudquery_leader.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of one colour between the items of a list: HORIZONTAL (0) after each item, VERTICAL (1)
 * below each item, GRID (2) around each cell.
 */
public class ItemDecorationPowerful extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GRID = 2;

    private final int mode;
    private final int size;
    private final Paint paint = new Paint();

    public ItemDecorationPowerful(int mode, int color, int size) {
        this.mode = mode;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mode == HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else if (mode == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(size / 2, size / 2, size / 2, size / 2);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mode == HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else if (mode == VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                int h = size / 2;
                c.drawRect(child.getLeft() - h, child.getTop() - h, child.getRight() + h, child.getTop(), paint);
                c.drawRect(child.getLeft() - h, child.getBottom(), child.getRight() + h, child.getBottom() + h, paint);
                c.drawRect(child.getLeft() - h, child.getTop(), child.getLeft(), child.getBottom(), paint);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + h, child.getBottom(), paint);
            }
        }
    }
}

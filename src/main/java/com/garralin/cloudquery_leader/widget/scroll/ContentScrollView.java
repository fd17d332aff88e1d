/*
 * A ScrollView that, once attached, registers itself with the nearest ScrollLayout ancestor. It
 * refuses touch scrolling while its direct ScrollLayout parent reports OPENED. It passes every
 * scroll offset change on to an optional listener. It can also report whether the first
 * RecyclerView found two levels below it sits at its top offset.
 */
package com.garralin.cloudquery_leader.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ContentScrollView extends ScrollView {

    /**
     * Optional; while null, scroll changes go only to the superclass.
     */
    private OnScrollChangedListener listener;

    public ContentScrollView(Context context) {
        super(context);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        return super.dispatchDragEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 内部的RecyclerView是否滚动到顶部
     */
    public boolean isInnerTopVisible() {
        int count = getChildCount();
        // With no children there is nothing to scroll, so the content counts as being at the top.
        if (count <= 0) {
            return true;
        }

        // Searches only grandchildren: each direct child that is a ViewGroup, then that group's
        // own direct children, so a RecyclerView nested any deeper is never found.
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (!(child instanceof ViewGroup)) {
                continue;
            }
            ViewGroup group = (ViewGroup) child;

            int childCount = group.getChildCount();
            if (childCount <= 0) {
                continue;
            }

            for (int j = 0; j < childCount; j++) {
                View view = group.getChildAt(j);
                if (!(view instanceof RecyclerView)) {
                    continue;
                }

                // Only the first RecyclerView found decides the answer: an offset of 0 gives true
                // and, for example, an offset of 120 gives false, even if a later RecyclerView is
                // at 0.
                if (((RecyclerView) view).computeVerticalScrollOffset() == 0) {
                    return true;
                }
                return false;
            }
        }
        // When no RecyclerView is found, the content is treated as being at the top.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Walks the whole ancestor chain, not just the direct parent, and registers only with the
        // first ScrollLayout it meets.
        while (parent != null) {
            if (parent instanceof ScrollLayout) {
                ((ScrollLayout) parent).setAssociatedScrollView(this);
                break;
            }
            parent = parent.getParent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 外层布局完全展开时不处理滑动
        ViewParent parent = getParent();
        // Unlike onAttachedToWindow, this checks only the direct parent; returning false means
        // this view does not consume the gesture and does not scroll.
        if (parent instanceof ScrollLayout) {
            ScrollLayout sl = (ScrollLayout) parent;
            if (sl.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}

package com.garralin.cloudquery_leader.view.cehua;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons laid out
 * beyond its right edge (or left edge with setLeftSwipe). Swiping sideways shows the menu; a
 * tap or swipe back hides it. Only one row of the app has its menu open at a time.
 */
public class SwipeMenuLayout extends ViewGroup {
    public interface OnSwipedListener {
        void onSwipedClose();

        void onSwipedExpand();
    }

    private static SwipeMenuLayout openRow;

    private boolean swipeEnable = true;
    private boolean menuEnabled = true;
    private boolean leftSwipe = true;
    private boolean expanded;
    private int menuWidth;
    private float downX, lastX;
    private OnSwipedListener onSwipedListener;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int menuX = leftSwipe ? getMeasuredWidth() : -menuWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                child.layout(menuX, 0, menuX + child.getMeasuredWidth(), child.getMeasuredHeight());
                menuX += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable || !menuEnabled) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            if (openRow != null && openRow != this) openRow.smoothClose();
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || !menuEnabled) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int x = getScrollX() + dx;
                x = leftSwipe ? Math.max(0, Math.min(menuWidth, x)) : Math.min(0, Math.max(-menuWidth, x));
                scrollTo(x, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(getScrollX()) > menuWidth / 2) expand();
                else smoothClose();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void expand() {
        scrollTo(leftSwipe ? menuWidth : -menuWidth, 0);
        expanded = true;
        openRow = this;
        if (onSwipedListener != null) onSwipedListener.onSwipedExpand();
    }

    /** Hides the menu. */
    public void smoothClose() {
        scrollTo(0, 0);
        if (openRow == this) openRow = null;
        if (expanded) {
            expanded = false;
            if (onSwipedListener != null) onSwipedListener.onSwipedClose();
        }
    }

    public void quickClose() {
        smoothClose();
    }

    public void close() {
        smoothClose();
    }

    public void closeMenu() {
        smoothClose();
    }

    /** Hides the menu of whatever other row has it open. */
    public void closeOthers() {
        if (openRow != null && openRow != this) openRow.smoothClose();
    }

    public void closeOtherMenus() {
        closeOthers();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void setSwipeFlag(boolean swipeEnable) {
        setSwipeEnable(swipeEnable);
    }

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    /** True: the menu lies right of the content and shows on a leftward swipe. */
    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        requestLayout();
    }

    public void setOnSwipedListener(OnSwipedListener onSwipedListener) {
        this.onSwipedListener = onSwipedListener;
    }
}

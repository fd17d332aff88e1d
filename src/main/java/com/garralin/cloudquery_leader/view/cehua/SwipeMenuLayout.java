package com.garralin.cloudquery_leader.view.cehua;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A list row whose first child is the content and whose other children are menu buttons. They
 * stand in one horizontal row, the content as wide as this view and the menu right of it (left of
 * it with setLeftSwipe(false)), and the row scrolls sideways: a swipe shows the menu, a tap or
 * swipe back hides it. Only one row of the app has its menu open at a time.
 */
public class SwipeMenuLayout extends HorizontalScrollView {
    public interface OnSwipedListener {
        void onSwipedClose();

        void onSwipedExpand();
    }

    private static SwipeMenuLayout openRow;

    private final LinearLayout row;
    private View content;
    private boolean swipeEnable = true;
    private boolean menuEnabled = true;
    private boolean leftSwipe = true;
    private boolean expanded;
    private float downX;
    private OnSwipedListener onSwipedListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        row = new LinearLayout(context);
        super.addView(row, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    // The layout's children go into the row: the first is the content, the others the menu.
    @Override
    public void addView(View child) {
        addView(child, -1);
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (content == null) content = child;
        row.addView(child, index, params instanceof MarginLayoutParams
                ? new LinearLayout.LayoutParams((MarginLayoutParams) params) : new LinearLayout.LayoutParams(params));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!leftSwipe && !expanded) scrollTo(menuWidth(), 0);
    }

    private int menuWidth() {
        return Math.max(0, row.getWidth() - getWidth());
    }

    private int closedX() {
        return leftSwipe ? 0 : menuWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable || !menuEnabled) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (openRow != null && openRow != this) openRow.smoothClose();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) downX = ev.getX();
        // A scroll view takes no taps: a tap on the row itself goes to its click listener.
        if (action == MotionEvent.ACTION_UP && isClickable()
                && Math.abs(ev.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            performClick();
        }
        if (!swipeEnable || !menuEnabled) return isClickable();
        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean tap = action == MotionEvent.ACTION_UP
                    && Math.abs(ev.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (!(expanded && tap) && Math.abs(getScrollX() - closedX()) > menuWidth() / 2) expand();
            else smoothClose();
        }
        return handled;
    }

    /** The row stops open or closed, never part way. */
    @Override
    public void fling(int velocityX) {
    }

    private void expand() {
        smoothScrollTo(leftSwipe ? menuWidth() : 0, 0);
        expanded = true;
        openRow = this;
        if (onSwipedListener != null) onSwipedListener.onSwipedExpand();
    }

    private void close(boolean smooth) {
        if (smooth) {
            smoothScrollTo(closedX(), 0);
        } else {
            scrollTo(closedX(), 0);
            smoothScrollBy(0, 0); // ends a running open or close where the row now stands
        }
        if (openRow == this) openRow = null;
        if (expanded) {
            expanded = false;
            if (onSwipedListener != null) onSwipedListener.onSwipedClose();
        }
    }

    /** Hides the menu. */
    public void smoothClose() {
        close(true);
    }

    /** Hides the menu at once. */
    public void quickClose() {
        close(false);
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
        if (leftSwipe != this.leftSwipe && content != null) {
            row.removeView(content);
            row.addView(content, leftSwipe ? 0 : row.getChildCount());
        }
        this.leftSwipe = leftSwipe;
        requestLayout();
    }

    public void setOnSwipedListener(OnSwipedListener onSwipedListener) {
        this.onSwipedListener = onSwipedListener;
    }
}

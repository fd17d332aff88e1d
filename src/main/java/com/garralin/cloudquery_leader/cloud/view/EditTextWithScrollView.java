/*
 * Keeps touch scrolling inside the edit text while its text can scroll, then hands the gesture to
 * the parent once the text reaches its top or bottom. onMeasure recomputes canScroll and
 * scrollRange, and onTouchEvent uses canScroll to block or allow parent interception.
 * onScrollChanged sets atEdge at either end, and dispatchTouchEvent clears atEdge on each new
 * ACTION_DOWN and, while it is set, delivers events as ACTION_CANCEL.
 */
package com.garralin.cloudquery_leader.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithScrollView extends AppCompatEditText {
    private boolean canScroll;
    private boolean atEdge = false;
    private int scrollRange;
    public EditTextWithScrollView(Context context) {
        super(context);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    // Whether the text is taller than the visible area and can scroll.
    private boolean isScrollable() {
        int scrollY = getScrollY();
        // Hidden text height is the layout height minus the inner height, e.g. 800 - (500 - 20 -
        // 20) = 340; text shorter than the box gives a negative range.
        scrollRange = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            atEdge=false;
        }
        if(atEdge){
            // Once an edge was hit, the rest of the gesture reaches this view as a cancel, so it
            // stops consuming moves.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        canScroll = isScrollable();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // At the top or bottom the parent takes over scrolling.
        if(t==scrollRange || t==0){
            getParent().requestDisallowInterceptTouchEvent(false);
            atEdge=true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        if (canScroll) {
            // At an edge the parent is not blocked again, which keeps the release made in
            // onScrollChanged.
            if(atEdge)
                return res;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return res;
    }
}

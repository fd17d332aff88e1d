/*
 * The same intercept switch on a RelativeLayout: while intercept is true, this layout claims every
 * touch before any child sees it.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class OnInterceptRelativieLayout extends RelativeLayout {

    private boolean intercept;


    public OnInterceptRelativieLayout(Context context) {
        super(context);
    }

    public OnInterceptRelativieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public OnInterceptRelativieLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true also sends a cancel event to a child already handling a gesture, so
        // switching interception on mid-gesture stops that child.
        if (intercept)
        {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercept){
        this.intercept = intercept;
    }
}

/*
 * A RelativeLayout that takes over mostly vertical drags from its children and reports on release,
 * through OnFlingListener, whether the finger moved down or up. onInterceptTouchEvent records the
 * down point and the latest move point. Once a move is steep enough it returns true, so later
 * events go to onTouchEvent. On ACTION_UP, onTouchEvent compares the recorded points and calls
 * toBottom or toTop. onTouchEvent never updates the four position fields, so the direction comes
 * from the points last seen by onInterceptTouchEvent.
 */
package com.garralin.cloudquery_leader.workmate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MediaSlideRelativeLayout extends RelativeLayout {
    /**
     * Touch coordinates in this view's own pixels, shared by both touch methods: the down point
     * and the latest move point.
     */
    float mPosX, mPosY, mCurPosX, mCurPosY;

    private OnFlingListener onFlingListener;


    public MediaSlideRelativeLayout(Context context) {
        super(context);
    }

    public MediaSlideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false for every action except a qualifying ACTION_MOVE, so children keep taps and
        // horizontal drags.
        boolean flag = false;
        // Any IllegalArgumentException from reading the event is swallowed and treated as no
        // interception.
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPosX = ev.getX();
                    mPosY = ev.getY();
                    mCurPosX = mPosX;
                    mCurPosY = mPosY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurPosX = ev.getX();
                    mCurPosY = ev.getY();
                    // For example, down at (100,100) and a move to (110,160) gives dy 60 > 25 and
                    // 60/10 = 6 > 2, so it intercepts; a move to (140,140) gives 40/40 = 1 and
                    // does not. With dx 0 the float division gives Infinity, so a purely vertical
                    // move over 25px always intercepts.
                    if (Math.abs(mCurPosY - mPosY) > 25&& Math.abs(mCurPosY - mPosY) / Math.abs(mCurPosX - mPosX)>2) {//当上下滑动的距离大于左右滑动的距离的两倍时，拦截子控件的触摸事件
                        flag=true;
                    } else {
                        flag=false;
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // A positive dy means the finger moved down. For example, from y=100 to y=160
                    // calls toBottom, from y=160 to y=100 calls toTop, and a 20px move calls
                    // neither.
                    if ((mCurPosY - mPosY > 0) && (Math.abs(mCurPosY-mPosY) > 25)) {
                        //向下滑动
                        if(onFlingListener!=null){
                            onFlingListener.toBottom();
                        }
                    } else if ((mCurPosY - mPosY < 0)&& (Math.abs(mCurPosY-mPosY) > 25))
                    {
                        //向上滑动
                        if(onFlingListener!=null){
                            onFlingListener.toTop();
                        }

                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            // On that exception the event is reported as not consumed.
            return false;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of a gesture that reaches
        // this view coming here.
        return true;
    }

    /**
     * Holds one listener; passing null turns the callbacks off, since both are skipped when it is
     * null.
     */
    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    /**
     * toBottom fires for a downward drag and toTop for an upward one, each past the 25px
     * threshold.
     */
    public interface OnFlingListener {
        public void toBottom();
        public void toTop();
    }
}

/*
 * Lets a RelativeLayout detect horizontal swipes over its children and report them as toLeft or
 * toRight through an OnFlingListener. onInterceptTouchEvent records the down point and takes over
 * the gesture once a move is mostly horizontal. onTouchEvent then picks the direction on ACTION_UP
 * from the points the intercept step stored. Both methods leave a touch to the children when it
 * falls inside the view_mask child's screen area while that mask is hidden and the
 * layout_img_view_pager child is visible.
 */
package com.garralin.cloudquery_leader.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garralin.cloudquery_leader.R;

public class SwitchPagerRelativeLayout extends RelativeLayout {
    /**
     * These hold the down point and the latest intercepted move point in this view's coordinates,
     * and only onInterceptTouchEvent writes them.
     */
    float mPosX;
    float mPosY;
    float mCurPosX;
    float mCurPosY;

    private OnFlingListener onFlingListener;

    public SwitchPagerRelativeLayout(Context context) {
        super(context);
    }

    public SwitchPagerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPagerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isTouchPointInImgView(MotionEvent ev) {
        //获取Mask
        View viewMask = null;
        View viewImgView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == R.id.view_mask) {
                viewMask = getChildAt(i);
            }

            if (getChildAt(i).getId() == R.id.layout_img_view_pager) {
                viewImgView = getChildAt(i);
            }
        }
        // Both children must be found. The hit test uses the mask's screen rectangle, edges
        // included, even though the mask is not visible at that moment.
        if (viewMask != null && viewImgView != null) {
            if (viewMask.getVisibility() != View.VISIBLE && viewImgView.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                viewMask.getLocationOnScreen(location);
                int x = location[0];  //获取view的x坐标
                int y = location[1];  //获取view的y坐标
                int viewX1 = x;
                int viewY1 = y;
                int viewX2 = x + viewMask.getWidth();
                int viewY2 = y + viewMask.getHeight();
                // Raw coordinates are used because getLocationOnScreen also reports screen
                // coordinates.
                int viewX = (int) ev.getRawX();
                int viewY = (int) ev.getRawY();
                if ((viewY >= viewY1 && viewY <= viewY2) && (viewX >= viewX1 && viewX <= viewX2)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //判断此次触屏坐标是否在ImgView区域，如果在，就不拦截事件
        if (isTouchPointInImgView(ev))
            return false;

        boolean result = false;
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

                // Interception needs more than 25 px of horizontal travel and a
                // horizontal-to-vertical ratio above 2. With dx 30, dy 10 gives 3 and intercepts,
                // while dy 20 gives 1.5 and does not. With dy 0 the float division yields
                // infinity, which passes.
                if (Math.abs(mCurPosX - mPosX) > 25 && (Math.abs(mCurPosX - mPosX) / Math.abs(mCurPosY - mPosY)) > 2.0f)
                    result = true;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断此次触屏坐标是否在ImgView区域，如果在，就不拦截事件
        if (isTouchPointInImgView(event))
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // After interception, later moves arrive here and do not update mCurPosX, so the
                // direction comes from the move that triggered interception. An x increase of more
                // than 25 px calls toLeft, and a decrease of more than 25 px calls toRight.
                if (mCurPosX - mPosX > 0
                        && (Math.abs(mCurPosX - mPosX) > 25)) {
                    //向左滑动
                    if (onFlingListener != null)
                        onFlingListener.toLeft();
                } else if (mCurPosX - mPosX < 0
                        && (Math.abs(mCurPosX - mPosX) > 25)) {
                    //向右滑动
                    if (onFlingListener != null)
                        onFlingListener.toRight();
                }
                break;
        }
        //这里必须返回true，保证本控件将事件拦截后，MotionEvent.ACTION_UP时还有控制权
        return true;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.onFlingListener = listener;
    }

    public interface OnFlingListener {
        void toRight();

        void toLeft();
    }
}

/*
 * Horizontal scroller for a swipe-to-reveal row that snaps either fully open or closed when the
 * finger lifts. On first measure it finds the child with id contentView, and on each layout change
 * it resets the scroll and takes that child's width as the snap distance. While the row scrolls,
 * the child is translated to follow the scroll offset. Touch down and move tell the listener a
 * slide started, and release or cancel snaps the row and, when it opens, reports the open menu.
 */
package com.garralin.cloudquery_leader.view.delView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class DelViewGroup extends HorizontalScrollView {
    /**
     * Ensures contentView is looked up only once, on the first measure.
     */
    private Boolean measured =false;//是否已获取内容控件
    /**
     * Snap distance in pixels, taken from contentView's width on layout.
     */
    private int buttonWidth;
    /** 跟随滑动的内容控件 **/
    private TextView contentView;
    /** 左右滑动监听 **/
    private SlidingButtonListener listener;

    public DelViewGroup(Context context) {
        this(context, null);
    }

    public DelViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //去除边缘蓝色
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void settleScroll (){

        // Half the width is the threshold: with a width of 200, a scroll of 120 snaps open to 200
        // and fires onMenuOpened, while 80 snaps back to 0.
        if(getScrollX() >= buttonWidth/2 ){
            this.smoothScrollTo(buttonWidth,0);
            /* 菜单打开 */
            listener.onMenuOpened(this);
        }else{
            this.smoothScrollTo( 0 ,0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A changed layout returns the row to closed before the new width is read.
            this.scrollTo(0, 0);
            buttonWidth = contentView.getWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!measured){
            contentView = findViewById(R.id.contentView);
            //第一次测量
            measured = true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        //将内容坐标同步
        contentView.setTranslationX(l - buttonWidth);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Raised on every move event as well as on down, not just once per gesture.
                listener.onSlidingStart(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleScroll();
                // Returning without calling super on release means no fling runs; settleScroll
                // alone sets the final position.
                return true;
        }

        return super.onTouchEvent(ev);
    }

    public void setSlidingButtonListener(SlidingButtonListener listener){
        this.listener = listener;
    }

    public interface SlidingButtonListener{
        /** 菜单被打开 **/
        void onMenuOpened(View delViewGroup);
        /** 开始滑动事件,将其他滑动菜单关闭 **/
        void onSlidingStart(DelViewGroup delViewGroup);
    }
}

/*
 * A single-line TextView whose marquee scrolls overlong text without needing focus, because
 * isFocused always reports true.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    private int marqueeRepeatLimit = -1;//滚动次数

    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee();
    }

    private void initMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);// 允许跑马灯
        setMarqueeRepeatLimit(marqueeRepeatLimit);// 无限次滚动
        setSingleLine(true);// 允许单行滚动
    }

    @Override
    public boolean isFocused() {
        return true;//不论是否获得焦点都开始滚动
    }

    /**
     * Applies the new repeat count to the view immediately; -1 keeps it scrolling indefinitely.
     */
    public void setMarqueeNum(int num){
        this.marqueeRepeatLimit = num;
        setMarqueeRepeatLimit(num);
    }
}

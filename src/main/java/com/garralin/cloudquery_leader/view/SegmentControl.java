package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments of which one is selected: the texts come from setText or the android:entries
 * attribute; a tap selects a segment and tells the listener its index.
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private OnSegmentControlClickListener listener;
    private int selectedIndex;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true); // the segments answer a tap unless the screen turns that off (setClickable(false))
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                String[] texts = new String[entries.length];
                for (int i = 0; i < entries.length; i++) {
                    texts[i] = entries[i].toString();
                }
                setText(texts);
            }
        }
    }

    /** The segments, one per text. */
    public void setText(String... texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            int pad = Math.round(4 * getResources().getDisplayMetrics().density); // leaves room for the text in a 36dp bar
            segment.setPadding(0, pad, 0, pad);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickable()) {
                        return;
                    }
                    setSelectedIndex(index);
                    if (listener != null) {
                        listener.onSegmentControlClick(index);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setSelected(i == index);
            segment.setTextColor(i == index ? Color.WHITE : Color.parseColor("#1E88E5"));
            segment.setBackgroundColor(i == index ? Color.parseColor("#1E88E5") : Color.WHITE);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }
}

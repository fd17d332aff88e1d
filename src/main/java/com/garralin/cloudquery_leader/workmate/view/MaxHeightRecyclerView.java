/*
 * A RecyclerView whose measured height can be capped by a maximum read from the
 * MaxHeightRecyclerView styleable. The constructors that take attributes call initialize, which
 * reads index 0 of that styleable. onMeasure then swaps the parent's height spec for an AT_MOST
 * spec of that maximum when it is positive, so the list grows with its content only up to the cap.
 * The one-argument constructor skips initialize, so mMaxHeight stays 0 and no cap applies.
 */
package com.garralin.cloudquery_leader.workmate.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.garralin.cloudquery_leader.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Falls back to the current value, 0, when the attribute is absent; match_parent or
        // wrap_content come back negative and so fail the positive check in onMeasure.
        mMaxHeight = typedArray.getLayoutDimension(0,
                mMaxHeight
        );
        // The TypedArray must be recycled once read.
        typedArray.recycle();
    }
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int newHeightSpec = heightSpec;
        if (mMaxHeight > 0) {
            // The parent's spec is replaced, not combined. For example, with a cap of 300px an
            // EXACTLY 800 spec becomes AT_MOST 300, and an AT_MOST 200 spec also becomes AT_MOST
            // 300.
            newHeightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, newHeightSpec);
    }
}

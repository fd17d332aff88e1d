/*
 * A RadioButton that draws an optional square icon to the left of its text, read from XML
 * attributes.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;

/**
 * 左侧显示icon，默认大小10dp
 */
public class MyRadioButton extends AppCompatRadioButton {
    private Drawable icon;


    private int iconSize;

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 0 and 1 follow the attribute order of R.styleable.MyRadioButton: the icon
        // drawable, then its size, which defaults to 10dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
        icon = typedArray.getDrawable(0);
        iconSize=(int)typedArray.getDimension(1, DensityUtil.dip2px(context,10f));
        typedArray.recycle();
        if (icon != null) {
            // setCompoundDrawables draws a drawable within its own bounds, so without this call
            // the icon would have no size.
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        this.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Only the two-argument constructor reads the icon; this constructor and the one-argument form
     * leave the button without one.
     */
    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

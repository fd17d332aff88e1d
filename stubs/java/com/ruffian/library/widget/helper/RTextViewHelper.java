// Stand-in for RWidgetHelper's RTextViewHelper (com.ruffian.library.widget.helper, not served by any
// registry): only the normal-state background colour and the left/right icons that the app sets.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class RTextViewHelper {
    private final View view;

    public RTextViewHelper(View view) {
        this.view = view;
    }

    /** The background colour of the view in its normal state. */
    public RTextViewHelper setBackgroundColorNormal(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    /** The icon drawn left of the text in the normal state. */
    public RTextViewHelper setIconNormalLeft(Drawable icon) {
        return setIcon(icon, 0);
    }

    /** The icon drawn right of the text in the normal state. */
    public RTextViewHelper setIconNormalRight(Drawable icon) {
        return setIcon(icon, 2);
    }

    private RTextViewHelper setIcon(Drawable icon, int side) {
        TextView text = (TextView) view;
        Drawable[] icons = text.getCompoundDrawablesRelative();
        icons[side] = icon;
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[0], icons[1], icons[2], icons[3]);
        return this;
    }
}

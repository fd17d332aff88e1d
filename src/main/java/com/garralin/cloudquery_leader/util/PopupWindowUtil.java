package com.garralin.cloudquery_leader.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a pop-up below its anchor. From Android 7 a full-height pop-up would cover the anchor, so
 * its height is cut to the space under the anchor.
 */
public class PopupWindowUtil {

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        showAsDropDown(popupWindow, anchor, 0, 0, Gravity.TOP | Gravity.START);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom;
            popupWindow.setHeight(height);
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}

/*
 * A dialog that reports taps outside its window to an optional listener instead of applying the
 * default handling. onTouchEvent tests each event against the decor view's bounds, widened by the
 * system window touch slop.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchDialog extends Dialog
{
    public OutsideTouchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Slop tolerance: with a slop of 16 px and a 600 px wide decor view, x must be below -16
        // or above 616 to count as outside.
        int windowSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

        View decorView = getWindow().getDecorView();
        // Event coordinates are relative to the dialog window, so negative values lie to the left
        // of or above it.
        return x < -windowSlop || y < -windowSlop
                || x > (decorView.getWidth() + windowSlop)
                || y > (decorView.getHeight() + windowSlop);
    }

    private OutsideTouchListener outsideTouchListener;

    public void setOnOutsideTouchListener(OutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(getContext(), event) && outsideTouchListener != null) {
            outsideTouchListener.onTouchOutside();
            // The event is consumed only when a listener exists. Otherwise the default Dialog
            // handling runs, which may cancel the dialog.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OutsideTouchListener {
        void onTouchOutside();
    }
}

/*
 * Dialog base class that hands touches landing outside its window to an optional listener.
 * onTouchEvent asks isTouchOutside, which compares the event coordinates against the decor view's
 * bounds widened by the system window touch slop. With no listener set, every touch goes to the
 * default Dialog handling.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Coordinates are relative to the window, so negative values lie left of or above it. With a
     * slop of 16 and a width of 600, x = 610 counts as inside and x = 617 as outside.
     */
    private boolean isTouchOutside(final Context context, final MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so the default cancel-on-outside-touch handling is
        // skipped whenever a listener is set.
        if (isTouchOutside(this.getContext(), event) && touchOutsideListener != null) {
            touchOutsideListener.onTouchOutside();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private OnTouchOutsideListener touchOutsideListener;

    public void setOnTouchOutsideListener(OnTouchOutsideListener listener) {
        this.touchOutsideListener = listener;
    }

    public interface OnTouchOutsideListener {
        public void onTouchOutside();
    }
}

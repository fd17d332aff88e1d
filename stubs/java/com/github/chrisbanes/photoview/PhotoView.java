// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, not served by any registry): hands on to
// the served PhotoView 1.x (uk.co.senab.photoview), which does the zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A tap on the view that falls outside the shown picture's bounds goes to the listener. */
    public void setOnOutsidePhotoTapListener(final OnOutsidePhotoTapListener listener) {
        setOnViewTapListener((view, x, y) -> {
            RectF shown = getDisplayRect();
            if (listener != null && (shown == null || !shown.contains(x, y))) {
                listener.onOutsidePhotoTap(this);
            }
        });
    }
}

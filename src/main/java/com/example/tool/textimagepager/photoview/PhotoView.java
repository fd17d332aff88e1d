package com.example.tool.textimagepager.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view of the preview pager that the user can pinch to zoom once enabled.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZoomable(false);
    }

    /** Lets the user zoom and pan the image. */
    public void enable() {
        setZoomable(true);
    }
}

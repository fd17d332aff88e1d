// Stand-in for PhotoView 2.x's outside-tap listener (see PhotoView.java in this folder).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}

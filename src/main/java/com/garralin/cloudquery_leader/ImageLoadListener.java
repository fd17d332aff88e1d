/*
 * Glide listener that only logs the outcome of loading the new head image bitmap. The constructor
 * ignores the UploadResultRunnable it is given.
 */
package com.garralin.cloudquery_leader;

import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<Bitmap> {

    ImageLoadListener(UploadResultRunnable  uploadresultrunnable)
    {
    }

    public boolean onLoadFailed(GlideException glideexception, Object obj, Target<Bitmap> target, boolean flag)
    {
        glideexception.printStackTrace();
        Log.e("haha", (new StringBuilder()).append("img onLoadFailed: ").append(glideexception.getMessage()).toString());
        // Returning false leaves failure handling to Glide, such as any error image set in the
        // request options.
        return false;
    }

    public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource datasource, boolean flag)
    {
        Log.i("haha", "img onResourceReady: ");
        // False lets Glide set the bitmap on the target as usual.
        return false;
    }
}

// Stand-in for com.garralin.mobile.utils.BitmapUtils of the native map SDK (not available):
// conversion of Android bitmaps into the SDK's bitmaps.
package com.garralin.mobile.utils;

import com.garralin.mobile.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap bitmap) {
        return new Bitmap(bitmap);
    }
}

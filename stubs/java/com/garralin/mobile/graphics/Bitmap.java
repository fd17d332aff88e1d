// Stand-in for com.garralin.mobile.graphics.Bitmap of the native map SDK (not available): the SDK's
// own image of a marker, made from an Android bitmap.
package com.garralin.mobile.graphics;

import android.graphics.BitmapFactory;

import com.garralin.mobile.core.BinaryData;

public class Bitmap {
    private final android.graphics.Bitmap image;

    public Bitmap(android.graphics.Bitmap image) {
        this.image = image;
    }

    public long getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public long getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    /** The image of compressed (PNG, JPEG) bytes; null when they can't be read. */
    public static Bitmap createFromCompressed(BinaryData data) {
        android.graphics.Bitmap image = BitmapFactory.decodeByteArray(data.getData(), 0, data.getData().length);
        return image == null ? null : new Bitmap(image);
    }
}

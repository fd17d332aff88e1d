package com.quavefen.mapframe.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Snapshot images: crop, watermark, save as JPEG, or as base64 text. */
public class BitmapUtil {

    /** The part of src inside rect (clipped to the image); src is recycled when a new image is made. */
    public static Bitmap crop(Bitmap src, Rect rect) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return src;
        }
        if (r.width() == src.getWidth() && r.height() == src.getHeight()) {
            return src;
        }
        Bitmap dst = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
        if (dst != src) {
            src.recycle();
        }
        return dst;
    }

    /** The text written at the bottom left of the image, size in pixels; no text leaves it as it is. */
    public static Bitmap addWatermark(Bitmap src, String text, int textSize) {
        if (TextUtils.isEmpty(text)) {
            return src;
        }
        Bitmap dst = src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (dst != src) {
            src.recycle();
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        new Canvas(dst).drawText(text, textSize / 2f, dst.getHeight() - textSize / 2f, paint);
        return dst;
    }

    public static void save(Bitmap bitmap, String filePath, int quality) throws IOException {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

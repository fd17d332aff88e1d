package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps of signatures and photo frames.
 */
public class BitmapUtils {

    /** The signature without the empty (transparent or white) margin around the strokes. */
    public static Bitmap trimSignBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) != 0 && c != Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** PNG bytes of the bitmap, scaled down until they fit in maxBytes. */
    public static byte[] compressBitmap(Bitmap bitmap, int maxBytes) {
        Bitmap current = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (out.size() <= maxBytes || current.getWidth() < 16 || current.getHeight() < 16) {
                return out.toByteArray();
            }
            current = Bitmap.createScaledBitmap(current, current.getWidth() * 3 / 4, current.getHeight() * 3 / 4, true);
        }
    }

    /**
     * A frame of width x height: the corner picture (drawn for the top left corner) turned into each
     * corner, and the edge picture (drawn for the left edge) stretched along each side.
     */
    public static Bitmap combinateFrame(Context context, int width, int height, int cornerRes, int edgeRes) {
        Bitmap corner = BitmapFactory.decodeResource(context.getResources(), cornerRes);
        Bitmap edge = BitmapFactory.decodeResource(context.getResources(), edgeRes);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (edge != null) {
            int t = edge.getWidth();
            canvas.drawBitmap(edge, null, new Rect(0, 0, t, height), paint);
            canvas.drawBitmap(rotate(edge, 180), null, new Rect(width - t, 0, width, height), paint);
            canvas.drawBitmap(rotate(edge, 90), null, new Rect(0, 0, width, t), paint);
            canvas.drawBitmap(rotate(edge, 270), null, new Rect(0, height - t, width, height), paint);
        }
        if (corner != null) {
            int cw = corner.getWidth();
            int ch = corner.getHeight();
            canvas.drawBitmap(corner, 0, 0, paint);
            canvas.drawBitmap(rotate(corner, 90), width - ch, 0, paint);
            canvas.drawBitmap(rotate(corner, 180), width - cw, height - ch, paint);
            canvas.drawBitmap(rotate(corner, 270), 0, height - cw, paint);
        }
        return frame;
    }

    /** A copy drawn at the given opacity (0 to 255). */
    public static Bitmap setAlpha(Bitmap bitmap, int alpha) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    private static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}

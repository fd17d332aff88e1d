package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The photo steps of the evidence camera: turn, mirror, stamp the watermark, save as JPEG. */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Flipped left to right, as the front camera's picture is seen in its preview. */
    public static Bitmap mirror(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The text in white over a dark band at the bottom, one line per ";"-separated part. */
    public static Bitmap addWatermark(Bitmap bitmap, String text) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float size = Math.max(12f, out.getWidth() / 30f);
        paint.setTextSize(size);
        String[] lines = text.split(";");
        float band = size * 1.4f * lines.length + size * 0.6f;
        paint.setColor(0x80000000);
        canvas.drawRect(0, out.getHeight() - band, out.getWidth(), out.getHeight(), paint);
        paint.setColor(Color.WHITE);
        float y = out.getHeight() - band + size * 1.3f;
        for (String line : lines) {
            canvas.drawText(line, size * 0.5f, y, paint);
            y += size * 1.4f;
        }
        return out;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}

// Stand-in for bitmaputil.BitmapUtils, a small bitmap helper library that no registry serves
// (used by the xwebview JSDevice.saveBase64Img): decode a Base64 image, write a bitmap to a file.
package bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** The Base64 text (a "data:...;base64," prefix allowed) as a bitmap; null if it is no image. */
    public static Bitmap base64ToBitmap(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Writes the bitmap to the file in the given format; false if there is no bitmap or the write fails. */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String filePath) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}

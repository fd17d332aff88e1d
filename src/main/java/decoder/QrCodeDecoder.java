package decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.RGBLuminanceSource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the QR codes in a picture (the scan screen's "from album" path), through zxing.
 */
public class QrCodeDecoder {

    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    /** Readies the decoder; called once by the scan screen before any picture is read. */
    public static void init(Context context) {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /** The texts of the QR codes found in the bitmap; empty when there is none (or no bitmap). */
    public static List<String> decode(Bitmap bitmap) {
        List<String> texts = new ArrayList<>();
        if (bitmap == null) {
            return texts;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(binary, HINTS)) {
                texts.add(result.getText());
            }
        } catch (NotFoundException e) {
            // no QR code in the picture
        }
        return texts;
    }
}

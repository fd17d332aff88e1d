// Stand-in for the jenly WeChat QR code scanning library (com.king.wechat.qrcode, not served by any
// registry; its detector is a native OpenCV model): reads the QR codes of one camera frame with ZXing.
package com.king.wechat.qrcode.scanning.analyze;

import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.analyze.Analyzer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class QrCodeAnalyzer implements Analyzer<List<String>> {

    @Override
    public void analyze(ImageProxy image, OnAnalyzeListener<AnalyzeResult<List<String>>> listener) {
        // The first plane of a YUV frame is its luminance, one byte a pixel, rowStride bytes a row.
        ImageProxy.PlaneProxy plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int rowStride = plane.getRowStride();
        int height = data.length / rowStride;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, rowStride, height,
                0, 0, Math.min(image.getWidth(), rowStride), Math.min(image.getHeight(), height), false);
        List<String> texts = new ArrayList<>();
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))) {
                texts.add(result.getText());
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        if (texts.isEmpty()) {
            listener.onFailure();
        } else {
            listener.onSuccess(new AnalyzeResult<>(texts));
        }
    }
}

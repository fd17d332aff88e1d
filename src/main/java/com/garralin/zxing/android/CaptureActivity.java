package com.garralin.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garralin.zxing.bean.ZxingConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Arrays;
import java.util.Collections;

/**
 * The scanner screen: the camera preview decodes one QR code (and bar codes when the config says
 * so) and answers RESULT_OK with its text in the extra "codedContent".
 */
public class CaptureActivity extends Activity {
    public static final String CODED_CONTENT = "codedContent";

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZxingConfig config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) config = new ZxingConfig();
        final BeepManager beep = new BeepManager(this);
        beep.setBeepEnabled(config.isPlayBeep());
        beep.setVibrateEnabled(config.isShake());
        barcodeView = new DecoratedBarcodeView(this);
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(config.isDecodeBarCode()
                ? Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8)
                : Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.setStatusText("");
        setContentView(barcodeView);
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                beep.playBeepSoundAndVibrate();
                setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, result.getText()));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}

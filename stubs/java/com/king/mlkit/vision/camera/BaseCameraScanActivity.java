// Stand-in for the jenly MLKit camera scan library (com.king.mlkit.vision.camera, not served by any registry): a scan screen: shows the subclass's layout, builds the camera session with the subclass's
// analyzer, and hands results to onScanResultCallback.
package com.king.mlkit.vision.camera;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.king.mlkit.vision.camera.analyze.Analyzer;

public abstract class BaseCameraScanActivity<T> extends AppCompatActivity implements CameraScan.OnScanResultCallback<T> {
    private CameraScan<T> cameraScan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initUI();
    }

    public void initUI() {
        cameraScan = new CameraScan<>(createAnalyzer(), this);
    }

    public CameraScan<T> getCameraScan() {
        return cameraScan;
    }

    public abstract int getLayoutId();

    @Nullable
    public abstract Analyzer<T> createAnalyzer();
}

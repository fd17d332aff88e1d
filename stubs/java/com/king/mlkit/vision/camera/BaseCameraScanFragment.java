// Stand-in for the jenly MLKit camera scan library (com.king.mlkit.vision.camera, not served by any registry): a scan screen as a fragment: builds the camera session with the subclass's analyzer and
// hands results to onScanResultCallback.
package com.king.mlkit.vision.camera;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.king.mlkit.vision.camera.analyze.Analyzer;

public abstract class BaseCameraScanFragment<T> extends Fragment implements CameraScan.OnScanResultCallback<T> {
    private CameraScan<T> cameraScan;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraScan = new CameraScan<>(createAnalyzer(), this);
    }

    public CameraScan<T> getCameraScan() {
        return cameraScan;
    }

    @Nullable
    public abstract Analyzer<T> createAnalyzer();
}

// Stand-in for the jenly MLKit camera scan library (com.king.mlkit.vision.camera, not served by any registry): the camera session of a scan screen. No camera is bound on this host, so there is no
// Camera and no frame reaches the analyzer.
package com.king.mlkit.vision.camera;

import androidx.camera.core.Camera;

import com.king.mlkit.vision.camera.analyze.Analyzer;

public class CameraScan<T> {
    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);
    }

    private final Analyzer<T> analyzer;
    private final OnScanResultCallback<T> callback;
    private Camera camera;

    public CameraScan(Analyzer<T> analyzer, OnScanResultCallback<T> callback) {
        this.analyzer = analyzer;
        this.callback = callback;
    }

    public Camera getCamera() {
        return camera;
    }

}

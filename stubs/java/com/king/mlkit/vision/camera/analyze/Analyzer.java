// Stand-in for the jenly MLKit camera scan library (com.king.mlkit.vision.camera, not served by any registry): looks for results in a camera frame.
package com.king.mlkit.vision.camera.analyze;

import androidx.camera.core.ImageProxy;

import com.king.mlkit.vision.camera.AnalyzeResult;

public interface Analyzer<T> {
    void analyze(ImageProxy image, OnAnalyzeListener<AnalyzeResult<T>> listener);

    interface OnAnalyzeListener<R> {
        void onSuccess(R result);

        void onFailure();
    }
}

// Stand-in for the jenly MLKit camera scan library (com.king.mlkit.vision.camera, not served by any registry): what an analyzer found in one frame.
package com.king.mlkit.vision.camera;

public class AnalyzeResult<T> {
    private final T result;

    public AnalyzeResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}

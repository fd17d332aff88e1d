package com.lanlanix.device.listener;

/**
 * Progress of a firmware update: percent done, the error that stopped it (codes of
 * Config.getProgressErrorStr), or the version the device runs at the end.
 */
public interface ProgressListener {
    void onProgress(int percent);

    void onError(int code, String message);

    void onFinish(String version);
}

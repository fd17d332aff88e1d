package com.garralin.cloudquery_leader.download;

/** Told on the main thread how a DownloadTask goes. */
public interface DownloadListener2 {
    void onFinished();

    void updateProgress(int progress, long total, long current);

    void onError(String message);
}

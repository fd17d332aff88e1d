package com.garralin.cloudquery_leader.download;

/**
 * What a DownloadTask reports, on the main thread: progress (percent, file size, bytes so far), the
 * end, or an error text.
 */
public interface DownloadListener {
    void onError(String error);

    void onFinished();

    void updateProgress(int progress, long total, long current);
}

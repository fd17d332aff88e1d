/*
 * Defines the four outcomes a caller receives for one asynchronous download.
 */
package com.garralin.cloudquery_leader.download;

public interface DownloadCallback {

    void onProgress(int progress, long downloadedSize, long size);

    void onError(Throwable t);

    void onCancel();

    void onSuccess();
}

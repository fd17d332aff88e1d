package com.garralin.cloudquery_leader.download;

import com.garralin.cloudquery_leader.util.ThreadUtil;

/**
 * Downloads one file (resuming what is already on disk) into dir/fileName on its own thread, and
 * tells the listener on the main thread.
 */
public class DownloadTask extends Thread {
    private final String url;
    private final String dir;
    private final String fileName;
    private final DownloadListener listener;

    public DownloadTask(String url, String dir, String fileName, DownloadListener listener) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpDownloader.getInstance().download(url, dir, fileName, new DownloadCallback() {
            @Override
            public void onProgress(final int progress, final long downloadedSize, final long size) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.updateProgress(progress, size, downloadedSize);
                    }
                });
            }

            @Override
            public void onError(final Throwable t) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("下载失败：" + t.getMessage());
                    }
                });
            }

            @Override
            public void onCancel() {
                onError(new InterruptedException("已取消"));
            }

            @Override
            public void onSuccess() {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
        });
    }
}

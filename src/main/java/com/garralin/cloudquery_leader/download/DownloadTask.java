package com.garralin.cloudquery_leader.download;

import android.os.Handler;
import android.os.Looper;

/** Downloads one file (resuming what is there) into dir/fileName off the main thread, telling the listener on it. */
public class DownloadTask {
    private final String url;
    private final String dir;
    private final String fileName;
    private final DownloadListener2 listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadTask(String url, String dir, String fileName, DownloadListener2 listener) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpDownloader.getInstance().download(url, dir, fileName, new DownloadCallback() {
                    @Override
                    public void onProgress(final int progress, final long downloadedSize, final long size) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.updateProgress(progress, size, downloadedSize);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable t) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(t == null ? "" : String.valueOf(t.getMessage()));
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("下载已取消");
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinished();
                            }
                        });
                    }
                });
            }
        }, "DownloadTask").start();
    }
}

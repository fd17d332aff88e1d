package com.garralin.cloudquery_leader.util;

/**
 * Progress of an unpacking: the total bytes, the bytes done, then success or the failure.
 */
public interface IUnZipProgress {
    void onStart(long total);

    void onProgress(long current, long total);

    void onSuccess();

    void onFail(Exception e);
}

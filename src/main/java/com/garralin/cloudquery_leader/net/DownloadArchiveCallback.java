/*
 * Saves the body of a file-download response, as requested by OkhttpUtils.postPdfExport, to a
 * caller-supplied file and reports that file through a Single. Only a 2xx response whose
 * Content-Type contains application/octet-stream is written. Any other content type, a missing
 * header, a write failure or an HTTP error ends the Single with an error. Because a Single has
 * exactly one terminal event, there is no onComplete.
 */
package com.garralin.cloudquery_leader.net;

import androidx.annotation.NonNull;

import com.garralin.base.log.AppLog;
import com.garralin.base.util.LogUtil2;

import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadArchiveCallback implements Callback {
    final OkhttpUtils owner;
    /**
     * When true, transport errors are logged and mapped to user-facing texts, and a 404 becomes
     * the maintenance message. When false, the raw exception or a "code message" error is passed
     * through.
     */
    final boolean showErrors;
    final SingleEmitter emitter;
    /**
     * The file is overwritten on each success. Its parent directory must already exist, or
     * createNewFile throws and the Single errors.
     */
    final File file;
    DownloadArchiveCallback(OkhttpUtils owner,boolean showErrors,SingleEmitter emitter,File file) {
        this.owner=owner;
        this.showErrors=showErrors;
        this.emitter=emitter;
        this.file=file;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // With showErrors the message is logged twice, once unconditionally and once only when
        // non-null, and recorded in AppLog before it is mapped.
        if (showErrors) {
            String err = "error: " + e.getMessage();
            LogUtil2.error("test", err);
            AppLog.record(err, System.currentTimeMillis());
            if (e.getMessage() != null) {
                LogUtil2.error("test", "onFailure: " + e.getMessage());
            }
            if (e.getMessage() != null && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
            } else if (e.getMessage() != null && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                emitter.onError(new Throwable("网络连接较慢"));
            } else {
                emitter.onError(e);
            }
        } else {
            emitter.onError(e);
        }
        // There is no onComplete here: the Single is already terminated by onError.
        call.cancel();
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                String contentType = response.header("Content-Type");
                if (contentType != null) {
                    // The check is case-insensitive and a substring test.
                    // "Application/Octet-Stream; charset=UTF-8" is accepted, while
                    // "application/json" (for example a server error envelope) falls to the
                    // unexpected-content-type error.
                    if (contentType.toLowerCase().contains("application/octet-stream")) {
                        // bytes() reads the whole body into memory before anything is written to
                        // disk.
                        byte[] bytes = response.body().bytes();


                        if (bytes != null) {
                            // The file is deleted and recreated so that a longer old file cannot
                            // leave stale trailing bytes.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();

                            LogUtil2.info("haha", "downloadConfigTaskArchive onResponse: " + bytes.length);
                            FileOutputStream fileOutputStream = new FileOutputStream(file);

                            // The finally block closes the stream even if write throws. That
                            // IOException then reaches the outer catch and becomes the Single's
                            // error.
                            try {
                                fileOutputStream.write(bytes);
                            } finally {
                                fileOutputStream.close();
                            }
                        }

                        emitter.onSuccess(file);
                    } else {
                        emitter.onError(new Throwable("unexpected content type: " + contentType));
                    }
                } else {
                    emitter.onError(new Throwable("missing content type"));
                }
            } catch (Exception exc) {
                emitter.onError(exc);
            }
        } else {
            String msg = "response fail: " + response.code() + ", " + response.message();
            LogUtil2.error("test", msg);
            AppLog.record(msg, System.currentTimeMillis());

            // A 404 maps to the maintenance text only when showErrors is set; every other status,
            // or showErrors false, gives an error such as "500 Internal Server Error".
            if (showErrors && response.code() == 404) {
                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
            } else {
                emitter.onError(new Throwable(response.code() + " " + response.message()));
            }
        }
        response.close();
        call.cancel();
    }
}

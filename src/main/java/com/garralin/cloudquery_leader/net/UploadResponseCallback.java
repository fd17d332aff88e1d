/*
 * Checks the body of a successful AI recognition upload: text starting with "fail" becomes the
 * error, and anything else is emitted. enqueueStringRequest, which calls it, then completes the
 * stream.
 */
package com.garralin.cloudquery_leader.net;

import io.reactivex.ObservableEmitter;

class UploadResponseCallback implements OkhttpUtils.ResponseCallback {
    final OkhttpUtils owner;
    final ObservableEmitter emitter;
    UploadResponseCallback(OkhttpUtils owner,ObservableEmitter emitter) {
        this.owner=owner;
        this.emitter=emitter;
    }

    @Override
    public void onResponseStr(String rsp) {
        // Case-sensitive prefix test; for example "fail:no target" fails and "{...}" passes.
        if (rsp.startsWith("fail")) {
            emitter.onError(new Throwable(rsp));
        } else {
            emitter.onNext(rsp);
        }
    }
}

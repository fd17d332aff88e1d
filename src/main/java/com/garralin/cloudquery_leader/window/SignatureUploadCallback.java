/*
 * Bridges the storage client's callback to the Single created in PaintPopView: a failure emits an
 * error carrying the client's message, and a success emits the object path that was uploaded.
 */
package com.garralin.cloudquery_leader.window;

import com.garralin.cloudquery_leader.app.OSSAndOBS;

import io.reactivex.SingleEmitter;

class SignatureUploadCallback implements OSSAndOBS.OnOSSAndOBSListener {
    final PaintPopView owner;
    final SingleEmitter emitter;
    /**
     * The remote object key, not the local file path; it becomes the sign value that PaintPopView
     * posts.
     */
    final String path;

    SignatureUploadCallback(PaintPopView paintPopView, SingleEmitter emitter, String path) {
        this.owner = paintPopView;
        this.emitter = emitter;
        this.path = path;
    }

    @Override
    public void onFailure(String errMsg) {
        this.emitter.onError(new Throwable(errMsg));
    }

    @Override
    public void onSuccess() {
        this.emitter.onSuccess(path);
    }
}

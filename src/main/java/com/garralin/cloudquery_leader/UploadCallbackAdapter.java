/*
 * Adapts the OSSAndOBS upload listener to an RxJava SingleEmitter. A failure becomes onError with
 * the reported text, and a success emits the object key that was uploaded.
 */
package com.garralin.cloudquery_leader;

import com.garralin.cloudquery_leader.app.OSSAndOBS;

import io.reactivex.SingleEmitter;

/**
 * 手绘签名上传回调
 */
class UploadCallbackAdapter implements OSSAndOBS.OnOSSAndOBSListener {
    final PaintActivity activity;
    final SingleEmitter emitter;
    final String objectKey;

    UploadCallbackAdapter(PaintActivity paintActivity, SingleEmitter singleEmitter, String objectKey) {
        activity = paintActivity;
        emitter = singleEmitter;
        this.objectKey = objectKey;
    }

    @Override
    public void onFailure(String error) {
        // The error text becomes the Throwable's message, which PaintActivity.onUploadError shows
        // as a toast.
        emitter.onError(new Throwable(error));
    }

    @Override
    public void onSuccess() {
        // The stored object's key becomes representativeImg in submitToServer.
        emitter.onSuccess(objectKey);
    }

}

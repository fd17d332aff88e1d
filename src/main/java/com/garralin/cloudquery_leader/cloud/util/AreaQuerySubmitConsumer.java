/*
 * Success handler for a submitted batch of cloud query services. It stores every returned service
 * locally, closes the sending view, and then either reports success at once or first runs a timed
 * pair of dialogs. In the dialog case, the listener's afterSendSuccess fires only at the end of
 * that sequence, from AreaDismissConsumer, which reads this object's activity, listener and
 * requestId fields.
 */
package com.garralin.cloudquery_leader.cloud.util;

import android.app.Activity;

import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

class AreaQuerySubmitConsumer implements Consumer<List<CloudService>> {
    final Activity activity;
    /**
     * Message sink passed to each save call; it is the same buffer the submission wrote its error
     * text into.
     */
    final StringBuffer buffer;
    final CloudSendUtil.OnSendCloudListener listener;
    final boolean showSuccessDialog;
    final String requestId;

    AreaQuerySubmitConsumer(Activity activity, StringBuffer buffer, CloudSendUtil.OnSendCloudListener listener, boolean showSuccessDialog, String requestId) {
        this.activity = activity;
        this.buffer = buffer;
        this.listener = listener;
        this.showSuccessDialog = showSuccessDialog;
        this.requestId = requestId;
    }

    @Override
    public void accept(List<CloudService> services) throws Exception {
        for (CloudService service : services) {
            // 保存记录
            service.state = 0;
            CloudDbManager.getInstance(activity).saveCloudService(service, buffer);
        }

        if (listener != null) {
            listener.hideSendingView();
        }

        // Without dialogs the listener hears of success right away, with no delay.
        if (!showSuccessDialog) {
            if (listener != null) {
                listener.afterSendSuccess(requestId);
            }
            return;
        }

        final SuccessDialog successDialog = new SuccessDialog(activity);
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(false);
        // If the activity is already gone, no dialog is shown and afterSendSuccess is never
        // called.
        if (ContextUtil.isActivityDestroyed(activity)) {
            return;
        }
        successDialog.show();
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                if (ContextUtil.isActivityDestroyed(activity)) {
                    return;
                }
                successDialog.dismiss();
            }
        });

        // This second dialog appears while the first is still up. The first closes at 3000 ms and
        // this one at 3500 ms, when AreaDismissConsumer also reports success.
        final SuccessDialog dialog = new SuccessDialog(activity, String.valueOf(15));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (ContextUtil.isActivityDestroyed(activity)) {
            return;
        }
        dialog.show();
        Observable.timer(3500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AreaDismissConsumer(this, dialog));
    }
}

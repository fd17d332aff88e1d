/*
 * Timer callback that ends the success-dialog sequence of a PolygonQuerySubmitConsumer: it closes
 * the given dialog and then passes the outer object's request id to its listener.
 */
package com.garralin.cloudquery_leader.cloud.util;

import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;

import io.reactivex.functions.Consumer;

class PolygonDismissConsumer implements Consumer<Long> {
    final PolygonQuerySubmitConsumer outer;
    final SuccessDialog dialog;

    PolygonDismissConsumer(PolygonQuerySubmitConsumer outer, SuccessDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
        // If the activity is destroyed, the dismiss and the success callback are both skipped.
        if (ContextUtil.isActivityDestroyed(outer.activity)) {
            return;
        }
        dialog.dismiss();
        if (outer.listener != null) {
            outer.listener.afterSendSuccess(outer.requestId);
        }
    }
}

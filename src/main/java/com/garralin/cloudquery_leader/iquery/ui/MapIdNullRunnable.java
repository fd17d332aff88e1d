/*
 * UI step that ends a download when the plot id comes back null: it hides the loading dialog and
 * shows a long toast.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;

class MapIdNullRunnable implements Runnable {
    final XcTbCallback callback;

    MapIdNullRunnable(XcTbCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Does nothing once the context is destroyed, so a closed screen's dialog is not touched.
        if (ContextUtil.isDestroyed(callback.downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext))
            return;

        callback.downloadResultListener.downloadRunnable.iQueryDetailMgr.loadingDialog.dismiss();
        ToastUtil.showLongToast(callback.downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext, "图斑的ID为NULL!");
    }
}

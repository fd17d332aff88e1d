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
        // Does nothing once the activity is gone, so the dialog and toast never touch a dead
        // context.
        if (ContextUtil.isDestroyed(callback.listener.owner.mgr.mContext))
            return;

        callback.listener.owner.mgr.loadingDialog.dismiss();
        ToastUtil.showLongToast(callback.listener.owner.mgr.mContext, "图斑的ID为NULL!");
    }
}

package com.mitavan.zxjg.h5task.jsapi;

import com.mitavan.zxjg.common.base.BaseH5Bean;

/**
 * One group of native actions the task page can call through takeNativeAction: it answers to its api
 * name and handles the actions addressed to it, returning results through the bridge it is attached
 * to.
 */
public abstract class BaseJsApi {
    protected H5TaskBaseJsApi bridge;

    public void attach(H5TaskBaseJsApi bridge) {
        this.bridge = bridge;
    }

    public abstract String getApiName();

    public abstract void handleAction(BaseH5Bean bean);
}

/*
 * Background step of the share flow. It calls getArchiveTemplate with the current root's request
 * id, which fills the manager's beanList and mStrErr, then posts the boolean result to the UI
 * thread.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ThreadUtil;

class TemplateFetchTask implements Runnable {
    final ShareClickListener shareListener;

    TemplateFetchTask(ShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void run() {
        boolean success = shareListener.mgr.mApp.getSurveyLogic().getArchiveTemplate(2, shareListener.mgr.currentRoot.getRequestId(), null, shareListener.mgr.beanList, shareListener.mgr.mStrErr);
        // The UI work happens in the callback, since views must not be touched from this thread.
        ThreadUtil.runOnUiThread(new TemplateFetchCallback(this, success));
    }
}

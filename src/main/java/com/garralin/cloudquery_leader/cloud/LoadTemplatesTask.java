/*
 * Fetches the archive templates for the manager's current request on a worker thread, then posts
 * the outcome to the UI thread as a TemplateLoadedCallback. It carries the popup's views and the
 * user's share choice (generate flag and share type), so the callback can update the popup and go
 * on to generateAndShareArchive. Templates go into the manager's shared templates list and error
 * text into its errorMessage.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.ShareInterface;

class LoadTemplatesTask implements Runnable {

    /**
     * False for the download option and true for the sharing options; passed through unchanged to
     * generateAndShareArchive.
     */
    final Boolean generate;

    /**
     * The popup's refresh view, hidden by the callback once the request finishes.
     */
    final View loadingView;

    /**
     * The option that started the load; the callback deselects it on failure or when no template
     * comes back.
     */
    final View triggerView;
    final CloudServiceLargeModelMgr mgr;
    final int shareType;
    final View templateContainer;
    final RecyclerView recyclerView;
    final Button confirmButton;

    LoadTemplatesTask(CloudServiceLargeModelMgr mgr, View loadingView, View triggerView, Boolean generate, int shareType, View templateContainer, RecyclerView recyclerView, Button confirmButton) {
        this.mgr = mgr;
        this.loadingView = loadingView;
        this.triggerView = triggerView;
        this.generate = generate;
        this.shareType = shareType;
        this.templateContainer = templateContainer;
        this.recyclerView = recyclerView;
        this.confirmButton = confirmButton;
    }

    public void run() {
        // A null cloudService sends an empty requestId instead of throwing here.
        String requestId = mgr.cloudService == null ? "" : mgr.cloudService.requestId;
        boolean result = ShareInterface.getInstance(mgr.mContext).getArchiveTemplate(2, requestId, null, mgr.templates, mgr.errorMessage);
        ThreadUtil2.runOnUiThread(new TemplateLoadedCallback(this, result));
    }
}

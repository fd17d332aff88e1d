/*
 * Loads the archive templates for the task's f_bizid through ShareInterface.getArchiveTemplate,
 * which fills the list manager's archiveTemplates and errorMsg, then posts a TemplateFetchCallback
 * to the UI thread; it holds the views that callback updates.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.ShareInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;

class TemplateFetchTask implements Runnable {
    final View templatePanel;
    final View loadingView;
    final ConfigTaskBaseListMgr listMgr;
    final RecyclerView templateList ;
    final ConfigTaskTuban tuban;
    final View shareButton;
    final View confirmButton;

    /**
     * Argument order: data is the loading view, data1 the share button, data2 the tuban, data3 the
     * template panel, data4 the template list and data5 the confirm button.
     */
    TemplateFetchTask(ConfigTaskBaseListMgr listMgr,View data,View data1, ConfigTaskTuban data2, View data3, RecyclerView data4,View data5){
        this.listMgr=listMgr;
        this.loadingView = data;
        this.shareButton = data1;
        this.tuban = data2;
        this.templatePanel = data3;
        this.templateList = data4 ;
        this.confirmButton = data5;
    }

    @Override
    public void run() {
        ShareInterface mgr = ShareInterface.getInstance(this.listMgr.mContext);
        boolean success = mgr.getArchiveTemplate(3, null, listMgr.taskInfo.f_bizid, this.listMgr.archiveTemplates, this.listMgr.errorMsg);
        ThreadUtil2.runOnUiThread(new TemplateFetchCallback(this,success));
    }
}

/*
 * Background job that sends a cloud query to the server again and hands the outcome to the UI
 * thread through RequestFailedTask or AddSuccessTask, both of which read this task's cloud and
 * manager. Before the call it may fill in a missing nodeId. After a successful call it copies the
 * returned region code, location text and new id into cloud, and drops the local row stored under
 * the old id.
 */
package com.garralin.cloudquery_leader.cloud;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

class AddCloudTask implements Runnable {

    final CloudService cloud;
    final CloudServiceDetailMgr manager;

    AddCloudTask(final CloudServiceDetailMgr manager, final CloudService cloud) {
        super();
        this.manager = manager;
        this.cloud = cloud;
    }

    @Override
    public void run() {
        // nodeId is derived from the tag and the app's node list only if the database lookup
        // succeeds and nodeId is still empty.
        if (CloudDbManager.getInstance(this.manager.mContext).getCloudQuerysFromDbById(this.cloud, this.manager.strErr()) && TextUtils.isEmpty(this.cloud.nodeId)) {
            this.cloud.nodeId = CloudUtil.getNodeIdByTag(this.cloud.tag, this.manager.mApp.getCloudNodeList());
        }
        final StringBuffer strCode = new StringBuffer();
        final StringBuffer strReturnQuery = new StringBuffer();
        final StringBuffer strReturnId = new StringBuffer();
        // These three out-parameters are read back on success as regionCode, locationName and the
        // new id.
        final boolean result = this.manager.mApp.getSurveyLogic().addNewCloudQuery(this.cloud.id, this.cloud.nodeId, this.cloud.requestId, this.cloud.tag, this.cloud.typeMark, this.cloud.bh, CloudUtil.changeNotArrayDateToJson(this.cloud), this.cloud.centerLon, this.cloud.centerLat, CloudMod.valueOf(this.cloud.mod), strCode, strReturnQuery, strReturnId, this.manager.strErr());
        Runnable runnable;
        if (!result) {
            runnable = new RequestFailedTask(this);
        }
        else {
            final PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
            // regionName changes only when the code maps to a county, while regionCode is set
            // regardless.
            if (UserDbManager.getInstance(this.manager.mContext).getCountyNameByCode(strCode.toString(), countyInfo, this.manager.strErr())) {
                this.cloud.regionName = countyInfo.name;
            }
            this.cloud.regionCode = strCode.toString();
            this.cloud.locationName = strReturnQuery.toString();
            // The row under the old id is deleted because AddSuccessTask inserts the cloud anew
            // under the returned id.
            if (CloudDbManager.getInstance(this.manager.mContext).isExistCloudId(this.cloud.id, this.manager.strErr())) {
                CloudDbManager.getInstance(this.manager.mContext).delCloudServiceFromDb(this.cloud.id, this.manager.strErr());
            }
            this.cloud.id = strReturnId.toString();
            runnable = new AddSuccessTask(this);
        }
        ThreadUtil.runOnUiThread(runnable);
    }
}

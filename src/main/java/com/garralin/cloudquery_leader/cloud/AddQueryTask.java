/*
 * Resends one cloud query for a service in the background and hands the outcome to the UI thread.
 * It fills the service's WKT from its binary shape if needed, sets its mode to Normal, turns it
 * into JSON and submits it through the survey logic. The success flag and error text go into the
 * shared manager fields m_bResult and strErr, which ResultTask reads once it is posted.
 */
package com.garralin.cloudquery_leader.cloud;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

class AddQueryTask implements  Runnable{
    final CloudService service;
    final CloudServicesMgr mgr;

    AddQueryTask(CloudServicesMgr mgr, CloudService service) {
        this.mgr = mgr;
        this.service = service;
    }

    @Override
    public void run() {
        // WKT is derived only when it is absent. A parse failure or null geometry leaves it empty,
        // and the query is still sent.
        if (TextUtils.isEmpty(service.wkt)) {
            try {
                WKBReader reader = new WKBReader();
               Geometry geo = reader.read(service.shape);
               if (geo != null) {
                   service.wkt = geo.toText();
               }
            }catch (Exception e) {
                // wkt stays empty when the shape cannot be parsed
            }
        }

        service.mod = CloudMod.Normal.getValue();
        String cloudServiceStr = CloudUtil.changeNotArrayDateToJson(service);
        mgr.m_bResult = mgr.mApp.getSurveyLogic().addNewCloudQuery(service.id, service.nodeId, service.requestId,
                service.tag, service.typeMark, service.bh, cloudServiceStr,
                service.centerLon, service.centerLat, CloudMod.valueOf(service.mod), new StringBuffer(),
                new StringBuffer(), new StringBuffer(), mgr.strErr);

        // ResultTask is posted only after addNewCloudQuery returns, so it sees the final m_bResult
        // and strErr.
        ThreadUtil.runOnUiThread(new ResultTask(this));
    }


}

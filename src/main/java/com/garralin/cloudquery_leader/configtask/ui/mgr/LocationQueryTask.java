/*
 * Runs on a worker thread to fetch plot information for the chosen point, then posts the outcome
 * to the main thread as a QueryResultTask. It reads the manager's attributes and taskInfo and
 * fills its shared buffers, extraInfo and errorMsg, which finishEdit later reads.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.TextUtils;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;

class LocationQueryTask implements Runnable {
    final ConfigGdzldjPlotAreaMgr mgr;
    final double lon;
    final double lat;

    LocationQueryTask(ConfigGdzldjPlotAreaMgr m, double l, double t) {
        this.mgr = m;
        this.lon = l;
        this.lat = t;
    }

    @Override
    public void run() {
        // flag is true when the record has no plot number, either empty or the text "null", and it
        // travels on as newYdbh; otherwise the existing number seeds ydbhBuf.
        boolean flag = TextUtils.isEmpty(mgr.attributes.get(ConfigGdzldjPlotAreaMgr.YDBH_FIELD)) ||
                "null".equals(mgr.attributes.get(ConfigGdzldjPlotAreaMgr.YDBH_FIELD));
        if (!flag) {
            mgr.ydbhBuf.setLength(0);
            mgr.ydbhBuf.append(mgr.attributes.get(ConfigGdzldjPlotAreaMgr.YDBH_FIELD));
        }

        int mode = 0;
        if (mgr.taskInfo.isGdhc()) {
            mode = ConfigGdzldjPlotAreaMgr.MODE_GDHC;
        } else if (mgr.taskInfo.isGdzlgx()) {
            mode = ConfigGdzldjPlotAreaMgr.MODE_GDZLGX;
        }
        // isGdzlgx2024 tasks receive their values in extraInfo; all other tasks fill the separate
        // buffers.
        boolean ans = mgr.taskInfo.isGdzlgx2024() ?
                TaskInterface.getInstance(mgr.mContext).getGdzlgxInfo(mgr.taskInfo.f_bizid, mode, lon, lat, flag, mgr.extraInfo, mgr.errorMsg) :
                TaskInterface.getInstance(mgr.mContext).getGdzldjInfo(mgr.taskInfo.f_bizid, mode, lon, lat, flag, mgr.ydbhBuf, mgr.xzqdmCode, mgr.xzqdmName, mgr.landCodeBuf, mgr.landNameBuf, mgr.ownerNameBuf, mgr.ownerCodeBuf, mgr.errorMsg);
        ThreadUtil2.runOnMainThread(new QueryResultTask(this, ans, flag));
    }
}

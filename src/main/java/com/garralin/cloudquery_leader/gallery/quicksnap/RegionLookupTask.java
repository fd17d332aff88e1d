/*
 * Looks up the region code, region name and village code for one point, then continues a
 * conversion into a configured task on the UI thread. checkWorkArea starts it through
 * ThreadUtil.runOnSubThreadC. run writes its results into the manager's shared xzqdmBuf, xzqmcBuf,
 * xzqdmSysBuf and error buffers, and configTask2other reads them after the post back. The village
 * lookup runs only after a region is found. configTask2other is called only when both lookups
 * succeed; otherwise the error buffer text is shown.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

class RegionLookupTask implements Runnable {
    final SnapToTaskMgr mgr;
    final ConfigTaskInfo configTaskInfo;
    final double lon;
    final double lat;
    final LownerConfigInfo lowerConfigInfo;

    RegionLookupTask(SnapToTaskMgr mgr, ConfigTaskInfo configTaskInfo, double lon, double lat, LownerConfigInfo lowerConfigInfo) {
        this.mgr = mgr;
        this.configTaskInfo = configTaskInfo;
        this.lon = lon;
        this.lat = lat;
        this.lowerConfigInfo = lowerConfigInfo;
    }

    @Override
    public void run() {
        boolean regionFound = false;
        boolean villageFound = false;
        // For a task whose remark is "dcwy", the server is asked first. The local region database
        // at level 3 is the fallback when the server result is null or lacks a name or code. Other
        // tasks use checkXzqdmByLocation with the task's biz id.
        if("dcwy".equals(this.configTaskInfo.f_remark)) {
            RegionEntity entity = this.mgr.mApp.getSurveyLogic().getRegionFromServer(this.lon, this.lat, mgr.error);
            if (entity == null || TextUtils.isEmpty(entity.getName()) || TextUtils.isEmpty(entity.getCode())) {
                //查省市县三级
                entity = RegionDb.getInstance(mgr.mContext).getRegionAt(this.lon, this.lat, 3, mgr.error);
                if (entity != null && !TextUtils.isEmpty(entity.getCode()) && !TextUtils.isEmpty(entity.getName())) {
                    regionFound = true;
                }
            } else {
                regionFound = true;
            }
            if (regionFound) {
                // Both buffers are emptied before appending, so an earlier conversion's region is
                // not joined onto this one.
                mgr.xzqdmBuf.setLength(0);
                mgr.xzqmcBuf.setLength(0);
                mgr.xzqdmBuf.append(entity.getCode());
                mgr.xzqmcBuf.append(entity.getName());
            }
        } else {
            regionFound = this.mgr.mApp.getSurveyLogic().checkXzqdmByLocation(this.mgr.xzqdmBuf, this.mgr.xzqmcBuf, this.configTaskInfo.f_bizid, this.lon, this.lat, this.mgr.error);
        }

        if(regionFound) {
            villageFound = this.mgr.mApp.getSurveyLogic().getVillageCode(this.mgr.xzqdmSysBuf, this.lon, this.lat, this.configTaskInfo.f_bizid, this.mgr.error);
        }

        final boolean finalRegionFound = regionFound;
        final boolean finalVillageFound = villageFound;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed region lookup leaves villageFound false, so this first check reports
                // either failure.
                if (!finalVillageFound) {
                    ToastUtil.showMsg(mgr.mContext, mgr.error.toString());
                    return;
                }
                if (finalRegionFound) {
                    mgr.configTask2other(lowerConfigInfo);
                } else {
                    ToastUtil.showMsg(mgr.mContext, mgr.error.toString());
                }
            }
        });
    }
}

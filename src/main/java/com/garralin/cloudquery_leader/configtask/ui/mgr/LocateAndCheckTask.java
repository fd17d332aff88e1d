/*
 * Works out the region and village for a newly drawn location, writes them into the outer
 * manager's shared buffers, and posts a MediaCheckTask to the UI thread with two flags. Online
 * with a network, the region comes from the server with a local fallback, or from TaskInterface
 * when a work area is configured. The village code is then fetched only if a region was found.
 * Offline, the task needs allowOfflineWork and takes both values from local region data, then
 * checks them against the selected work areas. descriptionBuf gets a region code, titleBuf its
 * name, tagBuf the village code, and errorMessage any failure text for MediaCheckTask to show.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.TextUtils;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.util.RegionUtil;
import com.garralin.mobile.core.MapPos;

import java.util.ArrayList;
import java.util.List;

class LocateAndCheckTask implements Runnable {

    final ConfigTaskPlotMultiMgr outer;
    final MapPos pos;
    /**
     * Passed through untouched to MediaCheckTask, which saves it when drawType is 3.
     */
    final ArrayList polygons;

    LocateAndCheckTask(ConfigTaskPlotMultiMgr outer,MapPos pos,ArrayList polygons) {
        this.outer = outer;
        this.pos = pos;
        this.polygons = polygons;
    }

    @Override
    public void run() {
        boolean regionOk = false;
        boolean villageOk = false;
        // Online work needs both an online login and a connected network. If either is missing,
        // the offline branch runs.
        if (((BaseLayoutMgr) outer).mApp.isOnlineLogin() && NetworkUtil2.isNetworkConnected(outer.mContext)) {
            // isDcwy 或未配置作业区时，通过服务查询行政区
            if (outer.taskInfo.isDcwy() || !outer.taskInfo.configWorkArea()) {
                RegionEntity region = CloudQueryInterface.getInstance(outer.mContext).getRegionFromServer(pos.getX(), pos.getY(),
                        outer.errorMessage);
                // A server result counts only if it has both a name and a code. Otherwise the
                // local lookup at level 3 is tried for the same point.
                if (region == null || TextUtils.isEmpty(region.getName()) || TextUtils.isEmpty(region.getCode())) {
                    // 查不到则查数据库
                    region = RegionUtil.getRegionByLocation(null, pos.getX(), pos.getY(), 3);
                    if (region == null || TextUtils.isEmpty(region.getCode()) || TextUtils.isEmpty(region.getName())) {
                        // 本地也查不到行政区
                    } else {
                        regionOk = true;
                        // The buffers are cleared before appending, so a repeated run does not
                        // join old and new values.
                        outer.descriptionBuf.setLength(0);
                        outer.titleBuf.setLength(0);
                        outer.descriptionBuf.append(region.getCode());
                        outer.titleBuf.append(region.getName());
                    }
                } else {
                    regionOk = true;
                    outer.descriptionBuf.setLength(0);
                    outer.titleBuf.setLength(0);
                    outer.descriptionBuf.append(region.getCode());
                    outer.titleBuf.append(region.getName());
                }
            } else {
                // Here TaskInterface fills descriptionBuf and titleBuf itself. It returns whether
                // the point passed its check for this task's f_bizid.
                regionOk = TaskInterface.getInstance(outer.mContext)
                        .checkXzqdmByLocation(this.outer.descriptionBuf, this.outer.titleBuf, this.outer.taskInfo.f_bizid,
                                this.pos.getX(), this.pos.getY(), this.outer.errorMessage);
            }
            // The village lookup runs only after a region is found, so online villageOk can be
            // true only when regionOk is.
            if (regionOk)
                villageOk = TaskInterface.getInstance(outer.mContext).getVillageCode(outer.tagBuf, pos.getX(), pos.getY(),
                        outer.taskInfo.f_bizid, outer.errorMessage);
        } else {
            // 允许离线作业时，从本地行政区数据库获取新增地点的行政区
            if (this.outer.taskInfo.allowOfflineWork()) {
                // Offline, one lookup at level 5 supplies the village code, and the values for the
                // description and title buffers are derived from it below.
                RegionEntity region = RegionUtil.getRegionByLocation(null, pos.getX(), pos.getY(), 5);
                if (region == null || TextUtils.isEmpty(region.getCode())) {
                    this.outer.errorMessage.setLength(0);
                    this.outer.errorMessage.append("未获取到村级行政区数据，无法新增");
                } else {
                    villageOk = true;
                    this.outer.tagBuf.setLength(0);
                    this.outer.tagBuf.append(region.getCode());
                    // The first six characters of the village code are looked up as a separate
                    // region, whose code and name fill the description and title buffers. A code
                    // of six characters or fewer leaves regionOk false while villageOk is true.
                    if (region.getCode().length() > 6) {
                        RegionEntity countyRegion = RegionUtil.getRegionByCode(this.outer.mContext, region.getCode().substring(0, 6),
                                this.outer.taskInfo == null ? null : this.outer.taskInfo.getRegionDbVersion());
                        if (countyRegion == null || TextUtils.isEmpty(countyRegion.getCode()) || TextUtils.isEmpty(countyRegion.getName())) {
                            this.outer.errorMessage.setLength(0);
                            this.outer.errorMessage.append("未获取到县级行政区数据，无法新增");
                        } else {
                            regionOk = true;
                            this.outer.descriptionBuf.setLength(0);
                            this.outer.titleBuf.setLength(0);
                            this.outer.descriptionBuf.append(countyRegion.getCode());
                            this.outer.titleBuf.append(countyRegion.getName());
                        }
                    }
                }
                // 若处于限制作业区，则只能新增作业区内的地点
                if (regionOk && villageOk && this.outer.taskInfo.configWorkArea()) {
                    // 获取作业区
                    List<RegionEntity> regionEntities = (this.outer.mUiMgr.getConfigTaskAutoListMgr().isLayoutInStack() ? this.outer.mUiMgr.getConfigTaskAutoListMgr() : this.outer.mUiMgr.getConfigTaskListMgr()).getSelectedRegions();
                    // regionOk is reset, so the point passes only if the village code begins with
                    // a selected work-area code; a null or empty selection rejects it. Example:
                    // 1234567 passes for a selected 1234 and fails for 1235. The selection comes
                    // from the auto list manager when its layout is in the stack, otherwise from
                    // the list manager.
                    regionOk = false;
                    if (CollectionUtils2.isNotEmpty(regionEntities)) {
                        for (RegionEntity entity : regionEntities) {
                            // This matches the work-area code only as a prefix of the village
                            // code.
                            if (region.getCode().startsWith(entity.getCode())) {
                                regionOk = true;
                                break;
                            }
                        }
                    }
                    if (!regionOk) {
                        this.outer.errorMessage.setLength(0);
                        this.outer.errorMessage.append("只允许新增作业区内的图斑");
                    }
                }
            } else {
                // When offline work is not allowed, both flags stay false and this message is
                // added to errorMessage.
                this.outer.errorMessage.append("离线登录状态，不支持使用该功能!");
            }
        }

        // Every branch ends here. The posted task dismisses the progress dialog and shows
        // errorMessage if either flag is false.
        ThreadUtil2.runOnUiThread(new MediaCheckTask(this, regionOk, villageOk));
    }
}

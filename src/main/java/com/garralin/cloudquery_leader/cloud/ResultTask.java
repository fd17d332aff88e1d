/*
 * Finishes a resend on the UI thread using the AddQueryTask's manager and service. It closes the
 * progress dialog and reports a failure from m_bResult and strErr. On success it marks the service
 * as pending again, stores it, and re-sorts and refreshes the filtered list.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.sort.CloudRootComparator;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.Collections;
import java.util.Date;

class ResultTask implements Runnable{

    final AddQueryTask task;
    ResultTask(AddQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        //更新UI
        task.mgr.mProgressDialog.dismiss();
        if (!task.mgr.m_bResult)
        {
            ToastUtil.showMsg(task.mgr.mContext, "重新发送请求失败！---" + task.mgr.strErr);
            return;
        }

        ToastUtil.showMsg(task.mgr.mContext, "重新发送请求成功！\n正在分析中，请等待……");

        // The map view treats any state other than 1 as still analysing. Setting 0 and clearing
        // the old result time makes the service wait for a new result.
        task.service.state = 0;
        task.service.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        task.service.resultTime = "";
        //更新数据库
        if (!CloudDbManager.getInstance(task.mgr.mContext).updateCloud(task.service, task.mgr.strErr))
        {
            ToastUtil.showMsg(task.mgr.mContext, "修改库中云查询数据失败！---" + task.mgr.strErr);
        }

        //重新排序
        if (task.mgr.bhSortType == SortType.Asc) {
            //升序
            Collections.sort(task.mgr.filterCloudServices,
                    new CloudRootComparator(true,false));
        }else if (task.mgr.bhSortType == SortType.Desc) {
            //降序
            Collections.sort(task.mgr.filterCloudServices,
                    new CloudRootComparator(false,false));
        }

        // Sorting by time after sorting by number keeps the number order among items with equal
        // times, because Collections.sort is stable. If only one sort type is set, only that order
        // applies.
        if (task.mgr.timeSortType == SortType.Asc) {
            //升序
            Collections.sort(task.mgr.filterCloudServices,
                    new CloudRootComparator(true,true));
        }else if (task.mgr.timeSortType == SortType.Desc) {
            //降序
            Collections.sort(task.mgr.filterCloudServices,
                    new CloudRootComparator(false,true));
        }
        // The adapter is refreshed even when the database update failed.
        task.mgr.recyclerAdapter.updateData(task.mgr.filterCloudServices);
    }
}

package com.garralin.cloudquery_leader.configtask.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务图斑列表的数据：任务db中本任务表及其子表的读写，以及作业范围的区划树。
 */
public class ConfigTaskPresenter {
    private Context context;
    private final String dbPath;
    private final ConfigTaskInfo taskInfo;
    private ConfigTaskDao2 dao;

    public ConfigTaskPresenter(Context context, String dbPath, ConfigTaskInfo taskInfo, List<TaskField> taskFields) {
        this.context = context;
        this.dbPath = dbPath;
        this.taskInfo = taskInfo;
        this.dao = new ConfigTaskDao2(context, dbPath, taskInfo.f_tablename, taskFields);
    }

    /**
     * 本任务的全部图斑；失败时为 null，原因写入 errMsg。
     */
    public List<ConfigTaskTuban> getTubanList(StringBuffer errMsg) {
        return dao.selectDatas("select * from " + taskInfo.f_tablename, errMsg);
    }

    /**
     * 修改图斑的系统行政区代码(f_xzqdmsys)。
     */
    public boolean updateTubanRegionCode(String fid, String code, StringBuffer errMsg) {
        ContentValues values = new ContentValues();
        values.put("f_xzqdmsys", code);
        boolean ok = dao.updateTuban(values, "f_id = ?", new String[]{fid});
        if (!ok) errMsg.append("行政区代码更新失败");
        return ok;
    }

    /**
     * 图斑在子表 info 中的记录：子表关联字段等于图斑的被关联字段值。
     */
    public List<ConfigTaskTuban> getChildDatas(ConfigTaskTuban tuban, ConfigTaskInfo info, List<TaskField> fields) {
        String value = tuban.getFieldValue(info.getRelParentFieldName());
        if (TextUtils.isEmpty(value) || !info.isChild()) return new ArrayList<>();
        ConfigTaskDao2 childDao = new ConfigTaskDao2(context, dbPath, info.f_tablename, fields);
        List<ConfigTaskTuban> list = childDao.selectDatas(info.getRelFieldName() + " = ?", new String[]{value}, null, null, new StringBuffer());
        return list == null ? new ArrayList<ConfigTaskTuban>() : list;
    }

    /**
     * 认领成功的图斑标为我的图斑(f_ismy = 1)。
     */
    public void onReceivedTuban(ConfigTaskTuban tuban) {
        tuban.setFieldValue("f_ismy", 1);
        ContentValues values = new ContentValues();
        values.put("f_ismy", 1);
        dao.updateTuban(values, "f_id = ?", new String[]{tuban.getFid()});
    }

    /**
     * 把作业范围(按上级代码 pcode 关联的平铺列表)建成树：顶级为上级不在列表中的区划。
     * 没有下级、自身即为作业范围的第二级区划标为 ZTZS(整体作为作业范围)。
     */
    public List<RegionEntity> buildRegionTree(List<RegionEntity> regions) {
        Map<String, RegionEntity> byCode = new LinkedHashMap<>();
        for (RegionEntity region : regions) {
            region.setRegionEntityList(new ArrayList<RegionEntity>());
            byCode.put(region.getCode(), region);
        }
        List<RegionEntity> roots = new ArrayList<>();
        for (RegionEntity region : regions) {
            RegionEntity parent = region.getPcode() == null ? null : byCode.get(region.getPcode());
            if (parent == null) {
                roots.add(region);
            } else {
                parent.getRegionEntityList().add(region);
            }
        }
        for (RegionEntity root : roots) {
            for (RegionEntity child : root.getRegionEntityList()) {
                child.setZTZS(child.getRegionEntityList().isEmpty());
            }
        }
        return roots;
    }

    public void destroy() {
        dao = null;
        context = null;
    }
}

package com.garralin.cloudquery_leader.configtask.util;

import android.content.Context;

import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地行政区划库(离线作业时)的查询，由 RegionDb 完成。
 */
public class RegionUtil {

    private RegionUtil() {
    }

    /**
     * 坐标所在的某级行政区，查不到时为 null。
     */
    public static RegionEntity getRegionByLocation(Context context, double x, double y, int level) {
        RegionDb db = RegionDb.getInstance(context);
        return db == null ? null : db.getRegionAt(x, y, level, new StringBuffer());
    }

    public static RegionEntity queryRegion(Context context, double x, double y, int level) {
        return getRegionByLocation(context, x, y, level);
    }

    /**
     * @param version 任务要求的区划库版本；本地只有一个区划库
     */
    public static RegionEntity getRegionByCode(Context context, String code, String version) {
        RegionDb db = RegionDb.getInstance(context);
        return db == null ? null : db.getRegionByCode(code, new StringBuffer());
    }

    public static List<String> getChildRegionCodes(Context context, String code, String version) {
        List<String> codes = new ArrayList<>();
        RegionDb db = RegionDb.getInstance(context);
        List<RegionEntity> children = db == null ? null : db.getChildRegions(code, new StringBuffer());
        if (children != null) {
            for (RegionEntity child : children) codes.add(child.getCode());
        }
        return codes;
    }
}

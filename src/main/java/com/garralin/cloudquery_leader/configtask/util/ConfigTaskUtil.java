package com.garralin.cloudquery_leader.configtask.util;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TubanSplitRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 配置任务图斑、媒体的比较。
 */
public class ConfigTaskUtil {

    private ConfigTaskUtil() {
    }

    /**
     * 业务图片的加载地址（网址或本地文件路径），没有设置图片时为 null。
     */
    public static String getImagePath(String image) {
        return TextUtils.isEmpty(image) ? null : image;
    }

    /**
     * 内容相同的照片：文件摘要(SM3 或 MD5)相同。
     */
    public static boolean isSameMedia(Media a, Media b) {
        if (!TextUtils.isEmpty(a.getHash_sm3()) && a.getHash_sm3().equals(b.getHash_sm3())) return true;
        return !TextUtils.isEmpty(a.getHash()) && a.getHash().equals(b.getHash());
    }

    /**
     * 两组图斑的 f_id 相同(不计顺序)。
     */
    public static boolean isSameTubanList(List<ConfigTaskTuban> a, List<ConfigTaskTuban> b) {
        if (a == null || b == null || a.size() != b.size()) return false;
        List<String> ida = new ArrayList<>();
        List<String> idb = new ArrayList<>();
        for (ConfigTaskTuban t : a) ida.add(String.valueOf(t.getFid()));
        for (ConfigTaskTuban t : b) idb.add(String.valueOf(t.getFid()));
        Collections.sort(ida);
        Collections.sort(idb);
        return ida.equals(idb);
    }

    /**
     * 分割冲突：图斑既有线上(服务端)分割记录，又有本地分割记录。
     */
    public static boolean isSplitConflict(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, List<MultiTableBean> multiTables) {
        MultiTableBean main = MultiTableUtil.getMainTable(multiTables);
        if (main == null || main.getDataManager() == null) return false;
        ConfigTaskDao2 dao = new ConfigTaskDao2(null, main.getDataManager().getDbPath(), taskInfo.f_tablename, main.getTaskFields());
        List<TubanSplitRecord> records = new ArrayList<>();
        List<ConfigTaskTuban> tubans = new ArrayList<>();
        tubans.add(tuban);
        dao.selectSplitRecords(tubans, records, new StringBuffer());
        boolean server = false, local = false;
        for (TubanSplitRecord record : records) {
            if (record.f_type == TubanSplitRecord.TYPE_SERVER) server = true;
            if (record.f_type == TubanSplitRecord.TYPE_LOCAL_SPLIT) local = true;
        }
        return server && local;
    }
}

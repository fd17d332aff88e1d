package com.garralin.cloudquery_leader.task2taskorcloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.MapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * Turns one record into a record of another kind: a snap, the plot of a task (with a new project
 * for it), a cloud-query result or the plot of a config task. The new record gets a new id and the
 * place, outline, area and description of the old one; its media are copied by the copy methods
 * (drone results only when the server already copied them).
 */
public class Task2TaskUtil {

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The place, outline and description of from onto to (a new record of another kind). */
    private static <T extends Gallery> T copyPlace(Gallery from, T to) {
        to.setId(newId());
        to.setName(from.getName());
        to.setGalleryName(from.getGalleryName());
        to.setType(from.getType());
        to.setDesc(from.getDesc());
        to.setShape(TextUtils.isEmpty(from.getShape1()) ? from.getShape() : from.getShape1());
        to.setLon(from.getLon());
        to.setLat(from.getLat());
        to.setMj(from.getMj());
        to.setCloudId(from.getCloudId());
        to.setVipCloudId(from.getVipCloudId());
        to.setWebCloudId(from.getWebCloudId());
        to.setRequestId(from.getRequestId());
        to.setCreatTime(now());
        to.setLastModifyTime(now());
        to.setMyCreate(true);
        return to;
    }

    /** A new project of the business for the plot (named after it) and the plot under it. */
    private static Object[] toTask(Gallery from, String bizId, TaskPrj prj, Gallery tb) {
        prj.setId(newId());
        prj.setBizId(bizId);
        prj.setPrjName(TextUtils.isEmpty(from.getGalleryName()) ? from.getName() : from.getGalleryName());
        prj.setCreateTime(now());
        prj.setTbNum(1);
        copyPlace(from, tb);
        tb.setBizid(bizId);
        tb.setPrjid(prj.getId());
        tb.setGalleryType(Gallery.TYPE_MINE);
        prj.setGalleryId(tb.getId());
        return new Object[]{prj, tb};
    }

    public static Object[] gallery2TaskWjbs(Gallery gallery, StringBuffer error) {
        return toTask(gallery, "2", new TaskWjbsPrj(), new TaskWjbsTb());
    }

    /** bizId "3" (project supervision) or "4" (project inspection). */
    public static Object[] gallery2TaskXcjg(Gallery gallery, String bizId, StringBuffer error) {
        return toTask(gallery, bizId, new TaskXcJgPrj(), new TaskXcJgTb());
    }

    public static Object[] gallery2TaskXfjb(Gallery gallery, StringBuffer error) {
        return toTask(gallery, "5", new TaskXfjbPrj(), new TaskXfjbTb());
    }

    public static Object[] gallery2TaskDczf(Gallery gallery, StringBuffer error) {
        Object[] ids = toTask(gallery, "6", new TaskDczfPrj(), new TaskDczfTb());
        ((TaskDczfPrj) ids[0]).setAddress(gallery.getName());
        ((TaskDczfTb) ids[1]).setOutDescBefore(gallery.getDesc());
        return ids;
    }

    /** A record of the routine task (a plot of project "1") as an object of business 6. */
    public static Object[] taskYbrw2TaskXmjg(TaskPrj prj, Gallery gallery, StringBuffer error) {
        return gallery2TaskDczf(gallery, error);
    }

    /** A plot of the routine task project selectPrj, made from the snap. */
    public static Gallery gallery2TaskYbrw(TaskPrj selectPrj, Gallery gallery, StringBuffer error) {
        Gallery tb = copyPlace(gallery, new Gallery());
        tb.setBizid(selectPrj.getBizId());
        tb.setPrjid(selectPrj.getId());
        return tb;
    }

    public static Gallery taskXmjg2TaskYbrw(TaskPrj selectPrj, TaskDczfPrj prj, TaskDczfTb tb, StringBuffer error) {
        Gallery g = gallery2TaskYbrw(selectPrj, tb, error);
        if (TextUtils.isEmpty(g.getName())) g.setName(prj.getAddress());
        return g;
    }

    /** A snap of my own made from a task plot; the project names it when the plot has no name. */
    private static Gallery task2Gallery(TaskPrj prj, Gallery tb) {
        Gallery g = copyPlace(tb, new Gallery());
        if (TextUtils.isEmpty(g.getGalleryName()) && prj != null) g.setGalleryName(prj.getPrjName());
        g.setGalleryType(Gallery.TYPE_MINE);
        return g;
    }

    public static Gallery taskDczf2Gallery(TaskDczfPrj prj, TaskDczfTb tb, StringBuffer error) {
        Gallery g = task2Gallery(prj, tb);
        if (TextUtils.isEmpty(g.getDesc())) g.setDesc(tb.getOutDescBefore());
        if (TextUtils.isEmpty(g.getName())) g.setName(prj.getAddress());
        return g;
    }

    public static Gallery taskXfjb2Gallery(TaskXfjbPrj prj, TaskXfjbTb tb, StringBuffer error) {
        return task2Gallery(prj, tb);
    }

    public static Gallery taskXcjg2Gallery(TaskXcJgPrj prj, TaskXcJgTb tb, StringBuffer error) {
        return task2Gallery(prj, tb);
    }

    public static Gallery taskWjbs2Gallery(TaskWjbsPrj prj, TaskWjbsTb tb, StringBuffer error) {
        return task2Gallery(prj, tb);
    }

    public static Gallery taskYbrw2Gallery(Gallery tb, StringBuffer error) {
        return task2Gallery(null, tb);
    }

    /** The first result of a cloud query that has an outline; null (with the reason) if none. */
    private static CloudService firstShaped(CloudServiceRoot root, StringBuffer error) {
        if (root.getCloudServices() != null) {
            for (CloudService s : root.getCloudServices()) {
                if (!TextUtils.isEmpty(s.wkt)) return s;
            }
        }
        error.append("云查询没有图形");
        return null;
    }

    /** A snap of the cloud query's outline, its results attached by request id. */
    public static Gallery cloudServiceRoot2Gallery(CloudServiceRoot root, StringBuffer error) {
        CloudService s = firstShaped(root, error);
        if (s == null) return null;
        Gallery g = new Gallery();
        g.setId(newId());
        g.setGalleryName(root.getName());
        g.setName(root.getAddress());
        g.setShape(s.wkt);
        g.setLon(s.centerLon);
        g.setLat(s.centerLat);
        g.setMj(String.valueOf(s.mj));
        g.setRequestId(root.getRequestId());
        g.setCloudId(s.id);
        g.setCreatTime(now());
        g.setLastModifyTime(now());
        g.setMyCreate(true);
        return g;
    }

    public static Object[] cloudServiceRoot2TaskXmjg(CloudServiceRoot root, StringBuffer error) {
        Gallery g = cloudServiceRoot2Gallery(root, error);
        return g == null ? null : gallery2TaskDczf(g, error);
    }

    public static Gallery cloudServiceRoot2TaskYbrw(TaskPrj selectPrj, CloudServiceRoot root, StringBuffer error) {
        Gallery g = cloudServiceRoot2Gallery(root, error);
        return g == null ? null : gallery2TaskYbrw(selectPrj, g, error);
    }

    /** A snap of a config-task plot: its outline, centre, area and name fields. */
    public static Gallery configTask2Gallery(ConfigTaskTuban tuban, StringBuffer error) {
        String shape = TextUtils.isEmpty(tuban.getFieldValue("f_shape1")) ? tuban.getFieldValue("f_shape") : tuban.getFieldValue("f_shape1");
        if (TextUtils.isEmpty(shape)) {
            error.append("图斑没有图形");
            return null;
        }
        Gallery g = new Gallery();
        g.setId(newId());
        g.setShape(shape);
        GeoPoint c = MapUtil.getCenterPoint(shape);
        if (c != null) {
            g.setLon(c.getLongitudeE6() / 1e6);
            g.setLat(c.getLatitudeE6() / 1e6);
        }
        String tbbh = tuban.getFieldValue("f_tbbh");
        g.setGalleryName(TextUtils.isEmpty(tbbh) ? tuban.getFid() : tbbh);
        g.setName(tuban.getFieldValue("f_xzqmc"));
        g.setMj(String.format(java.util.Locale.CANADA, "%.1f", MapUtil.getArea(shape) / 666.66));
        g.setCreatTime(now());
        g.setLastModifyTime(now());
        g.setMyCreate(true);
        return g;
    }

    public static Object[] configTask2TaskDczf(ConfigTaskInfo info, ConfigTaskTuban tuban, StringBuffer error) {
        Gallery g = configTask2Gallery(tuban, error);
        return g == null ? null : gallery2TaskDczf(g, error);
    }

    /** An empty plot of the target config task (its first table), with a new f_id. */
    private static ConfigTaskTuban emptyTuban(LownerConfigInfo target, StringBuffer error) {
        Map<ConfigTaskInfo, List<TaskField>> infos = ParserConfigTaskManager.getInstance().getConfigInfos(target.locaDbpath);
        if (infos == null || infos.isEmpty()) {
            error.append("获取任务结构失败");
            return null;
        }
        List<TaskField> fields = new ArrayList<>();
        for (TaskField f : infos.values().iterator().next()) fields.add(f.copyWithoutValue());
        ConfigTaskTuban tb = new ConfigTaskTuban();
        tb.setTaskFields(fields);
        tb.setFieldValue("f_id", newId());
        tb.setFieldValue("f_bizid", target.lowerId);
        return tb;
    }

    /** A plot of the target config task from the snap: outline, centre, area and description. */
    public static ConfigTaskTuban gallery2ConfigTask(Gallery gallery, LownerConfigInfo target, StringBuffer error) {
        ConfigTaskTuban tb = emptyTuban(target, error);
        if (tb == null) return null;
        tb.setFieldValue("f_shape", TextUtils.isEmpty(gallery.getShape1()) ? gallery.getShape() : gallery.getShape1());
        tb.setFieldValue("f_lon", gallery.getLon());
        tb.setFieldValue("f_lat", gallery.getLat());
        tb.setFieldValue("f_mj", gallery.getMj());
        tb.setFieldValue("f_bz", gallery.getDesc());
        tb.setFieldValue("f_status", 0);
        return tb;
    }

    public static ConfigTaskTuban taskDczf2ConfigTask(TaskDczfPrj prj, TaskDczfTb tb, LownerConfigInfo target, StringBuffer error) {
        ConfigTaskTuban t = gallery2ConfigTask(tb, target, error);
        if (t != null && TextUtils.isEmpty(tb.getDesc())) t.setFieldValue("f_bz", tb.getOutDescBefore());
        return t;
    }

    /** A plot of another config task with the fields both tasks have. */
    public static ConfigTaskTuban configTask2ConfigTask(ConfigTaskTuban from, LownerConfigInfo target, StringBuffer error) {
        ConfigTaskTuban tb = emptyTuban(target, error);
        if (tb == null) return null;
        String id = tb.getFieldValue("f_id");
        for (TaskField f : from.getTaskFields()) {
            if (!"f_id".equals(f.f_fieldname) && !"f_bizid".equals(f.f_fieldname)) tb.setFieldValue(f.f_fieldname, f.getValue());
        }
        tb.setFieldValue("f_id", id);
        return tb;
    }

    /** A copy of the media with a new id under another record, its file copied beside the old one. */
    private static Media copyMedia(Media m, String targetId) {
        Media c = JSON.parseObject(JSON.toJSONString(m), Media.class);
        c.setId(newId());
        c.setGalleryOrDailyTaskId(targetId);
        if (!TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).isFile()) {
            File dir = new File(SurveyApp.GALLERY_DIR_PATH, "media" + File.separator + targetId);
            dir.mkdirs();
            File to = new File(dir, new File(m.getLocalPath()).getName());
            if (FileUtil.copyFile(m.getLocalPath(), to.getAbsolutePath())) c.setLocalPath(to.getAbsolutePath());
        }
        return c;
    }

    private static boolean isDrone(Media m) {
        return m.getType() == 4 || m.getType() == 5;
    }

    /** The media of a snap or task plot onto the new record (drone results only if copied). */
    public static boolean copyAndSaveMedias(String fromId, Gallery target, boolean droneCopied, StringBuffer error) {
        GalleryDbManager db = GalleryDbManager.getInstance(SurveyApp.getContext());
        List<Media> medias = new ArrayList<>();
        if (!db.queryMedias(fromId, medias, error)) return false;
        for (Media m : medias) {
            if (isDrone(m) && !droneCopied) continue;
            if (!db.saveMedia(copyMedia(m, target.getId()), target, false, error)) return false;
        }
        return true;
    }

    /** The data of a config task, in the database it was loaded into. */
    private static ConfigTaskDataManager manager(ConfigTaskInfo info) {
        LownerConfigInfo task = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(info.f_bizid);
        return ConfigTaskDataManagerFactory.getConfigTaskDataManager(SurveyApp.getContext(), task.locaDbpath, info.f_tablename);
    }

    /** The media of a config-task plot onto a snap or task plot. */
    public static boolean copyAndSaveMediasfromConfig2Gallery(Gallery target, ConfigTaskInfo info, ConfigTaskTuban tuban,
                                                              boolean droneCopied, StringBuffer error) {
        List<Media> medias = manager(info).selectMediasByGalleryId(tuban.getFid(), error);
        if (medias == null) return false;
        GalleryDbManager db = GalleryDbManager.getInstance(SurveyApp.getContext());
        for (Media m : medias) {
            if (isDrone(m) && !droneCopied) continue;
            if (!db.saveMedia(copyMedia(m, target.getId()), target, false, error)) return false;
        }
        return true;
    }

    /** The media of a snap or task plot onto a config-task plot. */
    public static boolean copyAndSaveMediasfromGallery2Config(String fromId, ConfigTaskInfo info, ConfigTaskTuban tuban,
                                                              boolean droneCopied, StringBuffer error) {
        List<Media> medias = new ArrayList<>();
        if (!GalleryDbManager.getInstance(SurveyApp.getContext()).queryMedias(fromId, medias, error)) return false;
        ConfigTaskDataManager target = manager(info);
        for (Media m : medias) {
            if (isDrone(m) && !droneCopied) continue;
            if (!target.insertMedia(copyMedia(m, tuban.getFid()), error)) return false;
        }
        return true;
    }

    /** The media of a plot of one config task onto a plot of another. */
    public static boolean copyAndSaveMediasforConfig(ConfigTaskInfo fromInfo, ConfigTaskTuban from, ConfigTaskInfo toInfo,
                                                     ConfigTaskTuban to, boolean droneCopied, StringBuffer error) {
        List<Media> medias = manager(fromInfo).selectMediasByGalleryId(from.getFid(), error);
        if (medias == null) return false;
        ConfigTaskDataManager target = manager(toInfo);
        for (Media m : medias) {
            if (isDrone(m) && !droneCopied) continue;
            if (!target.insertMedia(copyMedia(m, to.getFid()), error)) return false;
        }
        return true;
    }
}

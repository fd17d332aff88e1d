/*
 * Shows one plot's photos, videos, drone results and 3D tilt models as a four-column grid and a
 * full-screen pager, and lets the user add media by camera, by picker or by fetching cloud copies.
 * refreshMediaList rebuilds the shared displayMedias list (grid) and bigViewMedias list (pager)
 * from the local media table and puts config tiles or the add tile at the front. reloadMedia then
 * appends drone and tilt rows and keeps the cloud tile last. When the plot's photo config has more
 * than one picture group code, a horizontal group bar narrows the query, the cloud list and the
 * per-group counts to the selected code. Camera and picker results return through
 * onActivityResult, and 3D models move through numeric download and unzip states that are saved
 * with update3DState and redrawn through refreshMediaItem.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.cloudquery_leader.plough.PhotoPagerAdapter;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ConditionUtils;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.ImageUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoMediaConfig;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.GroupMediaConfig;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaCondition;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.gallery.bean.FlyResult;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.IUnZipProgress;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.UAVutil;
import com.garralin.cloudquery_leader.util.ZipUtils;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import config.AppConfig;
import config.PathConstants;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 图斑自适应多类型分组照片列表
 */
public class ConfigTaskAutoUiGroupPhotoFragment extends BasePhotoFragment {

    /**
     * Request code for PhotoPickerActivity. onActivityResult matches it to copy the picked files
     * into the plot folder as new type 1 media.
     */
    private static final int REQUEST_CODE_PICK = 111;
    /**
     * Picked files whose length is 10 * 1024 * 1024 = 10,485,760 bytes or more are recompressed in
     * onActivityResult until smaller or no longer shrinking.
     */
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;//允许的最大文件大小为10M
    /**
     * Group code of the 全部 bar entry. filterByGroup returns its input unchanged for it, and no
     * config carries this code, so the query builders add no type filter and every undeleted row
     * of the plot is listed.
     */
    private static final int ALL_GROUP_CODE = -99;//分组全部
    /**
     * loadTaskFields sets hasGroupFlag to true when this field of the plot holds "1" or "2".
     */
    private static final String FIELD_GROUP_FLAG = "f_sfydjzl";//分组字段名
    /**
     * True only when loadConfig found at least two distinct picture group codes. It switches on
     * the group bar and the group filter in queries, counts, drone sync and cloud toggling.
     */
    private boolean multiGroup;//是否多分组模式
    /**
     * Picture group code picked in the group bar. loadConfig sets it to the first entry of
     * groupConfigs, which is 全部 whenever that entry was added.
     */
    private int selectedGroupCode;//当前分组类型
    /**
     * Set only when f_pic_config is a JSON object. Its getTotalMax, when above 0, caps the number
     * of media rows for the plot when importing picked photos.
     */
    private GroupMediaConfig groupMediaConfig;


    /**
     * One progress dialog shared by the cloud fetch and the 3D download. It is created on first
     * use, and each of those flows dismisses it from its own callbacks.
     */
    private ProgressDialog loadingDialog;
    /**
     * Backing list of the grid adapter, handed over by reference in initMediaGrid, so changes here
     * show after notifyDataSetChanged. It mixes real media with the add, config and cloud tiles.
     */
    private final List<Media> displayMedias = new ArrayList<>();
    /**
     * Phone photos of the current list. refreshMediaList rebuilds it, and a successful delete
     * removes the deleted media from it.
     */
    private final List<Media> phonePhotos = new ArrayList<>();
    /**
     * Backing list of the pager adapter. It holds only media that can be viewed full screen, and
     * its indices drive the page listener, showPreviousMedia and showNextMedia.
     */
    private final List<Media> bigViewMedias = new ArrayList<>();
    /**
     * Placeholder tile that opens the default camera flow. It is recognised with equals in the
     * grid binding and the click handler, and it is never written to the database.
     */
    private final Media addMedia = new Media();
    /**
     * Placeholder tile for the take-photo button. It is matched with equals in the grid binding,
     * and a tap on it calls openCamera.
     */
    private final Media takePicMedia = new Media();

    /**
     * Placeholder tile for the drone entry. A tap on it passes the plot's shape and name to
     * UAVutil.callUAV.
     */
    private final Media flyMedia = new Media();
    /**
     * Media built by convertFlyResults from the last drone result fetch. Its size is passed to
     * every camera screen as drone_num.
     */
    private final List<Media> flyMedias = new ArrayList<>();

    /**
     * Formats numeric millisecond times as year-month-day for the grid captions. It uses the
     * device's default locale.
     */
    private final static SimpleDateFormat mDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    //=======图斑属性相关=========
    private ConfigTaskInfo taskInfo;
    /**
     * Optional child task. Camera screens get it as child_taskinfo only when it has been set
     * through setChildTaskInfo.
     */
    private ConfigTaskInfo childTaskInfo;
    private ConfigTaskTuban tuban;
    /**
     * Decides which host variant each ConfigTaskDetailHost.of call returns. It is computed once in
     * the constructor from taskInfo.
     */
    private boolean isSpecialTask;//是否特殊类型作业
    /**
     * Key of the task, passed to ConfigTaskDbFactory.createDao together with the table name.
     */
    private String taskKey;
    //=========================

    private int selectedTypeType;

    /**
     * DAO for this task's media table. The constructor builds it from f_tablename and from the
     * task fields of the plot given there.
     */
    private ConfigTaskDao2 mediaDao;
    /**
     * Folder that picked files are copied into: the gallery root, ".media", the business id, then
     * the plot's f_id.
     */
    private String galleryDir;
    /**
     * Sheet whose status, closed or opened, decides the detail panel size in onScrollChange.
     */
    private ScrollLayout scrollLayout;
    /**
     * Result of the background delete. It is written on the worker thread and then read by the UI
     * runnable queued after it.
     */
    private boolean deleted;
    private ViewGroup container;
    /**
     * Values of five plot fields kept by loadTaskFields. f_id is the gallery id used by every
     * query, insert and camera extra, and f_shape1 or f_shape give the plot outline.
     */
    private final Map<String, String> taskFieldValues = new HashMap<>();

    /**
     * loadTaskFields only ever sets this to true. reloadConfig overwrites it with its argument.
     */
    private boolean hasGroupFlag;//是否有分组标志字段


    /*---多媒体配置相关处理----*/

    private final Map<String, AutoMediaConfig> configMap = new Hashtable<>();
    /**
     * One entry per distinct picture group code, plus the 全部 entry when added. These entries are
     * the group bar items, and refreshGroupCounts stores each group's count on them.
     */
    private final List<AutoMediaConfig> groupConfigs = new ArrayList<>();
    /**
     * Tile that shows or hides cloud media. It is kept as the last grid item when the task is not
     * dcwy, and cached cloud media are inserted just in front of it.
     */
    private final Media cloudMedia = new Media();
    /**
     * Cloud media fetched in toggleCloudMedia. They are kept so that hiding and showing again
     * needs no second fetch; refreshMediaList empties the list.
     */
    private List<Media> cloudMediaList = new ArrayList<>();
    /**
     * Media handed in by the caller. When fromTask is set, they are shown instead of database
     * rows.
     */
    private List<Media> taskMedias = new ArrayList<>();// 图斑照片列表
    /**
     * Whether cloud media are currently inserted in the grid. The grid binding uses it to pick the
     * cloud tile icon, and group changes reset it.
     */
    private boolean cloudLoaded = false;

    //=====UI相关=======
    private RecyclerView mediaRecycler;
    private RecyclerView groupRecycler;
    /**
     * Grid adapter over displayMedias, built once in initMediaGrid.
     */
    private MediaGridAdapter mediaAdapter;
    /**
     * Adapter of the group bar over groupConfigs. It stays null while there is only one group.
     */
    private CommonAdapter groupAdapter;
    private TextView tipsText;
    private View groupDivider;
    /**
     * refreshMediaList replaces this with a new instance over bigViewMedias each time it runs.
     */
    private PhotoPagerAdapter photoPagerAdapter;
    //===========

    public ConfigTaskAutoUiGroupPhotoFragment() {
    }

    /**
     * taskInfo and tuban must not be null. f_tablename, f_bizid and the task fields are read from
     * them without checks, while only the special-task flag guards against null.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskAutoUiGroupPhotoFragment(
            SurveyApp app,
            ScrollLayout scrollLayout,
            ConfigTaskInfo taskInfo,
            ConfigTaskTuban tuban,
            String taskKey,
            boolean fromTask,
            List<Media> taskMedias) {
        super();

        surveyApp = app;
        this.taskInfo = taskInfo;
        isSpecialTask = taskInfo != null && ConfigTaskUtil2.isSpecialTask(taskInfo);
        this.tuban = tuban;

        this.taskMedias = taskMedias;
        this.taskKey = taskKey;
        LogUtil2.info("haha", "ConfigTaskAutoUiGroupPhotoFragment: " + (taskInfo == null ? "" : taskInfo.f_tablename));

        // Runs before galleryDir is built, because that path needs the plot's f_id from
        // taskFieldValues.
        loadTaskFields(tuban);
        mediaDao = ConfigTaskDbFactory.createDao(getActivity(), taskKey, taskInfo.f_tablename, tuban.getTaskFields());
        this.scrollLayout = scrollLayout;
        this.fromTask = fromTask;
        // The folder is only used when importing picked photos. Camera screens get
        // PathConstants.GALLERY_DIR instead.
        galleryDir = PathConstants.GALLERY_DIR + File.separator + ".media" + File.separator + taskInfo.f_bizid + File.separator + taskFieldValues.get("f_id");
    }

    /**
     * Read only when a camera intent is built, so it affects screens opened after this call.
     */
    public void setChildTaskInfo(ConfigTaskInfo taskInfo) {
        this.childTaskInfo = taskInfo;
    }

    /**
     * Keeps the media whose type type belongs to the selected picture group. For example, with
     * configs A (type type 5, group 1) and B (type type 7, group 2) and group 1 selected, a type 5
     * media stays and a type 7 media is dropped. The 全部 code or a null list returns the input
     * unchanged.
     */
    private List<Media> filterByGroup(List<Media> medias) {
        if (selectedGroupCode == ALL_GROUP_CODE || medias == null) {
            return medias;
        }
        List<Media> filtered = new ArrayList<>();
        for (Media media : medias) {
            // configMap is a Hashtable, so the iteration order does not follow the config list.
            // Only the first config with the media's type type is checked before the break.
            for (AutoMediaConfig config : configMap.values()) {
                // A media whose type type has no config is never added, so it is left out of any
                // single-group view.
                if (config.getTypetype() == media.getTypeType()) {
                    if (config.getPictureGroupCode() == selectedGroupCode) {
                        filtered.add(media);
                    }
                    break;
                }
            }
        }
        return filtered;
    }

    /**
     * Appends drone rows and tilt rows (type 4) from the database that are not already in the
     * grid, then moves the cloud tile back to the end. refreshMediaList calls it last, and
     * syncFlyResults calls it when the drone fetch fails.
     */
    private void reloadMedia() {
        // Rows of this plot that are not flagged deleted. refreshMediaList and refreshGroupCounts
        // use the same base filter.
        String where = "f_galleryid=? and f_isdel != 1 ";
        if (multiGroup) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("and (");
            for (AutoMediaConfig config : configMap.values()) {
                // Example: a group whose configs have type types 5 and 7 yields "and ( f_typetype
                // = 5 or  f_typetype = 7 or ", which the next block trims and closes.
                if (selectedGroupCode == config.getPictureGroupCode()) {
                    stringBuilder.append(" f_typetype = ");
                    stringBuilder.append(config.getTypetype());
                    stringBuilder.append(" or ");
                }
            }

            // The builder is longer than the five characters of "and (" only if some config
            // matched. Deleting the last three characters drops the trailing "or " before " ) " is
            // added, giving "... f_typetype = 7  ) ".
            if (stringBuilder.length() > 5) {
                // 删除末尾的"or"子串
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append(" ) ");
            }

            // If no config matched (for example under 全部), the type filter is left out, and every
            // undeleted row of the plot is read.
            if (stringBuilder.length() > 5) {// and () 至少4位，加上where
                where = where + stringBuilder;
            }
        }
        // The plot's f_id binds the single placeholder of the where clause.
        String[] whereArgs = {taskFieldValues.get("f_id")};

        List<Media> medias = mediaDao.selectMedias(where, whereArgs, "order by f_time desc", null, protocolHandler);

        // Ids already present, so rows that refreshMediaList already added are not listed twice.
        // Tiles with empty ids are not collected.
        List<String> existedIds = new ArrayList<>();
        for (Media media : displayMedias) {
            if (!TextUtils.isEmpty(media.getId()) && !existedIds.contains(media.getId())) {
                existedIds.add(media.getId());
            }
        }

        if (CollectionUtils2.isNotEmpty(medias)) {
            for (Media media : medias) {
                if (existedIds.contains(media.getId())) {
                    continue;
                }
                // Only drone photos and videos and tilt rows are added here. Only the drone ones
                // also go to the pager, because a tilt model has no full-screen view.
                if (media.isPlanePhoto() || media.isPlaneVideo()) {
                    displayMedias.add(media);
                    bigViewMedias.add(media);
                    if (!TextUtils.isEmpty(media.getId())) {
                        existedIds.add(media.getId());
                    }
                } else if (media.getType() == 4) {//倾斜
                    displayMedias.add(media);
                    if (!TextUtils.isEmpty(media.getId())) {
                        existedIds.add(media.getId());
                    }
                }
            }
        }
        // Removing and then re-adding keeps the cloud tile after everything just appended. Tasks
        // for which isDcwy is true show no cloud tile.
        displayMedias.remove(cloudMedia);
        if (!taskInfo.isDcwy()) {
            displayMedias.add(cloudMedia);
        }
        mediaAdapter.notifyDataSetChanged();
        photoPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the drone results for this plot in the background, stores them locally through
     * convertFlyResults, then appends them to the grid on the UI thread.
     */
    private void syncFlyResults() {
        //加载当前无人机结果数据源并更新本地
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {

                String id = taskFieldValues.get("f_id");
                ArrayList<FlyResult> flyResults = new ArrayList<>();
                // On a successful fetch, the stored 2D drone rows are deleted and rebuilt from the
                // response. The 3D rows are deleted only when the server returns no result at all.
                if (MediaInterface.getInstance(context).getFlyResultsByGalleryId(id, flyResults, protocolHandler)) {
                    mediaDao.deleteFly2DMediaInfos(taskFieldValues.get("f_id"), protocolHandler);

                    if (CollectionUtils2.isEmpty(flyResults)) {
                        mediaDao.delete3DMediaInfos(taskFieldValues.get("f_id"), protocolHandler);
                    }
                    //更新本地数据
                    convertFlyResults(flyResults);

                    //更新UI
                    ThreadUtil2.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // UI step: adds each converted drone media whose id is not in the grid
                            // yet and skips media of other groups when a single group is selected.
                            // It also shows each added media on the map layer.
                            List<String> ids = new ArrayList<>();
                            for (Media media : displayMedias) {
                                if (!TextUtils.isEmpty(media.getId()) && !ids.contains(media.getId())) {
                                    ids.add(media.getId());
                                }
                            }
                            for (int i = 0; i < flyMedias.size(); i++) {
                                //如果按分组展示过滤掉不是当前分类的照片
                                if (multiGroup && selectedGroupCode != ALL_GROUP_CODE) {
                                    // A drone media whose type type has no config keeps otherGroup
                                    // false, so it is shown in every group.
                                    boolean otherGroup = false;
                                    for (AutoMediaConfig config : configMap.values()) {
                                        if (config.getTypetype() == flyMedias.get(i).getTypeType()) {
                                            otherGroup = config.getPictureGroupCode() != selectedGroupCode;
                                            break;
                                        }
                                    }
                                    if (otherGroup) {
                                        continue;
                                    }
                                }
                                Media media = flyMedias.get(i);
                                if (!ids.contains(media.getId())) {
                                    displayMedias.add(media);
                                    ids.add(media.getId());
                                    // Only jpg previews that are not tilt models, and mp4
                                    // previews, join the pager. Both need a non-empty preview URL.
                                    if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "jpg".equals(media.getFlyFormat()) && media.getType() != 4) {
                                        bigViewMedias.add(media);
                                    }
                                    if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {
                                        bigViewMedias.add(media);
                                    }
                                    //航飞预览图层
                                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaLayer(media);
                                }
                            }

                            //把云图放到最后
                            displayMedias.remove(cloudMedia);
                            // Puts the cloud tile back at the end after the drone media, unless
                            // the task is dcwy.
                            if (!taskInfo.isDcwy()) {
                                displayMedias.add(cloudMedia);
                            }

                            mediaAdapter.notifyDataSetChanged();
                            photoPagerAdapter.notifyDataSetChanged();
                        }
                    });
                } else {// 读取无人机相册失败
                    // If the drone fetch fails, only the local rows are used, through reloadMedia
                    // on the UI thread.
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadMedia();
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns each drone result into a Media, keeps fields that exist only locally, and inserts or
     * updates its row. Tilt results also get a 3D download state, and every converted media,
     * whatever its format, ends up in flyMedias.
     */
    private void convertFlyResults(List<FlyResult> flyResults) {
        // Cleared first, so an empty or null result leaves no drone media from an earlier sync.
        flyMedias.clear();
        if (CollectionUtils2.isEmpty(flyResults)) {
            return;
        }
        for (FlyResult result : flyResults) {
            Media media = new Media();
            media.setId(result.getId());
            media.setGalleryOrDailyTaskId(taskFieldValues.get("f_id"));
            media.setDeviceSource(1);
            // A tag that does not parse as a number gives type type 0, which shows no type badge
            // in the grid.
            media.setTypeType(NumberUtils.parseInt(result.getTag(), 0));
            media.setTime(result.getPssj());
            // The preview URL falls back in order: viewurl, then the signed view URL, then the
            // download URL. If all three are empty, none is set.
            if (!TextUtils.isEmpty(result.getViewurl())) {
                media.setFlyViewUrl(result.getViewurl());
            } else if (!TextUtils.isEmpty(result.getViewUrlSign())) {
                media.setFlyViewUrl(result.getViewUrlSign());
            } else if (!TextUtils.isEmpty(result.getDownloadurl())) {
                media.setFlyViewUrl(result.getDownloadurl());
            }
            media.setDownloadUrl(result.getDownloadurl());
            media.setFlyFormat(result.getFormat());
            media.setLat(result.getLatitude());
            media.setLon(result.getLongitude());
            media.setAzimuth(result.getPsjd());
            media.setVideorecord(result.getVideorecord());
            media.setYuntai(result.getPsfyj());
            media.setAltitude(result.getPsgd());
            media.setTakeOffLon(result.getTakeOffLon());
            media.setTakeOffLat(result.getTakeOffLat());
            media.setTakeOffRelHeight(result.getTakeOffRelHeight());
            media.setTakeOffAltitude(result.getTakeOffAltitude());
            media.setPsry(result.getPsry());
            // Relative height starts as the text form of psgd. It is replaced by the local value
            // only when this text is empty.
            media.setXdgd(String.valueOf(result.getPsgd()));

            //保留本地已有的信息
            Media localMedia = mediaDao.getMediaById(media.getId(), protocolHandler);
            // For media already stored, the local path, dimensions, focal length, roll, pitch,
            // altitude, size, both hashes, check code, region codes, coverage and server path are
            // copied over, so a sync keeps them. Altitude therefore ends up as the local value,
            // not the drone one.
            if (localMedia != null) {
                media.setLocalPath(localMedia.getLocalPath());
                media.setZsdm(localMedia.getZsdm());
                media.setDimWidth(localMedia.getDimWidth());
                media.setDimHeight(localMedia.getDimHeight());
                media.setFocusLength_35mm(localMedia.getFocusLength_35mm());
                media.setRoll(localMedia.getRoll());
                media.setPsfyj(localMedia.getPsfyj());
                media.setAltitude(localMedia.getAltitude());
                media.setMediaSize(localMedia.getMediaSize());
                media.setHash(localMedia.getHash());
                media.setHash_sm3(localMedia.getHash_sm3());
                media.setCheckCode(localMedia.getCheckCode());
                media.setPsxzqdm(localMedia.getPsxzqdm());
                media.setCoverRange(localMedia.getCoverRange());
                media.setQkldm(localMedia.getQkldm());
                media.setFullServerPath(localMedia.getServerpath());
                if (TextUtils.isEmpty(media.getXdgd())) {
                    media.setXdgd(localMedia.getXdgd());
                }
            }

            // jpg becomes type 1 and mp4 type 2. Each is marked applied, updated or inserted by
            // id, and saved with saveFlyInfo; other formats are not written here.
            if ("jpg".equals(media.getFlyFormat())) {
                media.setType(1);
                media.setApplied(true);
                if (localMedia != null) {
                    mediaDao.updateMedia(media, " f_id = ? ", new String[]{media.getId()});
                } else {
                    mediaDao.insertMedia(media, protocolHandler);
                }
                mediaDao.saveFlyInfo(media);
            } else if ("mp4".equals(media.getFlyFormat())) {
                media.setType(2);
                media.setApplied(true);
                if (localMedia != null) {
                    mediaDao.updateMedia(media, " f_id = ? ", new String[]{media.getId()});
                } else {
                    mediaDao.insertMedia(media, protocolHandler);
                }
                mediaDao.saveFlyInfo(media);
            }

            //倾斜数据
            if (result.getTilestate() == 2) {
                // Tile state 2 marks a tilt model. The media becomes type 4 with state 99, which
                // the click handler treats as not downloaded yet.
                media.set_3DdownLoadUrl(result.getTileurl());
                media.set_3DdataLoadState(99);
                media.setType(4);
                // A stored 3D record wins over the defaults: its saved state, sizes and zip state
                // are loaded into the media.
                if (mediaDao.has3DMedia(media.getId())) {
                    mediaDao.load3DState(media.getId(), media);
                    // 98 is the downloading state. The flag makes the grid binding cancel any
                    // running HttpFileFetcher task for this URL and start the download again.
                    if (media.get_3DdataLoadState() == 98) {
                        media.setFlyNeedProgrees(true);
                    }
                    boolean fileExists = false;
                    // A downloaded size of 0 skips the disk check, so the state is reset.
                    // Otherwise the rar archive or the unzip folder under MODEL_3D_PATH must still
                    // exist.
                    if (media.get_3DdownSize() != 0) {
                        File rarFile = new File(PathConstants.MODEL_3D_PATH, media.getId() + ".rar");
                        File unzipDir = new File(PathConstants.MODEL_3D_PATH + File.separator + media.getId());
                        fileExists = rarFile.exists() || unzipDir.exists();
                    }
                    // With no file on disk, the state goes back to 99 with zip state 0 and is
                    // saved, so a stale "downloaded" state does not point at missing data.
                    if (!fileExists) {
                        //本地文件不存在时重置下载状态
                        media.set_3DdownLoadUrl(result.getTileurl());
                        media.set_3DdataLoadState(99);
                        media.set_3DzipState(0);
                        mediaDao.update3DState(media);
                    }
                } else {
                    // A tilt model seen for the first time gets a new row and a 3D state record.
                    media.setApplied(true);
                    mediaDao.insertMedia(media, protocolHandler);
                    mediaDao.update3DState(media);
                }
            }
            flyMedias.add(media);
        }
    }

    /*------对外辅助方法----*/

    private String getTubanPhotoedWkt() {
        // Outside MainActivity this returns null, and callers still put that value into the
        // tuban_photoed_wkt extra.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            return ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).getPhotoedWkt();
        }
        return null;
    }


    /**
     * Opens a camera for type type 102 with request code 10003. On the in-app camera path, camera
     * and fine location must already be granted; otherwise a toast is shown and nothing starts.
     */
    private void openCamera() {
        Intent intent;
        // AppConfig.USE_SELF_CAMERA picks the in-app camera; otherwise CameraXActivity is used.
        if (AppConfig.USE_SELF_CAMERA) {
            // Only checks the permissions here; no permission request is made.
            boolean hasCameraPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!hasCameraPermission) {
                ToastUtil.showMsg(context, "请在设置中打开拍照权限，否则该功能无法使用！");
                return;
            }
            boolean hasLocationPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!hasLocationPermission) {
                ToastUtil.showMsg(context, "请在设置中打开定位权限，否则该功能无法使用！");
                return;
            }

            ToastUtil.showMsg(context, "请完成整治后拍摄该类型照片！");
            intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
            intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
            intent.putExtra("isRecordMode", false);
            intent.putExtra("gallery_id", taskFieldValues.get("f_id"));

            // The in-app camera reads the map type from map_type, CameraX from extra_map_type.
            intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());


            intent.putExtra("taskinfo", taskInfo);
            if (childTaskInfo != null) {
                intent.putExtra("child_taskinfo", childTaskInfo);
            }
            // Passes the number of drone media from the last sync.
            intent.putExtra("drone_num", flyMedias.size());
            intent.putExtra("support_multi", false);
            intent.putExtra("request_code", 10003);
            // The type type is fixed at 102 in both branches.
            intent.putExtra("f_type_type", 102);
            intent.putExtra("ps_xzqdm", regionCode);
        } else {
            ToastUtil.showMsg(context, "请完成整治后拍摄该类型照片！");

            intent = new Intent(getActivity(), CameraXActivity.class);
            intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
            intent.putExtra("isRecordMode", false);
            intent.putExtra("IS_TASK", true);
            intent.putExtra("gallery_id", taskFieldValues.get("f_id"));

            intent.putExtra("extra_map_type", ((MainActivity) getActivity()).getMapType());


            intent.putExtra("taskinfo", taskInfo);
            intent.putExtra("drone_num", flyMedias.size());
            intent.putExtra("support_multi", false);
            intent.putExtra("request_code", 10003);
            intent.putExtra("f_type_type", 102);
            intent.putExtra("ps_xzqdm", regionCode);
        }

        // Both branches share the attach state extra and the 10003 result path in
        // onActivityResult.
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, 10003);
    }

    /**
     * Tells whether an id is one of configMap's keys, which is how config tiles are told apart
     * from real media. The id must not be null, because equals is called on it.
     */
    private boolean hasConfigId(String id) {
        Set<String> ids = configMap.keySet();
        for (String s : ids) {
            if (id.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the horizontal group bar over groupConfigs. Each item shows an icon, the group name
     * and its count, and a tap selects that group.
     */
    private void setupGroupRecycler() {
        groupRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Two dp of item spacing, converted to pixels for the decoration.
        int spacing = DensityUtil.dip2px(context, 2.0F);
        groupRecycler.addItemDecoration(new ItemDecorationPowerful(0, 0, spacing));
        groupAdapter = new CommonAdapter<AutoMediaConfig>(context, AutoMediaConfig.class, R.layout.item_group_media_config) {

            @Override
            protected void convert(ViewHolder holder, final AutoMediaConfig config, int position) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // With four or more groups each item is a quarter of the screen wide (270 pixels
                // on a 1080-pixel screen); with fewer, the screen is split evenly, for example 360
                // pixels each for three groups.
                if (groupAdapter.getItems().isEmpty() || groupAdapter.getItems().size() >= 4) {
                    layoutParams.width = DensityUtil.getScreenWidth(getActivity()) / 4;
                } else {
                    layoutParams.width = DensityUtil.getScreenWidth(getActivity()) / groupAdapter.getItems().size();
                }
                holder.itemView.setLayoutParams(layoutParams);
                ImageView ivGroup = (ImageView) holder.getView(R.id.iv_group);
                TextView tvGroup = (TextView) holder.getView(R.id.tv_group);

                // The four icons repeat by position, so the fifth item uses the first icon again.
                int idx = position % 4;
                int[] drawables = {R.drawable.select_all_round, R.drawable.select_bdc_round, R.drawable.select_zs_round, R.drawable.select_sfz_round};
                int background = drawables[idx];
                ivGroup.setImageResource(background);
                int textColor;
                // The selected group gets a selected icon and blue text; the others get dark gray
                // text.
                if (selectedGroupCode == config.getPictureGroupCode()) {
                    ivGroup.setSelected(true);
                    textColor = Color.BLUE;
                } else {
                    ivGroup.setSelected(false);
                    textColor = Color.parseColor("#222222");
                }
                tvGroup.setTextColor(textColor);

                // The count is colored with the group color only when it is above 0 and a color is
                // set, otherwise red. For name "全部" and count 3 the text is "全部(3)", and the span
                // covers characters 2 to 5, which is "(3)".
                int color = config.getGroupCount() > 0 && !TextUtils.isEmpty(config.getColor()) ? Color.parseColor(config.getColor()) : Color.RED;
                String theCount = "(" + config.getGroupCount() + ")";
                Spannable primary = new SpannableString(config.getPictureGroupName() + theCount);
                primary.setSpan(new ForegroundColorSpan(color), config.getPictureGroupName().length(), config.getPictureGroupName().length() + theCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvGroup.setText(primary);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the group that is already selected does nothing. A new group
                        // updates the tip, drops cloud media from view, rebuilds the list for that
                        // group and redraws the bar.
                        if (selectedGroupCode != config.getPictureGroupCode()) {
                            selectedGroupCode = config.getPictureGroupCode();

                            // A tip that is empty or the literal text "null" hides the tip line.
                            if (!TextUtils.isEmpty(config.getPictureGroupTip()) && !"null".equals(config.getPictureGroupTip())) {
                                tipsText.setVisibility(View.VISIBLE);
                                tipsText.setText(config.getPictureGroupTip());
                            } else {
                                tipsText.setVisibility(View.GONE);
                            }

                            // Cleared because refreshMediaList rebuilds the lists without cloud
                            // media.
                            cloudLoaded = false;
                            refreshMediaList(false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        // The adapter receives groupConfigs itself, so later count updates in that list show after
        // notify.
        groupAdapter.setItems(groupConfigs);
        groupRecycler.setAdapter(groupAdapter);
    }

    /**
     * Reads the plot's photo config, keeps the entries whose conditions match, groups them by
     * picture group code, sets up the group bar, and then always rebuilds the list. Configs are
     * read only when f_pic_isdefault is 0.
     */
    private void loadConfig(boolean refresh) {
        if (taskInfo != null) {
            // For any other value the current configMap and groupConfigs stay as they are, and
            // only the list is rebuilt.
            if (taskInfo.f_pic_isdefault == 0) {
                configMap.clear();
                groupConfigs.clear();

                String content = taskInfo.f_pic_config;

                List<AutoMediaConfig> list = null;
                try {
                    // Text starting with "{" is a GroupMediaConfig, which also carries the total
                    // limit; anything else is read as a bare array. A parse error leaves list
                    // null, so no configs are loaded.
                    if (taskInfo.f_pic_config.startsWith("{")) {
                        groupMediaConfig = JSON.parseObject(taskInfo.f_pic_config, GroupMediaConfig.class);
                        list = groupMediaConfig.getConfig();
                    } else {
                        list = JSON.parseArray(content, AutoMediaConfig.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // configMap and groupConfigs are already cleared above, so an empty or failed
                // config leaves both empty.
                if (CollectionUtils2.isNotEmpty(list)) {
                    for (AutoMediaConfig config : list) {
                        // Entries whose display conditions do not hold for this plot are left out
                        // of both maps.
                        if (!matchesCondition(config)) {
                            continue;
                        }
                        configMap.put(config.getId(), config);

                        // The first config seen for a group code supplies the bar entry's name,
                        // tip and color, through a copy, so counts written later do not touch the
                        // config itself.
                        boolean hasSameGroupCode = false;
                        for (AutoMediaConfig groupConfig : groupConfigs) {
                            if (groupConfig.getPictureGroupCode() == config.getPictureGroupCode()) {
                                hasSameGroupCode = true;
                                break;
                            }
                        }
                        if (!hasSameGroupCode) {
                            AutoMediaConfig tempConfig = new AutoMediaConfig();
                            tempConfig.setPictureGroupCode(config.getPictureGroupCode());
                            tempConfig.setPictureGroupName(config.getPictureGroupName());
                            tempConfig.setPictureGroupTip(config.getPictureGroupTip());
                            tempConfig.setColor(config.getColor());
                            groupConfigs.add(tempConfig);
                        }


                    }
                }

                // Two or more groups switch on the bar. The 全部 entry is added at the front unless
                // the task's isGdzlgx2024 is true, and it takes the color of the first parsed
                // config.
                if (groupConfigs.size() > 1) {
                    multiGroup = true;
                    // Unless isGdzlgx2024 is true, the 全部 entry is added with the color of the
                    // first parsed config.
                    if (taskInfo != null && !taskInfo.isGdzlgx2024()) {
                        AutoMediaConfig allGroupConfig = new AutoMediaConfig();
                        allGroupConfig.setPictureGroupCode(ALL_GROUP_CODE);
                        allGroupConfig.setPictureGroupName("全部");
                        allGroupConfig.setColor(list.get(0).getColor());
                        groupConfigs.add(0, allGroupConfig);
                    }

                    // The first bar entry becomes the selection, and its tip, if any, is shown.
                    selectedGroupCode = groupConfigs.get(0).getPictureGroupCode();
                    if (!TextUtils.isEmpty(groupConfigs.get(0).getPictureGroupTip()) && !"null".equals(groupConfigs.get(0).getPictureGroupTip())) {
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.setText(groupConfigs.get(0).getPictureGroupTip());
                    } else {
                        tipsText.setVisibility(View.GONE);
                    }
                    groupRecycler.setVisibility(View.VISIBLE);
                    groupDivider.setVisibility(View.VISIBLE);
                    refreshGroupCounts();
                    setupGroupRecycler();
                } else {
                    // With one group or none, filtering is off and the bar and its divider are
                    // hidden.
                    multiGroup = false;
                    groupRecycler.setVisibility(View.GONE);
                    groupDivider.setVisibility(View.GONE);
                }

            }
        }
        // Runs whether or not the config was read. initData passes true, and setTuban and
        // reloadConfig pass false.
        refreshMediaList(refresh);
    }

    /**
     * Registers the page listener only once. refreshMediaList later swaps in new adapters over the
     * same bigViewMedias list, which the listener reads directly.
     */
    private void initPhotoPager() {
        if (photoPagerAdapter == null) {
            photoPagerAdapter = new PhotoPagerAdapter(bigViewMedias);
            viewPager.setAdapter(photoPagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Paging updates currentMedia, the bottom bar, the title, the map arrow, the
                    // media actions and the page indicator.
                    currentMedia = bigViewMedias.get(i);
                    refreshBottomBar();
                    updateTitle();

                    LogUtil2.debug("bigphoto", "onPageSelected: " + currentMedia.getId());
                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setArrowMSEL(currentMedia.getId());
                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaActions(currentMedia, context);
                    updatePageIndicator(i, bigViewMedias.size(), previousButton, nextButton);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Sets up a four-column grid whose adapter holds displayMedias by reference.
     */
    private void initMediaGrid() {
        mediaRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mediaAdapter = new MediaGridAdapter(getActivity(), Media.class, R.layout.item_media_layout);
        mediaAdapter.setItems(displayMedias);
        mediaRecycler.setAdapter(mediaAdapter);
    }

    /**
     * Looks up the views that initData and loadConfig need before any list is built.
     */
    private void findViews() {
        View tipView = rootView.findViewById(R.id.view_camera_tip);
        // The camera tip is shown only when the in-app camera is off.
        tipView.setVisibility(AppConfig.USE_SELF_CAMERA ? View.GONE : View.VISIBLE);
        groupRecycler = rootView.findViewById(R.id.recycler_pic_group);
        groupDivider = rootView.findViewById(R.id.view_pic_divider);
        mediaRecycler = rootView.findViewById(R.id.medies_recycler);
        tipsText = rootView.findViewById(R.id.tv_tips);
    }

    /**
     * 根据图斑字段值判断配置项的显示条件是否满足
     *
     * @return 无条件或有条件满足且生效为显示时返回true
     */
    private boolean matchesCondition(AutoMediaConfig config) {
        // A config without conditions is always shown.
        if (CollectionUtils2.isEmpty(config.getCondition())) {
            return true;
        }
        for (MediaCondition mediaCondition : config.getCondition()) {
            String fields = mediaCondition.getFields();
            // A condition with no field names ends the scan, so the result is false unless an
            // earlier condition already returned true.
            if (TextUtils.isEmpty(fields)) {
                break;
            }
            String fieldsArray[] = null;
            // Field names are comma separated. For example, "a,b" gives the keys "a" and "b", each
            // looked up among the plot's task fields.
            if (fields.contains(",")) {
                fieldsArray = fields.split(",");
            } else {
                fieldsArray = new String[]{fields};
            }

            Map<String, Object> valuesMap = new HashMap<>();
            // Each key takes the value of the first task field with that name. Names with no field
            // are left out of the map.
            if (CollectionUtils2.isNotEmpty(tuban.getTaskFields())) {
                for (String key : fieldsArray) {
                    for (TaskField field : tuban.getTaskFields()) {
                        if (key.equals(field.f_fieldname)) {
                            valuesMap.put(key, field.value);
                            break;
                        }
                    }
                }
            }
            // The condition text is evaluated against the collected values by
            // ConditionUtils.evaluate.
            boolean result = ConditionUtils.evaluate(mediaCondition.getCondition(), valuesMap);
            //判断条件是否生效
            List<MediaCondition.MediaEffect> effects = mediaCondition.getEffects();
            // Only an effect with visiable 1 counts: together with a true result it shows the
            // config. Other effects and false results move on to the next condition.
            if (CollectionUtils2.isNotEmpty(effects)) {
                for (MediaCondition.MediaEffect mediaEffect : effects) {
                    if (mediaEffect.getVisiable() == 1) {
                        if (result) {
                            return true;
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
        // Reached when no condition both evaluated true and carried a visible effect, so the
        // config is hidden.
        return false;
    }

    /*---实现BasePhotoFragment抽象方法或对外接口方法----*/

    @Override
    protected void showMediaDetail(Media media) {
        // Switches from the grid to the detail pager at the given media. The page is found with
        // equals in bigViewMedias; a media that is not in the pager leaves the pager where it is
        // and the indicator at index 0.
        LogUtil2.info("mediatest", "showMediaDetail: " + media.getId());
        mediaRecycler.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        int idx = 0;
        for (int i = 0; i < bigViewMedias.size(); i++) {
            if (bigViewMedias.get(i).equals(media)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                    idx = i;
                }
                break;
            }
        }
        // Sizes the detail panel for the current sheet status before it is shown.
        onScrollChange();

        currentMedia = media;
        refreshBottomBar();
        updateTitle();

        //地图跳转到指定照片位置
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setSnapSaveBtVisiable(false);
        // Snap-save is hidden while detail shows; onBackPhotoClick and a successful delete show it
        // again. The map arrow and the action bar follow the shown media.
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setArrowMSEL(media.getId());
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaActions(currentMedia, context);
        updatePageIndicator(idx, bigViewMedias.size(), previousButton, nextButton);
    }

    @Override
    public void onScrollChange() {
        // A closed sheet gives a full-size panel. An opened one sets the height to exitOffset
        // minus maxOffset, for example 1600 - 400 = 1200 pixels. Any other status leaves the
        // layout as it is.
        if (scrollLayout != null && detailLayout != null) {
            int height = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams layoutParams;
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                layoutParams = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                if (scrollLayout.getCurrentStatus() != ScrollLayout.Status.OPENED) {
                    return;
                }
                layoutParams = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                height = scrollLayout.exitOffset - scrollLayout.maxOffset;
            }
            layoutParams.height = height;
            detailLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Deletes currentMedia after confirmation. A cloud-tagged media taken by another user is
     * refused with a toast before any dialog opens.
     */
    @Override
    public void onDelPhotoClick() {
        //不能删除其他人在云端的照片
        if (currentMedia != null && currentMedia.needCloudTag() && !currentMedia.isSelf(context)) {
            ToastUtil.showMsg(context, "不能删除其他人在云端的照片!");
            return;
        }

        // The confirm handler captures the dialog itself, so it closes that instance before
        // starting the delete.
        final LogoffDialog deleteDialog = new LogoffDialog(context, null, "确定删除吗？", 2);
        deleteDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setcancel(LogoffDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void setConfirm(LogoffDialog dialog) {
                deleteDialog.dismiss();
                if (currentMedia != null) {
                    ThreadUtil2.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Cloud media are deleted through MediaInterface on the server. Local
                            // media lose their row matched by id and plot, and their file and
                            // thumbnail unless the media came from a drone.
                            if (currentMedia.isCloud()) {
                                deleted = MediaInterface.getInstance(context).deleteCloudMediaById(currentMedia.getId(), protocolHandler);
                            } else {
                                String where = "f_id = ? and f_galleryid =?";
                                String[] whereArgs = {currentMedia.getId(), taskFieldValues.get("f_id")};
                                mediaDao.deleteMedia(where, whereArgs);

                                if (!currentMedia.isPlane()) {
                                    FileUtil2.deleteFile(currentMedia.getLocalPath());
                                    FileUtil2.deleteFile(currentMedia.getThumbPath());
                                }

                                deleted = true;
                            }

                            // On the UI thread: a failure shows the handler's message; a success
                            // removes the media from all four lists and returns to the grid.
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!deleted) {
                                        ToastUtil.showMsg(context, protocolHandler.toString());
                                    } else {
                                        displayMedias.remove(currentMedia);
                                        cloudMediaList.remove(currentMedia);
                                        phonePhotos.remove(currentMedia);
                                        bigViewMedias.remove(currentMedia);
                                        currentMedia = null;

                                        mediaAdapter.notifyDataSetChanged();
                                        mediaRecycler.setVisibility(View.VISIBLE);

                                        // A new adapter is not created here, so the existing one
                                        // is set again over the shrunken list.
                                        if (photoPagerAdapter != null) {
                                            // Set again: PhotoPagerAdapter keeps a page where it was, so the
                                            // deleted photo's page would stay under the next photo's place.
                                            viewPager.setAdapter(photoPagerAdapter);
                                        }

                                        detailLayout.setVisibility(View.GONE);
                                        // Marks unsaved changes for checkChange, and tells the
                                        // host to refresh its layers, nav icon and save button.
                                        changed = true;
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setSnapSaveBtVisiable(true);
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setDrawChange(false);
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshLayerDatas(false);
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshNavIcon();

                                        // The group counts are read again from the database after
                                        // the delete.
                                        refreshGroupCounts();
                                    }
                                }
                            });
                        }
                    });
                }
            }

        });

        // When the activity is already gone, the dialog is built but not shown.
        if (ContextUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        deleteDialog.show();
        deleteDialog.setDialogSize(0.85, 0.22);
    }

    @Override
    protected void downloadMedia(final View downloadView) {
        // Downloads currentMedia's server file into the plot's media folder and stores it as a
        // local row. It needs an online login and an available network, and the download button
        // stays hidden unless the download or the save fails.
        if (!surveyApp.isOnlineLogin()) {
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        downloadView.setVisibility(View.GONE);
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Target folder: ROOT_DIR, "gallery", ".media", then the media's gallery id.
                String dir = PathConstants.ROOT_DIR + File.separator + "gallery" + File.separator + ".media" + File.separator + currentMedia.getGalleryOrDailyTaskId();
                int type = currentMedia.getType();
                // Type 2 gives ".mp4", type 3 gives ".mp3", and any other type gives ".jpg". The
                // name is the gallery id, an underscore and the current millis, for example "g1_"
                // plus millis plus ".mp4".
                String suffix = type != 2 ? (type != 3 ? ".jpg" : ".mp3") : ".mp4";
                String fileName = currentMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + suffix;
                Runnable runnable;
                if (surveyApp.getSurveyLogic().downloadFile(currentMedia.getServerpath(), fileName, dir, protocolHandler)) {
                    // currentMedia may have been cleared while downloading, for example by a
                    // delete; then nothing more happens.
                    if (currentMedia == null) {
                        return;
                    }
                    currentMedia.setLocalPath(dir + File.separator + fileName);
                    // After the row is stored, the grid and pager entries with the same id get the
                    // new local path too.
                    if (mediaDao.insertMedia(currentMedia, protocolHandler)) {
                        for (Media media : displayMedias) {
                            if (currentMedia.getId().equals(media.getId())) {
                                media.setLocalPath(currentMedia.getLocalPath());
                                break;
                            }
                        }
                        for (Media media : bigViewMedias) {
                            if (currentMedia.getId().equals(media.getId())) {
                                media.setLocalPath(currentMedia.getLocalPath());
                                break;
                            }
                        }
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                mediaAdapter.notifyDataSetChanged();
                                photoPagerAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenter(context, "下载成功！");
                            }
                        };
                    } else {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenter(context, "保存失败！" + protocolHandler.toString());
                                downloadView.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                } else {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenter(context, "下载失败！" + protocolHandler.toString());
                            downloadView.setVisibility(View.VISIBLE);
                        }
                    };
                }
                // Whatever the outcome, the chosen runnable runs on the UI thread.
                ThreadUtil2.runOnUiThread(runnable);
            }
        });
    }

    @Override
    protected void startCameraX(int typeType, boolean needPhotoedWkt) {
        // Opens CameraXActivity for this plot with request code 10003. A type type of -1 leaves
        // out f_type_type, and needPhotoedWkt adds the photographed area from the host.
        Intent intent = new Intent(getActivity(), CameraXActivity.class);

        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", taskFieldValues.get("f_id"));

        intent.putExtra("extra_map_type", ((MainActivity) getActivity()).getMapType());

        intent.putExtra("taskinfo", taskInfo);
        if (childTaskInfo != null) {
            intent.putExtra("child_taskinfo", childTaskInfo);
        }
        intent.putExtra("IS_TASK", true);
        intent.putExtra("drone_num", flyMedias.size());
        intent.putExtra("support_multi", false);
        intent.putExtra("ps_xzqdm", regionCode);

        if (typeType != -1) {
            intent.putExtra("f_type_type", typeType);
        }
        intent.putExtra("request_code", 10003);
        if (needPhotoedWkt) {
            intent.putExtra("tuban_photoed_wkt", getTubanPhotoedWkt());
        }
        // Same attach state extra as the other camera paths.
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, 10003);
    }

    @Override
    @Permission(requestCode = 122, value = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    })
    protected void takeMedias(int typetype, boolean needPhotoedWkt) {
        // Opens the in-app camera with the same extras as startCameraX, except that it uses the
        // map_type key and does not set IS_TASK. The annotation lists camera, fine location and
        // audio under request code 122, whose cancel handler shows a toast.
        Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", taskFieldValues.get("f_id"));


        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        if (childTaskInfo != null) {
            intent.putExtra("child_taskinfo", childTaskInfo);
        }
        intent.putExtra("drone_num", flyMedias.size());
        intent.putExtra("support_multi", false);
        intent.putExtra("ps_xzqdm", regionCode);
        // -1 means no fixed type type, so the extra is left out.
        if (typetype != -1) {
            intent.putExtra("f_type_type", typetype);
        }
        intent.putExtra("request_code", 10003);
        if (needPhotoedWkt) {
            intent.putExtra("tuban_photoed_wkt", getTubanPhotoedWkt());
        }
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, 10003);
    }

    @Override
    protected int getLayoutId() {
        // Layout with the group bar, the media grid and the detail pager.
        return R.layout.fragment_group_photo;
    }

    @Override
    protected void initData() {
        // Views come first, then the grid and pager. loadConfig ends in refreshMediaList, which
        // notifies mediaAdapter and sets the pager adapter, so these must exist before it runs.
        findViews();
        initMediaGrid();
        initPhotoPager();

        // 获取当前图斑配置
        loadConfig(true);

        // Its body only logs. The annotation lists the camera, location and audio permissions
        // under code 916.
        requestPermission();
    }

    /*----------------------------*/

    public void loadTaskFields(ConfigTaskTuban tuban) {
        // Copies the plot's f_id, both shapes, f_requestid and f_status into taskFieldValues and
        // checks the group flag field. Fields not listed here are read from tuban when needed.
        this.tuban = tuban;
        List<TaskField> fields = tuban.getTaskFields();
        // Cleared so a new plot does not keep the values of the old one. hasGroupFlag is not
        // cleared here.
        taskFieldValues.clear();
        if (CollectionUtils2.isNotEmpty(fields)) {
            for (TaskField field : fields) {
                if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname) || "f_requestid".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname)) {
                    taskFieldValues.put(field.f_fieldname, field.getStrValue());
                } else if (FIELD_GROUP_FLAG.equals(field.f_fieldname)) {
                    // Only the text values "1" and "2" raise the flag.
                    if ("1".equals(field.getStrValue()) || "2".equals(field.getStrValue())) {
                        hasGroupFlag = true;
                    }
                }
            }
        }
    }

    /**
     * Switches to another plot and rebuilds config and list. mediaDao and galleryDir stay as the
     * constructor built them.
     */
    public void setTuban(ConfigTaskTuban tuban) {
        loadTaskFields(tuban);
        loadConfig(false);
    }

    @Override
    protected void showPreviousMedia() {
        // indexOf gives -1 for a media not in the pager, and 0 is the first page, so in both cases
        // nothing moves. Otherwise it steps back one page.
        int idx = bigViewMedias.indexOf(currentMedia);
        if (idx > 0 && idx < bigViewMedias.size()) {
            currentMedia = bigViewMedias.get(idx - 1);
            refreshBottomBar();
            updateTitle();
            viewPager.setCurrentItem(idx - 1);
        }
    }

    @Override
    protected void showNextMedia() {
        int idx = bigViewMedias.indexOf(currentMedia);
        // Moves only when there is a next page and the media is in the pager.
        if (idx < bigViewMedias.size() - 1 && idx >= 0) {
            currentMedia = bigViewMedias.get(idx + 1);
            refreshBottomBar();
            updateTitle();
            viewPager.setCurrentItem(idx + 1);
        }
    }

    @Override
    public void onBackPhotoClick() {
        // Returns from detail to the grid, shows snap-save again and clears the map arrow.
        super.onBackPhotoClick();

        mediaRecycler.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setSnapSaveBtVisiable(true);
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setArrowMSEL("");
    }

    @Override
    public boolean checkChange() {
        // This reports changed, which is set after media are added, picked or deleted and
        // cleared by resetChange.
        return changed;
    }

    /**
     * Public entry point for the default camera flow used by the take tile.
     */
    public void takePhoto() {
        openCamera();
    }


    /**
     * Shows or hides the plot's cloud media. Hiding only removes them from the grid. Showing uses
     * the cached list if present, otherwise fetches, merges and inserts them in front of the cloud
     * tile.
     */
    public synchronized void toggleCloudMedia(boolean showCloudMedia) {
        // Lists given by the caller have no cloud handling.
        if (fromTask) {
            return;
        }

        // In multi-group mode only the cached media of the selected group are removed, which
        // matches what was inserted for that group.
        if (!showCloudMedia) {
            //移除之前添加的云端照片
            if (multiGroup) {
                List<Media> filtered = filterByGroup(cloudMediaList);
                if (CollectionUtils2.isNotEmpty(filtered)) {
                    displayMedias.removeAll(filtered);
                }
            } else {
                displayMedias.removeAll(cloudMediaList);
            }
            // The cache is kept, so the next show does not fetch again.
            cloudLoaded = false;
            mediaAdapter.notifyDataSetChanged();
            photoPagerAdapter.notifyDataSetChanged();
        } else {
            // A cached list is reused. Inserting at size - 1 relies on displayMedias being
            // non-empty with the cloud tile as its last item.
            if (cloudMediaList != null && cloudMediaList.size() > 0) {
                // Media already shown are not inserted twice.
                if (!cloudLoaded) {
                    //添加之前从网络加载的云端照片
                    if (multiGroup) {
                        List<Media> filtered = filterByGroup(cloudMediaList);
                        if (CollectionUtils2.isNotEmpty(filtered)) {
                            cloudLoaded = true;
                            displayMedias.addAll(displayMedias.size() - 1, filtered);

                            mediaAdapter.notifyDataSetChanged();
                            photoPagerAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsgInCenter(context, "没有云端照片");
                        }
                    } else {
                        cloudLoaded = true;
                        displayMedias.addAll(displayMedias.size() - 1, cloudMediaList);

                        mediaAdapter.notifyDataSetChanged();
                        photoPagerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                //从网络加载云端照片
                if (!surveyApp.isOnlineLogin()) {
                    ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!NetworkUtil2.isNetworkAvailable(context)) {
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                // A fetch needs an online login and an available network. The cache is emptied
                // before it fills again.
                if (cloudMediaList == null) {
                    cloudMediaList = new ArrayList<>();
                } else {
                    cloudMediaList.clear();
                }

                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(context);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.setTitle("请稍候..");
                // When the activity is gone, no dialog is shown and nothing is fetched.
                if (ContextUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                loadingDialog.show();

                ThreadUtil2.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        String id = taskFieldValues.get("f_id");
                        List<Media> cloudMedias = new ArrayList<>();
                        // Fetches by business id and plot f_id in the background. The result is
                        // handled on the UI thread.
                        boolean success = MediaInterface.getInstance(context).getCloudMediaWithPlaneByTbId(taskInfo == null ? "" : taskInfo.f_bizid, id, cloudMedias, protocolHandler);
                        ThreadUtil2.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog closes first, whatever the result.
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }

                                        if (success) {
                                            boolean change = false;
                                            // Each fetched media of a listed kind is matched
                                            // against the grid by id. A local match that is not
                                            // yet cloud-tagged is tagged and saved once; unmatched
                                            // media are inserted and cached.
                                            for (Media media : cloudMedias) {
                                                // The submit plot id copies the media's own gallery
                                                // id.
                                                media.setSubmitTbId(media.getGalleryOrDailyTaskId());

                                                if (media.isPhonePhoto() || media.isPhoneVideo() || media.isPlanePhoto() || media.isPlaneVideo()) {
                                                    boolean exist = false;
                                                    for (Media item : displayMedias) {
                                                        if (media.getId().equals(item.getId())) {
                                                            exist = true;
                                                            // A match that already carries the cloud tag needs
                                                            // no write.
                                                            if (!item.isCloud()) {
                                                                change = true;

                                                                item.setCloud(true);
                                                                item.setSubmitTbId(media.getSubmitTbId());

                                                                ContentValues values = new ContentValues();
                                                                values.put("f_isCloud", item.isCloud());
                                                                values.put("f_submit_tbid", item.getSubmitTbId());

                                                                mediaDao.updateMediaValues(values, item.getId());
                                                                break;
                                                            }
                                                            break;
                                                        }
                                                    }

                                                    if (!exist) {
                                                        if (mediaDao.insertMedia(media, protocolHandler)) {
                                                            // Kept as cloud media: shown below (just before
                                                            // the cloud tile, which stays last) and taken out
                                                            // again when the tile hides them.
                                                            cloudMediaList.add(media);
                                                            ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaLayer(media);
                                                            change = true;
                                                        }
                                                    }
                                                }
                                            }

                                            // Ids still present on the server. Local media of the
                                            // listed kinds that are tagged cloud but missing here
                                            // lose the tag, and the change is saved.
                                            List<String> plumages = new ArrayList<>();
                                            for (Media item : cloudMedias) {
                                                plumages.add(item.getId());
                                            }
                                            //云端已不存在的照片取消云端标记
                                            for (Media item : displayMedias) {
                                                if ((item.isPhonePhoto() || item.isPhoneVideo() || item.isPlanePhoto() || item.isPlaneVideo()) && !plumages.contains(item.getId()) && item.isCloud()) {
                                                    item.setCloud(false);
                                                    item.setSubmitTbId("");

                                                    ContentValues values = new ContentValues();
                                                    values.put("f_isCloud", item.isCloud());
                                                    values.put("f_submit_tbid", item.getSubmitTbId());

                                                    mediaDao.updateMediaValues(values, item.getId());

                                                    change = true;
                                                }
                                            }

                                            // If nothing new arrived, the grid is only redrawn
                                            // when tags changed; otherwise a toast says there are
                                            // no cloud media.
                                            if (cloudMediaList.isEmpty()) {
                                                String tips = "没有云端照片";
                                                if (change) {
                                                    mediaAdapter.notifyDataSetChanged();
                                                    photoPagerAdapter.notifyDataSetChanged();
                                                    return;
                                                }

                                                ToastUtil.showMsgInCenter(context, tips);
                                            } else {
                                                // With one group every cached media is inserted.
                                                // With groups only those of the selected group are
                                                // inserted, and the pager gets the same set at its
                                                // end.
                                                if (!multiGroup) {
                                                    cloudLoaded = true;
                                                    displayMedias.addAll(displayMedias.size() - 1, cloudMediaList);
                                                    bigViewMedias.addAll(cloudMediaList);

                                                    mediaAdapter.notifyDataSetChanged();
                                                    photoPagerAdapter.notifyDataSetChanged();
                                                } else {
                                                    List<Media> filtered = filterByGroup(cloudMediaList);
                                                    if (CollectionUtils2.isNotEmpty(filtered)) {
                                                        cloudLoaded = true;
                                                        displayMedias.addAll(displayMedias.size() - 1, filtered);
                                                        bigViewMedias.addAll(filtered);

                                                        mediaAdapter.notifyDataSetChanged();
                                                        photoPagerAdapter.notifyDataSetChanged();
                                                    } else {
                                                        ToastUtil.showMsgInCenter(context, "没有云端照片");
                                                    }
                                                }
                                            }
                                        } else {
                                            // Failure message followed by the protocol handler's
                                            // text.
                                            ToastUtil.showMsgInCenter(context, "获取云端照片失败" + String.valueOf(protocolHandler));
                                        }
                                    }
                                }
                        );
                    }
                });
            }
        }
    }

    @Override
    public void refreshMedias() {
        // Rebuilds the list without changing the config or the selected group.
        refreshMediaList(false);
    }

    @Override
    public void resetChange() {
        // Clears the flag that checkChange reports.
        changed = false;
    }

    public void refreshMediaList(boolean taskMedia) {
        // Nothing happens until a plot is set.
        if (this.tuban == null) {
            return;
        }

        // Every list is rebuilt from scratch, so tiles, drone media and cloud media shown before
        // are dropped here and added again below or later.
        displayMedias.clear();
        bigViewMedias.clear();
        phonePhotos.clear();
        // Fetched cloud media are stored with the plot, so they come back below as its own.
        cloudMediaList.clear();
        cloudLoaded = false;

        // Caller-supplied media: only phone photos and videos are shown, and no tiles are added.
        if (fromTask) {
            if (CollectionUtils2.isNotEmpty(taskMedias)) {
                for (Media media : taskMedias) {
                    if (media.isPhonePhoto() || media.isPhoneVideo()) {
                        displayMedias.add(media);
                        bigViewMedias.add(media);
                        if (media.isPhonePhoto()) {
                            phonePhotos.add(media);
                        }
                    }
                }
            }
        } else {
            String where = "f_galleryid=? and f_isdel != 1 ";
            // The group filter needs both multi-group mode and at least one config; it is built
            // the same way as in reloadMedia.
            if (multiGroup && CollectionUtils2.isNotEmpty(configMap.values())) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("and (");
                for (AutoMediaConfig config : configMap.values()) {
                    if (selectedGroupCode == config.getPictureGroupCode()) {
                        stringBuilder.append(" f_typetype = ");
                        stringBuilder.append(config.getTypetype());
                        stringBuilder.append(" or ");
                    }
                }

                if (stringBuilder.length() > 5) {
                    // 删除末尾的"or"子串
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    stringBuilder.append(" ) ");
                }

                if (stringBuilder.length() > 5) {// and () 至少4位，加上where
                    where = where + stringBuilder;
                }
            }
            String[] whereArgs = {taskFieldValues.get("f_id")};

            // Newest first by f_time.
            List<Media> medias = mediaDao.selectMedias(where, whereArgs, "order by f_time desc", null, protocolHandler);
            // A null result shows the DAO's message, and only the tiles are listed.
            if (medias == null) {
                ToastUtil.showMsg(context, protocolHandler.toString());
            }

            if (medias != null) {
                for (Media media : medias) {
                    // Only phone and drone photos and videos are listed here. Tilt rows are added
                    // later by reloadMedia.
                    if (media.isPhonePhoto() || media.isPhoneVideo() || media.isPlanePhoto() || media.isPlaneVideo()) {
                        displayMedias.add(media);
                        bigViewMedias.add(media);
                        if (media.isPhonePhoto()) {
                            phonePhotos.add(media);
                        }
                    }
                }
            }
        }

        // With custom configs, one take tile per config goes at the front. The list is sorted by
        // type type descending and each tile is inserted at index 0, so the tiles end up
        // ascending. For example, 3, 1, 2 sorts to 3, 2, 1 and ends as 1, 2, 3.
        if (!fromTask && taskInfo != null && taskInfo.f_pic_isdefault == 0) {
            List<AutoMediaConfig> configList = new ArrayList<>(configMap.values());
            Collections.sort(configList, new Comparator<AutoMediaConfig>() {
                @Override
                public int compare(AutoMediaConfig config1, AutoMediaConfig config2) {
                    return config2.getTypetype() - config1.getTypetype();
                }
            });
            for (AutoMediaConfig config : configList) {
                Media configMedia;
                // In multi-group mode only configs of the selected group get tiles, so under 全部,
                // whose code matches no config, no take tiles appear.
                if (multiGroup) {
                    if (config == null || config.getPictureGroupCode() != selectedGroupCode) {
                        continue;
                    }
                    configMedia = new Media();
                } else {
                    configMedia = new Media();
                }
                // A tile is a new Media whose id is the config id, which is how hasConfigId and
                // the click handler recognise it.
                configMedia.setId(config.getId());
                displayMedias.add(0, configMedia);
            }
        } else if (!fromTask) {
            // Default config: the add tile goes first, and the cloud tile goes last unless the
            // task is dcwy. In the config branch above, reloadMedia adds the cloud tile instead.
            displayMedias.add(0, addMedia);
            if (!taskInfo.isDcwy()) {
                displayMedias.add(cloudMedia);
            }
        }
        mediaAdapter.notifyDataSetChanged();

        LogUtil2.info("mediatest", "initData1: ");
        // A new adapter over the same bigViewMedias list is set, so the pager rebuilds its pages.
        photoPagerAdapter = new PhotoPagerAdapter(bigViewMedias);

        viewPager.setAdapter(photoPagerAdapter);
        LogUtil2.info("mediatest", "initData2: ");

        // reloadMedia then adds drone and tilt rows and moves the cloud tile to the end.
        if (!fromTask) {
            reloadMedia();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10003 is the request code of every camera screen opened here.
        if (requestCode == 10003) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 如果进行了拍照操作，则更新列表
                if (data.getBooleanExtra("isAdd", true)) {
                    // A result without isAdd counts as an add. The list, the counts and the map
                    // layers refresh, then the new media opens if media_id names one.
                    changed = true;
                    LogUtil2.info("mediatest", "onActivityResult1: ");
                    refreshMediaList(false);
                    LogUtil2.info("mediatest", "onActivityResult2: ");

                    refreshGroupCounts();

                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setDrawChange(true);
                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshNavIcon();
                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshLayerDatas(false);

                    // This lookup comes after refreshMediaList, so the new media is already in
                    // displayMedias and bigViewMedias. showMediaDetail needs it in the pager list to
                    // pick its page.
                    String mediaId = data.getStringExtra("media_id");
                    if (!TextUtils.isEmpty(mediaId)) {
                        for (Media media : displayMedias) {
                            if (mediaId.equals(media.getId())) {
                                //刷新完成之后再切换到大图
                                showMediaDetail(media);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 10004) {
            // 10004 results with isDel set start the normal delete of currentMedia, confirmation
            // included.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("isDel", false)) {
                    changed = true;
                    // onDelPhotoClick acts on currentMedia and still asks for confirmation first.
                    onDelPhotoClick();
                }
            }
        } else if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            // Picked file paths, handled in order. A path that hits a limit stops the import of it
            // and of every later path.
            ArrayList<String> list = data.getStringArrayListExtra("picker_result");
            if (list != null) {
                changed = true;
                boolean limitReached = false;
                // 处理选中的照片
                for (String p : list) {
                    //校验当前类型及当前图斑可选取的数量
                    for (AutoMediaConfig config : configMap.values()) {
                        // Only configs whose type type equals selectedTypeType, set by
                        // openPhotoPicker, limit the import; when none matches, no limit is
                        // checked.
                        if (config.getTypetype() != selectedTypeType) {
                            continue;
                        }
                        // The per-type limit is amount, unless amountOnce has at least two
                        // comma-separated parts, in which case the second is used. For example,
                        // "1,5" gives a limit of 5.
                        String amount = config.getAmount();
                        if (!TextUtils.isEmpty(config.getAmountOnce())) {
                            String array[] = config.getAmountOnce().split(",");
                            if (array.length > 1) {
                                amount = array[1];
                            }
                        }

                        String[] whereArgs02 = {taskFieldValues.get("f_id"), String.valueOf(selectedTypeType)};
                        // If the stored count of this type in the plot is at or above the limit,
                        // the import stops. An amount that does not parse is read as 0 here.
                        if (mediaDao.getMediaNum("f_galleryid=? and f_typetype=?", whereArgs02, protocolHandler) >= NumberUtils.parseInt(amount, 0)) {
                            ToastUtil.showMsg(context, "当前类型最多选取" + amount + "张照片和视频");
                            limitReached = true;
                            break;
                        }

                        // The plot-wide cap applies only when a GroupMediaConfig with a positive
                        // total was parsed. It counts every row of the plot, with no f_isdel
                        // condition.
                        if (groupMediaConfig != null && groupMediaConfig.getTotalMax() > 0) {
                            String[] whereArgs03 = {taskFieldValues.get("f_id")};
                            if (mediaDao.getMediaNum("f_galleryid=? ", whereArgs03, protocolHandler) >= groupMediaConfig.getTotalMax()) {
                                ToastUtil.showMsg(context, "当前图斑最多选取" + groupMediaConfig.getTotalMax() + "张照片和视频");
                                limitReached = true;
                                break;
                            }
                        }
                    }
                    if (limitReached) {
                        break;
                    }

                    // Paths that no longer exist are skipped without a message.
                    File src = new File(p);
                    if (src.exists()) {
                        String dirName = galleryDir;
                        File dir = new File(dirName);
                        if (!dir.exists()) {
                            new File(galleryDir).mkdirs();
                        }

                        String destPath = dirName + File.separator + src.getName();
                        File dest = new File(destPath);
                        // A file with the same name already in the plot folder is kept and not
                        // copied over.
                        if (!dest.exists()) {
                            try {
                                dest.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileUtil2.copyFile(p, destPath);
                        }
                        //超过大小限制时压缩
                        while (dest.length() >= MAX_FILE_SIZE) {
                            // Each pass decodes the current destination file and rewrites it at
                            // quality 40, repeating until it is under 10,485,760 bytes (10 MB) or
                            // stops shrinking.
                            long lengthBefore = dest.length();
                            Bitmap bitmap = BitmapFactory.decodeFile(destPath);
                            if (bitmap == null) {
                                break;
                            }
                            ImageUtils.compressToFile(bitmap, dest, 40);
                            if (dest.length() >= lengthBefore) {
                                break;
                            }
                        }

                        // Each imported file becomes a type 1 media with a random id, the current
                        // millis as time and the selected type type. It is stored and appended to
                        // both lists.
                        Media media = new Media();
                        media.setId(UUID.randomUUID().toString());
                        media.setGalleryOrDailyTaskId(taskFieldValues.get("f_id"));
                        media.setLocalPath(destPath);
                        media.setTime(String.valueOf(System.currentTimeMillis()));
                        media.setType(1);
                        media.setTypeType(selectedTypeType);
                        mediaDao.insertMedia(media, protocolHandler);

                        displayMedias.add(media);
                        bigViewMedias.add(media);
                    }
                }
                // Puts the cloud tile back at the end after the appended media.
                displayMedias.remove(cloudMedia);
                if (!taskInfo.isDcwy()) {
                    displayMedias.add(cloudMedia);
                }

                if (mediaAdapter != null) {
                    mediaAdapter.notifyDataSetChanged();
                }
                if (photoPagerAdapter != null) {
                    photoPagerAdapter.notifyDataSetChanged();
                }
                // The group counts are read again from the database, since imports change them.
                refreshGroupCounts();
            }
        }

    }


    /**
     * Remembers the type type of the given config for the import. An empty or unknown id keeps the
     * previous type type, then the picker opens without its own camera, in select mode 1.
     */
    public void openPhotoPicker(String typeId) {

        if (!TextUtils.isEmpty(typeId)) {
            AutoMediaConfig config = configMap.get(typeId);
            if (config != null) {
                selectedTypeType = config.getTypetype();
            }
        }

        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }


    /**
     * Binds one grid cell: caption, cloud, drone and video badges, the 3D state block, the image
     * chosen by media kind, the type badge and the tap routing.
     */
    private class MediaGridAdapter extends CommonAdapter<Media> {

        public MediaGridAdapter(Context mContext, Class<? extends Media> mDataClazz, @LayoutRes int mLayoutId) {
            super(mContext, mDataClazz, mLayoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final Media media, int position) {
            // Square cells a quarter of the screen wide, for example 270 by 270 pixels on a
            // 1080-pixel screen.
            holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4));

            ImageView imageView = (ImageView) holder.getView(R.id.item_img);
            TextView indicatorView = (TextView) holder.getView(R.id.config_name);
            ImageView videoIcon = (ImageView) holder.getView(R.id.video_icon);
            ImageView ivPlane = (ImageView) holder.getView(R.id.iv_plane);
            TextView download_tv = (TextView) holder.getView(R.id.downlode_tv);
            RelativeLayout mDownRl = (RelativeLayout) holder.getView(R.id._3d_layout);
            TextView mDownSizeTv = (TextView) holder.getView(R.id.progress_tv);
            LinearLayout mStateLl = (LinearLayout) holder.getView(R.id.state_ll);
            ImageView mStateIcon = (ImageView) holder.getView(R.id.state_icon);
            TextView mStateTv = (TextView) holder.getView(R.id.state_tv);
            ImageView ivCloud = (ImageView) holder.getView(R.id.iv_cloud);
            TextView tvUsername = (TextView) holder.getView(R.id.tv_rname);
            TextView tvDate = (TextView) holder.getView(R.id.tv_date);

            // The cloud badge follows needCloudTag, which the delete check also uses.
            if (media.needCloudTag()) {
                ivCloud.setVisibility(View.VISIBLE);
            } else {
                ivCloud.setVisibility(View.GONE);
            }
            tvUsername.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
            // The caption uses rname and falls back to psry when rname is empty.
            tvUsername.setText(!TextUtils.isEmpty(media.getRname()) ? media.getRname() : media.getPsry());
            String date = null;
            // A numeric time is taken as millis and formatted as year-month-day. Text containing a
            // space keeps the part before it, and anything else is shown as is.
            if (NumberUtils.isNumeric(media.getTime())) {
                date = DateUtils2.formatTime(mDateFormat, Long.parseLong(media.getTime()));
            } else if (media.getTime() != null && media.getTime().contains(" ")) {
                int idx = media.getTime().indexOf(' ');
                date = media.getTime().substring(0, idx);
            } else {
                date = media.getTime();
            }
            tvDate.setText(date);

            if (media.isPlane()) {
                ivPlane.setVisibility(View.VISIBLE);
            } else {
                ivPlane.setVisibility(View.GONE);
            }

            if (media.isVideo()) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            // States of a type 4 tilt model: 99 not downloaded, 98 downloading, 91 paused, 92
            // download error. State 97 is downloaded, and its zip state reads 96 done, 95
            // unzipping, 94 unzipped or 93 unzip error.
            if (media.getType() == 4) {
                if (media.get_3DdataLoadState() == 99) {
                    download_tv.setVisibility(View.VISIBLE);
                } else if (media.get_3DdataLoadState() == 98) {
                    if (mDownRl.getVisibility() != View.VISIBLE) {
                        mDownRl.setVisibility(View.VISIBLE);
                    }
                    mDownSizeTv.setText(media.get_3DtotalSize() != 0 ? ((int) (media.get_3DdownSize() / media.get_3DtotalSize() * 100)) + "%" : "0%");
                    Glide.with(context).load(R.drawable.play_video_icon).into(mStateIcon);
                    mStateLl.setVisibility(View.VISIBLE);
                    mStateTv.setText("正在下载");
                    download_tv.setVisibility(View.GONE);
                    // download3DModel clears this flag first, so the cancel and restart happens at
                    // most once per flagged media.
                    if (media.isFlyNeedProgrees()) {
                        if (HttpDownloader.isRunning(media.get_3DdownLoadUrl())) {
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            download3DModel(media);
                        }
                    }
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 96) {
                    mDownRl.setVisibility(View.VISIBLE);
                    mDownSizeTv.setText("下载完成");
                    mStateLl.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 91) {
                    mDownRl.setVisibility(View.VISIBLE);
                    mDownSizeTv.setText(media.get_3DtotalSize() != 0 ? ((int) (media.get_3DdownSize() / media.get_3DtotalSize() * 100)) + "%" : "0%");
                    mStateIcon.setImageResource(R.drawable.pause_video_icon);
                    mStateTv.setText("暂停下载");
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                    mDownRl.setVisibility(View.VISIBLE);
                    mDownSizeTv.setText("正在解压");
                    mStateLl.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                    // Unzipped: the block is hidden again, and the download label becomes a green
                    // 查看 button, which opens the model in the click handler.
                    mDownRl.setVisibility(View.VISIBLE);
                    mDownSizeTv.setText("解压完成");
                    mStateLl.setVisibility(View.GONE);

                    mDownRl.setVisibility(View.GONE);
                    download_tv.setVisibility(View.VISIBLE);
                    download_tv.setBackground(context.getDrawable(R.drawable.bg_3d_tv_green_shape));
                    download_tv.setText("查看");
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                    mDownRl.setVisibility(View.VISIBLE);
                    mDownSizeTv.setText("解压错误");
                    mStateLl.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 92) {
                    mDownRl.setVisibility(View.VISIBLE);
                    mDownSizeTv.setText("下载错误");
                    mStateLl.setVisibility(View.GONE);
                }
            } else {
                mDownRl.setVisibility(View.GONE);
                download_tv.setVisibility(View.GONE);
            }

            // The order of checks matters: placeholder and config tiles are handled before any
            // real media kind.
            if (media.equals(addMedia)) {
                Glide.with(context).asBitmap().load(R.drawable.add_new_pic).into(imageView);
            } else if (taskInfo != null && taskInfo.f_pic_isdefault == 0 && hasConfigId(media.getId())) {
                Glide.with(context).asBitmap().load(R.drawable.icon_config_take_pic).into(imageView);
                indicatorView.setVisibility(View.VISIBLE);
                final AutoMediaConfig config = configMap.get(media.getId());
                if (!TextUtils.isEmpty(config.getColor())) {
                    indicatorView.setTextColor(Color.parseColor(config.getColor()));
                }
                indicatorView.setText(config.getType());
            } else if (media.equals(takePicMedia)) {
                Glide.with(context).asBitmap().load(R.drawable.zzh_take_pic6).into(imageView);
            } else if (media.equals(flyMedia)) {
                Glide.with(context).asBitmap().load(R.drawable.airplane_pic2).apply(new RequestOptions().centerCrop()).into(imageView);
            } else if (media.isPlaneVideo()) {
                // For a drone video, the local file comes first. Otherwise the mp4 preview URL,
                // then the server path, then a default icon are tried.
                if (media.isLocalMediaValid()) {
                    String path = media.getLocalPath();
                    if (!ContextUtil.isContextDestroyed(context)) {
                        Glide.with(context).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop()).into(imageView);
                    }
                } else {
                    String path;
                    if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {
                        path = media.getFlyViewUrl();
                        Glide.with(context).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop()).into(imageView);
                    } else if (!TextUtils.isEmpty(media.getServerpath())) {
                        path = media.getServerpath();
                        Glide.with(context).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop()).into(imageView);
                    } else {
                        Glide.with(context).asBitmap().load(R.drawable.icon_fly_3d_def).apply(new RequestOptions().centerCrop()).into(imageView);
                    }
                }
            } else {
                // Drone photos and tilt models prefer the local file. Otherwise a drone photo uses
                // its jpg preview, then the server path, and a tilt model falls back to the
                // default icon.
                if (media.isPlanePhoto() || media.getType() == 4) {//倾斜
                    indicatorView.setVisibility(View.GONE);
                    if (media.isLocalMediaValid()) {
                        String path = media.getLocalPath();
                        if (!ContextUtil.isContextDestroyed(context)) {
                            Glide.with(context).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop()).into(imageView);
                        }
                    } else {
                        String path = null;
                        if (media.isPlanePhoto()) {
                            if ("jpg".equals(media.getFlyFormat()) && !TextUtils.isEmpty(media.getFlyViewUrl())) {
                                path = media.getFlyViewUrl();
                            } else if (!TextUtils.isEmpty(media.getServerpath())) {
                                path = media.getServerpath();
                            }

                            if (!TextUtils.isEmpty(path)) {
                                // Remote paths containing "obs" without an image-process query get
                                // a fixed 100 by 100 resize query.
                                if (path.contains("obs") && !path.contains("x-image-process")) {
                                    path = path + "?x-image-process=image/resize,m_fixed,h_100,w_100";
                                }
                            }
                        }

                        if (TextUtils.isEmpty(path)) {
                            Glide.with(context).asBitmap().load(R.drawable.icon_fly_3d_def).apply(new RequestOptions().centerCrop()).into(imageView);
                        } else {
                            Glide.with(context).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop()).into(imageView);
                        }
                    }
                } else if (media.equals(cloudMedia)) {
                    indicatorView.setVisibility(View.GONE);
                    // The cloud tile icon shows whether cloud media are currently inserted.
                    if (cloudLoaded) {
                        Glide.with(context).asBitmap().load(R.drawable.zoom_cloud_pic).into(imageView);
                    } else {
                        Glide.with(context).asBitmap().load(R.drawable.view_cloud_pic).into(imageView);
                    }
                } else if (media.isCloud()) {
                    indicatorView.setVisibility(View.GONE);
                    String path;
                    // A present local file shows its thumbnail if that exists, else the file
                    // itself. Without one, the download URL is used, or the server path when the
                    // URL is empty, and photos of type 1 get a 100-pixel-height resize query.
                    if (!TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
                        path = media.getThumbPath();
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            path = media.getLocalPath();
                        }
                    } else {
                        if (TextUtils.isEmpty(media.getDownloadUrl())) {
                            path = media.getServerpath();
                        } else {
                            path = media.getDownloadUrl();
                        }
                        if (media.getType() == 1) {
                            if (path.contains("obs")) {
                                // 按比例缩放
                                path = path + "?x-image-process=image/resize,m_fixed,h_100";
                            }
                        }
                    }
                    Glide.with(context).asBitmap().load(path).apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_pic_with_tips).error(R.drawable.error_pic)).into(imageView);
                } else {
                    indicatorView.setVisibility(View.GONE);
                    String path;
                    // Caller-supplied media always load from their download URL.
                    if (fromTask) {
                        path = media.getDownloadUrl();
                        if (media.getType() == 1) {
                            if (path.contains("obs")) {
                                // 按比例缩放
                                path = path + "?x-image-process=image/resize,m_fixed,h_100";
                            }
                        }
                    } else {
                        // Local media show the thumbnail, then the file. If the file is gone, the
                        // server path is used, with the same resize rule for photos.
                        if (!TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
                            path = media.getThumbPath();
                            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                                path = media.getLocalPath();
                            }
                        } else {
                            path = media.getServerpath();
                            if (media.getType() == 1) {
                                if (path.contains("obs")) {
                                    // 按比例缩放
                                    path = path + "?x-image-process=image/resize,m_fixed,h_100";
                                }
                            }
                        }
                    }
                    Glide.with(context).asBitmap().load(path).apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_pic_with_tips).error(R.drawable.error_pic)).into(imageView);
                }
            }

            ImageView mTypeTypeImageView = (ImageView) holder.getView(R.id.img_type_type);
            // The type badge shows only on real phone and drone photos and videos, not on the
            // placeholder tiles.
            if (media.isPhonePhoto() || media.isPhoneVideo() || media.isPlanePhoto() || media.isPlaneVideo()) {
                if (!media.equals(addMedia) && !media.equals(flyMedia) && !media.equals(takePicMedia)) {
                    mTypeTypeImageView.setVisibility(View.VISIBLE);
                    // Type type 0 hides the badge, and 102 and 101 use fixed icons. Any other
                    // value uses a circle in the color of the first config with that type type,
                    // and the badge keeps its old image if no config matches.
                    if (media.getTypeType() == 0) {
                        mTypeTypeImageView.setVisibility(View.GONE);
                    } else if (media.getTypeType() == 102) {
                        //整治后
                        Glide.with(context).load(R.drawable.icon_zzh_circle2).into(mTypeTypeImageView);
                    } else if (media.getTypeType() == 101) {
                        //整治前
                        Glide.with(context).load(R.drawable.icon_zzq_circle2).into(mTypeTypeImageView);
                    } else {
                        for (String key : configMap.keySet()) {
                            final AutoMediaConfig config = configMap.get(key);
                            if (config != null) {
                                if (config.getTypetype() == media.getTypeType()) {
                                    if (!TextUtils.isEmpty(config.getColor())) {
                                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(config.getColor()));
                                        Glide.with(context).load(colorDrawable).apply(new RequestOptions().circleCrop()).into(mTypeTypeImageView);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    mTypeTypeImageView.setVisibility(View.GONE);
                }
            } else {
                mTypeTypeImageView.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps follow the same order as the image choice: tiles first, then the osgb
                    // link, tilt models and the cloud tile. Any other media opens the detail
                    // pager.
                    if (media.equals(addMedia)) {
                        startTakeMedias(-1, false);
                    } else if (taskInfo != null && taskInfo.f_pic_isdefault == 0 && hasConfigId(media.getId())) {
                        takeConfigMedias(media.getId());
                    } else if (media.equals(takePicMedia)) {
                        openCamera();
                    } else if (media.equals(flyMedia)) {
                        // The name shown to the drone flow comes from the task's list field, or,
                        // when that is unset, from f_tbbh for zjd tasks and f_tbmc otherwise.
                        String showColumn = null;
                        if (taskInfo != null) {
                            showColumn = taskInfo.getListShowFieldname();
                        }

                        if (TextUtils.isEmpty(showColumn)) {
                            if (taskInfo.isZjd()) {
                                showColumn = "f_tbbh";
                            } else {
                                showColumn = "f_tbmc";
                            }
                        }
                        String name = tuban.getFieldValue(showColumn);
                        // f_shape1 is preferred unless it is empty or the literal text "null";
                        // then f_shape is used.
                        String wkt = (!TextUtils.isEmpty(taskFieldValues.get("f_shape1")) && !"null".equals(taskFieldValues.get("f_shape1"))) ? taskFieldValues.get("f_shape1") : taskFieldValues.get("f_shape");
                        String bizId = taskInfo == null ? "" : taskInfo.f_bizid;
                        String bizName = taskInfo == null ? "" : taskInfo.f_bizname;
                        UAVutil.callUAV(context, bizId, bizName, taskFieldValues.get("f_id"), wkt, null, name, null);
                    } else if (!TextUtils.isEmpty(media.getFlyViewUrl()) && TextUtils.isEmpty(media.get_3DdownLoadUrl()) && ("osgb".equals(media.getFlyFormat()))) {//三维单体化
                        // A drone result with a preview URL, no 3D download URL and format osgb
                        // opens that URL in an external viewer.
                        Uri uri = Uri.parse(media.getFlyViewUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (media.getType() == 4 && !TextUtils.isEmpty(media.get_3DdownLoadUrl())) {
                        // Downloading (98) pauses: the download is cancelled and the state is set
                        // to 91.
                        if (media.get_3DdataLoadState() == 98) {//下载中
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            media.set_3DdataLoadState(91);//暂停下载
                            refreshMediaItem(media);
                        } else if (media.get_3DdataLoadState() == 99 || media.get_3DdataLoadState() == 91 || media.get_3DdataLoadState() == 92) {//未下载、暂停或下载错误
                            //开始下载
                            if (loadingDialog == null) {
                                // Not downloaded, paused or failed (99, 91 or 92) starts the
                                // download behind the shared progress dialog.
                                loadingDialog = new ProgressDialog(context);
                                loadingDialog.setCanceledOnTouchOutside(false);
                                loadingDialog.setCancelable(false);
                            }
                            loadingDialog.setTitle("请稍后..");
                            if (ContextUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            loadingDialog.show();
                            download3DModel(media);
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {//解压完成
                            //查看
                            ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).hiddenLayout();
                            // Unzipped models hide the host layout and open the 3D viewer with the
                            // plot's outline.
                            String wkt = !TextUtils.isEmpty(taskFieldValues.get("f_shape1")) ? taskFieldValues.get("f_shape1") : taskFieldValues.get("f_shape");
                            ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, wkt);

                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {//正在解压
                            // During unzip only a toast is shown.
                            ToastUtil.showMsg(context, "正在解压,请稍后...");
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {//解压错误
                            // Unzip error (93): unzip the saved rar again. The folder is emitted
                            // only when the zip state reaches 94, and any failure redraws the
                            // cell.
                            Observable.just(media).map(new Function<Media, File>() {
                                @Override
                                public File apply(Media media) throws Exception {
                                    File zipFile = new File(PathConstants.MODEL_3D_PATH, media.getId() + ".rar");
                                    File dstFile = new File(PathConstants.MODEL_3D_PATH + File.separator + media.getId());
                                    unzipMedia(zipFile, dstFile, media);
                                    if (media.get_3DzipState() == 94) {
                                        return dstFile;
                                    }
                                    return null;
                                }
                            }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File file) throws Exception {
                                    if (file.exists()) {
                                        ToastUtil.showMsg(context, "可以展示");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    refreshMediaItem(media);
                                }
                            });
                        }
                    } else if (media.equals(cloudMedia)) {
                        // The cloud tile hides cloud media when they are shown and shows them
                        // otherwise.
                        toggleCloudMedia(!cloudLoaded);
                    } else {
                        showMediaDetail(media);
                    }
                }
            });
        }
    }
    //================多媒体相关处理==========================

    @Permission(requestCode = 122, value = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    })
    private void takeConfigMedias(String mediaId) {
        // Configs with isUpload 1 let the user choose the picture source in a dialog; other
        // configs and unknown ids open the camera directly.
        AutoMediaConfig config = configMap.get(mediaId);
        if (config != null && config.getIsUpload() == 1) {
            QuestionPicSourceDialog dialog = new QuestionPicSourceDialog(context, 0);
            dialog.setOnPicSourceDialogListener(new ConfigTaskAutoUiGroupPhotoFragment$PhotoPicSourceListener(
                    ConfigTaskAutoUiGroupPhotoFragment.this,
                    dialog,
                    mediaId
            ));

            // When the activity is gone, the dialog is not shown.
            if (ContextUtil.isActivityDestroyed(getActivity())) {
                return;
            }

            dialog.show();
        } else {
            openCameraForConfig(mediaId);
        }
    }

    /**
     * Opens the same camera as openCamera, but without its permission checks or toast. f_type_type
     * comes from the config's type type when the id is known, and the result returns under 10003.
     */
    final void openCameraForConfig(String configId) {
        Intent intent;
        if (AppConfig.USE_SELF_CAMERA) {
            intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
            intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
            intent.putExtra("isRecordMode", false);
            intent.putExtra("gallery_id", taskFieldValues.get("f_id"));


            intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
            intent.putExtra("taskinfo", taskInfo);
            if (childTaskInfo != null) {
                intent.putExtra("child_taskinfo", childTaskInfo);
            }
            intent.putExtra("drone_num", flyMedias.size());
            intent.putExtra("support_multi", false);
            intent.putExtra("ps_xzqdm", regionCode);
            if (!TextUtils.isEmpty(configId)) {
                AutoMediaConfig config = configMap.get(configId);
                if (config != null) {
                    intent.putExtra("f_type_type", config.getTypetype());
                }
            }
        } else {
            intent = new Intent(getActivity(), CameraXActivity.class);
            intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
            intent.putExtra("isRecordMode", false);
            intent.putExtra("IS_TASK", true);
            intent.putExtra("gallery_id", taskFieldValues.get("f_id"));

            intent.putExtra("extra_map_type", ((MainActivity) getActivity()).getMapType());
            intent.putExtra("taskinfo", taskInfo);
            if (childTaskInfo != null) {
                intent.putExtra("child_taskinfo", childTaskInfo);
            }
            intent.putExtra("drone_num", flyMedias.size());
            intent.putExtra("support_multi", false);
            intent.putExtra("ps_xzqdm", regionCode);
            if (!TextUtils.isEmpty(configId)) {
                AutoMediaConfig config = configMap.get(configId);
                if (config != null) {
                    intent.putExtra("f_type_type", config.getTypetype());
                }
            }
        }

        // Shared tail of both camera branches.
        intent.putExtra("request_code", 10003);
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, 10003);
    }

    @PermissionCancel(rquestCode = 122)
    public void onCameraPermissionCancel() {
        // Shown when the permission request of code 122 is cancelled.
        ToastUtil.showMsg(context, "请在设置中打开拍照和定位权限，否则该功能无法使用！");
    }

    @Permission(requestCode = 916, value = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    })
    private void requestPermission() {
        // Only logs; the annotation lists the permissions under code 916.
        LogUtil2.info("haha", "requestPermission()");
    }

    @PermissionCancel(rquestCode = 916)
    public void onRequestPermissionCancel() {
        LogUtil2.info("haha", "requestPermissionCancel()");
    }

    public void reloadConfig(boolean refresh) {
        // Stores its argument in hasGroupFlag, then reloads the config and list without the
        // first-load flag.
        this.hasGroupFlag = refresh;
        loadConfig(false);
    }

    public void refreshGroupCounts() {
        // Counts use the same per-group type type filter and f_isdel condition as the list. The
        // 全部 entry matches no config, so it counts every row of this tuban not marked deleted.
        if (multiGroup && !groupConfigs.isEmpty()) {
            // The outer check already requires a non-empty list, so this one always passes.
            if (CollectionUtils2.isNotEmpty(groupConfigs)) {
                for (AutoMediaConfig config : groupConfigs) {
                    String where = "f_galleryid=? and f_isdel != 1 ";
                    if (CollectionUtils2.isNotEmpty(configMap.values())) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("and (");
                        for (AutoMediaConfig groupConfig : configMap.values()) {
                            // Collects the type types of every config in this entry's group. The
                            // 全部 entry matches none.
                            if (config.getPictureGroupCode() == groupConfig.getPictureGroupCode()) {
                                stringBuilder.append(" f_typetype = ");
                                stringBuilder.append(groupConfig.getTypetype());
                                stringBuilder.append(" or ");
                            }
                        }

                        if (stringBuilder.length() > 5) {
                            // 删除末尾的"or"子串
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            stringBuilder.append(" ) ");
                        }

                        if (stringBuilder.length() > 5) {// and () 至少4位，加上where
                            where = where + stringBuilder;
                        }
                    }
                    String[] whereArgs = {taskFieldValues.get("f_id")};
                    // The count is stored on the bar entry, and the bar item reads it when drawn.
                    config.setGroupCount(mediaDao.getMediaNum(where, whereArgs, protocolHandler));
                }
            }

            // The bar only exists in multi-group mode once setupGroupRecycler has run.
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void applyMediaTag(final String mediaId, final int sealType) {
        // Forwards the media id and seal type to the host's video marker.
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).updateVideoMSEL(mediaId, sealType);
    }

    /**
     * Checks the archive size and free space, downloads the archive for a tilt model, unzips it
     * and reports back on the main thread. Every state change is saved with update3DState and
     * redrawn through refreshMediaItem.
     */
    private void download3DModel(Media media) {
        // Cleared so the grid binding does not cancel and restart this download again.
        media.setFlyNeedProgrees(false);
        Observable.just(media).filter(new Predicate<Media>() {
            @Override
            public boolean test(Media media) throws Exception {
                // The server's content length and the free space are read before any download
                // starts.
                long size = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
                long avail = FileUtil2.getAvailableSize();
                // A size of 0 throws, so the chain ends in the error consumer, which closes the
                // dialog and shows the message. No state is saved.
                if (size == 0) {
                    throw new IllegalArgumentException("获取文件大小为0");
                }
                if (size == 0) {
                    Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    return false;
                }
                //可用空间需不小于文件大小的3倍
                if (avail < size * 3) {
                    // The free space must be at least three times the archive size, for example
                    // 600 MB free for a 200 MB archive. Returning false ends the chain with the
                    // state unchanged, after the progress dialog is closed.
                    Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    return false;
                }
                // The total size is saved so progress percentages and the finished size can use
                // it.
                media.set_3DtotalSize(size);
                mediaDao.update3DState(media);
                return true;
            }
        }).flatMap(new Function<Media, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(Media media) throws Exception {
                // The archive is saved under MODEL_3D_PATH as the media id plus ".rar", and the
                // folder is created when missing.
                File rfilePath = new File(PathConstants.MODEL_3D_PATH);
                if (!rfilePath.exists()) {
                    rfilePath.mkdirs();
                }
                HttpDownloader.getInstance()
                        .download(
                                media.get_3DdownLoadUrl(),
                                rfilePath.getAbsolutePath(),
                                media.getId() + ".rar",
                                new DownloadCallback() {
                                    @Override
                                    public void onCancel() {
                                        // Cancelling stores the paused state (91), which a later
                                        // tap resumes by starting again.
                                        media.set_3DdataLoadState(91);
                                        mediaDao.update3DState(media);
                                        refreshMediaItem(media);
                                    }

                                    @Override
                                    public void onError(Throwable th) {
                                        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                            @Override
                                            public void accept(Integer integer) throws Exception {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        });

                                        // A download error closes the dialog, then stores 92,
                                        // which the grid shows as a download error.
                                        media.set_3DdataLoadState(92);
                                        mediaDao.update3DState(media);
                                        refreshMediaItem(media);

                                        Observable.error(new Throwable(th.getMessage()));
                                    }

                                    @Override
                                    public void onProgress(int current, long soFar, long total) {
                                        // The dialog closes once progress starts. Each event
                                        // stores 98 with the bytes so far and redraws the cell.
                                        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                            @Override
                                            public void accept(Integer integer) throws Exception {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        });
                                        media.set_3DdataLoadState(98);
                                        media.set_3DdownSize(soFar);
                                        mediaDao.update3DState(media);
                                        refreshMediaItem(media);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Success stores 97 with zip state 96 and sets the
                                        // downloaded size to the total.
                                        media.set_3DdataLoadState(97);
                                        media.set_3DzipState(96);
                                        media.set_3DdownSize(media.get_3DtotalSize());
                                        mediaDao.update3DState(media);
                                        refreshMediaItem(media);
                                    }
                                }
                        );
                // The archive is passed on only when the state reads 97 at this point.
                if (media.get_3DdataLoadState() == 97) {
                    File curFile = new File(PathConstants.MODEL_3D_PATH, media.getId() + ".rar");
                    return Observable.just(curFile);
                } else {
                    return null;
                }
            }
        }).filter(new Predicate<File>() {//筛选出下载成功的
            @Override
            public boolean test(File file) throws Exception {
                // Only a non-empty archive on disk is unzipped.
                return file.exists() && file.length() > 0;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File file) throws Exception {
                // The target folder is named by the media id, the same folder convertFlyResults
                // checks for on disk.
                File dstFile = new File(PathConstants.MODEL_3D_PATH + File.separator + media.getId());
                unzipMedia(file, dstFile, media);
                // The folder is emitted only when the unzip reached zip state 94.
                if (media.get_3DzipState() == 94) {
                    return Observable.just(dstFile);
                } else {
                    return null;
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                ToastUtil.showMsg(context, "开始展示");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error closes the dialog, redraws the cell and shows the error message.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                refreshMediaItem(media);
                ToastUtil.showMsg(context, "三维模型处理失败：" + throwable.getMessage());
            }
        });
    }

    /**
     * Chooses unrar or unzip by the file's extension; other names do nothing and leave the zip
     * state as it is. Start and progress store 95, success stores 94 with the unzip path, and
     * failure stores 93; each change is saved and redrawn.
     */
    private void unzipMedia(File zipFile, File target, Media media) {
        if (zipFile.getName().endsWith(".rar")) {
            ZipUtils.UnRarFolder(zipFile.getAbsolutePath(), target.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onProgress(long currentSize, long totalSize) {
                    media.set_3DzipState(95);
                    mediaDao.update3DState(media);
                    refreshMediaItem(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    // The unzip path is stored with the state so the model can be found later.
                    media.set_3dUnzipPath(target.getAbsolutePath());
                    mediaDao.update3DState(media);
                    refreshMediaItem(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    mediaDao.update3DState(media);
                    Observable.error(new Throwable(e.getMessage()));
                    refreshMediaItem(media);
                }

                @Override
                public void onStart(long totalSize) {
                    media.set_3DzipState(95);
                    mediaDao.update3DState(media);
                    refreshMediaItem(media);
                }
            });
        } else if (zipFile.getName().endsWith(".zip")) {
            // The zip branch sets the same states as the rar branch.
            ZipUtils.UnZipFolder(zipFile.getAbsolutePath(), target.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onProgress(long currentSize, long totalSize) {
                    media.set_3DzipState(95);
                    mediaDao.update3DState(media);
                    refreshMediaItem(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(target.getAbsolutePath());
                    mediaDao.update3DState(media);
                    refreshMediaItem(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    mediaDao.update3DState(media);
                    refreshMediaItem(media);
                }

                @Override
                public void onStart(long totalSize) {
                    media.set_3DzipState(95);
                    mediaDao.update3DState(media);
                    refreshMediaItem(media);
                }
            });
        }
    }

    /**
     * Redraws the grid on the main thread. It is called from download and unzip callbacks.
     */
    private void refreshMediaItem(final Media media) {
        Observable.just(media).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {
            @Override
            public void accept(Media media) throws Exception {
                if (mediaAdapter != null && mediaAdapter.getItems() != null) {
                    List<?> medias = mediaAdapter.getItems();
                    // A media found by equals redraws at once. Otherwise an item with the same id
                    // is looked for, and if none is found nothing is redrawn.
                    if (!medias.contains(media)) {
                        Media matched = null;
                        for (Object item : medias) {
                            Media m = (Media) item;
                            if (m.getId().equals(media.getId())) {
                                matched = m;
                                break;
                            }
                        }
                        //列表中没有该照片时不刷新
                        if (matched == null) {
                            return;
                        }
                        medias.indexOf(matched);
                    }
                    // The whole grid is notified, not just one cell.
                    mediaAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

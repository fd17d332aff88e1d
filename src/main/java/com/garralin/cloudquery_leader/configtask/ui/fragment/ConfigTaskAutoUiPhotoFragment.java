/*
 * Shows one parcel's media as a four-column thumbnail grid and a full-screen pager, and from that
 * grid starts the camera, the drone app, cloud-photo loading and 3D tile download and unzip.
 * onCreateView registers a result receiver, builds the views, the grid adapter and the pager
 * adapter, and then calls initDatas. initDatas fills three shared lists: medias backs the grid and
 * also holds placeholder items such as takeMedia, per-config slots and zoomCloudMedia;
 * noTakePicMedias backs the pager; photos collects type-1 items. Flight results are then fetched
 * on a worker thread, upserted into the local store by setFlyResults and appended on the UI
 * thread. Grid taps dispatch by item, and 3D progress is driven by numeric state codes stored on
 * each Media and persisted through dataManager.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoMediaConfig;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ListShowConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.gallery.bean.FlyResult;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayer;
import com.garralin.cloudquery_leader.nicevideoplayer.TxVideoPlayerController;
import com.garralin.cloudquery_leader.nicevideoplayer.VideoPlayProgressListener;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.IUnZipProgress;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UAVutil;
import com.garralin.cloudquery_leader.util.ZipUtils;
import com.garralin.cloudquery_leader.view.ViewPagerFix;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Overrides the base fragment's hooks onBackPhotoClick, onDelPhotoClick, onSavePhotoClick,
 * onScrollChange, checkChange and resetChange. The host must be a MainActivity, because many paths
 * cast getActivity() to it to reach pageManager and the detail managers.
 */
public class ConfigTaskAutoUiPhotoFragment extends BasePhotoFragment {
    /**
     * Creates the static join-point descriptors that the four permission-annotated methods pass to
     * PermissionAspect together with a closure over their body.
     */
    private static final Factory AJC_FACTORY = new Factory("ConfigTaskAutoUiPhotoFragment.java", ConfigTaskAutoUiPhotoFragment.class);
    /**
     * Each static part records the guarded method's modifiers, name, declaring class, parameter
     * type and name, and return type. Renaming a guarded method or changing its parameters means
     * changing both this signature and the getDeclaredMethod lookup inside that method.
     */
    private static final JoinPoint.StaticPart takeMediasJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment", "", "", "", "void"), 0);
    private static final JoinPoint.StaticPart takeConfigMediasWithIdJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("2", "takeConfigMedias", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment", "java.lang.String", "id", "", "void"), 0);
    private static final JoinPoint.StaticPart getAudioPermissionWithIdJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment", "java.lang.String", "id", "", "void"), 0);
    private static final JoinPoint.StaticPart getAudioPermissionJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment", "", "", "", "void"), 0);

    /**
     * Shared day-only formatter, used in this file only when binding a cloud item's time in the
     * grid.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Used as the startActivityForResult request code and also sent as the "request_code" extra.
     * That lets a result that comes back as a broadcast be routed into onActivityResult by
     * ActivityResultReceiver.
     */
    private static final int TAKE_MEDIO = 10003;
    /**
     * Handled in onActivityResult: an OK result whose data has isDel true marks a change and runs
     * the delete flow for showMedia.
     */
    private static final int SHOW_VIDEO = 10004;
    /**
     * These five keys name the TaskField entries copied into tuBanKeyValue and are also the keys
     * used to read them back.
     */
    private static final String F_ID = "f_id";
    private static final String F_SHAPE = "f_shape";
    private static final String F_SHAPE1 = "f_shape1";
    private static final String F_REQUESTID = "f_requestId";
    private static final String F_STATUS = "f_status";
    private View rootView;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so its lifetime matches the
     * fragment's view.
     */
    private ActivityResultReceiver activityResultReceiver;
    private final int REQUEST_PICK_IMAGE = 2;
    private RecyclerView mediasRecycler;
    private MediaGridAdapter mediaAdapter;
    /**
     * Grid contents, in display order. Besides real media, this list can hold the takeMedia
     * placeholder, one empty Media per picture config, and zoomCloudMedia as the last item.
     */
    private List<Media> medias = new ArrayList<>();
    private ViewPagerFix viewImgVp;
    private PhotoView showImg;
    private ImageView leftImg;//viewpager 箭头
    private ImageView rightImg;//viewpager 箭头
    /**
     * Type-1 items from the last load; the delete flow also removes the deleted item from this
     * list.
     */
    private List<Media> photos = new ArrayList<>();
    /**
     * Pager contents. A position in the pager is an index into this list, and the arrow handlers
     * and grid taps locate items with indexOf or equals.
     */
    private List<Media> noTakePicMedias = new ArrayList<>();
    /**
     * Item currently shown in the pager; it is null before any item is opened and again after a
     * successful delete.
     */
    private Media showMedia;
    private PhotoPagerAdapter photoAdapter;
    private Context mContext;
    /**
     * Set after a camera result, a video-delete result or a successful delete; checkChange reports
     * it and resetChange clears it.
     */
    private boolean haveChange;
    /**
     * Written on the worker thread by the delete flow and read afterwards in the UI runnable that
     * it posts.
     */
    private boolean bDel;
    private RelativeLayout showLayout;

    private ConfigTaskDataManager dataManager;

    /**
     * Placeholder compared by equals in the grid binder and the click handler; it draws the camera
     * icon and starts takeMedias. takeMediaAfter and takeMediaPlane below are matched the same way
     * for the after-fix camera and the drone launch.
     */
    private Media takeMedia = new Media();
    //创建整改后图片对象：
    private Media takeMediaAfter = new Media();
    //创建航拍图片对象：
    private Media takeMediaPlane = new Media();

    private Media mediaFlyResult = new Media();
    /**
     * Rebuilt by setFlyResults from the latest flight results; its size is sent to the camera as
     * "drone_num".
     */
    private List<Media> mediaFlyResults = new ArrayList<>();
    /**
     * Created lazily and reused by both the cloud-photo fetch and the 3D download. Dismissal is
     * posted to the main thread from the download callbacks.
     */
    private ProgressDialog mProgress;
    /**
     * Source list in online-preview mode, where nothing is read from the local store and no
     * placeholders are added.
     */
    private List<Media> onlineMedias = new ArrayList<>();

    /**
     * Leaves tuban, taskInfo, mApp and dataManager null, so in this state setTuban must run before
     * a load that goes past the null tuban check in initDatas. Android needs a public no-argument
     * constructor to re-create fragments.
     */
    public ConfigTaskAutoUiPhotoFragment() {
    }

    /**
     * Field initializers, including the tuBanKeyValue map that is declared near the end of the
     * class, run right after super(), so the map already exists when this body fills it.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskAutoUiPhotoFragment(SurveyApp mApp, ScrollLayout scrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isOnlinePreview,
                                         List<Media> onlineMedias) {
        super();
        this.mApp = mApp;
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        this.onlineMedias = onlineMedias;
        // The store for this task is the file CONFIG_TASK_PATH/<f_tablename>.db; for example,
        // table "t1" maps to CONFIG_TASK_PATH/t1.db.
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(),
                SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, tuban.getTaskFields());
        List<TaskField> lst = tuban.getTaskFields();
        // Only fields whose name matches one of the five keys are copied, and a field with a null
        // value is stored as a null entry. For example, f_id "A1" gives {"f_id":"A1"}.
        tuBanKeyValue.clear();
        for (TaskField key : lst) {
            if (key.f_fieldname.equals(F_ID)) {
                tuBanKeyValue.put(F_ID, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_SHAPE)) {
                tuBanKeyValue.put(F_SHAPE, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_SHAPE1)) {
                tuBanKeyValue.put(F_SHAPE1, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_REQUESTID)) {
                tuBanKeyValue.put(F_REQUESTID, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_STATUS)) {
                // f_status is converted with String.valueOf, so a non-String value such as the
                // Integer 2 becomes "2". The other four are cast to String and would throw
                // ClassCastException for a non-String value.
                tuBanKeyValue.put(F_STATUS, key.getValue() != null ? String.valueOf(key.getValue()) : null);
            }
        }
        this.scrollLayout = scrollLayout;
        this.mIsOnlinePreview = isOnlinePreview;
    }

    /**
     * Returns true only when the group helper for this task's database exists and reports that its
     * group exists; a null helper gives false.
     */
    private boolean checkGroup() {
        ConfigTaskGroupHelper helper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(
                SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename);
        if (helper != null && helper.checkGroupExist()) {
            return true;
        }
        return false;
    }


    @Permission(requestCode = 122, value = Manifest.permission.CAMERA)
    private void takeConfigMedias(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(takeConfigMediasWithIdJoinPoint, this, this, id);
            // The annotation is read by reflection from this exact private method, so a
            // NoSuchMethodException here can only mean the name or parameter type changed; it is
            // rethrown as IllegalStateException.
            Permission permission = ConfigTaskAutoUiPhotoFragment.class.getDeclaredMethod("takeConfigMedias", String.class).getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskAutoUiPhotoFragment$AjcClosure3(new Object[]{this, id, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of takeConfigMedias, run by the permission advice once the permissions are granted. */
    static final void takeConfigMedias_aroundBody2(ConfigTaskAutoUiPhotoFragment fragment, String id, JoinPoint joinPoint) {
        fragment.takeConfigMediasProceed(id);
    }

    /**
     * Goes on to the RECORD_AUDIO-guarded overload, so opening the camera for a config slot needs
     * the CAMERA grant and then the RECORD_AUDIO grant, one after the other.
     */
    private void takeConfigMediasProceed(String id) {
        getAudioPermission(id);
        }

    /**
     * Linear scan of the config ids. The id must not be null, because equals is called on it.
     */
    private boolean checkMediaInConfig(String id) {
        for (String idc : mediaConfigMap.keySet()) {
            if (id.equals(idc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancel handler paired with request code 122, the camera grant used by takeMedias and
     * takeConfigMedias.
     */
    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }

    /**
     * Same aspect hand-off as takeConfigMedias, but for RECORD_AUDIO under request code 12. A
     * refusal is reported through videoCancel.
     */
    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission() {
        try {
            JoinPoint joinPoint = Factory.makeJP(getAudioPermissionJoinPoint, this, this);
            Permission permission = ConfigTaskAutoUiPhotoFragment.class.getDeclaredMethod("getAudioPermission").getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskAutoUiPhotoFragment$AjcClosure7(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of getAudioPermission, run by the permission advice once the permissions are granted. */
    static final void getAudioPermission_aroundBody6(ConfigTaskAutoUiPhotoFragment fragment, JoinPoint joinPoint) {
        fragment.getAudioPermissionProceed();
    }

    /**
     * Starts the in-app camera in non-record mode for this parcel. Gallery id, map type, task info
     * and drone count are passed as extras.
     */
    private void getAudioPermissionProceed() {
        Intent intent = null;
        intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", tuBanKeyValue.get(F_ID));
        // Requires the host activity to be MainActivity; any other host throws ClassCastException
        // here.
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("drone_num", mediaFlyResults.size());
        // Sending TAKE_MEDIO as an extra lets the camera report back by broadcast;
        // ActivityResultReceiver reads this value and passes it to onActivityResult.
        intent.putExtra("request_code", TAKE_MEDIO);
        startActivityForResult(intent, TAKE_MEDIO);
        }

    /**
     * Cancel handler paired with request code 12, the RECORD_AUDIO grant needed before the camera
     * opens.
     */
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * Overload used for config slots. It follows the same aspect path as the no-argument version
     * and carries the slot id through the closure.
     */
    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(getAudioPermissionWithIdJoinPoint, this, this, id);
            Permission permission = ConfigTaskAutoUiPhotoFragment.class.getDeclaredMethod("getAudioPermission", String.class).getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskAutoUiPhotoFragment$AjcClosure5(new Object[]{this, id, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of getAudioPermission, run by the permission advice once the permissions are granted. */
    static final void getAudioPermission_aroundBody4(ConfigTaskAutoUiPhotoFragment fragment, String id, JoinPoint joinPoint) {
        fragment.getAudioPermissionProceed(id);
    }

    /**
     * Differs from the no-argument version only in the optional "f_type_type" extra, which is
     * taken from the slot's AutoMediaConfig.
     */
    private void getAudioPermissionProceed(String id) {
        Intent intent = null;
        intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", tuBanKeyValue.get(F_ID));
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("drone_num", mediaFlyResults.size());
        // An empty id, or an id with no config entry, leaves "f_type_type" unset, and the camera
        // then starts as it does from the plain take button.
        if (!TextUtils.isEmpty(id)) {
            AutoMediaConfig autoMediaConfig = mediaConfigMap.get(id);
            if (autoMediaConfig != null) {
                intent.putExtra("f_type_type", autoMediaConfig.getTypetype());
            }
        }
        intent.putExtra("request_code", TAKE_MEDIO);
        startActivityForResult(intent, TAKE_MEDIO);
        }

    /* 拍摄新的照片  */
    @Permission(requestCode = 122, value = Manifest.permission.CAMERA)
    private void takeMedias() {
        // Asks for CAMERA (request code 122) through the aspect. Once it is granted,
        // takeMediasProceed continues to the RECORD_AUDIO step.
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasJoinPoint, this, this);
            Permission permission = ConfigTaskAutoUiPhotoFragment.class.getDeclaredMethod("takeMedias").getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskAutoUiPhotoFragment$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of takeMedias, run by the permission advice once the permissions are granted. */
    static final void takeMedias_aroundBody0(ConfigTaskAutoUiPhotoFragment fragment, JoinPoint joinPoint) {
        fragment.takeMediasProceed();
    }

    /**
     * Chains to the RECORD_AUDIO-guarded launcher, so the plain take button also needs both grants
     * before the camera opens.
     */
    private void takeMediasProceed() {
        getAudioPermission();
        }

    /**
     * Filled by initDatas from taskInfo.f_pic_config and keyed by config id; the same ids become
     * the ids of the empty slot Media in the grid. A Hashtable rejects null keys and values, so a
     * config with a null id throws when it is put.
     */
    private Map<String, AutoMediaConfig> mediaConfigMap = new Hashtable<>();

    /**
     * 生成水印文字：经纬度、方位、拍摄时间和飞行高度
     */
    private String getWaterStr(Media media) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("lon:" + media.getLon() + "  lat:" + media.getLat());
        buffer.append(",");
        // A missing or non-numeric azimuth becomes 0. The remainder keeps the sign of the input:
        // 450 becomes 90, while -10 stays -10 and so matches the first "< 45" branch.
        int azimuth = StringUtil.getInt(media.getAzimuth(), 0) % 360;
        String direction = null;
        // The tests run in ascending order, so exact multiples of 90 give the four due directions
        // and the ranges between them give the mixed ones. For example, 200 is neither 180 nor
        // below 180 and is below 225, which gives "南偏西".
        if (azimuth == 0) {
            direction = "正北";
        } else if (azimuth < 45) {
            direction = "北偏东";
        } else if (azimuth < 90) {
            direction = "东偏北";
        } else if (azimuth == 90) {
            direction = "正东";
        } else if (azimuth < 135) {
            direction = "东偏南";
        } else if (azimuth < 180) {
            direction = "南偏东";
        } else if (azimuth == 180) {
            direction = "正南";
        } else if (azimuth < 225) {
            direction = "南偏西";
        } else if (azimuth < 270) {
            direction = "西偏南";
        } else if (azimuth == 270) {
            direction = "正西";
        } else if (azimuth < 315) {
            direction = "西偏北";
        } else if (azimuth < 360) {
            direction = "北偏西";
        }
        if (direction != null) {
            buffer.append(direction);
        }
        // The time string is read as epoch milliseconds, and a non-numeric value becomes 0.
        // Formatting uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(StringUtil.getLong(media.getTime(), 0L));
        // Result shape: "lon:<lon>  lat:<lat>,<direction>  <yyyy-MM-dd
        // HH:mm:ss>,飞行高度：<altitude>米".
        return buffer.append("  " + format.format(date)).append(",").append("飞行高度：" + media.getAltitude() + "米").toString();
    }

    /**
     * Rebuilds the grid and pager lists from scratch and is called from onCreateView and after
     * each accepted camera result. mediaConfigMap and cloudMedias are not cleared here.
     */
    private void initDatas() {
        if (tuban != null) {
            medias.clear();
            noTakePicMedias.clear();
            photos.clear();
            // In preview, only types 1 and 2 are taken. Each goes into both the grid and the
            // pager, and type 1 also goes into photos.
            if (mIsOnlinePreview) {
                if (CollectionUtil.isNotEmpty(onlineMedias)) {
                    for (Media media : onlineMedias) {
                        if (media.getType() == 1 || media.getType() == 2) {
                            medias.add(media);
                            noTakePicMedias.add(media);
                            if (media.getType() == 1) {
                                photos.add(media);
                            }
                        }
                    }
                }
            } else {
                // The local query returns this parcel's rows newest first by f_time. A null result
                // means the query failed, and error then holds the text shown in the toast.
                List<Media> localMedias = dataManager.selectMedias("f_galleryid=?", new String[]{tuBanKeyValue.get(F_ID)}, "order by f_time desc", null, error);
                if (localMedias == null) {
                    ToastUtil.showMsg(mContext, error.toString());
                }
                if (localMedias != null) {
                    for (Media media : localMedias) {
                        if (media.getType() == 1 || media.getType() == 2) {
                            medias.add(media);
                            noTakePicMedias.add(media);
                            if (media.getType() == 1) {
                                photos.add(media);
                            }
                        }
                    }
                }
            }

            // Placeholders are added only outside preview. They go into medias alone, so the pager
            // never shows them.
            if (!mIsOnlinePreview) {
                // f_pic_isdefault 0 means one empty slot per picture config. Otherwise the single
                // take button goes first, and the cloud toggle goes last unless f_remark is
                // "dcwy".
                if (taskInfo.f_pic_isdefault == 0) {
                    List<AutoMediaConfig> pichmedia = JSON.parseArray(taskInfo.f_pic_config, AutoMediaConfig.class);
                    if (CollectionUtil.isNotEmpty(pichmedia)) {
                        for (AutoMediaConfig mediaConfig : pichmedia) {
                            Media media = new Media();
                            media.setId(mediaConfig.getId());
                            mediaConfigMap.put(mediaConfig.getId(), mediaConfig);
                            // Each slot is inserted at index 0, so the slots end up in reverse
                            // config order ahead of the media. Configs [A, B, C] give a grid
                            // starting C, B, A.
                            medias.add(0, media);
                        }
                    }

                } else {
                    medias.add(0, takeMedia);
                    if (!"dcwy".equals(taskInfo.f_remark)) {
                        medias.add(zoomCloudMedia);
                    }
                }
            }


            mediaAdapter.notifyDataSetChanged();

            // A new pager adapter replaces the one made by initPagerAdapter. The page-change
            // listener added there stays on the ViewPager and keeps working with the new adapter.
            photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            // Flight results are fetched and written to the store off the UI thread. The lists are
            // changed only inside the runnable posted back with runOnUiThread.
            if (!mIsOnlinePreview) {
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        String tbId = tuBanKeyValue.get(F_ID);
                        List<FlyResult> flyResults = new ArrayList<>();
                        // success reflects only whether the flight-result call worked. An empty
                        // list with success still takes this branch.
                        final boolean success = mApp.getSurveyLogic().getFlyResultsByGalleryId(tbId, flyResults, error);
                        Runnable runnable;
                        if (success) {
                            // Stored 2D flight rows for this parcel are deleted before
                            // setFlyResults writes the fresh ones. Stored 3D rows are deleted only
                            // when the server returns no results at all, so existing 3D download
                            // state survives a normal refresh.
                            dataManager.deleteFly2DMediaInfos(tuBanKeyValue.get(F_ID), error);
                            if (CollectionUtil.isEmpty(flyResults)) {
                                dataManager.delete3DMediaInfos(tuBanKeyValue.get(F_ID), error);
                            }
                            // Runs on this worker thread and replaces mediaFlyResults. The UI
                            // runnable built below reads that list later.
                            setFlyResults(flyResults);
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Every flight item joins the grid, and each one is also drawn
                                    // on the map layer by the detail manager.
                                    for (int i = 0; i < mediaFlyResults.size(); i++) {
                                        medias.add(mediaFlyResults.get(i));
                                        Media flyMeida = mediaFlyResults.get(i);
                                        // A jpg item joins the pager only if it has a view URL and
                                        // is not type 4. setFlyResults turns a jpg with ready
                                        // tiles into type 4, so such an item stays grid-only.
                                        if (!TextUtils.isEmpty(flyMeida.getFlyViewUrl()) && "jpg".equals(flyMeida.getFlyFormat())) {
                                            if (flyMeida.getType() != 4) {
                                                noTakePicMedias.add(flyMeida);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(flyMeida.getFlyViewUrl()) && "mp4".equals(flyMeida.getFlyFormat())) {
                                            noTakePicMedias.add(flyMeida);
                                        }
                                        if (taskInfo.isUseNewDetail()) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(flyMeida);
                                        } else {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(flyMeida);
                                        }
                                    }
                                    // The cloud toggle is moved back to the end, because
                                    // zoomCloudMedia inserts cloud items at medias.size() - 1 and
                                    // expects the toggle to be the last item.
                                    if (medias.contains(zoomCloudMedia)) {
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if (!"dcwy".equals(taskInfo.f_remark)) {
                                        medias.add(zoomCloudMedia);
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        } else {
                            // Fallback when the server call fails: rows already in the local store
                            // are used instead. Type 5 goes into both lists, type 4 into the grid
                            // only, and other types are not re-added by this branch.
                            String[] param = {tuBanKeyValue.get(F_ID)};
                            final List<Media> p = dataManager.selectMedias("f_galleryid=?", param, "order by f_time desc", null, error);
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (p != null) {
                                        for (Media media : p) {
                                            if (media.getType() == 5) {
                                                medias.add(media);
                                                noTakePicMedias.add(media);
                                            } else if (media.getType() == 4) {
                                                medias.add(media);
                                            }
                                        }
                                    }
                                    if (medias.contains(zoomCloudMedia)) {
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if (!"dcwy".equals(taskInfo.f_remark)) {
                                        medias.add(zoomCloudMedia);
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        }

                        // Both branches end on the UI thread, so medias and noTakePicMedias are
                        // changed only there.
                        ThreadUtil.runOnUiThread(runnable);
                    }
                });
            }
        }
    }

    /**
     * Runs once. The null check keeps the listener from being added again, so later adapter swaps
     * in initDatas keep one listener.
     */
    private void initPagerAdapter() {
        if (photoAdapter == null) {
            photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            viewImgVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The position indexes noTakePicMedias, which is the list the current pager
                    // adapter was built from.
                    showMedia = noTakePicMedias.get(position);
                    Log.i("haha", "onPageSelected: " + showMedia.getId());
                    // Syncs the map marker and the bottom actions. Type 5 disables both actions; a
                    // cloud item enables the first only when the stored "rname" equals the item's
                    // owner; any other item enables both.
                    if (taskInfo.isUseNewDetail()) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL(showMedia.getId());
                        if (showMedia.getType() == 5) {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(false, false);
                        } else if (showMedia.isCloud()) {
                            String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(true, true);
                        }
                    } else {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL(showMedia.getId());
                        if (showMedia.getType() == 5) {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
                        } else if (showMedia.isCloud()) {
                            String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                    // Arrow visibility follows the edges. With one item, position 0 matches first,
                    // so the left arrow hides and the right stays visible.
                    if (position == 0) {
                        leftImg.setVisibility(View.GONE);
                        rightImg.setVisibility(View.VISIBLE);
                    } else if (position == noTakePicMedias.size() - 1) {
                        rightImg.setVisibility(View.GONE);
                        leftImg.setVisibility(View.VISIBLE);
                    } else {
                        leftImg.setVisibility(View.VISIBLE);
                        rightImg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Converts each FlyResult to a Media and upserts it. jpg becomes type 5 and mp4 becomes type
     * 7, and both are marked applied and written with update2DFlyMediaInfos. A result with tile
     * state 2 is then turned into a type-4 3D item.
     */
    private void setFlyResults(List<FlyResult> flyResults) {
        mediaFlyResults.clear();
        if (CollectionUtil.isEmpty(flyResults)) {
            return;
        }
        for (FlyResult flyResult : flyResults) {
            final Media media = new Media();
            media.setId(flyResult.getId());
            media.setGalleryOrDailyTaskId(tuBanKeyValue.get(F_ID));
            // A missing or non-numeric tag becomes type-type 0, which the grid badge treats as no
            // badge.
            media.setTypeType(StringUtil.getInt(flyResult.getTag(), 0));
            media.setTime(flyResult.getPssj());
            media.setFlyViewUrl(flyResult.getViewurl());
            media.setFlyFormat(flyResult.getFormat());
            media.setLat(flyResult.getLatitude());
            media.setLon(flyResult.getLongitude());
            media.setAzimuth(flyResult.getPsjd());
            media.setVideorecord(flyResult.getVideorecord());
            media.setYuntai(flyResult.getPsfyj());
            media.setAltitude(flyResult.getPsgd());
            if ("jpg".equals(media.getFlyFormat())) {
                media.setType(5);   //航拍照片
                media.setApplied(true);
                // Insert or update is chosen by whether a flight row with this id already exists,
                // so repeated refreshes do not create duplicate rows.
                if (dataManager.checkFlyMediaExists(media.getId())) {
                    dataManager.updateMedia(media, " f_id = ? ", new String[]{media.getId()});
                } else {
                    dataManager.insertMedia(media, error);
                }
                dataManager.update2DFlyMediaInfos(media);
            } else if ("mp4".equals(media.getFlyFormat())) {
                media.setType(7);   //航拍视频
                media.setApplied(true);
                if (dataManager.checkFlyMediaExists(media.getId())) {
                    dataManager.updateMedia(media, " f_id = ? ", new String[]{media.getId()});
                } else {
                    dataManager.insertMedia(media, error);
                }
                dataManager.update2DFlyMediaInfos(media);
            }
            // The type is overwritten with 4 even for a jpg or mp4, so one result becomes a single
            // 3D item. For those formats the row was written just above, so the existing-row
            // branch runs.
            if (flyResult.getTilestate() == 2) {
                media.set_3DdownLoadUrl(flyResult.getTileurl());
                media.set_3DdataLoadState(99);
                media.setType(4);
                if(dataManager.checkFlyMediaExists(media.getId())) {
                    // Loading the stored row overwrites the 99 state set just above with whatever
                    // download and unzip state was saved.
                    dataManager.getFlyMediaInfos(media.getId(),media);
                    // A saved state of 98 means the download was in progress. flyNeedProgrees
                    // makes the grid binder restart the download once, if the downloader still
                    // reports that URL as running.
                    if(media.get_3DdataLoadState() == 98) {
                        media.setFlyNeedProgrees(true);
                    }
                    // Stored state is kept only when some bytes were downloaded and the .rar or
                    // the unzip folder is still on disk. With downSize 0, or with both files gone,
                    // the state is reset to 99 with zip state 0.
                    boolean needUpdate = true;
                    if(media.get_3DdownSize() != 0L){  //至少需要下载过
                        File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                        File unzipFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                        if(file.exists() || unzipFile.exists()){
                            needUpdate = false;
                        }
                    }
                    if(needUpdate) {
                        media.set_3DdownLoadUrl(flyResult.getTileurl());
                        media.set_3DdataLoadState(99);
                        media.set_3DzipState(0);
                        dataManager.update3DMediaInfos(media);
                    }
                }else {
                    // New tile items are inserted and then given their 3D state, so the row exists
                    // before update3DMediaInfos writes to it.
                    media.setApplied(true);
                    dataManager.insertMedia(media, error);
                    dataManager.update3DMediaInfos(media);
                }
            }
            // Added whatever the format, including results that are neither jpg nor mp4 and have
            // no tiles; those are never written to the store.
            mediaFlyResults.add(media);
        }
    }

    /**
     * Binds the views in the inflated layout. initRecycler and initPagerAdapter use these fields,
     * so this must run first.
     */
    private void initView() {
        mediasRecycler = (RecyclerView) rootView.findViewById(R.id.rv_medias);
        showLayout = (RelativeLayout) rootView.findViewById(R.id.rl_middel);
        showImg = (PhotoView) rootView.findViewById(R.id.img_photo);
        showImg.setEnabled(true);
        leftImg = (ImageView) rootView.findViewById(R.id.img_left);
        rightImg = (ImageView) rootView.findViewById(R.id.img_right);
        viewImgVp = (ViewPagerFix) rootView.findViewById(R.id.vp_show_img);
        viewImgVp.setSlide(false);
        // Moves the pager back one item. The item is found with indexOf on showMedia, so showMedia
        // must stay in sync with the pager.
        leftImg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                int mIndex = noTakePicMedias.indexOf(showMedia);
                // The left arrow stops at the first item, and also when showMedia is not in the
                // list.
                if (mIndex <= 0 || mIndex >= noTakePicMedias.size()) {
                    return;
                }
                showMedia = noTakePicMedias.get(mIndex - 1);
                mIndex = noTakePicMedias.indexOf(showMedia);
                viewImgVp.setCurrentItem(mIndex);
                if (taskInfo.isUseNewDetail()) {
                    // Unlike onPageSelected, types 5 and 7 both disable the two bottom actions
                    // here; the cloud-owner rule is the same.
                    if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(false, false);
                    } else {
                        if (showMedia.isCloud()) {
                            String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                } else {
                    if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
                    } else {
                        if (showMedia.isCloud()) {
                            String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                }
            }
        });
        rightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at the last item, and returns when showMedia is not in the list, including
                // when the list is empty and indexOf gives -1. With size 3, index 2 returns at
                // once.
                int mIndex = noTakePicMedias.indexOf(showMedia);
                if (mIndex == noTakePicMedias.size() - 1 || mIndex < 0) {
                    return;
                }
                showMedia = noTakePicMedias.get(mIndex + 1);
                mIndex = noTakePicMedias.indexOf(showMedia);
                viewImgVp.setCurrentItem(mIndex);
                if (taskInfo.isUseNewDetail()) {
                    if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(false, false);
                    } else {
                        if (showMedia.isCloud()) {
                            String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                } else {
                    if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
                    } else {
                        if (showMedia.isCloud()) {
                            String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * The order matters: the receiver is registered first; initView binds the views used by the
     * next three calls; the recycler and pager adapters must exist before initDatas notifies them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_config_task_flow_work_photo, container, false);
        mContext = getActivity();
        registOnActivityResultReceiver();
        initView();
        initRecycler();
        initPagerAdapter();
        initDatas();
        return rootView;
    }

    /**
     * Four columns. Later updates change medias and call notifyDataSetChanged without calling
     * setItems again.
     */
    private void initRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mediasRecycler.setLayoutManager(gridLayoutManager);
        mediaAdapter = new MediaGridAdapter(getActivity(), Media.class, R.layout.item_config_task_photo);
        mediaAdapter.setItems(medias);
        mediasRecycler.setAdapter(mediaAdapter);
    }


    /**
     * Binds one grid cell per Media and handles taps. What is drawn and what a tap does are chosen
     * by matching placeholders first, then media type and source.
     */
    private class MediaGridAdapter extends SingleTypeAdapter<Media> {

        public MediaGridAdapter(Context context, Class<? extends Media> baseItemClass, int itemLayoutId) {
            super(context, baseItemClass, itemLayoutId);
        }

        @Override
        protected void convert(ItemViewHolder holder, final Media media, int itemViewType) {
            // Cells are square with a side of a quarter of the screen width; a 1080-wide screen
            // gives 270 by 270.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4);
            holder.itemView.setLayoutParams(layoutParams);
            final ImageView imageView = (ImageView) holder.getView(R.id.iv_media);
            TextView typeWordText = (TextView) holder.getView(R.id.tv_word_type);
            ImageView mediaTypeImg = (ImageView) holder.getView(R.id.iv_type);
            TextView show3D = (TextView) holder.getView(R.id.tv_show_3D);
            RelativeLayout downloadProgress = (RelativeLayout) holder.getView(R.id.rl_download_progress);
            TextView progressText = (TextView) holder.getView(R.id.tv_percent);
            LinearLayout actionLayout = (LinearLayout) holder.getView(R.id.ll_action);
            ImageView actionIcon = (ImageView) holder.getView(R.id.iv_action_icon);
            TextView actionText = (TextView) holder.getView(R.id.tv_action_string);

            ImageView typeImg = (ImageView) holder.getView(R.id.iv_cloud);
            TextView ownerTextview = (TextView) holder.getView(R.id.tv_owner);
            TextView timeTextview = (TextView) holder.getView(R.id.tv_time);
            // The cloud badge, owner and time are shown only for items from the cloud fetch.
            if (media.isCloud()) {
                typeImg.setVisibility(View.VISIBLE);
                ownerTextview.setVisibility(View.VISIBLE);
                timeTextview.setVisibility(View.VISIBLE);
            } else {
                typeImg.setVisibility(View.GONE);
                ownerTextview.setVisibility(View.GONE);
                timeTextview.setVisibility(View.GONE);
            }
            // Type-4 items render their 3D state. 99 shows the start badge; 98 shows the
            // percentage and "downloading"; the other codes set the text for done, paused,
            // unzipping, unzipped, unzip error or download error.
            if (media.getType() == 4) {
                if (media.get_3DdataLoadState() == 99) {
                    show3D.setVisibility(View.VISIBLE);
                } else {
                    if (media.get_3DdataLoadState() == 98) {
                        if (downloadProgress.getVisibility() != View.VISIBLE) {
                            downloadProgress.setVisibility(View.VISIBLE);
                        }
                        // The percentage is the ratio of downloaded size to total size times 100,
                        // cast to int. A total of 0 shows "0%".
                        progressText.setText(media.get_3DtotalSize() != 0.0 ? (int) (media.get_3DdownSize() / media.get_3DtotalSize() * 100.0) + "%" : "0%");
                        Glide.with(mContext).load(R.drawable.video_capture).into(actionIcon);
                        actionLayout.setVisibility(View.VISIBLE);
                        actionText.setText("正在下载");
                        show3D.setVisibility(View.GONE);
                        // Set by setFlyResults when a saved download was at 98. If the downloader
                        // still runs that URL, it is cancelled and restarted through
                        // downLoadAndShow3D, which clears the flag, so the restart happens once.
                        if (media.isFlyNeedProgrees() && HttpDownloader.isRunning(media.get_3DdownLoadUrl())) {
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            downLoadAndShow3D(media);
                        }
                    } else {
                        // State 97 is set by the download's onSuccess; the zip state then tells
                        // the stage apart: 96 downloaded, 95 unzipping, 94 unzipped, 93 unzip
                        // failed.
                        if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 96) {
                            downloadProgress.setVisibility(View.VISIBLE);
                            progressText.setText("下载完成");
                            actionLayout.setVisibility(View.GONE);
                        } else if (media.get_3DdataLoadState() == 91) {
                            downloadProgress.setVisibility(View.VISIBLE);
                            progressText.setText(media.get_3DtotalSize() != 0.0 ? (int) (media.get_3DdownSize() / media.get_3DtotalSize() * 100.0) + "%" : "0%");
                            actionIcon.setImageResource(R.drawable.video_play);
                            actionText.setText("暂停下载");
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                            downloadProgress.setVisibility(View.VISIBLE);
                            progressText.setText("正在解压");
                            actionLayout.setVisibility(View.GONE);
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                            downloadProgress.setVisibility(View.VISIBLE);
                            progressText.setText("解压完成");
                            actionLayout.setVisibility(View.GONE);
                            downloadProgress.setVisibility(View.GONE);
                            show3D.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                show3D.setBackground(mContext.getDrawable(R.drawable.rect_tip_3_d));
                            } else {
                                show3D.setBackgroundColor(getResources().getColor(R.color.rect_tip_3_d));
                            }
                            show3D.setText("查看");
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                            downloadProgress.setVisibility(View.VISIBLE);
                            progressText.setText("解压错误");
                            actionLayout.setVisibility(View.GONE);
                        } else if (media.get_3DdataLoadState() == 92) {
                            downloadProgress.setVisibility(View.VISIBLE);
                            progressText.setText("下载错误");
                            actionLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                downloadProgress.setVisibility(View.GONE);
                show3D.setVisibility(View.GONE);
            }

            // The thumbnail choice is ordered: take button, config slot, after-fix and drone
            // placeholders, drone video, drone photo or 3D, cloud toggle, cloud media, then local
            // or preview media.
            if (media.equals(takeMedia)) {
                Glide.with(mContext).asBitmap().load(R.drawable.photo_take_icon).into(imageView);
            } else if (taskInfo.f_pic_isdefault == 0 && checkMediaInConfig(media.getId())) {
                Glide.with(mContext).asBitmap().load(R.drawable.photo_icon).into(imageView);
                typeWordText.setVisibility(View.VISIBLE);
                AutoMediaConfig autoMediaConfig = mediaConfigMap.get(media.getId());
                // The config's color must be a string that Color.parseColor accepts, or binding
                // throws IllegalArgumentException.
                typeWordText.setTextColor(Color.parseColor(autoMediaConfig.getColor()));
                typeWordText.setText(autoMediaConfig.getType());
            } else if (media.equals(takeMediaAfter)) {
                Glide.with(mContext).asBitmap().load(R.drawable.zhengzhi_take_icon).into(imageView);
            } else if (media.equals(takeMediaPlane)) {
                Glide.with(mContext).asBitmap().load(R.drawable.plane_take_icon).apply(new RequestOptions().centerCrop()).into(imageView);
            } else {
                // A drone video with the mp4 format loads its view URL with a placeholder. Any
                // other type-7 item shows the generic video icon.
                if (media.getType() == 7) {
                    if (media.getType() == 7 && "mp4".equals(media.getFlyFormat())) {
                        String url = media.getFlyViewUrl();
                        Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().placeholder(R.drawable.defult_back).centerCrop()).into(imageView);
                    } else {
                        Glide.with(mContext).asBitmap().load(R.drawable.video_item_icon).apply(new RequestOptions().centerCrop()).into(imageView);
                    }
                } else {
                    // Any item with a view URL lands here even if it is not type 4 or 5, and only
                    // a type-5 jpg gets a real image.
                    if (media.getType() == 5 || media.getType() == 4 || !TextUtils.isEmpty(media.getFlyViewUrl())) {
                        typeWordText.setVisibility(View.GONE);
                        if (media.getType() == 5 && "jpg".equals(media.getFlyFormat())) {
                            String url = media.getFlyViewUrl();
                            // A URL containing "obs" gets a resize query with a fixed height and
                            // width of 100 so the cell loads a small image.
                            if (url.contains("obs")) {
                                url = url + "?x-image-process=image/resize,m_fixed,h_100,w_100";
                            }
                            Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().placeholder(R.drawable.defult_back).centerCrop())
                                    .into(imageView);
                        } else {
                            Glide.with(mContext).asBitmap().load(R.drawable.video_item_icon).apply(new RequestOptions().centerCrop()).into(imageView);
                        }
                    } else {
                        // The toggle's icon reflects showCloud, so it switches between zoom-in and
                        // zoom-out after each cloud load or hide.
                        if (media.equals(zoomCloudMedia)) {
                            typeWordText.setVisibility(View.GONE);
                            if (showCloud) {
                                Glide.with(mContext).asBitmap().load(R.drawable.de_cloud_zoom_in).into(imageView);
                            } else {
                                Glide.with(mContext).asBitmap().load(R.drawable.de_cloud_zoom_out).into(imageView);
                            }
                        } else if (media.isCloud()) {
                            typeWordText.setVisibility(View.GONE);
                            String mServerpath;
                            // Cloud items prefer downloadUrl over serverpath. Only type-1 images
                            // get the height-100 resize query.
                            if (TextUtils.isEmpty(media.getDownloadUrl())) {
                                mServerpath = media.getServerpath();
                            } else {
                                mServerpath = media.getDownloadUrl();
                            }
                            if (media.getType() == 1) {
                                if (mServerpath.contains("obs")) {
                                    mServerpath = mServerpath + "?x-image-process=image/resize,m_fixed,h_100";
                                }
                            }
                            Glide.with(mContext).asBitmap().load(mServerpath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.defult_back).error(R.drawable.load_fail))
                                    .into(imageView);
                            ownerTextview.setText(media.getRname());
                            // The cloud item's time must be a numeric string; Long.valueOf throws
                            // NumberFormatException otherwise.
                            long time = Long.valueOf(media.getTime());
                            timeTextview.setText(TimeUtil.stampToDate(sdf, time));
                        } else {
                            // Preview items load their download URL. Local items load their file
                            // when localPath is set and fall back to the server path otherwise.
                            typeWordText.setVisibility(View.GONE);
                            String mediaUrl = "";
                            if (mIsOnlinePreview) {
                                mediaUrl = media.getDownloadUrl();
                                if (media.getType() == 1) {
                                    if (mediaUrl.contains("obs")) {
                                        mediaUrl += "?x-image-process=image/resize,m_fixed,h_100";
                                    }
                                }
                            } else {
                                if (TextUtils.isEmpty(media.getLocalPath())) {
                                    mediaUrl = media.getServerpath();
                                    if (media.getType() == 1) {
                                        if (mediaUrl.contains("obs")) {
                                            mediaUrl += "?x-image-process=image/resize,m_fixed,h_100";
                                        }
                                    }
                                } else {
                                    mediaUrl = media.getLocalPath();
                                }
                            }
                            Glide.with(mContext).asBitmap().load(mediaUrl).apply(new RequestOptions().centerCrop().placeholder(R.drawable.defult_back).error(R.drawable.load_fail))
                                    .into(imageView);
                        }
                    }
                }
            }

            // Types 2 and 7 are videos and get the play badge.
            if (media.getType() == 2 || media.getType() == 7) {
                mediaTypeImg.setVisibility(View.VISIBLE);
            } else {
                mediaTypeImg.setVisibility(View.GONE);
            }
            ImageView typeTypeImg = (ImageView) holder.getView(R.id.type_type_img);
            // Real photos, videos and drone photos get a category badge; placeholders do not.
            if ((media.getType() == 1 || media.getType() == 2 || media.getType() == 5) && !media.equals(takeMedia)
                && !media.equals(takeMediaPlane) && !media.equals(takeMediaAfter)) {
                typeTypeImg.setVisibility(View.VISIBLE);
                // 0 hides the badge; 102 and 101 have fixed icons. Any other value is matched
                // against the configs' typetype, and the first match is drawn as a circle in that
                // config's color; if nothing matches, no image is loaded.
                switch (media.getTypeType()) {
                    case 0:
                        typeTypeImg.setVisibility(View.GONE);
                        break;
                    case 102:    //裂缝
                        Glide.with(mContext).load(R.drawable.media_type_lie).into(typeTypeImg);
                        break;
                    case 101:    //变形
                        Glide.with(mContext).load(R.drawable.media_type_bian).into(typeTypeImg);
                        break;
                    default:
                        Iterator iterator = mediaConfigMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            AutoMediaConfig config = mediaConfigMap.get(key);
                            if (config != null && config.getTypetype() == media.getTypeType()) {
                                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(config.getColor()));
                                RequestOptions requestOptions = new RequestOptions();
                                Glide.with(mContext).load(colorDrawable).apply(requestOptions.circleCrop()).into(typeTypeImg);
                                break;
                            }
                        }
                        break;
                }
            } else {
                typeTypeImg.setVisibility(View.GONE);
            }
            // Tap dispatch uses the same order as the thumbnail choice, so a config slot is
            // checked before the after-fix and drone placeholders.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plain take button first needs the CAMERA grant and then RECORD_AUDIO
                    // before the camera opens.
                    if (media.equals(takeMedia)) {
                        takeMedias();
                    } else if (taskInfo.f_pic_isdefault == 0 && checkMediaInConfig(media.getId())) {
                        // A config slot opens the camera with that config's type-type, so the new
                        // media is tagged with that category.
                        takeConfigMedias(media.getId());
                    } else if (media.equals(takeMediaAfter)) {//整改后拍摄：
                        // Checks the CAMERA grant directly without asking for it. When it is
                        // missing, the user only gets a toast pointing to settings.
                        Boolean cameraPermission = androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        if (!cameraPermission) {
                            ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
                        } else {
                            ToastUtil.showMsg(mContext, "请完成整治后拍摄该类型照片！");
                            Intent intentCamera = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
                            intentCamera.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
                            intentCamera.putExtra("isRecordMode", false);
                            intentCamera.putExtra("gallery_id", tuBanKeyValue.get(F_ID));
                            intentCamera.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
                            intentCamera.putExtra("drone_num", mediaFlyResults.size());
                            intentCamera.putExtra("taskinfo", taskInfo);
                            intentCamera.putExtra("request_code", TAKE_MEDIO);
                            // Fixed type-type 102, the value the badge switch draws with the crack
                            // icon.
                            intentCamera.putExtra("f_type_type", 102);
                            startActivityForResult(intentCamera, TAKE_MEDIO);
                        }
                    } else if (media.equals(takeMediaPlane)) {//航拍
                        // Hands the parcel to the drone app with its id, its shape and a display
                        // value taken from one task field.
                        String userName = mApp.getUserName();
                        String organId = mApp.getSurveyLogic().getSession(true);
                        String fieldName = null;
                        // The display field can come from the "list" entry of the task's JSON
                        // config. A parse failure is printed and falls through to the defaults
                        // below.
                        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_configinfo)) {
                            try {
                                ListShowConfigInfo listShowConfigInfo = JSON
                                    .parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                                if (listShowConfigInfo != null) {
                                    if (listShowConfigInfo.getList() != null) {
                                        fieldName = listShowConfigInfo.getList().getFieldname();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Default field: "f_tbbh" when f_remark is "zjd", otherwise "f_tbmc".
                        if(TextUtils.isEmpty(fieldName)){
                            if("zjd".equals(taskInfo.f_remark)){
                                fieldName = "f_tbbh";
                            }else{
                                fieldName = "f_tbmc";
                            }
                        }
                        String keyShowValue = "";
                        // The first field with that name supplies the value. String.valueOf turns
                        // a null value into "null", and no match leaves the empty string.
                        List<TaskField> lst = tuban.getTaskFields();
                        for (TaskField field : lst) {
                            if(field.f_fieldname.equals(fieldName)){
                                keyShowValue = String.valueOf(field.getValue());
                                break;
                            }
                        }
                        // f_shape1 is sent when it is non-empty; otherwise f_shape is sent.
                        UAVutil.callUAV(mContext, tuBanKeyValue.get(F_ID), TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE) : tuBanKeyValue.get(F_SHAPE1), null, keyShowValue, null);
                    } else if (!TextUtils.isEmpty(media.getFlyViewUrl()) && TextUtils.isEmpty(media.get_3DdownLoadUrl()) && "osgb".equals(media.getFlyFormat())) {
                        // An osgb item with a view URL and no tile download URL is opened in
                        // whatever app handles ACTION_VIEW for that URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getFlyViewUrl()));
                        startActivity(intent);
                    } else if (media.getType() == 4 && !TextUtils.isEmpty(media.get_3DdownLoadUrl())) {
                        // 3D tap states: 98 pauses the download; 97 with zip 94 opens the viewer;
                        // 97 with 95 asks the user to wait; 97 with 93 retries the unzip; 99, 91
                        // or 92 start or restart the download.
                        if (media.get_3DdataLoadState() == 98) {
                            // Cancelling sets 91 at once so the cell shows the paused state
                            // without waiting for the downloader's callback.
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            media.set_3DdataLoadState(91);
                            updataAdapter(media);
                        } else if (media.get_3DdataLoadState() != 99 && media.get_3DdataLoadState() != 91
                            && media.get_3DdataLoadState() != 92) {
                            // Opening the viewer hides the detail layout first and passes the
                            // preferred shape, f_shape1 when non-empty and f_shape otherwise.
                            if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                                if(taskInfo.isUseNewDetail()){
                                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().hiddenLayout();
                                    ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, !TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE1) : tuBanKeyValue.get(F_SHAPE));
                                }else{
                                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().hiddenLayout();
                                    ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, !TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE1) : tuBanKeyValue.get(F_SHAPE));
                                }
                            } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                                ToastUtil.showMsg(mContext, "正在解压,请稍后...");
                            } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                                // Retries the unzip of <id>.rar into the <id> folder under
                                // _3DTITLE_PATH. The unzip callbacks update the state and the
                                // cell, and the toast runs only when the returned folder exists.
                                Observable.just(media)
                                        .map(new Function<Media, File>() {
                                            @Override
                                            public File apply(Media media1) {
                                                File file = new File(SurveyApp._3DTITLE_PATH, media1.getId() + ".rar");
                                                File unzipFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media1.getId());
                                                unZipFile(file, unzipFile, media1);
                                                if (media1.get_3DzipState() != 94) {
                                                    return null;
                                                }
                                                return unzipFile;
                                            }
                                        }).compose(RxJavaUtil.transformerToMain())
                                        .subscribe(new Consumer<File>() {
                                            @Override
                                            public void accept(File file) {
                                                if (file.exists()) {
                                                    ToastUtil.showMsg(mContext, "可以展示");
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                            }
                                        });
                            }
                        } else {
                            // The dialog cannot be dismissed by the user. It is closed from the
                            // download callbacks or the error consumer.
                            if (mProgress == null) {
                                mProgress = new ProgressDialog(mContext);
                                mProgress.setCanceledOnTouchOutside(false);
                                mProgress.setCancelable(false);
                            }
                            mProgress.setTitle("请稍后..");
                            mProgress.show();
                            downLoadAndShow3D(media);
                        }
                    } else {
                        // Any other real item opens the full-screen pager. The cloud toggle
                        // instead shows or hides the cloud items.
                        if (!media.equals(zoomCloudMedia)) {
                            mediasRecycler.setVisibility(View.GONE);
                            showLayout.setVisibility(View.VISIBLE);
                            // The item is looked up with equals. A grid item that is not in the
                            // pager, such as a type-4 item, leaves the pager where it is and
                            // counts as index 0 for the arrows.
                            int index = -1;
                            for (int i = 0; i < noTakePicMedias.size(); i++) {
                                if (noTakePicMedias.get(i).equals(media)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0 && viewImgVp != null) {
                                viewImgVp.setCurrentItem(index);
                            } else {
                                index = 0;
                            }
                            // Sizes the full-screen layout to the current state of the scroll
                            // panel before showing it.
                            onScrollChange();
                            showMedia = media;
                            // Only the edges update the arrows here. With one item, both branches
                            // run and both arrows end hidden; a middle index keeps the previous
                            // arrow state.
                            if (index == 0) {
                                leftImg.setVisibility(View.GONE);
                                rightImg.setVisibility(View.VISIBLE);
                            }
                            if (index == noTakePicMedias.size() - 1) {
                                leftImg.setVisibility(View.VISIBLE);
                                rightImg.setVisibility(View.GONE);
                                if (index == 0) {
                                    leftImg.setVisibility(View.GONE);
                                }
                            }

                            String mediaUrl;
                            // The full image uses the height-200 resize for "obs" URLs, twice the
                            // thumbnail height. A drone photo uses its view URL, and local files
                            // load directly.
                            if (mIsOnlinePreview) {
                                mediaUrl = media.getDownloadUrl();
                                if (media.getType() == 1) {
                                    if (mediaUrl.contains("obs")) {
                                        mediaUrl += "?x-image-process=image/resize,m_fixed,h_200";
                                    }
                                }
                            } else {
                                if (media.getType() == 5 || TextUtils.isEmpty(media.getLocalPath())) {

                                    if (media.getType() == 5 && !TextUtils.isEmpty(media.getFlyViewUrl())) {
                                        mediaUrl = media.getFlyViewUrl();
                                    } else {
                                        mediaUrl = media.getServerpath();
                                        if (media.getType() == 1) {
                                            if (mediaUrl.contains("obs")) {
                                                mediaUrl += "?x-image-process=image/resize,m_fixed,h_200";
                                            }
                                        }
                                    }

                                } else {
                                    mediaUrl = media.getLocalPath();
                                }
                            }
                            // Loaded into showImg, the PhotoView next to the pager in the same
                            // layout.
                            Glide.with(getActivity()).load(mediaUrl).apply(new RequestOptions().placeholder(R.drawable.defult_back).error(R.drawable.load_fail)).into(showImg);
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setSnapSaveBtVisiable(false);
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL(media.getId());
                                if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(false, false);
                                } else {
                                    if (showMedia.isCloud()) {
                                        String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(true, true);
                                    }
                                }
                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(false);
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL(media.getId());
                                if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
                                } else {
                                    if (showMedia.isCloud()) {
                                        String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
                                    }
                                }
                            }
                        } else {
                            // The toggle flips: showCloud false loads or re-shows the cloud items,
                            // and true hides them.
                            zoomCloudMedia(!showCloud);
                        }
                    }
                }
            });
        }
    }

    /**
     * Download pipeline: check size and space, start the HTTP download into
     * _3DTITLE_PATH/<id>.rar, keep only a non-empty finished file, then unzip into
     * _3DTITLE_PATH/<id>. Progress is written to the Media, persisted and pushed to the grid at
     * each step.
     */
    private void downLoadAndShow3D(final Media media) {
        // Cleared first so that re-binding the cell does not start another restart from the grid
        // binder.
        media.setFlyNeedProgrees(false);
        Observable.just(media)
            .filter(new io.reactivex.functions.Predicate<Media>() {
                @Override
                public boolean test(Media media) {
                    // A content length of 0 throws, and the error consumer then dismisses the
                    // progress dialog.
                    final long fileTotalSize = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
                    long leftSpaceSize = FileUtil.getExtStorageFreeSize();
                    if (fileTotalSize == 0) {
                        throw new IllegalArgumentException("获取文件大小为0");
                    }
                    if (fileTotalSize == 0) {
                        Observable.just(Integer.valueOf(1)).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        return false;
                    }
                    // Free space must be at least three times the file size; a 200 MB archive
                    // needs 600 MB free. Otherwise the dialog is dismissed and the item is
                    // filtered out without any message.
                    if (leftSpaceSize < (fileTotalSize * 3)) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        return false;
                    }
                    // The total is saved before the download starts, so the progress percentage
                    // has a denominator.
                    media.set_3DtotalSize(fileTotalSize);
                    dataManager.update3DMediaInfos(media);
                    return true;
                }
            }).flatMap(new Function<Media, ObservableSource<File>>() {
                @Override
                public ObservableSource<File> apply(final Media media) {

                    // The download folder is created on first use.
                    File file = new File(SurveyApp._3DTITLE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    HttpDownloader.getInstance().download(media.get_3DdownLoadUrl(), file.getAbsolutePath(), media.getId() + ".rar", new DownloadCallback() {
                        @Override
                        public void onCancel() {
                            media.set_3DdataLoadState(91);
                            dataManager.update3DMediaInfos(media);
                            updataAdapter(media);
                        }

                        @Override
                        public void onProgress(int progress, long currentBytes, long totalBytes) {
                            Observable.just(Integer.valueOf(1)).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                }
                            });
                            // Each progress callback closes the dialog on the main thread, moves
                            // the state to 98 and persists the downloaded byte count.
                            media.set_3DdataLoadState(98);
                            media.set_3DdownSize(currentBytes);
                            dataManager.update3DMediaInfos(media);
                            updataAdapter(media);
                        }

                        @Override
                        public void onSuccess() {
                            // Success sets 97 and 96 and copies the total into downSize, so the
                            // grid reads the item as a finished download waiting to be unzipped.
                            media.set_3DdataLoadState(97);
                            media.set_3DzipState(96);
                            media.set_3DdownSize(media.get_3DtotalSize());
                            dataManager.update3DMediaInfos(media);
                            updataAdapter(media);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Observable.just(Integer.valueOf(1)).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                }
                            });
                            // A failed download is stored as 92, which a later tap treats as
                            // restartable.
                            media.set_3DdataLoadState(92);
                            dataManager.update3DMediaInfos(media);
                            updataAdapter(media);
                            Observable.error(new Throwable(throwable.getMessage()));
                        }
                    });
                    if (media.get_3DdataLoadState() == 97) {
                        return Observable.just(new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar"));
                    }//没下载完成者直接返回null
                    return null;
                }
            }).filter(new io.reactivex.functions.Predicate<File>() {
            @Override
            public boolean test(File file1) {
                // Only an existing, non-empty archive goes on to be unzipped.
                if (file1.exists() && file1.length() > 0) {
                    return true;
                }
                return false;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File file) {
                // The target folder is _3DTITLE_PATH/<id>, the same path setFlyResults checks when
                // it decides whether to keep the saved state.
                File unzipFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                unZipFile(file, unzipFile, media);
                if (media.get_3DzipState() == 94) {
                    return Observable.just(unzipFile);
                }
                return null;
            }
        })
            .compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File unzipPath) {
                ToastUtil.showMsg(mContext, "开始展示");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any error in the pipeline, including the zero-size check, only closes the
                // progress dialog; the Media state is left as the callbacks set it.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Picks the extractor by file extension. A file that is neither .rar nor .zip is left alone
     * and its zip state is unchanged. The callers shown pass files named <id>.rar.
     */
    private void unZipFile(File file, final File unzipFile, final Media media) {
        if (file.getName().endsWith(".rar")) {
            ZipUtils.UnRarFolder(file.getAbsolutePath(), unzipFile.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long length) {
                    // Start and each progress step store 95 and refresh the grid, so the cell
                    // shows "unzipping" until success or failure.
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long progress, long length) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    // Success stores 94 and the unzip path; that pair is what lets a tap open the
                    // 3D viewer.
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(unzipFile.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception exception) {
                    // Failure stores 93; tapping the cell in that state runs the unzip again.
                    media.set_3DzipState(93);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                    Observable.error(new Throwable(exception.getMessage()));
                }
            });
        } else if (file.getName().endsWith(".zip")) {
            ZipUtils.UnZipFolder(file.getAbsolutePath(), unzipFile.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long length) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long progress, long length) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(unzipFile.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception exception) {
                    media.set_3DzipState(93);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }
            });
        }
    }

    /**
     * Posts a full grid refresh to the main thread, but only if the item is still in the grid,
     * matched by equals or by id. Callbacks for items that are no longer in the grid do nothing.
     */
    private void updataAdapter(final Media media) {
        Observable.just(media).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe
            (new Consumer<Media>() {
                @Override
                public void accept(Media thrMedia) {
                    // The adapter may not be set up yet, or may have no items, when a background
                    // callback fires.
                    if (mediaAdapter == null || mediaAdapter.getItems() == null) {
                        return;
                    }
                    List<Media> mediaList = (List<Media>) mediaAdapter.getItems();
                    if (!mediaList.contains(thrMedia)) {
                        boolean found = false;
                        for (Media item : mediaList) {
                            if (item.getId().equals(thrMedia.getId())) {
                                int index = mediaList.indexOf(item);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            return;
                        }
                    }
                    mediaAdapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * Downloads the full file of the shown server item and records it as local. It needs an online
     * login and a network, and it hides the tapped button while working.
     */
    private void saveOrgImg(final View view) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        // The button is shown again only when the download or the insert fails.
        view.setVisibility(View.GONE);
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                String fileName;
                // Files go into USER_PATH/gallery/media/<gallery id>.
                String pathFolder = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media" + File.separator + showMedia.getGalleryOrDailyTaskId();
                int type = showMedia.getType();
                String suffixName;
                // The suffix follows the type: 3 gives .mp3, 2 gives .mp4, anything else .jpg.
                // Gallery "G1" with a photo becomes "G1_<current millis>.jpg".
                switch (type) {
                    case 3:
                        suffixName = ".mp3";
                        break;
                    case 2:
                        suffixName = ".mp4";
                        break;
                    default:
                        suffixName = ".jpg";
                        break;
                }
                fileName = showMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + suffixName;
                if (mApp.getSurveyLogic().downloadFile(showMedia.getServerpath(), fileName, pathFolder, error)) {
                    showMedia.setLocalPath(pathFolder + File.separator + fileName);
                    // The local path is set before the insert, so the stored row points at the new
                    // file.
                    if (dataManager.insertMedia(showMedia, error)) {
                        // Copies the path onto the matching item in both lists by id, since they
                        // may hold different objects with the same id. This switches later loads
                        // from the server URL to the file.
                        for (Media media : medias) {
                            if (showMedia.getId().equals(media.getId())) {
                                media.setLocalPath(showMedia.getLocalPath());
                                break;
                            }
                        }
                        for (Media media : noTakePicMedias) {
                            if (showMedia.getId().equals(media.getId())) {
                                media.setLocalPath(showMedia.getLocalPath());
                                break;
                            }
                        }
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mediaAdapter.notifyDataSetChanged();
                                photoAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenterLong(mContext, "下载成功！");
                            }
                        });
                    } else {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenterLong(mContext, "保存失败！" + error.toString());
                                view.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

    }


    /**
     * Listens for the app's "activity_for_result" broadcast, which carries request and result
     * codes as extras.
     */
    private void registOnActivityResultReceiver() {
        activityResultReceiver = new ActivityResultReceiver();
        IntentFilter resultFilter = new IntentFilter("com.leader.activity_for_result");
        // From API 33, the RECEIVER_NOT_EXPORTED flag keeps the receiver from getting broadcasts
        // sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(activityResultReceiver, resultFilter, Context.RECEIVER_NOT_EXPORTED); // 注册结果接受的广播
        } else {
            getActivity().registerReceiver(activityResultReceiver, resultFilter); // 注册结果接受的广播
        }
    }

    /**
     * Handles results both from the framework and from ActivityResultReceiver, which passes the
     * broadcast intent itself as data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_MEDIO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing "isAdd" counts as true, so only an explicit false skips the reload.
                boolean isAdd = data.getBooleanExtra("isAdd", true);
                if (!isAdd) {
                    return;
                }
                haveChange = true;
                // Rebuilds both lists and then refreshes the map layers and the navigation icon in
                // whichever detail manager the task uses.
                initDatas();
                if (taskInfo.isUseNewDetail()) {
                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshLayerDatas(true);
                    //刷新导航图标
                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshNavIcon();
                } else {
                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshLayerDatas(true);
                    //刷新导航图标
                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshNavIcon();
                }
            }
        } else if (requestCode == SHOW_VIDEO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A video that was deleted elsewhere goes through the normal delete flow, which
                // asks for confirmation and then removes showMedia.
                if (data.getBooleanExtra("isDel", false)) {
                    haveChange = true;
                    onDelPhotoClick();
                }
            }
        }
    }

    /**
     * Turns the app's result broadcast into an onActivityResult call.
     */
    class ActivityResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -9876 marks a missing extra. For example, request_code 10003 with result_code -1
            // reaches onActivityResult as a TAKE_MEDIO result with RESULT_OK.
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            // If either code is missing, the broadcast is ignored.
            if (!(requestCode == -9876 || resultCode == -9876)) {
                onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Returns from the pager to the grid, shows the snap-save button again and clears the map
     * selection with an empty id.
     */
    @Override
    public void onBackPhotoClick() {
        mediasRecycler.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);
        if (taskInfo.isUseNewDetail()) {
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL("");
        } else {
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL("");
        }
    }


    /**
     * Unregisters the receiver registered in onCreateView, keeping registration paired with each
     * view's lifetime.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityResultReceiver != null) {
            getActivity().unregisterReceiver(activityResultReceiver);
        }
    }

    /**
     * Refuses to delete drone photos, and cloud items owned by someone other than the stored
     * "rname". Otherwise it asks for confirmation and then deletes on a worker thread.
     */
    @Override
    public void onDelPhotoClick() {
        if(showMedia != null) {
            if(showMedia.getType() == 5){
                ToastUtil.showMsg(mContext,"无人机照片不支持删除!");
                return;
            }else{
                if(showMedia.isCloud()){
                    String rname = (String) SharedPrefrencesUtil.getData(mContext,"user","rname","");
                    if(!rname.equals(showMedia.getRname())){
                        ToastUtil.showMsg(mContext,"不能删除其他人在云端的照片!");
                        return;
                    }
                }
            }
        }
        // The dialog is shown even when showMedia is null; the positive button then does nothing.
        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {

            @Override
            public void onPositiveClick(TitleMessageDialog self) {
                dialog.dismiss();

                if (showMedia != null) {
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            // Cloud items are deleted on the server, and bDel takes its result.
                            // Local items are deleted from the store by id and parcel id, and bDel
                            // is set true without checking the store's result.
                            if (showMedia.isCloud()) {
                                bDel = mApp.getSurveyLogic().deleteCloudMediaById(showMedia.getId(), error);
                            } else {

                                String whereClause = "f_id = ? and f_galleryid =?";
                                String[] whereArgs = new String[]{showMedia.getId(), tuBanKeyValue.get(F_ID)};
                                dataManager.deleteMedia(whereClause, whereArgs);
                                bDel = true;
                            }

                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure, only the error text is shown; the lists and the
                                    // view stay as they were.
                                    if (!bDel) {
                                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Removes the item from all four lists that may hold it, so
                                    // the grid, the pager and a later cloud re-show all lose it.
                                    medias.remove(showMedia);
                                    noTakePicMedias.remove(showMedia);
                                    cloudMedias.remove(showMedia);
                                    photos.remove(showMedia);
                                    showMedia = null;
                                    mediaAdapter.notifyDataSetChanged();
                                    // Setting the same adapter again makes the ViewPager rebuild
                                    // its pages. notifyDataSetChanged alone would keep pages that
                                    // are already built, because this adapter does not override
                                    // getItemPosition.
                                    viewImgVp.setAdapter(photoAdapter);
                                    mediasRecycler.setVisibility(View.VISIBLE);
                                    showLayout.setVisibility(View.GONE);
                                    haveChange = true;
                                    if (taskInfo.isUseNewDetail()) {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setSnapSaveBtVisiable(true);
                                        //刷新数据
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshLayerDatas(false);
                                        //刷新导航图标
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshNavIcon();
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(true);
                                        //刷新数据
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshLayerDatas(false);
                                        //刷新导航图标
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshNavIcon();
                                    }
                                }
                            });

                        }
                    });


                }
            }

            @Override
            public void onNegativeClick(TitleMessageDialog self) {
                self.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }

    /**
     * Copies the shown local file into SAVE_MEDIAS_PATH under the same name and asks the media
     * scanner to index the copy.
     */
    @Override
    public void onSavePhotoClick() {
        final Media media = showMedia;
        if (media != null) {
            // Drone photos and cloud items are refused with a toast. A local item with no path, or
            // whose file is missing, returns without any message.
            if (media.getType() == 5) {    //无人机照片不支持保存本地
                ToastUtil.showMsg(mContext, "无人机照片不支持保存本地!");
                return;
            } else {
                if (media.isCloud()) {
                    ToastUtil.showMsg(mContext, "云端照片不支持保存!");
                } else {
                    try {
                        if (TextUtils.isEmpty(media.getLocalPath())) {
                            return;
                        }
                        File srcFile = new File(media.getLocalPath());
                        if (srcFile.exists()) {
                            if (FileUtil.copyFile(srcFile.getParent(), srcFile.getName(), SurveyApp.SAVE_MEDIAS_PATH, srcFile.getName(), null, error)) {
                                // The scan broadcast targets the copy in SAVE_MEDIAS_PATH, not the
                                // source file.
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SurveyApp.SAVE_MEDIAS_PATH, srcFile.getName()))));
                                ToastUtil.showMsg(mContext, "保存成功！");
                            } else {
                                ToastUtil.showMsg(mContext, "保存失败：" + error);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "保存出错", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Fits the full-screen layout to the scroll panel. Closed fills the parent; opened uses the
     * height exitOffset - maxOffset; any other state leaves the size unchanged.
     */
    @Override
    public void onScrollChange() {
        if (scrollLayout != null && showLayout != null) {
            RelativeLayout.LayoutParams layoutParams;
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                layoutParams = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                layoutParams = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
            } else {
                return;
            }
            showLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds one pager page per Media in the list it was given. It keeps that list and does not
     * copy it, so later changes to noTakePicMedias show up after a notify.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private List<Media> medias;

        public PhotoPagerAdapter(List<Media> medias) {
            this.medias = medias;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return medias == null ? 0 : medias.size();
        }

        /**
         * Type 1 gets an image page, types 2 and 7 a video page, and type 5 a bare zoomable image.
         * Any other type returns null without adding a view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Media media = medias.get(position);
            View view = null;
            if (media.getType() == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_image_page, null);
                PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
                TextView originView = (TextView) view.findViewById(R.id.tv_org_image);
                ImageView videoImg = (ImageView) view.findViewById(R.id.img_cloud);
                if (media.isCloud()) {
                    videoImg.setVisibility(View.VISIBLE);
                } else {
                    videoImg.setVisibility(View.GONE);
                }
                String mediaUrl = "";
                // Preview uses the download URL, resized to height 200 for "obs" URLs, and hides
                // the view-original button. Cloud items prefer the download URL and also hide it.
                if (mIsOnlinePreview) {
                    mediaUrl = media.getDownloadUrl();
                    if (mediaUrl.contains("obs")) {
                        mediaUrl += "?x-image-process=image/resize,m_fixed,h_200";
                    }
                    //当为在线浏览状态时，隐藏查看原图
                    originView.setVisibility(View.GONE);
                } else {
                    if (media.isCloud()) {
                        if (TextUtils.isEmpty(media.getDownloadUrl())) {
                            mediaUrl = media.getServerpath();
                        } else {
                            mediaUrl = media.getDownloadUrl();
                        }
                        originView.setVisibility(View.GONE);
                    } else {
                        // A local item with no file shows the resized server image plus a
                        // view-original button labelled with its size in K. Tapping the button
                        // calls saveOrgImg to download the full file.
                        if (TextUtils.isEmpty(media.getLocalPath())) {
                            String serverpath = media.getServerpath();
                            if (serverpath.contains("obs")) {
                                serverpath += "?x-image-process=image/resize,m_fixed,h_200";
                            }
                            mediaUrl = serverpath;
                            originView.setVisibility(View.VISIBLE);
                            originView.setText("查看原图（" + media.getMediaSize() + "K）");
                        } else {
                            mediaUrl = media.getLocalPath();
                            originView.setVisibility(View.GONE);
                        }
                    }
                }
                originView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        saveOrgImg(v);
                    }
                });
                Glide.with(getActivity()).load(mediaUrl).apply(new RequestOptions().placeholder(R.drawable.defult_back).error(R.drawable.load_fail)).into(photoView);
            } else if (media.getType() != 5) {
                NiceVideoPlayer niceVideoPlayer;
                TxVideoPlayerController controller;
                String url;
                // Local videos play from their file when one exists; otherwise they use the server
                // path. Cloud and preview videos use the download URL.
                if (media.getType() == 2) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_page, null);
                    niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                    controller = new TxVideoPlayerController(getActivity());
                    controller.setTitle("视频");
                    controller.setLenght(media.getTimeLength());
                    final String id = media.getId();
                    controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {

                        @Override
                        public void progress(int progress) {
                            // ViewPager also keeps pages next to the current one, so progress is
                            // forwarded to the map only while the pager is shown and this page is
                            // the current one.
                            if (showLayout.getVisibility() == View.GONE) {
                                return;
                            }
                            if (viewImgVp.getCurrentItem() != position) {
                                return;
                            }
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().updateVideoMSEL(id, progress);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(id, progress);
                            }
                        }
                    });
                    if (mIsOnlinePreview) {
                        url = media.getDownloadUrl();
                    } else {
                        if (media.isCloud()) {
                            if (TextUtils.isEmpty(media.getDownloadUrl())) {
                                url = media.getServerpath();
                            } else {
                                url = media.getDownloadUrl();
                            }
                        } else {
                            if (TextUtils.isEmpty(media.getLocalPath())) {
                                url = media.getServerpath();
                            } else {
                                url = media.getLocalPath();
                            }
                        }
                    }
                } else if (media.getType() == 7) {    //无人机视频
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_page, null);
                    niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                    controller = new TxVideoPlayerController(getActivity());
                    // Drone videos set player type 111 and play straight from their view URL.
                    niceVideoPlayer.setPlayerType(111);
                    controller.setTitle("视频");
                    controller.setLenght(media.getTimeLength());
                    final String id = media.getId();
                    controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {

                        @Override
                        public void progress(int progress) {
                            if (showLayout.getVisibility() == View.GONE) {
                                return;
                            }
                            if (viewImgVp.getCurrentItem() != position) {
                                return;
                            }
                            //刷新视频进度
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().updateVideoMSEL(id, progress);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(id, progress);
                            }
                        }
                    });
                    url = media.getFlyViewUrl();
                } else {
                    return null;
                }
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.drawable.defult_back)).into(controller.imageView());
                niceVideoPlayer.setController(controller);
                // The video branch adds its page to the container and returns here, so the add at
                // the end of the method runs only for image pages.
                niceVideoPlayer.setUp(mApp, url, null);
                container.addView(view);
                return view;
            } else {    //无人机影像
                // Drone photos use a bare PhotoView; a missing view URL loads null, which shows
                // the error image.
                PhotoView photoView = new PhotoView(mContext);
                view = photoView;
                String mediaUrl = null;
                if (!TextUtils.isEmpty(media.getFlyViewUrl())) {
                    mediaUrl = media.getFlyViewUrl();
                }
                Glide.with(getActivity()).load(mediaUrl).apply(new RequestOptions().placeholder(R.drawable.defult_back).error(R.drawable.load_fail)).into(photoView);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key returned by instantiateItem is the page view itself, so identity is the
            // match.
            return arg0 == arg1;
        }


    }

    /**
     * Reports whether anything changed since the last resetChange: a camera result, a video-delete
     * result or a successful delete.
     */
    @Override
    public boolean checkChange() {
        return haveChange;
    }

    @Override
    public void resetChange() {
        haveChange = false;
    }


    private ConfigTaskTuban tuban;
    private ConfigTaskInfo taskInfo;
    private SurveyApp mApp;
    private ScrollLayout scrollLayout;
    private boolean mIsOnlinePreview;
    /**
     * Cache of the last cloud fetch. A zoom-out keeps it, so a later zoom-in can re-show it
     * without a network call.
     */
    private List<Media> cloudMedias = new ArrayList<Media>();
    /**
     * True while cloud items are in the grid; it also picks the cloud toggle's icon.
     */
    private boolean showCloud = false;
    /**
     * A single buffer collects error text from the store and network calls on both threads and is
     * shown in toasts.
     */
    private StringBuffer error = new StringBuffer();

    /**
     * Replaces the parcel and rebuilds tuBanKeyValue the same way the constructor does. It does
     * not reload the lists or reopen dataManager.
     */
    public void setTuban(ConfigTaskTuban tuban) {
        this.tuban = tuban;
        List<TaskField> lst = tuban.getTaskFields();
        tuBanKeyValue.clear();
        for (TaskField key : lst) {
            if (key.f_fieldname.equals(F_ID)) {
                tuBanKeyValue.put(F_ID, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_SHAPE)) {
                tuBanKeyValue.put(F_SHAPE, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_SHAPE1)) {
                tuBanKeyValue.put(F_SHAPE1, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_REQUESTID)) {
                tuBanKeyValue.put(F_REQUESTID, key.getValue() != null ? (String) key.getValue() : null);
            } else if (key.f_fieldname.equals(F_STATUS)) {
                tuBanKeyValue.put(F_STATUS, key.getValue() != null ? String.valueOf(key.getValue()) : null);
            }
        }
    }

    // 放大缩小 获取云端照片
    private Map<String, String> tuBanKeyValue = new HashMap<String, String>();
    /**
     * Sentinel grid item for the cloud toggle. initDatas keeps it last in medias, and it never
     * goes into the pager list.
     */
    private Media zoomCloudMedia = new Media();

    /**
     * Shows or hides cloud photos and videos for this parcel. Preview mode ignores it. The first
     * zoom-in fetches from the server; later ones re-show the cached list.
     */
    public synchronized void zoomCloudMedia(boolean zoomIn) {
        if (mIsOnlinePreview) {
            return;
        }
        // Zooming out only removes cloud items from the grid and pager. cloudMedias stays cached,
        // so the next zoom-in re-adds them without a network call.
        if (!zoomIn) {
            medias.removeAll(cloudMedias);
            noTakePicMedias.removeAll(cloudMedias);
            showCloud = false;
            mediaAdapter.notifyDataSetChanged();
            photoAdapter.notifyDataSetChanged();
        } else {
            // The fetch runs only when the cache is empty, so an earlier empty result means the
            // next zoom-in asks the server again.
            if (cloudMedias == null || cloudMedias.size() <= 0) {
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (cloudMedias == null) {
                    cloudMedias = new ArrayList<Media>();
                } else {
                    cloudMedias.clear();
                }
                // The dialog cannot be dismissed by the user; the UI runnable below closes it
                // whether the fetch succeeds or fails.
                if (mProgress == null) {
                    mProgress = new ProgressDialog(mContext);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setCancelable(false);
                }
                mProgress.setTitle("请稍候..");
                mProgress.show();
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        String tbId = tuBanKeyValue.get(F_ID);
                        final List<Media> p = new ArrayList<Media>();
                        // Fetches by the task's f_bizid and the parcel id on a worker thread. The
                        // result list and the success flag are handed to the UI runnable.
                        final boolean success = mApp.getSurveyLogic().getCloudMediaByTbId(taskInfo.f_bizid, tbId, p, error);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                if (!success) {
                                    ToastUtil.showMsgInCenterLong(mContext, "获取云端照片失败" + String.valueOf(error));
                                    return;
                                }
                                // Stale cloud items are removed from the grid before the new set
                                // is built.
                                medias.removeAll(cloudMedias);
                                cloudMedias.clear();
                                // The label lets the inner duplicate checks skip to the next
                                // fetched item.
                                nexMedia:
                                for (Media media : p) {
                                    // Only types 1 and 2 are kept. An item whose id is already in
                                    // the grid, local copies included, or already collected in
                                    // this pass is skipped, and each kept item is also drawn on
                                    // the map layer.
                                    if (media.getType() == 1 || media.getType() == 2) {
                                        for (Media media1 : medias) {
                                            if (media.getId().equals(media1.getId())) {
                                                continue nexMedia;
                                            }
                                        }
                                        for (Media media2 : cloudMedias) {
                                            if (media.getId().equals(media2.getId())) {
                                                continue nexMedia;
                                            }
                                        }
                                        if (taskInfo.isUseNewDetail()) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(media);
                                        } else {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(media);
                                        }
                                        cloudMedias.add(media);
                                    }
                                }
                                // The cloud items go in just before the last grid item, the
                                // toggle. A grid [take, p1, p2, toggle] with c1 and c2 becomes
                                // [take, p1, p2, c1, c2, toggle]. An empty result shows a toast
                                // and leaves showCloud false.
                                if (cloudMedias.size() != 0) {
                                    showCloud = true;
                                    medias.addAll(medias.size() - 1, cloudMedias);
                                    noTakePicMedias.addAll(cloudMedias);
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "没有云端照片");
                                }
                            }
                        });
                    }
                });
            } else {
                // A zoom-in while the items are already shown does nothing, so they are not added
                // twice.
                if (showCloud) {
                    return;
                } else {
                    showCloud = true;
                    medias.addAll(medias.size() - 1, cloudMedias);
                    // Removing before adding keeps the pager from holding two copies of a cloud
                    // item when it is re-shown from the cache.
                    noTakePicMedias.removeAll(cloudMedias);
                    noTakePicMedias.addAll(cloudMedias);
                    mediaAdapter.notifyDataSetChanged();
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}

/*
 * Shows the photos, videos, drone results and 3D tile packages attached to one tuban record as a
 * four-column grid split over three tabs, with a pager for viewing one item at a time. The
 * constructor copies the record's key fields into tuBanKeyValue. onCreateView wires the views,
 * builds both adapters and calls initTab(1). Each tab switch or successful capture reruns
 * initDatas, which rebuilds the shared medias, noTakePicMedias and photos lists from the built-in
 * f_pic_config placeholders, the local database (or the online list in preview mode) and any cloud
 * media cached for the tab; a background pass then merges drone results and appends the cloud
 * toggle card. Grid taps lead to the permission-guarded camera launch, the drone call, 3D download
 * and unpacking, the cloud toggle or the viewer, while camera results arrive through
 * onActivityResult directly or through a broadcast receiver that forwards to it.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 照片资源，分为三个tab展示。
 */
@SuppressWarnings("unchecked")
public class ConfigTaskGdzldjPhotoFragment extends BasePhotoFragment {
    /**
     * Builds the static join-point descriptors below. Each one names a permission-guarded method
     * with its declaring class, parameter types, parameter names and return type, so that
     * PermissionAspect can be handed a join point for that exact method.
     */
    private static final Factory AJC_FACTORY = new Factory("ConfigTaskGdzldjPhotoFragment.java", ConfigTaskGdzldjPhotoFragment.class);
    /**
     * One descriptor per guarded method: takeMedias, takeConfigMedias(String), and the two
     * getAudioPermission overloads each get their own, because the overloads differ only in their
     * parameter list.
     */
    private static final JoinPoint.StaticPart takeMediasJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdzldjPhotoFragment", "", "", "", "void"), 0);
    private static final JoinPoint.StaticPart takeConfigMediasWithIdJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("2", "takeConfigMedias", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdzldjPhotoFragment", "java.lang.String", "id", "", "void"), 0);
    /**
     * The two getAudioPermission descriptors mark the methods public, while the take methods are
     * marked private, matching the declarations further down.
     */
    private static final JoinPoint.StaticPart getAudioPermissionWithIdJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdzldjPhotoFragment", "java.lang.String", "id", "", "void"), 0);
    private static final JoinPoint.StaticPart getAudioPermissionJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdzldjPhotoFragment", "", "", "", "void"), 0);
    /**
     * Names of the task fields copied out of the tuban in the constructor. f_id is later used as
     * the gallery id for every media query, insert and delete; f_shape1 is preferred over f_shape
     * wherever a shape is passed on.
     */
    private static final String F_ID = "f_id";
    private static final String F_REQUESTID = "f_requestId";
    private static final String F_SHAPE = "f_shape";
    private static final String F_SHAPE1 = "f_shape1";
    private static final String F_STATUS = "f_status";
    /**
     * Built-in placeholder configuration: six entries, each with an id, a type label, a colour, an
     * amount and a typetype. The amount is read as the number of the tab the entry belongs to, so
     * tab 1 gets typetype 1, tab 2 gets typetypes 2 to 4, and tab 3 gets typetypes 5 and 6. The id
     * becomes a placeholder card in the grid, and the typetype filters the database and cloud
     * media.
     */
    public static final String f_pic_config = "[{\"id\":\"a9f938af-759d-480f-94ff-0182b3ac073c\",\"type\":\"\u666f\u89c2\u7167\u7247\",\"color\":\"#0062FF\",\"amount\":\"1\",\"typetype\":1},{\"id\":\"97f846ee-2e67-4568-b114-18b49acec8a3\",\"type\":\"\u571f\u5c42\u539a\u5ea6\",\"color\":\"#00FF2F\",\"amount\":\"2\",\"typetype\":2},{\"id\":\"09d60fd4-33de-4db5-8919-ee5a4351fdde\",\"type\":\"\u571f\u58e4\u8d28\u5730\u5224\u65ad\u7167\u7247\",\"color\":\"#FFA600\",\"amount\":\"2\",\"typetype\":3},{\"id\":\"0ce8c792-8dd0-4911-aa5a-fc44085f0aca\",\"type\":\"\u571f\u58e4\u6837\u54c1\u7167\u7247\",\"color\":\"#D500FF\",\"amount\":\"2\",\"typetype\":4},{\"id\":\"80bcf257-81d3-4972-8dec-4589cd355232\",\"type\":\"\u751f\u7269\u591a\u6837\u6027\u53d6\u571f\u8fc7\u7a0b\",\"color\":\"#0D229A\",\"amount\":\"3\",\"typetype\":5},{\"id\":\"051fd89c-36cd-44eb-a6b0-2fe77e337826\",\"type\":\"\u751f\u7269\u591a\u6837\u6027\u6837\u54c1\u7167\u7247\",\"color\":\"#05871D\",\"amount\":\"3\",\"typetype\":6}]";
    /**
     * Shared date-only format for the time label on cloud cards. SimpleDateFormat is not
     * thread-safe; here it is only used while binding grid cells.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private View rootView;
    private Context mContext;
    private final int REQUEST_PICK_IMAGE = 2;
    /**
     * Request codes matched in onActivityResult: TAKE_MEDIO for a camera session, SHOW_VIDEO for a
     * viewer result that may ask for deletion.
     */
    private static final int TAKE_MEDIO = 10003;
    private static final int SHOW_VIDEO = 10004;

    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;

    private ConfigTaskDataManager dataManager;
    /**
     * Holds f_id, f_requestId, f_shape, f_shape1 and f_status of the tuban as strings, or null
     * when a value is null. A field that is missing from the task fields has no key at all, so get
     * returns null for it as well.
     */
    private Map<String, String> tuBanKeyValue = new HashMap<>();

    /**
     * Grid items in display order: placeholder cards first, then local or online media, cloud
     * media when toggled on, drone items, and last the cloud toggle card. Cloud media is inserted
     * at size - 1, which keeps the toggle card at the end.
     */
    private List<Media> medias = new ArrayList<>();
    /**
     * Only the photo items (type 1), rebuilt by initDatas and trimmed on delete.
     */
    private List<Media> photos = new ArrayList<>();
    /**
     * Backs the pager. Pager positions and the arrow buttons index into this list, so it has to
     * match the list the current MediaPagerAdapter was built on.
     */
    private List<Media> noTakePicMedias = new ArrayList<>(); // 除去拍照卡片后的medias

    /**
     * Sentinel cards that the grid adapter recognises by equals. takeMedia opens the camera,
     * takeMediaAfter opens it with typetype 102, and takeMediaPlane hands the tuban over to
     * UAVutil.
     */
    private Media takeMedia = new Media();
    private Media takeMediaAfter = new Media();
    private Media takeMediaPlane = new Media();
    private Media mediaFlyResult = new Media();
    /**
     * The item currently shown in the viewer, or null after a delete. The arrow buttons, delete,
     * save and the view-original download all act on it.
     */
    private Media showMedia;
    /**
     * Appended as the last grid item unless the task remark is dcwy. Its icon flips with the
     * tabShowCloud flag of the current tab, and tapping it toggles the cloud items.
     */
    private Media zoomCloudMedia = new Media(); // 打开网络图片卡片


    /**
     * Rebuilt by setFlyResults on each data load. Its size is passed to the camera activity as
     * drone_num.
     */
    private List<Media> mediaFlyResults = new ArrayList<>(); // 无人机拍摄成果

    private List<Media> onlineMedias = new ArrayList<>(); // 在线预览的媒体资源

    /**
     * Both maps are keyed by tab number. initDatas creates a tab's entry on the first visit, with
     * an empty list and a false flag. The cloud branch of initDatas and the toggle card read the
     * flag by unboxing it, so the entry must exist before they run.
     */
    private Map<Integer, List<Media>> tabCloudMedias = new HashMap<>();// 存储tab对应的云端图片media
    private Map<Integer, Boolean> tabShowCloud = new HashMap<>();// 存储tab对应的是否显示了云端图片
    /**
     * Result of the last delete. It is written on the worker thread and read in the UI runnable
     * that the worker posts afterwards.
     */
    private boolean bDel;
    /**
     * Shared error buffer. It is passed to data-manager and network calls, and its contents appear
     * in the failure toasts.
     */
    private StringBuffer error = new StringBuffer();
    private MediaGridAdapter mediaAdapter;
    private RecyclerView mediasRecycler;
    private RelativeLayout showLayout;
    private PhotoView showImg;
    private ImageView leftImg, rightImg;
    private ViewPagerFix viewImgVp;
    private MediaPagerAdapter photoAdapter;
    private ActivityResultReceiver activityResultReceiver;
    /**
     * Set by a successful capture or delete. checkChange reports it and resetChange clears it.
     */
    private boolean haveChange;
    private SurveyApp mApp;
    private View listLayout;
    private ProgressDialog mProgress;
    private ScrollLayout scrollLayout;
    /**
     * Placeholder configs keyed by config id. The first non-preview initDatas puts all six configs
     * in, whatever the tab. It is then used to recognise placeholder cards, to look up the
     * typetype passed to the camera, and to colour the typetype dot.
     */
    private Map<String, AutoMediaConfig> mediaConfigMap = new Hashtable<>();
    /**
     * Tab number from 1 to 3. It is compared with each config's amount to select that tab's
     * configs and cached cloud media.
     */
    private int selectTab = 1;// 默认标签1

    private TextView tv_tab1, tv_tab2, tv_tab3, tv_tips;
    private View view_tab1, view_tab2, view_tab3;
    /**
     * Decides between the supplied online list and the local database plus drone and cloud
     * sources.
     */
    private boolean mIsOnlinePreview; // 是否为在线预览

    public ConfigTaskGdzldjPhotoFragment() {
    }

    /**
     * Stores the app, scroll layout, task, tuban and online list, opens the task database through
     * the factory, and copies the key fields. The database file is the task's f_tablename with .db
     * appended, placed under CONFIG_TASK_PATH.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskGdzldjPhotoFragment(SurveyApp mApp, ScrollLayout scrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban configTaskTuban,
                                         boolean isOnlinePreview, List<Media> onlineMedias) {
        this.mApp = mApp;
        this.taskInfo = taskInfo;
        this.tuban = configTaskTuban;
        this.onlineMedias = onlineMedias;
        // For example, an f_tablename of gdzl gives CONFIG_TASK_PATH/gdzl.db. The tuban's task
        // fields are passed along with it.
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(), SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, configTaskTuban.getTaskFields());
        List<TaskField> taskFields = configTaskTuban.getTaskFields();
        tuBanKeyValue.clear();
        // Only five fields are copied. f_id, f_shape, f_shape1 and f_requestId are cast, so their
        // values must be strings. f_status goes through String.valueOf, so an Integer 2 becomes
        // "2".
        for (TaskField field : taskFields) {
            if (field.f_fieldname.equals(F_ID)) {
                tuBanKeyValue.put(F_ID, field.getValue() == null ? null : (String) field.getValue());
            } else if (field.f_fieldname.equals(F_SHAPE)) {
                tuBanKeyValue.put(F_SHAPE, field.getValue() == null ? null : (String) field.getValue());
            } else if (field.f_fieldname.equals(F_SHAPE1)) {
                tuBanKeyValue.put(F_SHAPE1, field.getValue() == null ? null : (String) field.getValue());
            } else if (field.f_fieldname.equals(F_REQUESTID)) {
                tuBanKeyValue.put(F_REQUESTID, field.getValue() == null ? null : (String) field.getValue());
            } else if (field.f_fieldname.equals(F_STATUS)) {
                tuBanKeyValue.put(F_STATUS, field.getValue() == null ? null : String.valueOf(field.getValue()));
            }
        }
        this.scrollLayout = scrollLayout;
        mIsOnlinePreview = isOnlinePreview;
    }

    /**
     * Tells whether a grid item is one of the placeholder cards by comparing its id with every
     * config id. The result is the same as containsKey, found by a linear scan. mediaId must not
     * be null, because equals is called on it.
     */
    private boolean checkMediaInConfig(String mediaId) {
        boolean bret = false;
        for (String id : mediaConfigMap.keySet()) {
            if (mediaId.equals(id)) {
                bret = true;
                break;
            }
        }
        return bret;
    }

    /**
     * 下载三维数据并解压
     *
     * @param media 三维数据对应的media
     */
    private void downLoadAndShow3D(final Media media) {
        // Clears the resume flag first. Otherwise the grid's rebind of a state-98 item would
        // cancel and restart this same download again when the progress callbacks refresh it.
        media.setFlyNeedProgrees(false);
        // Pipeline: check the size and free storage, download the archive, unpack it, then report.
        // Every stage writes the media's state codes through update3DMediaInfos and refreshes the
        // grid through updataAdapter. Download states are 98 during progress, 97 on success, 92 on
        // error and 91 on cancel. Unpack states are 96 after download, 95 while unpacking, 94 when
        // done and 93 on failure.
        Observable.just(media)
                .filter(new io.reactivex.functions.Predicate<Media>() {
                    @Override
                    public boolean test(Media media) {
                        // Asks the server for the archive's content length. A length of 0 throws,
                        // which ends the chain in the error consumer; that consumer dismisses the
                        // waiting dialog and shows the message.
                        long size = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
                        long free = FileUtil.getExtStorageFreeSize();
                        if (size == 0) {
                            throw new IllegalArgumentException("获取文件大小为0");
                        }
                        if (size == 0) {
                            Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                }
                            });
                            return false;
                        }
                        // Requires three times the archive size in free external storage. For
                        // example, a 200 MB archive needs 600 MB free, or the chain fails with the
                        // storage message.
                        if (free < 3 * size) {
                            throw new IllegalStateException("存储空间不足");
                        } else {
                            // Records the total size and stores it before the download starts, so
                            // the grid can turn the first progress callback into a percentage.
                            media.set_3DtotalSize(size);
                            dataManager.update3DMediaInfos(media);
                            return true;
                        }

                    }
                })
                .flatMap(new Function<Media, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(final Media media) throws Exception {
                        // Creates the 3D cache directory when it is missing. The archive is saved
                        // there under the media id with a .rar extension.
                        File cacheDir = new File(SurveyApp._3DTITLE_PATH);
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // The step right after this call checks for state 97. The file is passed
                        // on only if onSuccess has already run by the time download returns.
                        HttpDownloader.getInstance().
                                download(media.get_3DdownLoadUrl(), cacheDir.getAbsolutePath(), media.getId() + ".rar",
                                        new DownloadCallback() {
                                            @Override
                                            public void onSuccess() {

                                                // Marks the archive as downloaded but not yet
                                                // unpacked. It also sets the downloaded size to the
                                                // total, so the grid computes 100 percent.
                                                media.set_3DdataLoadState(97);
                                                media.set_3DzipState(96);
                                                media.set_3DdownSize(media.get_3DtotalSize());
                                                dataManager.update3DMediaInfos(media);
                                                updataAdapter(media);

                                            }

                                            @Override
                                            public void onProgress(int progress, long currentSize, long totalSize) {

                                                // Each progress callback closes the waiting dialog
                                                // on the main thread, because from here on the
                                                // grid's progress text shows the state.
                                                Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                                    @Override
                                                    public void accept(Integer integer) throws Exception {
                                                        if (mProgress != null && mProgress.isShowing()) {
                                                            mProgress.dismiss();
                                                        }
                                                    }
                                                });

                                                //进度更新
                                                media.set_3DdataLoadState(98);
                                                // State 98 with the current byte count. The grid
                                                // turns downSize * 100 / totalSize into a
                                                // percentage, so 30 MB of 120 MB shows 25%. Every
                                                // callback also writes the record to the database.
                                                media.set_3DdownSize(currentSize);
                                                dataManager.update3DMediaInfos(media);
                                                updataAdapter(media);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                                    @Override
                                                    public void accept(Integer integer) throws Exception {
                                                        if (mProgress != null && mProgress.isShowing()) {
                                                            mProgress.dismiss();
                                                        }
                                                    }
                                                });

                                                // State 92. A later tap on the card starts the
                                                // download again, as it does for states 99 and 91.
                                                media.set_3DdataLoadState(92);
                                                dataManager.update3DMediaInfos(media);
                                                updataAdapter(media);
                                                Observable.error(new Throwable(e.getMessage()));

                                            }

                                            @Override
                                            public void onCancel() {
                                                // State 91 follows a cancel, which the grid issues
                                                // when a downloading card is tapped. The error
                                                // consumer skips its toast while this state is set.
                                                media.set_3DdataLoadState(91);
                                                dataManager.update3DMediaInfos(media);
                                                updataAdapter(media);
                                            }
                                        });
                        // Only a finished download, state 97, is handed on to the unpack step.
                        if (media.get_3DdataLoadState() == 97) {
                            return Observable.just(new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar"));//返回下载的路径
                        } else {
                            return null;
                        }
                    }
                })
                .filter(new io.reactivex.functions.Predicate<File>() {
                    @Override
                    public boolean test(File file) {
                        // Drops a missing or empty archive, so the unpack step never runs on it.
                        return file.exists() && file.length() > 0;
                    }
                })
                .flatMap(new Function<File, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(File file) {

                        // Unpacks into a directory named after the media id, next to the archive.
                        File dir = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                        // unZipFile reports through callbacks that set the unpack state. The
                        // directory is emitted only when state 94 is already set once unZipFile
                        // returns.
                        unZipFile(file, dir, media);
                        if (media.get_3DzipState() == 94) {
                            return Observable.just(dir);
                        } else {
                            return null;
                        }
                    }
                })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Reached only when the whole chain succeeds. Opening the 3D view is left
                        // to a later tap on the card, which checks for states 97 and 94.
                        ToastUtil.showMsg(mContext, "开始展示");

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure ends here, including the size and storage checks. The dialog
                        // is closed, and the message is shown unless the user has paused the
                        // download.
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        if (media.get_3DdataLoadState() != 91) {
                            ToastUtil.showMsg(mContext, "下载失败：" + throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds a watermark text of longitude and latitude, a compass label, the capture time and the
     * altitude in metres, with commas between the parts.
     */
    private String getWaterStr(Media media) {
        StringBuffer waterStr = new StringBuffer();
        waterStr.append("lon:" + media.getLon() + "  lat:" + media.getLat());
        waterStr.append(",");
        // The azimuth is parsed as an int, 0 when unparsable, and reduced mod 360. Exact multiples
        // of 90 get a single cardinal label, and every other angle gets one of eight labels by
        // band, so 100 degrees falls in the 90 to 135 band. A negative value stays negative after
        // % and takes the first band's label.
        int angle = StringUtil.getInt(media.getAzimuth(), 0) % 360;
        String direction = "正北";
        if (angle == 0) {
            direction = "正北";
        } else if (angle < 45) {
            direction = "北偏东";
        } else if (angle < 90) {
            direction = "东偏北";
        } else if (angle == 90) {
            direction = "正东";
        } else if (angle < 135) {
            direction = "东偏南";
        } else if (angle < 180) {
            direction = "南偏东";
        } else if (angle == 180) {
            direction = "正南";
        } else if (angle < 225) {
            direction = "南偏西";
        } else if (angle < 270) {
            direction = "西偏南";
        } else if (angle == 270) {
            direction = "正西";
        } else if (angle < 315) {
            direction = "西偏北";
        } else if (angle < 360) {
            direction = "北偏西";
        }
        waterStr.append(direction);

        // 时间戳转换成时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // The media time is read as epoch milliseconds, 0 when unparsable, and formatted in the
        // device's default time zone.
        date.setTime(StringUtil.getLong(media.getTime(), 0));
        String sd = sdf.format(date);
        waterStr.append("  " + sd);
        waterStr.append(",");
        waterStr.append("飞行高度：" + media.getAltitude() + "米");
        return waterStr.toString();
    }

    /**
     * Rebuilds the three lists for the current tab. The order is placeholder cards, then local
     * media of the tab's typetypes newest first (or the online list in preview), then cached cloud
     * media when shown. The adapters are refreshed, and outside preview a worker thread then adds
     * drone or 3D items and the cloud toggle card.
     */
    private void initDatas() {
        // With no tuban there is no gallery id to query, so the lists and adapters are left
        // untouched.
        if (tuban == null) {
            return;
        }
        medias.clear();
        noTakePicMedias.clear();
        photos.clear();

        if (!mIsOnlinePreview) {
            // Parses the built-in configuration on each call. Every config goes into
            // mediaConfigMap, but only the configs whose amount equals the tab number get a
            // placeholder card.
            List<AutoMediaConfig> tmpMedias = JSON.parseArray(f_pic_config, AutoMediaConfig.class);
            if (CollectionUtil.isNotEmpty(tmpMedias)) {
                // Sorted by typetype descending, and each card is inserted at index 0, so the
                // cards end up ascending. For tab 2, typetypes 4, 3 and 2 are inserted in that
                // order and the grid shows 2, 3, 4.
                Collections.sort(tmpMedias, new Comparator<AutoMediaConfig>() {
                    @Override
                    public int compare(AutoMediaConfig o1, AutoMediaConfig o2) {
                        return o2.getTypetype() - o1.getTypetype();
                    }
                });

                for (AutoMediaConfig autoMediaConfig : tmpMedias) {
                    mediaConfigMap.put(autoMediaConfig.getId(), autoMediaConfig);
                    int amount = StringUtil.getInt(autoMediaConfig.getAmount(), 0);
                    if (selectTab == amount) {
                        Media median = new Media();
                        median.setId(autoMediaConfig.getId());
                        medias.add(0, median);
                        // 初始化各tab的云端媒体
                        if (!tabCloudMedias.containsKey(selectTab)) {
                            tabCloudMedias.put(selectTab, new ArrayList<Media>());
                            tabShowCloud.put(selectTab, false);
                        }
                    }
                }
            }
        }

        // Preview mode shows only the supplied online list, photos and videos only. It adds no
        // placeholders, drone items or cloud toggle card.
        if (mIsOnlinePreview) {
            if (CollectionUtil.isNotEmpty(onlineMedias)) {
                for (Media media : onlineMedias) {
                    if (media.getType() == 1 || media.getType() == 2) {
                        medias.add(media);
                        noTakePicMedias.add(media);
                    }
                    if (media.getType() == 1) {
                        photos.add(media);
                    }
                }
            }
        } else {
            // Builds an OR filter on f_typetype for the tab's configs, in the map's iteration
            // order. For tab 2 this gives roughly and ( f_typetype = 2 or f_typetype = 3 or
            // f_typetype = 4 ), spacing aside, once the trailing or is trimmed.
            StringBuilder where = new StringBuilder();
            where.append("and (");
            for (AutoMediaConfig config : mediaConfigMap.values()) {
                int amount = StringUtil.getInt(config.getAmount(), 0);
                if (selectTab == amount) {
                    where.append(" f_typetype = ");
                    where.append(config.getTypetype());
                    where.append(" or ");
                }
            }
            // A length over 5 means at least one term follows the opening text. The three
            // deletions remove the trailing or and the space after it, and the closing parenthesis
            // is then appended.
            if (where.length() > 5) {
                where.deleteCharAt(where.length() - 1);
                where.deleteCharAt(where.length() - 1);
                where.deleteCharAt(where.length() - 1);
                where.append(" ) ");
            }
            // Without a matching config the filter is just the gallery id, so every media record
            // of the tuban would be listed.
            String mediaWhere = "f_galleryid=?";
            if (where.length() > 5) {
                mediaWhere += where.toString();
            }
            // The single argument is the tuban's f_id. Results come newest first by f_time.
            String[] whereArgs = new String[]{tuBanKeyValue.get("f_id")};
            List<Media> mediaList = dataManager.selectMedias(mediaWhere, whereArgs, "order by f_time desc", null, error);
            // A null result means the query failed. The error text is shown, and the database part
            // of the lists stays empty.
            if (mediaList == null) {
                ToastUtil.showMsg(mContext, error.toString());
            }

            if (mediaList != null) {
                for (Media media : mediaList) {
                    // Only photos (type 1) and videos (type 2) are taken from this query. Drone
                    // photos, drone videos and 3D items are added by the background pass.
                    if (media.getType() == 1 || media.getType() == 2) {
                        medias.add(media);
                        noTakePicMedias.add(media);
                    }
                    if (media.getType() == 1) {
                        photos.add(media);
                    }
                }
            }

            // 是否显示云端图片以及云端图片
            if (tabShowCloud.get(selectTab) && tabCloudMedias.get(selectTab).size() > 0) {
                for (Media media : tabCloudMedias.get(selectTab)) {
                    if (media.getType() == 1 || media.getType() == 2) {
                        medias.add(media);
                        noTakePicMedias.add(media);
                    }
                    if (media.getType() == 1) {
                        photos.add(media);
                    }
                }
            }
        }

        // The grid is notified in place, while the pager gets a new adapter over noTakePicMedias.
        // The page listener stays attached, because initPagerAdapter added it to the pager and not
        // to the adapter.
        mediaAdapter.notifyDataSetChanged();
        photoAdapter = new MediaPagerAdapter(noTakePicMedias);
        viewImgVp.setAdapter(photoAdapter);

        if (!mIsOnlinePreview) {
            // The drone lookup and database writes run on a worker thread. All changes to medias
            // and noTakePicMedias are made in a single runnable on the UI thread, followed by one
            // refresh of both adapters.
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    String galleryId = tuBanKeyValue.get("f_id");
                    ArrayList<FlyResult> flyResults = new ArrayList<>();
                    Runnable runnable;
                    // On a successful lookup, the stored 2D drone records are deleted and
                    // rewritten from the fresh results. The 3D records are deleted only when there
                    // are no results at all, so the download and unpack state of existing 3D items
                    // survives a reload.
                    if (mApp.getSurveyLogic().getFlyResultsByGalleryId(galleryId, flyResults, error)) {
                        //先删除飞行照片数据
                        dataManager.deleteFly2DMediaInfos(tuBanKeyValue.get("f_id"), error);
                        if (CollectionUtil.isEmpty(flyResults)) {
                            dataManager.delete3DMediaInfos(tuBanKeyValue.get("f_id"), error);
                        }
                        setFlyResults(flyResults);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Every drone item goes into the grid. Only items that have a view
                                // url and are either jpg (and not type 4) or mp4 go into the
                                // pager. Each item is also drawn on the map through the detail
                                // manager chosen by isUseNewDetail.
                                for (int i = 0; i < mediaFlyResults.size(); i++) {

                                    medias.add(mediaFlyResults.get(i));
                                    Media media = mediaFlyResults.get(i);


                                    if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "jpg".equals(media.getFlyFormat()) && media.getType() != 4) {
                                        noTakePicMedias.add(media);
                                    }
                                    if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {
                                        noTakePicMedias.add(media);
                                    }

                                    if (taskInfo.isUseNewDetail()) {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(media);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(media);
                                    }
                                }
                                // The cloud toggle card is removed and added again so that it
                                // stays the last item. It is left out for the dcwy remark.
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
                        // When the drone lookup fails, the previously stored drone photos (type 5)
                        // and 3D items (type 4) are read back from the database instead. Only the
                        // drone photos also enter the pager.
                        String where = "f_galleryid=?";
                        String[] whereArgs = new String[]{tuBanKeyValue.get("f_id")};
                        final List<Media> mediaList = dataManager.selectMedias(where, whereArgs, "order by f_time desc", null, error);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (mediaList != null) {
                                    for (Media media : mediaList) {
                                        if (media.getType() == 5) {
                                            medias.add(media);
                                            noTakePicMedias.add(media);
                                        } else if (media.getType() == 4) {//三维数据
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
                    // Whichever runnable was built, it runs on the UI thread after the worker has
                    // finished its database work.
                    ThreadUtil.runOnUiThread(runnable);
                }
            });
        }
    }

    /**
     * Creates the pager adapter only once and attaches the page listener. The listener keeps
     * showMedia, the map selection, the bottom actions and the arrow visibility in step with the
     * page being shown.
     */
    private void initPagerAdapter() {
        if (photoAdapter == null) {
            photoAdapter = new MediaPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            viewImgVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The position is an index into noTakePicMedias, the list the adapter was
                    // built on.
                    showMedia = noTakePicMedias.get(position);
                    Log.i("haha", "onPageSelected: " + showMedia.getId());
                    if (taskInfo.isUseNewDetail()) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL(showMedia.getId());
                        // Drone photos (type 5) hide both bottom actions. Cloud items turn on the
                        // first action only when the stored rname matches the item's rname, and
                        // local items turn on both.
                        if (showMedia.getType() == 5) {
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
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL(showMedia.getId());
                        if (showMedia.getType() == 5) {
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

                    // Arrows: the first page hides the left one and the last page hides the right
                    // one. A single page matches the first case.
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

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Four-column grid whose adapter is given the medias list. convert sizes each cell to a
     * quarter of the screen width.
     */
    private void initRecycler() {
        mediasRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mediaAdapter = new MediaGridAdapter(getActivity(), Media.class, R.layout.item_media2);
        mediaAdapter.setItems(medias);
        mediasRecycler.setAdapter(mediaAdapter);
    }

    /**
     * Camera-permission guarded entry used by the placeholder cards. It wraps this call in a join
     * point and passes a closure over the fragment, the id and the join point to PermissionAspect,
     * together with this method's Permission annotation read by reflection. NoSuchMethodException
     * would mean the annotated method is gone; it is rethrown unchecked.
     */
    @Permission(requestCode = 122, value = Manifest.permission.CAMERA)
    private void takeConfigMedias(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(takeConfigMediasWithIdJoinPoint, this, this, id);
            Permission permission = ConfigTaskGdzldjPhotoFragment.class.getDeclaredMethod("takeConfigMedias", String.class).getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskGdzldjPhotoFragment$AjcClosure3(new Object[]{this, id, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of takeConfigMedias, run by the permission advice once the permissions are granted. */
    static final void takeConfigMedias_aroundBody2(ConfigTaskGdzldjPhotoFragment fragment, String id, JoinPoint joinPoint) {
        fragment.takeConfigMediasProceed(id);
    }

    /**
     * Chains into the RECORD_AUDIO guarded overload with the same id, so a capture needs the
     * camera permission first and then the audio permission.
     */
    private void takeConfigMediasProceed(String id) {
        getAudioPermission(id);
        }

    /**
     * Same permission flow as takeConfigMedias but without an id, so the camera opens with no
     * preset typetype.
     */
    @Permission(requestCode = 122, value = Manifest.permission.CAMERA)
    private void takeMedias() {
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasJoinPoint, this, this);
            Permission permission = ConfigTaskGdzldjPhotoFragment.class.getDeclaredMethod("takeMedias").getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskGdzldjPhotoFragment$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of takeMedias, run by the permission advice once the permissions are granted. */
    static final void takeMedias_aroundBody0(ConfigTaskGdzldjPhotoFragment fragment, JoinPoint joinPoint) {
        fragment.takeMediasProceed();
    }

    /**
     * Next step is the no-id audio permission check.
     */
    private void takeMediasProceed() {
        getAudioPermission();
        }

    /**
     * Selects tab 1, 2 or 3. It highlights the tab header, colours its title, sets the tab's tip
     * text and reloads the data. Any other value returns without changing anything.
     */
    private void initTab(int flag) {
        switch (flag) {
            case 1:
                selectTab = 1;
                view_tab1.setSelected(true);
                view_tab2.setSelected(false);
                view_tab3.setSelected(false);
                // The selected title uses the blue colour and the others use dark grey.
                tv_tab1.setTextColor(Color.parseColor("#2f86fa"));
                tv_tab2.setTextColor(Color.parseColor("#333333"));
                tv_tab3.setTextColor(Color.parseColor("#333333"));
                tv_tips.setText(getResources().getString(R.string.tips_gdzldj_jbxx));
                break;
            case 2:
                selectTab = 2;
                view_tab1.setSelected(false);
                view_tab2.setSelected(true);
                view_tab3.setSelected(false);
                tv_tab1.setTextColor(Color.parseColor("#333333"));
                tv_tab2.setTextColor(Color.parseColor("#2f86fa"));
                tv_tab3.setTextColor(Color.parseColor("#333333"));
                tv_tips.setText(getResources().getString(R.string.tips_gdzldj_trxx));
                break;
            case 3:
                selectTab = 3;
                view_tab1.setSelected(false);
                view_tab2.setSelected(false);
                view_tab3.setSelected(true);
                tv_tab2.setTextColor(Color.parseColor("#333333"));
                tv_tab1.setTextColor(Color.parseColor("#333333"));
                tv_tab3.setTextColor(Color.parseColor("#2f86fa"));
                tv_tips.setText(getResources().getString(R.string.tips_gdzldj_swdyx));
                break;
            default:
                return;
        }
        // The reload runs for every valid tab, including the current one, so tapping the open tab
        // refreshes it.
        initDatas();
    }

    /**
     * Looks up the views and wires the arrow and tab listeners. setSlide(false) is applied to the
     * pager, and the arrow buttons move it with setCurrentItem.
     */
    private void initView() {
        listLayout = rootView.findViewById(R.id.ll_tab);
        view_tab1 = rootView.findViewById(R.id.view_tab1);
        view_tab2 = rootView.findViewById(R.id.view_tab2);
        view_tab3 = rootView.findViewById(R.id.view_tab3);
        tv_tab1 = (TextView) rootView.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) rootView.findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) rootView.findViewById(R.id.tv_tab3);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        mediasRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        showLayout = (RelativeLayout) rootView.findViewById(R.id.ll_show);
        showImg = (PhotoView) rootView.findViewById(R.id.img_show);
        showImg.setEnabled(true);
        leftImg = (ImageView) rootView.findViewById(R.id.img_left);
        rightImg = (ImageView) rootView.findViewById(R.id.img_right);
        viewImgVp = (ViewPagerFix) rootView.findViewById(R.id.vp);
        viewImgVp.setSlide(false);

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the previous item of noTakePicMedias, unless showMedia is already the
                // first one.
                int location = noTakePicMedias.indexOf(showMedia);
                //上一个
                if (location != 0 && location < noTakePicMedias.size()) {
                    showMedia = noTakePicMedias.get(location - 1);

                    location = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(location);

                    if (taskInfo.isUseNewDetail()) {
                        // Drone photos and drone videos (types 5 and 7) hide both bottom actions.
                        // The cloud and local rules are the same as in the page listener.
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
            }
        });

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves to the next item, unless showMedia is the last one or is not in the list
                // at all (index -1).
                int location = noTakePicMedias.indexOf(showMedia);
                if (location != noTakePicMedias.size() - 1 && location >= 0) {
                    showMedia = noTakePicMedias.get(location + 1);

                    location = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(location);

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
            }
        });

        // switchToJbxxPhoto, switchToTrxxPhoto and switchToSwdyxPhoto fire these same listeners
        // through callOnClick.
        view_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTab(1);
            }
        });

        view_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTab(2);
            }
        });

        view_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTab(3);
            }
        });

    }

    /**
     * Listens for the com.leader.activity_for_result broadcast, so results can reach
     * onActivityResult through ActivityResultReceiver. onDestroyView unregisters it, and each
     * onCreateView registers a new one.
     */
    private void registOnActivityResultReceiver() {
        activityResultReceiver = new ActivityResultReceiver();
        IntentFilter filter = new IntentFilter("com.leader.activity_for_result");
        getActivity().registerReceiver(activityResultReceiver, filter);
    }

    /**
     * Downloads the original file of the shown item, stores it as a local media record, and points
     * the matching grid and pager items at the local copy. It needs an online login and a network
     * connection. The view-original button is hidden while working and shown again if anything
     * fails.
     */
    private void saveOrgImg(final View tv) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        tv.setVisibility(View.GONE);
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // The file goes to USER_PATH/gallery/media/<gallery id>. Its name is the gallery
                // id, an underscore, the current millis and an extension by type: 3 gives .mp3, 2
                // gives .mp4 and anything else .jpg.
                String dir = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media" + File.separator + showMedia.getGalleryOrDailyTaskId();
                String ext;
                if (showMedia.getType() == 3) {
                    ext = ".mp3";
                } else if (showMedia.getType() == 2) {
                    ext = ".mp4";
                } else {
                    ext = ".jpg";
                }
                String filename = showMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ext;
                boolean bret = mApp.getSurveyLogic().downloadFile(showMedia.getServerpath(), filename, dir, error);
                Runnable runnable;
                if (bret) {
                    // The local path is set before insertMedia, so the new record carries it.
                    showMedia.setLocalPath(dir + File.separator + filename);
                    bret = dataManager.insertMedia(showMedia, error);
                    if (bret) {
                        // Items are matched by id, because the list entries may be other objects
                        // than showMedia. Only the first match in each list is updated.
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
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                mediaAdapter.notifyDataSetChanged();
                                photoAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenterLong(mContext, "下载成功！");
                            }
                        };
                    } else {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenterLong(mContext, "保存失败！" + error.toString());
                                tv.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                } else {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
                            tv.setVisibility(View.VISIBLE);
                        }
                    };
                }
                ThreadUtil.runOnUiThread(runnable);
            }
        });
    }

    /**
     * Turns drone results into Media items for this gallery and stores them. A jpg becomes type 5
     * and an mp4 type 7, each updated when its id is already stored and inserted otherwise. A
     * result with tile state 2 is then turned into a 3D item of type 4. Runs on the worker thread
     * started by initDatas, and the built items replace mediaFlyResults.
     */
    private void setFlyResults(List<FlyResult> flyResults) {
        mediaFlyResults.clear();
        if (CollectionUtil.isEmpty(flyResults)) {
            return;
        }
        Media media;
        for (FlyResult flyResult : flyResults) {
            media = new Media();
            media.setId(flyResult.getId());
            media.setGalleryOrDailyTaskId(tuBanKeyValue.get("f_id"));
            // The result tag becomes the typetype, 0 when not numeric. The grid uses it to pick
            // the colour dot.
            media.setTypeType(StringUtil.getInt(flyResult.getTag(), 0));
            media.setTime(flyResult.getPssj());
            media.setFlyViewUrl(flyResult.getViewurl());
            media.setFlyFormat(flyResult.getFormat());
            media.setLat(flyResult.getLatitude());
            media.setLon(flyResult.getLongitude());
            media.setAzimuth(flyResult.getPsjd());
            media.setYuntai(flyResult.getPsfyj());
            media.setAltitude(flyResult.getPsgd());
            media.setVideorecord(flyResult.getVideorecord());

            // Applied is set before the write. update2DFlyMediaInfos then runs for both new and
            // existing records.
            if ("jpg".equals(media.getFlyFormat())) {
                media.setType(5);
                media.setApplied(true);
                if (dataManager.checkFlyMediaExists(media.getId())) {
                    dataManager.updateMedia(media, " f_id = ? ", new String[]{media.getId()});

                } else {
                    dataManager.insertMedia(media, error);
                }
                dataManager.update2DFlyMediaInfos(media);
            } else if ("mp4".equals(media.getFlyFormat())) {
                media.setType(7);
                media.setApplied(true);
                if (dataManager.checkFlyMediaExists(media.getId())) {
                    dataManager.updateMedia(media, " f_id = ? ", new String[]{media.getId()});
                } else {
                    dataManager.insertMedia(media, error);
                }
                dataManager.update2DFlyMediaInfos(media);

            }

            // Tile state 2 marks a result that has a 3D package: the tile url becomes the download
            // url and the state becomes 99. For an existing record, its stored values are loaded
            // over these. A download that was running (98) is flagged to be resumed by the next
            // grid bind.
            if (flyResult.getTilestate() == 2) {
                media.set_3DdownLoadUrl(flyResult.getTileurl());
                media.set_3DdataLoadState(99);
                media.setType(4);
                // 已下载过且本地文件仍在时，保留本地记录不更新
                boolean bCached = false;
                if (dataManager.checkFlyMediaExists(media.getId())) {
                    dataManager.getFlyMediaInfos(media.getId(), media);
                    if (media.get_3DdataLoadState() == 98) {
                        media.setFlyNeedProgrees(true);
                    }
                    // A stored record is kept as it is only if some bytes were downloaded and the
                    // archive or its unpack directory is still on disk. Otherwise it goes back to
                    // 99 with unpack state 0. For example, 5 MB downloaded but both files deleted
                    // resets it to 99.
                    if (media.get_3DdownSize() != 0) {
                        File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                        File dir = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                        bCached = file.exists() || dir.exists();
                    }
                    if (!bCached) {
                        media.set_3DdownLoadUrl(flyResult.getTileurl());
                        media.set_3DdataLoadState(99);
                        media.set_3DzipState(0);
                    }
                } else {
                    media.setApplied(true);
                    dataManager.insertMedia(media, error);
                }
                // A cached record is not written back, so its stored progress and unpack path stay
                // as they were loaded.
                if (!bCached) {
                    dataManager.update3DMediaInfos(media);
                }


            }

            mediaFlyResults.add(media);
        }
    }

    /**
     * Unpacks a .rar or .zip archive into dest and records the unpack state through callbacks: 95
     * on start and at each progress step, 94 with the unpack path on success, 93 on failure. Each
     * change is stored and refreshes the grid. Any other extension leaves the state as it was, and
     * callers then find no 94.
     */
    private void unZipFile(final File src, File dest, final Media media) {
        if (src.getName().endsWith(".rar")) {
            ZipUtils.UnRarFolder(src.getAbsolutePath(), dest.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onFail(Exception result) {
                    media.set_3DzipState(93);//解压失败
                    dataManager.update3DMediaInfos(media);
                    Log.e("ConfigTaskGdzldjPhoto", "unrar failed", result);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);//解压成功
                    media.set_3dUnzipPath(dest.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                // Progress callbacks only mark state 95 again. The grid shows a fixed unpacking
                // label, not a percentage.
                @Override
                public void onProgress(long total, long current) {
                    media.set_3DzipState(95);//正在解压
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onStart(long total) {
                    media.set_3DzipState(95);//正在解压
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }
            });
        } else if (src.getName().endsWith(".zip")) {
            ZipUtils.UnZipFolder(src.getAbsolutePath(), dest.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onFail(Exception result) {
                    media.set_3DzipState(93);//解压失败
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);//解压成功
                    media.set_3dUnzipPath(dest.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long total, long current) {
                    media.set_3DzipState(95);//正在解压
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onStart(long total) {
                    media.set_3DzipState(95);//正在解压
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }
            });
        }
    }

    /**
     * Refreshes the grid on the main thread after a state change, but only when the media, or
     * another item with the same id, is among the grid's items. It is called from download and
     * unpack callbacks, which is why it switches to the main thread.
     */
    private void updataAdapter(final Media media) {
        Observable.just(media).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {
            @Override
            public void accept(Media media) {
                if (mediaAdapter != null) {
                    if (mediaAdapter.getItems() != null) {
                        List<Media> items = (List<Media>) mediaAdapter.getItems();
                        // contains uses equals. The id loop also catches a different Media object
                        // for the same record, for example one rebuilt by a reload while a
                        // download still updates the old object.
                        if (!items.contains(media)) {
                            boolean bFound = false;
                            for (Media temp : items) {
                                if (temp.getId().equals(media.getId())) {
                                    items.indexOf(temp);
                                    bFound = true;
                                    break;
                                }
                            }
                            // 列表中没有该媒体时不刷新
                            if (!bFound) {
                                return;
                            }
                        }
                        mediaAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * True when a capture or delete happened since the last resetChange.
     */
    @Override
    public boolean checkChange() {
        return haveChange;
    }

    /**
     * RECORD_AUDIO guarded step that takeMediasProceed reaches after the camera permission. Once
     * the advice lets it through, getAudioPermissionProceed opens the capture activity. A refusal
     * is paired with videoCancel through request code 12.
     */
    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission() {
        try {
            JoinPoint joinPoint = Factory.makeJP(getAudioPermissionJoinPoint, this, this);
            Permission permission = ConfigTaskGdzldjPhotoFragment.class.getDeclaredMethod("getAudioPermission").getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskGdzldjPhotoFragment$AjcClosure7(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of getAudioPermission, run by the permission advice once the permissions are granted. */
    static final void getAudioPermission_aroundBody6(ConfigTaskGdzldjPhotoFragment fragment, JoinPoint joinPoint) {
        fragment.getAudioPermissionProceed();
    }

    /**
     * Opens the capture activity for this gallery with record mode off, along with the map type,
     * the task and the current drone count. request_code is also put in the extras, so a broadcast
     * reply can carry it back.
     */
    private void getAudioPermissionProceed() {
        Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", tuBanKeyValue.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("drone_num", mediaFlyResults.size());
        intent.putExtra("request_code", TAKE_MEDIO);
        startActivityForResult(intent, TAKE_MEDIO);


        }

    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(getAudioPermissionWithIdJoinPoint, this, this, id);
            Permission permission = ConfigTaskGdzldjPhotoFragment.class.getDeclaredMethod("getAudioPermission", String.class).getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskGdzldjPhotoFragment$AjcClosure5(new Object[]{this, id, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of getAudioPermission, run by the permission advice once the permissions are granted. */
    static final void getAudioPermission_aroundBody4(ConfigTaskGdzldjPhotoFragment fragment, String id, JoinPoint joinPoint) {
        fragment.getAudioPermissionProceed(id);
    }

    /**
     * Works like the no-id version, and also passes the placeholder's typetype as f_type_type when
     * the id belongs to a known config. An empty or unknown id opens the camera with no preset
     * type.
     */
    private void getAudioPermissionProceed(String id) {
        Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", tuBanKeyValue.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("drone_num", mediaFlyResults.size());

        if (!TextUtils.isEmpty(id)) {
            AutoMediaConfig config = mediaConfigMap.get(id);
            if (config != null) {
                intent.putExtra("f_type_type", config.getTypetype());
            }
        }
        intent.putExtra("request_code", TAKE_MEDIO);
        startActivityForResult(intent, TAKE_MEDIO);
        }

    /**
     * True only when every configured typetype has at least one stored media record for this
     * gallery, counted across all tabs. False when the configuration parses empty. For example,
     * records for typetypes 1 to 5 but none for 6 give false.
     */
    public boolean isMediaMeetLimitCondition() {
        boolean bMeetLimit = true;
        List<AutoMediaConfig> tmpMedias = JSON.parseArray(f_pic_config, AutoMediaConfig.class);
        if (CollectionUtil.isEmpty(tmpMedias)) {
            return false;
        }
        for (AutoMediaConfig autoMediaConfig : tmpMedias) {
            String where = "f_galleryid = ? and f_typetype = " + autoMediaConfig.getTypetype();
            String[] whereArgs = new String[]{tuBanKeyValue.get("f_id")};
            if (dataManager.getMediaNum(where, whereArgs, error) < 1) {
                bMeetLimit = false;
                break;
            }
        }
        return bMeetLimit;
    }

    /**
     * Handles direct results and results forwarded by ActivityResultReceiver. A capture with
     * RESULT_OK reloads the tab and the map layers unless the data says isAdd false; a missing
     * extra counts as true, and null data does nothing. A viewer result with isDel true runs the
     * usual delete confirmation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_MEDIO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("isAdd", true)) {
                        haveChange = true;
                        initDatas();
                        if (taskInfo.isUseNewDetail()) {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshLayerDatas(true);
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshNavIcon();
                        } else {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshLayerDatas(true);
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshNavIcon();
                        }
                    }
                }
                break;
            case SHOW_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("isDel", false)) {
                        haveChange = true;
                        onDelPhotoClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the viewer: shows the grid, hides the viewer, restores the detail manager's button
     * through setSnapSaveBtVisiable and clears the map selection with an empty id.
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
     * Order matters here. Views must be found before the adapters are built, and both adapters
     * must exist before initTab(1) runs initDatas, which notifies them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo2, container, false);
        // The hosting activity serves as mContext for toasts, dialogs and image loading.
        mContext = getActivity();
        registOnActivityResultReceiver();
        initView();
        initRecycler();
        initPagerAdapter();
        initTab(1);
        return rootView;
    }

    /**
     * Deletes showMedia after a confirmation. Drone photos cannot be deleted, and cloud items only
     * by the user whose stored rname matches. With no item shown, the dialog still opens, but
     * confirming does nothing.
     */
    @Override
    public void onDelPhotoClick() {
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持删除!");
                return;
            }

            if (showMedia.isCloud()) {
                String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                if (!rname.equals(showMedia.getRname())) {
                    ToastUtil.showMsg(mContext, "不能删除其他人在云端的照片!");
                    return;
                }
            }
        }

        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog messageDialog) {
                dialog.dismiss();
                if (showMedia != null) {
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {

                            // A cloud item is deleted on the server and counts as deleted only if
                            // that call succeeds. A local item is deleted from the database by id
                            // and gallery id and always counts as deleted.
                            if (showMedia.isCloud()) {
                                bDel = mApp.getSurveyLogic().deleteCloudMediaById(showMedia.getId(), error);
                            } else {
                                String where = "f_id = ? and f_galleryid =?";
                                String[] whereArgs = new String[]{showMedia.getId(), tuBanKeyValue.get("f_id")};
                                dataManager.deleteMedia(where, whereArgs);
                                bDel = true;
                            }

                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bDel) {
                                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The item leaves every list, including the tab's cloud
                                        // cache, so a later toggle does not bring it back. The
                                        // pager is given the same adapter again and the view
                                        // returns to the grid.
                                        medias.remove(showMedia);
                                        List<Media> tabCloudList = tabCloudMedias.get(selectTab);
                                        if (tabCloudList != null) {
                                            tabCloudList.remove(showMedia);
                                        }
                                        photos.remove(showMedia);
                                        noTakePicMedias.remove(showMedia);
                                        showMedia = null;
                                        mediaAdapter.notifyDataSetChanged();
                                        viewImgVp.setAdapter(photoAdapter);
                                        mediasRecycler.setVisibility(View.VISIBLE);
                                        showLayout.setVisibility(View.GONE);
                                        haveChange = true;
                                        if (taskInfo.isUseNewDetail()) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setSnapSaveBtVisiable(true);
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshLayerDatas(false);
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshNavIcon();
                                        } else {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(true);
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshLayerDatas(false);
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshNavIcon();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onNegativeClick(TitleMessageDialog messageDialog) {
                messageDialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85d, 0.22d);
    }

    /**
     * Unregisters the receiver created in onCreateView. The field keeps the old instance until the
     * next onCreateView replaces it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityResultReceiver != null) {
            getActivity().unregisterReceiver(activityResultReceiver);
        }
    }

    /**
     * Copies the shown item's local file into SAVE_MEDIAS_PATH under the same name and asks the
     * media scanner to index the copy. Drone photos and cloud items are refused. An item with no
     * local path, or whose file is gone, is skipped without a message.
     */
    @Override
    public void onSavePhotoClick() {
        if (showMedia == null) {
            return;
        }
        if (showMedia.getType() == 5) {
            ToastUtil.showMsg(mContext, "无人机照片不支持保存本地!");
            return;
        }
        if (showMedia.isCloud()) {
            ToastUtil.showMsg(mContext, "云端照片不支持保存!");
            return;
        }

        try {
            String localPath = showMedia.getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                return;
            }
            File file = new File(showMedia.getLocalPath());
            if (file.exists()) {
                if (FileUtil.copyFile(file.getParent(), file.getName(), SurveyApp.SAVE_MEDIAS_PATH, file.getName(), null, error)) {
                    Intent innt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SurveyApp.SAVE_MEDIAS_PATH, file.getName())));
                    getActivity().sendBroadcast(innt);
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

    /**
     * Sizes the viewer to the visible part of the scroll layout: full height when it is CLOSED,
     * exitOffset minus maxOffset when it is OPENED. For example, 1600 and 400 give 1200 pixels.
     * Other states leave the size as it is, and a width of -1 is MATCH_PARENT.
     */
    @Override
    public void onScrollChange() {
        if (scrollLayout != null && showLayout != null) {
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = -1;
                showLayout.setLayoutParams(layoutParams);
            } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                layoutParams.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
                layoutParams.width = -1;
                showLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Paired by request code 122 with the camera-guarded take methods, and tells the user how to
     * turn the permission on.
     */
    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }

    /**
     * Clears the change flag that checkChange reports.
     */
    @Override
    public void resetChange() {
        haveChange = false;
    }

    /**
     * Tab switches made in code, through the tab click listeners so that initTab runs just as for
     * a tap. Jbxx is tab 1, Trxx is tab 2 and Swdyx is tab 3.
     */
    public void switchToJbxxPhoto() {
        view_tab1.callOnClick();
    }

    public void switchToSwdyxPhoto() {
        view_tab3.callOnClick();
    }

    public void switchToTrxxPhoto() {
        view_tab2.callOnClick();
    }

    /**
     * Paired by request code 12 with the RECORD_AUDIO guarded methods.
     */
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * 打开、关闭tab页中的云端图片资源卡片
     *
     * @param bshow 是否显示
     */
    public synchronized void zoomCloudMedia(boolean bshow) {
      // The tab's cached list is read first, and preview mode returns at once. Hiding removes the
      // cached items from the grid only, leaving noTakePicMedias as it is. Showing re-inserts a
      // non-empty cache before the last grid item, or fetches from the server when the cache is
      // empty.
      List<Media> mediaList = tabCloudMedias.get(selectTab);
        if (mIsOnlinePreview) {
            return;
        }
        if (!bshow) {
            medias.removeAll(mediaList);
            tabShowCloud.put(selectTab, false);
            mediaAdapter.notifyDataSetChanged();
            photoAdapter.notifyDataSetChanged();
        } else {
            if (mediaList != null && mediaList.size() > 0) {
                // Already shown for this tab, so there is nothing to add.
                if (tabShowCloud.get(selectTab)) {
                    return;//已显示，则忽略
                }
                tabShowCloud.put(selectTab, true);
                // Inserted before the last item so the toggle card stays at the end. With 6 items,
                // the cloud items go in at index 5.
                medias.addAll(medias.size() - 1, mediaList);
                mediaAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                return;
            }
            if (!mApp.isOnlineLogin()) {
                ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                return;
            }
            if (!ConnectUtil.isNetworkConnected(mContext)) {
                ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                return;
            }
            // Keeps the tab's existing list object when there is one, so the map entry and the
            // list filled below stay the same object.
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            } else {
                mediaList.clear();
            }
            // One progress dialog is created lazily and shared with the 3D download. The user
            // cannot cancel it or dismiss it by touching outside.
            if (mProgress == null) {
                mProgress = new ProgressDialog(mContext);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setCancelable(false);
            }
            mProgress.setTitle("请稍候..");
            mProgress.show();
            final List<Media> cloudList = mediaList;
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    final String tbid = tuBanKeyValue.get("f_id");
                    final List<Media> tmpMedias = new ArrayList<>();
                    // Fetches all cloud media of the tuban by the task's business id and the tuban
                    // id, on the worker thread.
                    final boolean bret = mApp.getSurveyLogic().getCloudMediaByTbId(taskInfo.f_bizid, tbid, tmpMedias, error);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            if (bret) {
                                // Takes the old cloud items out of the grid before the cache is
                                // rebuilt.
                                medias.removeAll(cloudList);
                                cloudList.clear();
                                // Keeps the cloud media whose typetype belongs to the current tab,
                                // then only photos and videos whose id is not already in the grid
                                // or in the cache. Each kept item is also drawn on the map. For
                                // example, a cloud item whose id matches a local record is
                                // skipped.
                                List<Integer> typetypes = new ArrayList<>();
                                for (AutoMediaConfig config : JSON.parseArray(f_pic_config, AutoMediaConfig.class)) {
                                    int amount = StringUtil.getInt(config.getAmount(), 0);
                                    if (selectTab == amount) {
                                        typetypes.add(config.getTypetype());
                                    }
                                }
                                List<Media> tmpList = new ArrayList<>();
                                for (Media m : tmpMedias) {
                                    for (Integer typetype : typetypes) {
                                        if (m.getTypeType() == typetype) {
                                            tmpList.add(m);
                                        }
                                    }
                                }
                                boolean bExist;
                                for (Media m : tmpList) {
                                    if (m.getType() != 1 && m.getType() != 2) {
                                        continue;
                                    }
                                    bExist = false;
                                    for (Media m1 : medias) {
                                        if (m.getId().equals(m1.getId())) {
                                            bExist = true;
                                            break;
                                        }
                                    }
                                    if (bExist) {
                                        continue;
                                    }
                                    for (Media m1 : cloudList) {
                                        if (m.getId().equals(m1.getId())) {
                                            bExist = true;
                                            break;
                                        }
                                    }
                                    if (bExist) {
                                        continue;
                                    }
                                    if (taskInfo.isUseNewDetail()) {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(m);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(m);
                                    }
                                    cloudList.add(m);
                                }
                                tabCloudMedias.put(selectTab, cloudList);
                                // The empty list is still stored and the toggle stays off, so the
                                // next tap on the toggle card fetches again.
                                if (cloudList.size() == 0) {
                                    ToastUtil.showMsgInCenterLong(mContext, "没有云端照片");
                                    return;
                                }
                                tabShowCloud.put(selectTab, true);
                                // Added before the toggle card in the grid and at the end of the
                                // pager list.
                                medias.addAll(medias.size() - 1, cloudList);
                                noTakePicMedias.addAll(cloudList);
                                mediaAdapter.notifyDataSetChanged();
                                photoAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showMsgInCenterLong(mContext, "获取云端照片失败" + String.valueOf(error));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Forwards a broadcast result to onActivityResult. -9876 stands for a missing request_code or
     * result_code extra, and the broadcast is ignored unless both are present. The broadcast
     * intent itself is passed as data, so its isAdd and isDel extras are read as usual.
     */
    class ActivityResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            int requestCode = data.getIntExtra("request_code", -9876);
            int resultCode = data.getIntExtra("result_code", -9876);
            if (requestCode != -9876 && resultCode != -9876) {
                onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Binds each grid cell: cloud badges, the 3D state overlay for type 4, the thumbnail or card
     * drawable, a play icon for videos and a typetype dot. It also routes taps by the kind of
     * item.
     */
    private class MediaGridAdapter extends SingleTypeAdapter<Media> {

        public MediaGridAdapter(Context context, Class<? extends Media> clazz, int layoutResId) {
            super(context, clazz, layoutResId);
        }

        @Override
        protected void convert(ItemViewHolder holder, final Media media, int position) {
            // Square cells, each a quarter of the screen width, to match the four grid columns.
            holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4));
            ImageView imageView = (ImageView) holder.getView(R.id.image);
            TextView textView = (TextView) holder.getView(R.id.tv_type);
            ImageView img_play = (ImageView) holder.getView(R.id.img_play);
            TextView tv_share = (TextView) holder.getView(R.id.tv_share);

            RelativeLayout rl_3ddownload = (RelativeLayout) holder.getView(R.id.rl_3ddownload);
            TextView tv_progress = (TextView) holder.getView(R.id.tv_progress);

            LinearLayout ll_download = (LinearLayout) holder.getView(R.id.ll_download);
            ImageView img_download = (ImageView) holder.getView(R.id.img_download);
            TextView tv_download = (TextView) holder.getView(R.id.tv_download);

            ImageView img_cloud = (ImageView) holder.getView(R.id.img_cloud);
            TextView tv_rname = (TextView) holder.getView(R.id.tv_rname);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);


            // The cloud badge, uploader name and time appear only on cloud items.
            if (media.isCloud()) {
                img_cloud.setVisibility(View.VISIBLE);
                tv_rname.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
            } else {
                img_cloud.setVisibility(View.GONE);
                tv_rname.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
            }
            // For 3D items, the download state and the unpack state together choose the overlay
            // text, the progress icon and whether the share button shows.
            if (media.getType() == 4) {
                if (media.get_3DdataLoadState() == 99) {//"可以下载"

                    tv_share.setVisibility(View.VISIBLE);
                } else if (media.get_3DdataLoadState() == 98) {//"正在下载"


                    if (rl_3ddownload.getVisibility() != View.VISIBLE) {
                        rl_3ddownload.setVisibility(View.VISIBLE);
                    }
                    // Percentage from downloaded and total bytes, guarded against a zero total. 45
                    // of 180 gives 45 * 100 / 180 = 25%, and integer division truncates, so 1 of 3
                    // gives 33%.
                    String progress = "0%";
                    if (media.get_3DtotalSize() != 0) {
                        progress = (int) (media.get_3DdownSize() * 100 / (media.get_3DtotalSize())) + "%";
                    }

                    tv_progress.setText(progress);
                    Glide.with(mContext).load(R.mipmap.base_icon_task_download).into(img_download);

                    ll_download.setVisibility(View.VISIBLE);
                    tv_download.setText("正在下载");
                    tv_share.setVisibility(View.GONE);
                    // A download flagged by setFlyResults as previously running, and still
                    // reported as running by HttpDownloader, is cancelled and started again
                    // through downLoadAndShow3D. That method clears the flag, so this happens once
                    // per item.
                    if (media.isFlyNeedProgrees() && HttpDownloader.isRunning(media.get_3DdownLoadUrl())) {
                        HttpDownloader.cancel(media.get_3DdownLoadUrl());
                        downLoadAndShow3D(media);
                    }
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 96) {//"下载完成"
                    tv_progress.setText("下载完成");
                    rl_3ddownload.setVisibility(View.VISIBLE);
                    ll_download.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 91) {//"暂停下载"
                    if (rl_3ddownload.getVisibility() != View.VISIBLE) {
                        rl_3ddownload.setVisibility(View.VISIBLE);
                    }
                    String progress = "0%";
                    if (media.get_3DtotalSize() != 0) {
                        progress = (int) (media.get_3DdownSize() * 100 / (media.get_3DtotalSize())) + "%";
                    }
                    tv_progress.setText(progress);
                    img_download.setImageResource(R.mipmap.base_icon_pause_blue);
                    tv_download.setText("暂停下载");
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {//"正在解压"
                    rl_3ddownload.setVisibility(View.VISIBLE);
                    tv_progress.setText("正在解压");
                    ll_download.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {//"解压完成"
                    rl_3ddownload.setVisibility(View.VISIBLE);
                    tv_progress.setText("解压完成");
                    ll_download.setVisibility(View.GONE);
                    rl_3ddownload.setVisibility(View.GONE);
                    tv_share.setVisibility(View.VISIBLE);
                    // Drawable background on API 21 and newer, a plain colour on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_share.setBackground(mContext.getDrawable(R.mipmap.bg_btn_3dshare));
                    } else {
                        tv_share.setBackgroundColor(getResources().getColor(R.color.color_btn_normal));
                    }
                    tv_share.setText("查看");
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                    //"解压错误"
                    rl_3ddownload.setVisibility(View.VISIBLE);
                    tv_progress.setText("解压错误");
                    ll_download.setVisibility(View.GONE);

                } else if (media.get_3DdataLoadState() == 92) {
                    //"下载错误"
                    rl_3ddownload.setVisibility(View.VISIBLE);
                    tv_progress.setText("下载错误");
                    ll_download.setVisibility(View.GONE);

                }

            } else {
                rl_3ddownload.setVisibility(View.GONE);
                tv_share.setVisibility(View.GONE);
            }


            // The thumbnail branches go in this order, and the first match wins: the take card,
            // placeholder cards by config id, the other two sentinel cards, drone videos, drone
            // photos or 3D items or anything with a view url, the toggle card, cloud items, and
            // last local or online media.
            RequestBuilder<Bitmap> requestBuilder = null;
            if (media.equals(takeMedia)) {
                requestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.bg_take_pic);
                requestBuilder.into(imageView);
            } else if (checkMediaInConfig(media.getId())) {
                Glide.with(mContext).asBitmap().load(R.mipmap.bg_tskgl).into(imageView);
                textView.setVisibility(View.VISIBLE);
                AutoMediaConfig autoMediaConfig = mediaConfigMap.get(media.getId());
                textView.setTextColor(Color.parseColor(autoMediaConfig.getColor()));
                textView.setText(autoMediaConfig.getType());

            } else if (media.equals(takeMediaAfter)) {
                requestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.bg_take_pic_after);
                requestBuilder.into(imageView);
            } else if (media.equals(takeMediaPlane)) {
                requestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.bg_take_pic_plane).apply(new RequestOptions().centerCrop());
                requestBuilder.into(imageView);
            } else if (media.getType() == 7) {
                // Drone videos load a frame from the view url. A type 7 item whose format is not
                // mp4 gets the video icon instead.
                if (media.getType() == 7 && "mp4".equals(media.getFlyFormat())) {
                    String videoUrl = media.getFlyViewUrl();
                    requestBuilder = Glide.with(mContext).asBitmap().load(videoUrl).apply(new RequestOptions().placeholder(R.mipmap.default_noimage).centerCrop());
                } else {
                    requestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.icon_video).apply(new RequestOptions().centerCrop());
                }
                requestBuilder.into(imageView);
            } else if (media.getType() == 5 || media.getType() == 4 || !TextUtils.isEmpty(media.getFlyViewUrl())) {
                textView.setVisibility(View.GONE);
                if (media.getType() == 5 && "jpg".equals(media.getFlyFormat())) {
                    String mediaUrl = media.getFlyViewUrl();
                    // Urls containing obs get a resize query appended: 100 by 100 fixed for drone
                    // photos here, height 100 for other photos, and height 200 in the viewer.
                    if (mediaUrl.contains("obs")) {
                        mediaUrl = mediaUrl + "?x-image-process=image/resize,m_fixed,h_100,w_100";
                    }
                    requestBuilder = Glide.with(mContext).asBitmap().load(mediaUrl).apply(new RequestOptions().placeholder(R.mipmap.default_noimage).centerCrop());
                } else {
                    requestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.icon_video).apply(new RequestOptions().centerCrop());
                }
                requestBuilder.into(imageView);
            } else if (media.equals(zoomCloudMedia)) {
                textView.setVisibility(View.GONE);
                // The toggle card shows zoom out while cloud items are shown for the tab, and zoom
                // in while they are hidden.
                if (tabShowCloud.get(selectTab)) {
                    requestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.ic_zoom_out);
                } else {
                    requestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.ic_zoom_in);
                }
                requestBuilder.into(imageView);
            } else if (media.isCloud()) {
                textView.setVisibility(View.GONE);
                String url;
                // Cloud items prefer the download url and fall back to the server path.
                if (TextUtils.isEmpty(media.getDownloadUrl())) {
                    url = media.getServerpath();
                } else {
                    url = media.getDownloadUrl();
                }
                if (media.getType() == 1) {
                    if (url.contains("obs")) {
                        url = url + "?x-image-process=image/resize,m_fixed,h_100";
                    }
                }
                Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.default_noimage).error(R.mipmap.default_loaded_error)).into(imageView);
                tv_rname.setText(media.getRname());
                // The cloud time is parsed with Long.valueOf as epoch millis, which throws on an
                // empty or non-numeric value.
                long time = Long.valueOf(media.getTime());
                tv_time.setText(TimeUtil.stampToDate(sdf, time));
            } else {
                textView.setVisibility(View.GONE);
                String url = "";
                // Online preview always loads the download url. Local items load the file when a
                // path is set, and otherwise the server path.
                if (mIsOnlinePreview) {
                    url = media.getDownloadUrl();
                    if (media.getType() == 1) {
                        if (url.contains("obs")) {
                            url = url + "?x-image-process=image/resize,m_fixed,h_100";
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(media.getLocalPath())) {
                        url = media.getLocalPath();
                    } else {
                        url = media.getServerpath();
                        if (media.getType() == 1) {
                            if (url.contains("obs")) {
                                url = url + "?x-image-process=image/resize,m_fixed,h_100";
                            }
                        }
                    }
                }

                requestBuilder = Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.default_noimage).error(R.mipmap.default_loaded_error));
                requestBuilder.into(imageView);
            }

            final ImageView img_type = (ImageView) holder.getView(R.id.img_type);
            // Play icon for local or online videos (type 2) and for drone videos (type 7).
            if (media.getType() == 2 || media.getType() == 7) {
                img_play.setVisibility(View.VISIBLE);
            } else {
                img_play.setVisibility(View.GONE);
            }
            // Typetype dot for photos, videos and drone photos that are not sentinel cards.
            // Typetype 0 shows none, 102 and 101 get fixed icons, and any other value gets a
            // circle in the colour of the config with the same typetype.
            if ((media.getType() == 1 || media.getType() == 2 || media.getType() == 5) && !media.equals(takeMedia) && !media.equals(takeMediaPlane) && !media.equals(takeMediaAfter)) {
                img_type.setVisibility(View.VISIBLE);
                int typeType = media.getTypeType();
                if (typeType == 0) {
                    img_type.setVisibility(View.GONE);
                } else if (typeType == 102) {

                    RequestBuilder<Drawable> builder = Glide.with(mContext).load(R.mipmap.item_256);
                    builder.into(img_type);
                } else if (typeType == 101) {

                    Glide.with(mContext).load(R.mipmap.item_026).into(img_type);

                } else {
                    for (String key : mediaConfigMap.keySet()) {
                        AutoMediaConfig str = mediaConfigMap.get(key);
                        if (str != null) {
                            if (str.getTypetype() == media.getTypeType()) {
                                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(str.getColor()));
                                Glide.with(mContext).load(colorDrawable).apply(new RequestOptions().circleCrop()).into(img_type);
                                break;
                            }
                        }
                    }
                }
            } else {
                img_type.setVisibility(View.GONE);
            }

            // Tap routing checks the sentinel and placeholder cards in the same order as the
            // thumbnails. It then handles drone 3D links and packages and the toggle card, and
            // opens the viewer for anything else.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (media.equals(takeMedia)) {
                        takeMedias();
                    } else if (checkMediaInConfig(media.getId())) {
                        takeConfigMedias(media.getId());
                    } else if (media.equals(takeMediaAfter)) {
                        // The after card checks the camera permission directly instead of going
                        // through the aspect, and presets typetype 102, which is the value with
                        // the fixed item icon.
                        boolean bret = androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        if (!bret) {
                            ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
                            return;
                        }
                        ToastUtil.showMsg(mContext, "请完成整治后拍摄该类型照片！");
                        Intent zoomInIntent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
                        zoomInIntent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
                        zoomInIntent.putExtra("isRecordMode", false);
                        zoomInIntent.putExtra("gallery_id", tuBanKeyValue.get("f_id"));
                        zoomInIntent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
                        zoomInIntent.putExtra("drone_num", mediaFlyResults.size());
                        zoomInIntent.putExtra("taskinfo", taskInfo);
                        zoomInIntent.putExtra("request_code", TAKE_MEDIO);
                        zoomInIntent.putExtra("f_type_type", 102);
                        startActivityForResult(zoomInIntent, TAKE_MEDIO);
                    } else if (media.equals(takeMediaPlane)) {
                        //无人机处理
                        mApp.getUserName();
                        mApp.getSurveyLogic().getSession(true);
                        // Chooses which tuban field to send as the name. The list field name from
                        // the task's configuration json comes first; otherwise it is f_tbbh for
                        // the zjd remark and f_tbmc for anything else. The value goes through
                        // String.valueOf, so a null becomes "null". It is sent with the shape,
                        // f_shape1 preferred over f_shape.
                        String tbfield = null;
                        if (taskInfo != null) {
                            if (!TextUtils.isEmpty(taskInfo.f_configinfo)) {
                                try {
                                    ListShowConfigInfo listShowConfigInfo = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                                    if (listShowConfigInfo != null && listShowConfigInfo.getList() != null) {
                                        tbfield = listShowConfigInfo.getList().getFieldname();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (TextUtils.isEmpty(tbfield)) {
                            if ("zjd".equals(taskInfo.f_remark)) {
                                tbfield = "f_tbbh";
                            } else {
                                tbfield = "f_tbmc";
                            }
                        }
                        String tbmc = "";
                        List<TaskField> dbFields = tuban.getTaskFields();
                        for (TaskField field : dbFields) {
                            if (field.f_fieldname.equals(tbfield)) {
                                tbmc = String.valueOf(field.getValue());
                                break;
                            }
                        }
                        String shape = TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape") : tuBanKeyValue.get("f_shape1");
                        UAVutil.callUAV(mContext, tuBanKeyValue.get("f_id"), shape, null, tbmc, null);
                    } else if (!TextUtils.isEmpty(media.getFlyViewUrl()) && TextUtils.isEmpty(media.get_3DdownLoadUrl()) && "osgb".equals(media.getFlyFormat())) {
                        // A drone result with a view url, no 3D download url and the osgb format
                        // opens its url in an external viewer.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getFlyViewUrl()));
                        startActivity(intent);
                    } else if (media.getType() == 4 && !TextUtils.isEmpty(media.get_3DdownLoadUrl())) {
                        // 3D card taps by state: 98 cancels the download and marks it paused (91).
                        // 99, 91 or 92 start the download with the waiting dialog. 97 with 94
                        // hides the detail page and opens the 3D view with the tuban shape. 97
                        // with 95 says unpacking is still running. 97 with 93 retries the unpack.
                        if (media.get_3DdataLoadState() == 98) {
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            media.set_3DdataLoadState(91);
                            updataAdapter(media);
                        } else if (media.get_3DdataLoadState() == 99 || media.get_3DdataLoadState() == 91 || media.get_3DdataLoadState() == 92) {//点击下载

                            if (mProgress == null) {
                                mProgress = new ProgressDialog(mContext);
                                mProgress.setCanceledOnTouchOutside(false);
                                mProgress.setCancelable(false);
                            }
                            mProgress.setTitle("请稍后..");
                            mProgress.show();
                            downLoadAndShow3D(media);

                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().hiddenLayout();
                                ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") : tuBanKeyValue.get("f_shape"));

                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().hiddenLayout();
                                ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") : tuBanKeyValue.get("f_shape"));

                            }
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                            ToastUtil.showMsg(mContext, "正在解压,请稍后...");
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                            // The retry reuses the kept archive named after the media id. The
                            // directory is emitted only when state 94 is set once unZipFile
                            // returns; otherwise map yields null, which RxJava treats as an error,
                            // and the error consumer reports the failure.
                            Observable.just(media)
                                    .map(new Function<Media, File>() {
                                        @Override
                                        public File apply(final Media media) {
                                            File srcFile = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                                            File destDirFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                                            unZipFile(srcFile, destDirFile, media);
                                            if (media.get_3DzipState() == 94) {
                                                return destDirFile;
                                            }
                                            return null;
                                        }
                                    })
                                    .compose(RxJavaUtil.transformerToMain())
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
                                            ToastUtil.showMsg(mContext, "解压失败");
                                        }
                                    });
                        }

                    } else if (media.equals(zoomCloudMedia)) {
                        // Flips the cloud view for the current tab.
                        zoomCloudMedia(!tabShowCloud.get(selectTab));
                    } else {
                        // Viewer: hides the grid, finds the item in noTakePicMedias by equals and
                        // moves the pager to it. An item that is not in that list leaves the
                        // position at 0.
                        mediasRecycler.setVisibility(View.GONE);
                        showLayout.setVisibility(View.VISIBLE);
                        int position = 0;
                        for (int i = 0; i < noTakePicMedias.size(); i++) {
                            if (noTakePicMedias.get(i).equals(media)) {
                                if (viewImgVp != null) {
                                    position = i;
                                    viewImgVp.setCurrentItem(i);
                                }
                                break;
                            }
                        }
                        // Sizes the viewer to the scroll layout's current state before it is
                        // shown.
                        onScrollChange();
                        showMedia = media;
                        // Arrows: the first item hides the left one, the last item hides the right
                        // one, and a single item hides both.
                        if (position == 0) {
                            leftImg.setVisibility(View.GONE);
                            rightImg.setVisibility(View.VISIBLE);
                        }

                        if (position == noTakePicMedias.size() - 1) {
                            leftImg.setVisibility(View.VISIBLE);
                            rightImg.setVisibility(View.GONE);
                            if (position == 0) {//只有一个照片
                                leftImg.setVisibility(View.GONE);
                            }
                        }

                        // Full-size url: the download url in preview. Otherwise the local file for
                        // non-drone items, the view url for drone photos, and else the server
                        // path, with a height-200 resize for obs photos.
                        String url = "";
                        if (mIsOnlinePreview) {
                            url = media.getDownloadUrl();
                            if (media.getType() == 1) {
                                if (url.contains("obs")) {
                                    url = url + "?x-image-process=image/resize,m_fixed,h_200";
                                }
                            }
                        } else {
                            if (media.getType() != 5 && !TextUtils.isEmpty(media.getLocalPath())) {
                                url = media.getLocalPath();
                            } else if (media.getType() == 5 && !TextUtils.isEmpty(media.getFlyViewUrl())) {
                                url = media.getFlyViewUrl();
                            } else {
                                url = media.getServerpath();
                                if (media.getType() == 1) {
                                    if (url.contains("obs")) {
                                        url = url + "?x-image-process=image/resize,m_fixed,h_200";
                                    }
                                }
                            }
                        }
                        Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_noimage).error(R.mipmap.default_loaded_error)).into(showImg);

                        // Marks the item on the map and applies the same bottom-action rules as
                        // the arrow buttons.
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
                    }
                }
            });
        }
    }

    /**
     * Pager over the list it is given, noTakePicMedias in this fragment. Each page is built in
     * instantiateItem by type: 1 is a photo with a view-original button, 2 a local or cloud video,
     * 5 a drone photo and 7 a drone video. Any other type gets no page and null is returned.
     */
    class MediaPagerAdapter extends PagerAdapter {
        private List<Media> mediaList;

        public MediaPagerAdapter(List<Media> data) {
            mediaList = data;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            Media media = mediaList.get(position);
            if (media.getType() == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_media_photo, null);
                PhotoView photoView = (PhotoView) view.findViewById(R.id.photo);
                TextView tv_original = (TextView) view.findViewById(R.id.tv_original);
                ImageView img_cloud = (ImageView) view.findViewById(R.id.iv_cloud);
                String url;
                if (media.isCloud()) {
                    img_cloud.setVisibility(View.VISIBLE);
                } else {
                    img_cloud.setVisibility(View.GONE);
                }
                // Photo url: the download url in preview. Cloud items use the download url or the
                // server path. Local items use the file when present, and otherwise a resized
                // server image plus a button offering the original, labelled with the media size
                // in K.
                if (mIsOnlinePreview) {
                    url = media.getDownloadUrl();
                    if (url.contains("obs")) {
                        url = url + "?x-image-process=image/resize,m_fixed,h_200";
                    }
                    tv_original.setVisibility(View.GONE);
                } else {
                    if (media.isCloud()) {
                        if (TextUtils.isEmpty(media.getDownloadUrl())) {
                            url = media.getServerpath();
                        } else {
                            url = media.getDownloadUrl();
                        }
                        tv_original.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(media.getLocalPath())) {
                            url = media.getLocalPath();
                            tv_original.setVisibility(View.GONE);
                        } else {
                            url = media.getServerpath();
                            if (url.contains("obs")) {
                                url = url + "?x-image-process=image/resize,m_fixed,h_200";
                            }
                            tv_original.setVisibility(View.VISIBLE);
                            tv_original.setText("查看原图（" + media.getMediaSize() + "K）");
                        }
                    }
                }
                // The button downloads through saveOrgImg, which acts on showMedia and not on this
                // page's media, so it relies on this page being the one shown.
                tv_original.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveOrgImg(v);
                    }
                });
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_noimage).error(R.mipmap.default_loaded_error)).into(photoView);
                container.addView(view);
                return view;
            } else if (media.getType() == 2) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.player_layout, null);
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                final TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
                controller.setTitle("视频");
                controller.setLenght(media.getTimeLength());
                final String mediaId = media.getId();
                // Progress reaches the map only while the viewer is visible and this page is the
                // current one, so a page kept alive off-screen does not move the marker.
                controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                    @Override
                    public void progress(int progress) {
                        if (showLayout.getVisibility() != View.GONE && viewImgVp.getCurrentItem() == position) {
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().updateVideoMSEL(mediaId, progress);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(mediaId, progress);
                            }
                        }
                    }
                });

                // Video url: the download url in preview. Cloud items prefer the download url and
                // local items prefer the file, and both fall back to the server path.
                String url;
                if (!mIsOnlinePreview) {
                    if (media.isCloud()) {
                        if (!TextUtils.isEmpty(media.getDownloadUrl())) {
                            url = media.getDownloadUrl();
                        } else {
                            url = media.getServerpath();
                        }
                    } else {
                        if (!TextUtils.isEmpty(media.getLocalPath())) {
                            url = media.getLocalPath();
                        } else {
                            url = media.getServerpath();
                        }
                    }
                } else {
                    url = media.getDownloadUrl();
                }
                // Glide loads a preview image from the same url into the controller's image view,
                // and the player is then set up with that url.
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_noimage)).into(controller.imageView());
                niceVideoPlayer.setController(controller);
                niceVideoPlayer.setUp(mApp, url, null);
                container.addView(view);

                return view;
            } else if (media.getType() == 5) {
                view = new PhotoView(mContext);
                String url = null;
                if (!TextUtils.isEmpty(media.getFlyViewUrl())) {
                    url = media.getFlyViewUrl();
                }
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_noimage).error(R.mipmap.default_loaded_error)).into((PhotoView) view);
                container.addView(view);
                return view;
            } else if (media.getType() == 7) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.player_layout, null);
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                // Drone videos set player type 111 before the controller is attached, and play the
                // view url.
                niceVideoPlayer.setPlayerType(111);
                final TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
                controller.setTitle("视频");
                controller.setLenght(media.getTimeLength());
                final String mediaId = media.getId();
                controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                    @Override
                    public void progress(int progress) {
                        if (showLayout.getVisibility() != View.GONE && viewImgVp.getCurrentItem() == position) {
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().updateVideoMSEL(mediaId, progress);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(mediaId, progress);
                            }
                        }
                    }
                });

                String url = media.getFlyViewUrl();

                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_noimage)).into(controller.imageView());
                niceVideoPlayer.setController(controller);
                niceVideoPlayer.setUp(mApp, url, null);
                container.addView(view);

                return view;

            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own view, because instantiateItem returns the view it added
            // to the container.
            return view == object;
        }
    }
}

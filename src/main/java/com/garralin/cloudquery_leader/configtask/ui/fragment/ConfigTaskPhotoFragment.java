/*
 * Shows the photos, videos and drone flight results of one parcel record (tuban) of a configured
 * task, and lets the user add, view, save, delete and download them. Media come from the task
 * database, or from a list handed in for online preview. Flight results are fetched from the
 * server on a worker thread, synced into the database by setFlyResults and appended on the UI
 * thread. The list medias feeds the four-column grid, including its action tiles, and
 * noTakePicMedias feeds the full-screen pager, so page i is always noTakePicMedias.get(i). 3D
 * tiles go through download, unpacking and viewing, with numeric state codes stored through
 * dataManager and redrawn by the grid. Opening the camera first needs CAMERA and then RECORD_AUDIO
 * through the PermissionAspect advice, and camera results come back through onActivityResult,
 * either directly or through a broadcast.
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
import android.graphics.Bitmap;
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
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigTaskPhotoFragment extends BasePhotoFragment {
    /**
     * Static join-point descriptors for takeMedias and getAudioPermission; Factory.makeJP turns
     * them into a JoinPoint on each call so PermissionAspect can see the method signature and this
     * instance. The method name strings given here and in getDeclaredMethod must match the real
     * method names, or the permission path throws.
     */
    private static final Factory AJC_FACTORY = new Factory("ConfigTaskPhotoFragment.java", ConfigTaskPhotoFragment.class);
    private static final JoinPoint.StaticPart takeMediasJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskPhotoFragment", "", "", "", "void"), 0);
    private static final JoinPoint.StaticPart getAudioPermissionJoinPoint = AJC_FACTORY.makeSJP("method-execution",
            AJC_FACTORY.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskPhotoFragment", "", "", "", "void"), 0);

    /**
     * Request code for the camera screen. It is passed to startActivityForResult and also put into
     * the intent as "request_code", so a result echoed as a broadcast can be routed back to
     * onActivityResult by ActivityResultReceiver.
     */
    private static final int TAKE_MEDIO = 10003;
    /**
     * Only handled in onActivityResult: a RESULT_OK carrying isDel=true runs the same delete flow
     * as the delete button.
     */
    private static final int SHOW_VIDEO = 10004;
    private final int REQUEST_PICK_IMAGE = 2;

    private RecyclerView mediasRecycler;
    /**
     * Grid adapter whose item list is the same medias object, so changes to medias take effect
     * once notifyDataSetChanged is called.
     */
    private SingleTypeAdapter<Media> mediaAdapter;
    /**
     * Backing list of the grid. Outside online preview it holds takeMedia at index 0 and, unless
     * the task remark is "dcwy", zoomCloudMedia as the last element, with stored, flight and cloud
     * media in between. Cloud media are inserted at size()-1 so that they land just before the
     * cloud toggle tile.
     */
    private List<Media> medias = new ArrayList<>();
    /**
     * Holds only type 1 (photo) items; it is filled in initDatas and pruned on delete.
     */
    private List<Media> photos = new ArrayList<>();
    /**
     * Source list of the pager: real media only, without action tiles. The arrow buttons, the
     * tap-to-show lookup and onPageSelected all convert between page position and media through
     * this list.
     */
    private List<Media> noTakePicMedias = new ArrayList<>();
    private RelativeLayout showLayout;
    private ImageView rightImg;
    private ImageView leftImg;
    /**
     * Pager adapter; initDatas replaces it with a new instance on each reload, always over
     * noTakePicMedias.
     */
    private PhotoPagerAdapter photoAdapter;
    private View rootView;

    /**
     * Data access for the task's own database file; used for media rows, flight media rows and the
     * persisted 3D download and unpack state.
     */
    private ConfigTaskDataManager dataManager;

    //媒体数据类型：拍摄按钮、拍摄后整治按钮、临时无人机、照片（无人机）、视频（无人机）、视频
    private Media takeMedia = new Media();
    /**
     * Action tiles are plain Media instances that carry no data and are recognised in the grid by
     * equals against these fields; they never enter noTakePicMedias.
     */
    private Media takeMediaAfter = new Media();
    private Media takeMediaPlane = new Media();
    private Media mediaFlyResult = new Media();
    /**
     * Rebuilt by setFlyResults on a worker thread and read on the UI thread when appended to the
     * grid; its size is sent to the camera as "drone_num".
     */
    private List<Media> mediaFlyResults = new ArrayList<>();

    /**
     * Created and registered in onCreateView, unregistered in onDestroyView.
     */
    private ActivityResultReceiver activityResultReceiver;

    private PhotoView showImg;
    /**
     * Media currently shown in the pager; the arrows, onPageSelected and a grid tap set it, and
     * save, delete and saveOrgImg act on it. Set to null after a successful delete.
     */
    private Media showMedia;
    /**
     * Delete outcome, written on the worker thread and read by the UI-thread runnable that the
     * same worker posts afterwards.
     */
    private boolean bDel;
    private SurveyApp mApp;
    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;
    /**
     * Date-only pattern shared by every instance, used to label cloud tiles with their upload day.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Media supplied by the caller for online preview; only read by initDatas when
     * mIsOnlinePreview is true.
     */
    private List<Media> onlineMedias = new ArrayList<>();

    /**
     * Bottom sheet whose open or closed state sets the height of the full-screen layout in
     * onScrollChange.
     */
    private ScrollLayout scrollLayout;

    private Context mContext;

    /**
     * When true, media come from onlineMedias, image and video URLs come from getDownloadUrl, and
     * no action tiles, flight result fetch or cloud toggle are set up.
     */
    private boolean mIsOnlinePreview;
    //定义云端照片用到的数据
    private Media zoomCloudMedia = new Media();
    /**
     * Cached cloud media for this parcel, fetched once by zoomCloudMedia and reused on later
     * toggles; showCloud records whether they are currently spliced into the grid.
     */
    private List<Media> cloudMedias = new ArrayList<>();
    private boolean showCloud=false;

    /**
     * One lazily created, non-cancelable progress dialog shared by the 3D download and the cloud
     * fetch; the Rx callbacks and the UI runnables dismiss it only if it is showing.
     */
    private ProgressDialog mProgress;

    /**
     * Set after media are added or deleted; the host reads it through checkChange and clears it
     * through resetChange.
     */
    private boolean haveChange;

    public ConfigTaskPhotoFragment() {
    }

    /**
     * Field names whose values are copied into tuBanKeyValue. f_id is the gallery id used in every
     * media query, in the camera intent and in the UAV call; the two shapes are passed to the UAV
     * call and the 3D viewer.
     */
    private static final String F_ID = "f_id";
    private static final String F_SHAPE = "f_shape";
    private static final String F_SHAPE1 = "f_shape1";
    private static final String F_REQUESTID = "f_requestId";
    private static final String F_STATUS = "f_status";
    /**
     * Shared buffer handed to database and network calls so they can append failure text, which
     * toasts then show.
     */
    private StringBuffer error = new StringBuffer();
    /**
     * Parcel key fields, rebuilt from the parcel's TaskFields by the constructor and by setTuban.
     * A field that is missing leaves its key absent, so get returns null.
     */
    private Map<String, String> tuBanKeyValue = new HashMap<>();

    /**
     * Binds the fragment to one parcel and opens the task database at
     * CONFIG_TASK_PATH/<f_tablename>.db, for example CONFIG_TASK_PATH/t1.db for a table named t1,
     * with the parcel's field list. The loop copies the five key fields into tuBanKeyValue: four
     * values are cast to String, and f_status goes through String.valueOf so that a numeric status
     * such as Integer 2 is stored as "2". A null value is stored as a null entry.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskPhotoFragment(SurveyApp app, ScrollLayout scrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban configTaskTuban, boolean isOnlinePreview, List<Media> medias) {
        this.mApp = app;
        this.taskInfo = taskInfo;
        this.tuban = configTaskTuban;
        this.onlineMedias = medias;
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(), SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, configTaskTuban.getTaskFields());
        List<TaskField> taskFields = configTaskTuban.getTaskFields();
        tuBanKeyValue.clear();
        for (TaskField taskField : taskFields) {
            if (taskField.f_fieldname.equals(F_ID)) {
                tuBanKeyValue.put(F_ID, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_SHAPE)) {
                tuBanKeyValue.put(F_SHAPE, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_SHAPE1)) {
                tuBanKeyValue.put(F_SHAPE1, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_REQUESTID)) {
                tuBanKeyValue.put(F_REQUESTID, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_STATUS)) {
                tuBanKeyValue.put(F_STATUS, taskField.getValue() == null ? null : String.valueOf(taskField.getValue()));
            }
        }
        this.scrollLayout = scrollLayout;
        this.mIsOnlinePreview = isOnlinePreview;
    }

    //修改图斑数据
    public void setTuban(ConfigTaskTuban configTaskTuban) {
        // Swaps in another parcel and rebuilds tuBanKeyValue with the same rules as the
        // constructor. It does not reload media; initDatas must run afterwards for the grid to
        // follow the new f_id.
        this.tuban = configTaskTuban;
        List<TaskField> taskFields = configTaskTuban.getTaskFields();
        tuBanKeyValue.clear();
        for (TaskField taskField : taskFields) {
            if (taskField.f_fieldname.equals(F_ID)) {
                tuBanKeyValue.put(F_ID, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_SHAPE)) {
                tuBanKeyValue.put(F_SHAPE, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_SHAPE1)) {
                tuBanKeyValue.put(F_SHAPE1, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_REQUESTID)) {
                tuBanKeyValue.put(F_REQUESTID, taskField.getValue() == null ? null : (String) taskField.getValue());
            } else if (taskField.f_fieldname.equals(F_STATUS)) {
                tuBanKeyValue.put(F_STATUS, taskField.getValue() == null ? null : String.valueOf(taskField.getValue()));
            }
        }
    }

    private boolean checkGroup() {
        // Looks up the group helper for the same database file and table the data manager uses.
        ConfigTaskGroupHelper configTaskGroupHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename);

        // True only when a helper exists and reports that the group exists; a missing helper
        // counts as false.
        return configTaskGroupHelper != null && configTaskGroupHelper.checkGroupExist();
    }

    /**
     * 水印文字：经纬度、方位、时间、飞行高度
     */
    private String getWaterStr(Media media) {
        // Builds the watermark text "lon:<lon>  lat:<lat>,<direction>  <yyyy-MM-dd
        // HH:mm:ss>,飞行高度：<altitude>米". The time is taken as epoch milliseconds from
        // media.getTime(), and 0 is used when it does not parse.
        StringBuffer buffer = new StringBuffer();
        buffer.append("lon:" + media.getLon() + "  lat:" + media.getLat());
        buffer.append(",");
        // The azimuth string is parsed with 0 as the default and reduced modulo 360; for example
        // "370" becomes 10, which falls in the "< 45" branch and yields 北偏东. Exact multiples of 90
        // get the four due-direction labels, and each open 45-degree band between them gets its
        // own label.
        int azimuth = StringUtil.getInt(media.getAzimuth(), 0) % 360;
        String direction = null;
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
        // direction stays null only when no branch matched, and then nothing is appended between
        // the comma and the time.
        if (direction != null) {
            buffer.append(direction);
        }
        // A new formatter per call uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(StringUtil.getLong(media.getTime(), 0L));
        return buffer.append("  " + format.format(date)).append(",").append("飞行高度：" + media.getAltitude() + "米").toString();
    }

    /**
     * 下载3D文件到本地后自动展示
     */
    private void downLoadAndShow3D(Media mediaF) {
        // Downloads a flight result's 3D archive, unpacks it and reports readiness. The flag is
        // cleared first because the grid renderer restarts a download for any tile in state 98
        // whose flag is set, and leaving it on would restart this download on every rebind. Each
        // stage stores the state codes through dataManager.update3DMediaInfos and redraws through
        // updataAdapter, so the grid reads the same codes that the tap handler branches on.
        mediaF.setFlyNeedProgrees(false);
        Observable.just(mediaF).filter(new io.reactivex.functions.Predicate<Media>() {//★1、检查存储空间
            @Override
            public boolean test(Media media) {
                // Asks the server for the archive size before downloading; a size of 0 throws and
                // ends the chain in the error consumer, which dismisses the dialog and shows the
                // message.
                long length = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
                long freeSize = FileUtil.getExtStorageFreeSize();
                if (length == 0) {
                    throw new IllegalArgumentException("获取文件大小为0");
                }
                if (length == 0) {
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
                // Requires free space of at least three times the archive size. For a 200 MB
                // archive that is 600 MB. Failing this ends the chain with an error without
                // changing its stored state.
                if (freeSize < length * 3) {
                    throw new IllegalStateException("存储空间不足");
                }
                // Stores the total size before any bytes arrive, so the stored record and the grid
                // have a denominator for progress from the start.
                media.set_3DtotalSize(length);
                dataManager.update3DMediaInfos(media);
                return true;
            }
        }).flatMap(new Function<Media, ObservableSource<File>>() {//★2、下载并返回文件
            @Override
            public ObservableSource<File> apply(Media media) {
                // Creates the shared 3D directory on first use.
                File file3D = new File(SurveyApp._3DTITLE_PATH);
                if (!file3D.exists()) {
                    file3D.mkdirs();
                }
                // The archive is always saved as <media id>.rar in _3DTITLE_PATH, which is also
                // the name the retry-unpack path and setFlyResults look for.
                HttpDownloader.getInstance().download(media.get_3DdownLoadUrl(), file3D.getAbsolutePath(), media.getId() + ".rar", new DownloadCallback() {
                    @Override
                    public void onProgress(int progress, long downSize, long totalSize) {
                        // Each progress callback dismisses the waiting dialog, because bytes are
                        // flowing, marks the item as downloading (98), stores the bytes received
                        // and schedules a grid refresh.
                        Observable.just(Integer.valueOf(1)).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        media.set_3DdataLoadState(98);
                        media.set_3DdownSize(downSize);
                        dataManager.update3DMediaInfos(media);
                        updataAdapter(media);
                    }

                    @Override
                    public void onSuccess() {
                        // Download complete: state 97 with unpack state 96, which the grid shows
                        // as "下载完成". downSize is set to the total so the stored progress reads
                        // full.
                        media.set_3DdataLoadState(97);
                        media.set_3DzipState(96);
                        media.set_3DdownSize(media.get_3DtotalSize());
                        dataManager.update3DMediaInfos(media);
                        updataAdapter(media);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Observable.just(Integer.valueOf(1)).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        // State 92 is shown as "下载错误", and a tap on the tile in that state starts
                        // the download again.
                        media.set_3DdataLoadState(92);
                        dataManager.update3DMediaInfos(media);
                        updataAdapter(media);
                        Observable.error(new Throwable(t.getMessage()));
                    }

                    @Override
                    public void onCancel() {
                        // State 91 is paused. A tap during a download cancels it through
                        // HttpDownloader.cancel, and this callback persists the paused state so a
                        // later tap can resume it.
                        media.set_3DdataLoadState(91);
                        dataManager.update3DMediaInfos(media);
                        updataAdapter(media);
                    }
                });
                // The unpack stage receives the archive only if the state reads 97 (downloaded)
                // once download() has returned.
                if (media.get_3DdataLoadState() == 97) {
                    File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                    return Observable.just(file);
                }
                return null;
            }
        }).filter(new io.reactivex.functions.Predicate<File>() {
            @Override
            public boolean test(File file) {
                // Ends the chain without emitting when the archive is missing or empty on disk.
                if (!file.exists() || file.length() <= 0) {
                    return false;
                }
                return true;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {//★3、解压文件并返回文件
            @Override
            public ObservableSource<File> apply(File file) {
                // Unpacks into _3DTITLE_PATH/<media id>, the directory whose existence
                // setFlyResults also checks.
                File unZiPFile = new File(SurveyApp._3DTITLE_PATH + File.separator + mediaF.getId());
                unZipFile(file, unZiPFile, mediaF);
                // 94 means unpacking succeeded, and the unpacked directory is then passed on.
                if (mediaF.get_3DzipState() == 94) {
                    return Observable.just(unZiPFile);
                }
                return null;
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File unZipFile) {
                // Only announces readiness; the 3D view itself opens when the user taps the tile
                // in state 97/94.
                ToastUtil.showMsg(mContext, "开始展示");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Shared failure handler for all stages: closes the dialog and shows the error,
                // except when the item is in state 91, so a pause by the user shows no failure
                // toast.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                if (mediaF.get_3DdataLoadState() != 91) {
                    ToastUtil.showMsg(mContext, "处理失败：" + throwable.getMessage());
                }
                updataAdapter(mediaF);
            }
        });
    }

    /**
     * Posts a grid refresh to the main thread for one media. The item is found either as the same
     * object or, when the list holds another instance, by matching id, as happens after a reload.
     * The index only acts as a found flag: if the media is in the grid the whole adapter is
     * refreshed, and otherwise nothing happens.
     */
    private void updataAdapter(Media media) {
        Observable.just(media).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {
            @Override
            public void accept(Media media1) {
                if (mediaAdapter == null || mediaAdapter.getItems() == null) {
                    return;
                }
                List<Media> list = (List<Media>) mediaAdapter.getItems();
                int index = -1;
                if (list.contains(media)) {
                    index = list.indexOf(media);
                } else {
                    Iterator<Media> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Media mediaNext = iterator.next();
                        if (mediaNext.getId().equals(media.getId())) {
                            index = list.indexOf(mediaNext);
                            break;
                        }
                    }
                }
                if (index == -1) {
                    return;
                }
                mediaAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Unpacks an archive chosen by file extension: .rar uses UnRarFolder and .zip uses
     * UnZipFolder, and any other extension leaves the stored state unchanged. Both branches store
     * 95 while running, 94 together with the unpacked path on success, and 93 on failure. The grid
     * shows these as "正在解压", "解压完成" and "解压错误".
     */
    private void unZipFile(File file, File newFile, Media media) {
        if (file.getName().endsWith(".rar")) {
            ZipUtils.UnRarFolder(file.getAbsolutePath(), newFile.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long total) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long progress, long total) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    // The unpacked path is saved with the state so that it survives a restart.
                    media.set_3dUnzipPath(newFile.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    dataManager.update3DMediaInfos(media);
                    Observable.error(new Throwable(e.getMessage()));
                }
            });
        } else if (file.getName().endsWith(".zip")) {
            ZipUtils.UnZipFolder(file.getAbsolutePath(), newFile.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long total) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long progress, long total) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(newFile.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    dataManager.update3DMediaInfos(media);
                    updataAdapter(media);//刷新UI界面
                }
            });
        }
    }

    /**
     * Order matters: mContext must be set before any Glide call, initView must find the views
     * before the recycler and pager are set up, and initDatas comes last because it notifies
     * mediaAdapter and replaces the pager adapter that the earlier calls create.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.garralin.cloudquery_leader.R.layout.fragment_config_photos, container, false);
        mContext = getActivity();
        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // receiver.
        registOnActivityResultReceiver();
        initView();
        initRecycler();
        initPagerAdapter();
        initDatas();
        return rootView;
    }


    /**
     * Finds the grid, the full-screen layout and the pager, and wires the left and right arrows.
     * The arrows step showMedia through noTakePicMedias and move the pager. setCurrentItem then
     * fires onPageSelected, which updates the arrow visibility and the bottom actions again.
     */
    private void initView() {
        mediasRecycler = rootView.findViewById(com.garralin.cloudquery_leader.R.id.medias_recycler);
        showLayout = rootView.findViewById(com.garralin.cloudquery_leader.R.id.show_layout);
        showImg = rootView.findViewById(com.garralin.cloudquery_leader.R.id.show_img);
        showImg.setEnabled(true);
        leftImg = rootView.findViewById(com.garralin.cloudquery_leader.R.id.left_img);
        rightImg = rootView.findViewById(com.garralin.cloudquery_leader.R.id.right_img);
        viewImgVp = rootView.findViewById(com.garralin.cloudquery_leader.R.id.view_img_vp);
        // With swiping disabled the pager moves only through the arrows and through taps in the
        // grid.
        viewImgVp.setSlide(false);//禁止viewPager滑动

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one item, for example from index 3 to 2; at index 0 nothing happens.
                int currentIndex = noTakePicMedias.indexOf(showMedia);
                if (currentIndex != 0 && currentIndex < noTakePicMedias.size()) {
                    showMedia = noTakePicMedias.get(currentIndex - 1);
                    int indexNew = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(indexNew);
                    // Bottom-action rule also used by the other handlers: drone photos (type 5)
                    // and flight videos (type 7) hide both actions, local media show both, and
                    // cloud media enable the first action only when the logged-in user's rname
                    // matches the media's rname, with the second always off.
                    if (taskInfo.isUseNewDetail()) {
                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            if (!showMedia.isCloud()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(true, true);
                            } else {
                                // Logged-in user's name from the "user" preferences, defaulting to
                                // an empty string, which matches no non-empty rname.
                                String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                            }
                        }
                    } else {
                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            if (!showMedia.isCloud()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
                            } else {
                                String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                            }
                        }
                    }
                }
            }
        });
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one item; it does nothing at the last index, and the >= 0 check
                // skips a showMedia that is not in the list.
                int currentIndex = noTakePicMedias.indexOf(showMedia);
                if (currentIndex != noTakePicMedias.size() - 1 && currentIndex >= 0) {
                    showMedia = noTakePicMedias.get(currentIndex + 1);
                    int indexNew = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(indexNew);
                    if (taskInfo.isUseNewDetail()) {
                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            if (!showMedia.isCloud()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(true, true);
                            } else {
                                String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                            }
                        }
                    } else {
                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            if (!showMedia.isCloud()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
                            } else {
                                String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                            }
                        }
                    }
                }
            }
        });
    }

    private ViewPagerFix viewImgVp;

    private void initRecycler() {
        // Four columns; each cell is forced to a square of screen width / 4, for example 270 px on
        // a 1080 px wide screen.
        mediasRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mediaAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, com.garralin.cloudquery_leader.R.layout.item_config_photo) {
            // Binds one grid cell: the cloud labels, the 3D download state, the thumbnail source,
            // the video mask, the type badge and the tap handler, all chosen from the item's type,
            // its flags and the action tiles.
            @Override
            protected void convert(ItemViewHolder holder, Media item, int position) {
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4));
                ImageView img = holder.getView(com.garralin.cloudquery_leader.R.id.img);
                ImageView maskImg = holder.getView(com.garralin.cloudquery_leader.R.id.mask_img);
                TextView tvCloud = holder.getView(com.garralin.cloudquery_leader.R.id.tv_cloud);
                RelativeLayout rlProgress = holder.getView(com.garralin.cloudquery_leader.R.id.rl_progress);
                TextView tvProgress = holder.getView(com.garralin.cloudquery_leader.R.id.tv_progress);
                LinearLayout item_state = holder.getView(com.garralin.cloudquery_leader.R.id.item_state);
                ImageView imgIcon = holder.getView(com.garralin.cloudquery_leader.R.id.iv_music_down);
                TextView tv_button = holder.getView(com.garralin.cloudquery_leader.R.id.tv_button);
                ImageView imgIconCloud = holder.getView(com.garralin.cloudquery_leader.R.id.iv_icon);
                TextView tvName = holder.getView(com.garralin.cloudquery_leader.R.id.tv_name);
                TextView tvTime = holder.getView(com.garralin.cloudquery_leader.R.id.tv_time);

                // Only cloud media show the cloud icon, the uploader's name and the upload day.
                if (item.isCloud()){
                    imgIconCloud.setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.VISIBLE);
                }else {
                    imgIconCloud.setVisibility(View.GONE);
                    tvName.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                }

                // Type 4 is a 3D flight result. The branches below map the stored pair of download
                // and unpack codes to a cell state, in the same order as the tap handler.
                if (item.getType() == 4) {//3D数据
                    if (item.get_3DdataLoadState() == 99) {//没有下载
                        tvCloud.setVisibility(View.VISIBLE);
                    } else if (item.get_3DdataLoadState() == 98) {//正在下载
                        if (rlProgress.getVisibility() != View.VISIBLE) {
                            rlProgress.setVisibility(View.VISIBLE);
                        }
                        tvProgress.setText((item.get_3DtotalSize() == 0 ? "0" : (int) (item.get_3DdownSize() / item.get_3DtotalSize() * 100)) + "%");
                        Glide.with(mContext).load(R.drawable.download_pause).into(imgIcon);
                        item_state.setVisibility(View.VISIBLE);
                        tv_button.setText("正在下载");
                        tvCloud.setVisibility(View.GONE);
                        // The flag is set by setFlyResults when the stored state from an earlier
                        // session was 98; downLoadAndShow3D clears it before restarting.
                        if (item.isFlyNeedProgrees()) {//需要显示进度时,取消可能仍在进行的下载并重新下载
                            HttpDownloader.cancel(item.get_3DdownLoadUrl());
                            downLoadAndShow3D(item);

                        }
                    } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 96) {//下载完成
                        rlProgress.setVisibility(View.VISIBLE);
                        tvProgress.setText("下载完成");
                        item_state.setVisibility(View.GONE);
                    } else if (item.get_3DdataLoadState() == 91) {//暂停下载
                        rlProgress.setVisibility(View.VISIBLE);
                        tvProgress.setText((item.get_3DtotalSize() == 0 ? "0" : (int) (item.get_3DdownSize() / item.get_3DtotalSize() * 100)) + "%");
                        imgIcon.setImageResource(R.drawable.download_resume);
                        tv_button.setText("暂停下载");
                    } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 95) {//正在解压缩
                        rlProgress.setVisibility(View.VISIBLE);
                        tvProgress.setText("正在解压");
                        item_state.setVisibility(View.GONE);
                    } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 94) {//解压完成
                        rlProgress.setVisibility(View.VISIBLE);
                        tvProgress.setText("解压完成");
                        item_state.setVisibility(View.GONE);

                        // Once unpacked, the progress overlay is hidden and tvCloud becomes a "查看"
                        // (view) button.
                        rlProgress.setVisibility(View.GONE);//隐藏进度布局
                        tvCloud.setVisibility(View.VISIBLE);
                        // Context.getDrawable(int) exists only from API 21, so older systems get a
                        // plain colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            tvCloud.setBackground(mContext.getDrawable(R.drawable.btn_download_bg));
                        } else {
                            tvCloud.setBackgroundColor(getResources().getColor(R.color.btn_color_mha_yellow));
                        }
                        tvCloud.setText("查看");
                    } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 93) {//解压失败
                        rlProgress.setVisibility(View.VISIBLE);
                        tvProgress.setText("解压错误");
                        item_state.setVisibility(View.GONE);
                    } else if (item.get_3DdataLoadState() == 92) {//下载失败
                        rlProgress.setVisibility(View.VISIBLE);
                        tvProgress.setText("下载错误");
                        item_state.setVisibility(View.GONE);
                    }
                } else {
                    rlProgress.setVisibility(View.GONE);
                    tvCloud.setVisibility(View.GONE);
                }

                RequestBuilder<Bitmap> bitmapRequestBuilder;
                // The thumbnail is chosen in order: the three action tiles by identity, flight
                // videos (type 7), then drone photos, 3D items or anything with a fly view URL,
                // then the cloud toggle tile, then cloud media, and finally stored media.
                if (item.equals(takeMedia)) {
                    bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.media_add);
                } else if (item.equals(takeMediaAfter)) {
                    bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.media_add_after);
                } else if (item.equals(takeMediaPlane)) {
                    bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.media_add_plane).apply(new RequestOptions().centerCrop());
                } else if (item.getType() == 7) {
                    // Flight videos in mp4 format show a frame loaded from their view URL; other
                    // type 7 items show a generic play icon.
                    if (item.getType() == 7 && "mp4".equals(item.getFlyFormat())) {
                        bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(item.getFlyViewUrl()).apply(new RequestOptions().placeholder(R.mipmap.default_icon).centerCrop());
                    } else {
                        bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.video_big_play).apply(new RequestOptions().centerCrop());
                    }
                } else if (item.getType() == 5 || item.getType() == 4 || !TextUtils.isEmpty(item.getFlyViewUrl())) {//无人机照片
                    // Drone jpgs load from the fly view URL. If the URL contains "obs", an
                    // image-process query asking for a fixed 100×100 resize is appended to keep
                    // the grid download small; other URLs load as they are.
                    if (item.getType() == 5 && "jpg".equals(item.getFlyFormat())) {
                        String obsUrl = item.getFlyViewUrl();
                        if (obsUrl.contains("obs")) {
                            obsUrl = obsUrl + "?x-image-process=image/resize,m_fixed,h_100,w_100";
                        }
                        bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(obsUrl).apply(new RequestOptions().placeholder(R.mipmap.default_icon).centerCrop());
                    } else {
                        bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.video_big_play).apply(new RequestOptions().centerCrop());
                    }
                } else if(item.equals(zoomCloudMedia)){
                    if(showCloud){
                        bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.media_cloud_btn_down);
                    }else {
                        bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(R.mipmap.media_cloud_btn_up);
                    }
                }else if(item.isCloud()){
                    // Cloud media prefer the download URL and fall back to the server path; only
                    // photos (type 1) on "obs" URLs get the height-100 resize query.
                    String obsUrl="";
                    if(TextUtils.isEmpty(item.getDownloadUrl())){
                        obsUrl=item.getServerpath();
                    }else{
                        obsUrl=item.getDownloadUrl();
                    }
                    if (item.getType()==1&&obsUrl.contains("obs")) {
                        obsUrl = obsUrl + "?x-image-process=image/resize,m_fixed,h_100";
                    }
                    // Loads directly into img with an error image, so the builder is set to null
                    // and the shared into() call below is skipped for cloud tiles.
                    Glide.with(mContext).asBitmap().load(obsUrl).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.default_icon).error(R.mipmap.defaultmedia)).into(img);
                    tvName.setText(item.getRname());
                    // getTime() is parsed as epoch milliseconds and formatted with the shared
                    // date-only pattern.
                    tvTime.setText(TimeUtil.stampToDate(sdf,Long.valueOf(item.getTime())));
                    bitmapRequestBuilder = null;
                }else {
                    String url ="";
                    // Online preview always loads from the download URL. Otherwise a local file
                    // wins, and the server path, with the height-100 resize for obs photos, is
                    // used only when there is no local copy.
                    if (mIsOnlinePreview) {
                        url = item.getDownloadUrl();
                        if (item.getType() == 1 && url.contains("obs")) {
                            url = url + "?x-image-process=image/resize,m_fixed,h_100";
                        }
                    } else {
                        if (TextUtils.isEmpty(item.getLocalPath())) {
                            url = item.getServerpath();
                            if (item.getType() == 1 && url.contains("obs")) {
                                url = url + "?x-image-process=image/resize,m_fixed,h_100";
                            }
                        } else {
                            url = item.getLocalPath();
                        }
                    }
                    bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.default_icon).error(R.mipmap.defaultmedia));
                }
                if (bitmapRequestBuilder != null) {
                    bitmapRequestBuilder.into(img);
                }
                // The play mask marks the two video types, stored videos (2) and flight videos
                // (7).
                if (item.getType() == 2 || item.getType() == 7) {
                    maskImg.setVisibility(View.VISIBLE);
                } else {
                    maskImg.setVisibility(View.GONE);
                }
                ImageView imgType = holder.getView(com.garralin.cloudquery_leader.R.id.img_type);

                // Type badges apply only to photos, videos and drone photos, never to action
                // tiles. Codes 101 and 102 pick their icons, 102 being the code the
                // after-remediation camera tags; 0 hides the badge, and any other value leaves the
                // view visible without loading a new icon.
                if ((item.getType() == 1 || item.getType() == 2 || item.getType() == 5) && !item.equals(takeMedia) && !item.equals(takeMediaPlane) && !item.equals(takeMediaAfter)) {//照片和视频添加类型
                    imgType.setVisibility(View.VISIBLE);
                    switch (item.getTypeType()) {
                        case 101:
                            Glide.with(mContext).load(R.mipmap.media_type_zf).into(imgType);
                            break;
                        case 102:
                            Glide.with(mContext).load(R.mipmap.media_type_qz).into(imgType);
                            break;
                        case 0://没有类型
                            imgType.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    imgType.setVisibility(View.GONE);
                }

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is dispatched by item: the add tile goes through the
                        // permission-checked camera path, the after-remediation tile checks
                        // permission directly, the UAV tile calls the drone app, 3D tiles run
                        // their download state machine, the cloud tile toggles, and anything else
                        // opens the pager.
                        if (item.equals(takeMedia)) {//点击进入拍摄
                            takeMedias();
                        } else if (item.equals(takeMediaAfter)) {
                            boolean permission;
                            // A value of 0 is PackageManager.PERMISSION_GRANTED. This tile checks
                            // CAMERA itself instead of going through the annotation, so it does
                            // not ask for audio permission.
                            if (androidx.core.content.ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != 0) {
                                permission = false;
                            } else {
                                permission = true;
                            }
                            if (!permission) {
                                ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
                                return;
                            }
                            ToastUtil.showMsg(mContext, "请完成整治后拍摄该类型照片！");
                            Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
                            intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
                            intent.putExtra("isRecordMode", false);
                            intent.putExtra("gallery_id", tuBanKeyValue.get(F_ID));
                            intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
                            intent.putExtra("drone_num", mediaFlyResults.size());
                            intent.putExtra("taskinfo", taskInfo);
                            intent.putExtra("request_code", TAKE_MEDIO);
                            // 102 tags the photos taken here as after-remediation photos; the same
                            // code selects the media_type_qz badge in the grid.
                            intent.putExtra("f_type_type", 102);
                            startActivityForResult(intent, TAKE_MEDIO);
                        } else if (item.equals(takeMediaPlane)) {
                            mApp.getUserName();
                            mApp.getSurveyLogic().getSession(true);
                            // The parcel's display name is read from the field named in the task's
                            // list config JSON. If that is absent or fails to parse, f_tbbh is
                            // used for tasks with remark "zjd" and f_tbmc for all others.
                            String nameKey = null;
                            if (taskInfo != null) {
                                if (!TextUtils.isEmpty(taskInfo.f_configinfo)) {
                                    try {
                                        ListShowConfigInfo parse = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                                        if (parse != null && parse.getList() != null) {
                                            nameKey = parse.getList().getFieldname();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(nameKey)) {
                                if ("zjd".equals(taskInfo.f_remark)) {
                                    nameKey = "f_tbbh";
                                } else {
                                    nameKey = "f_tbmc";
                                }
                            }
                            String tubanName = "";
                            for (TaskField taskField : tuban.getTaskFields()) {
                                if (taskField.f_fieldname.equals(nameKey)) {
                                    // A field whose value is null becomes the text "null" through
                                    // String.valueOf; a missing field leaves the name empty.
                                    tubanName = String.valueOf(taskField.getValue());
                                    break;
                                }
                            }
                            // The secondary shape f_shape1 is preferred whenever it is non-empty,
                            // the same choice used when opening the 3D view.
                            if (TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1))) {
                                UAVutil.callUAV(mContext, tuBanKeyValue.get(F_ID), tuBanKeyValue.get(F_SHAPE), null, tubanName, null);
                            }else {
                                UAVutil.callUAV(mContext, tuBanKeyValue.get(F_ID), tuBanKeyValue.get(F_SHAPE1), null, tubanName, null);
                            }

                        } else {//播放视频或展示照片
                            // osgb flight results without a 3D download URL are handed to whatever
                            // app handles ACTION_VIEW for their view URL.
                            if (!TextUtils.isEmpty(item.getFlyViewUrl()) && TextUtils.isEmpty(item.get_3DdownLoadUrl()) && "osgb".equals(item.getFlyFormat())) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.getFlyViewUrl()));
                                startActivity(intent);
                            } else if (item.getType() == 4 && !TextUtils.isEmpty(item.get_3DdownLoadUrl())) {
                                // A tap while downloading pauses: the download is cancelled and
                                // the tile marked 91 at once, and the downloader's onCancel
                                // callback then stores 91.
                                if (item.get_3DdataLoadState() == 98) {//正在下载数据
                                    HttpDownloader.cancel(item.get_3DdownLoadUrl());
                                    item.set_3DdataLoadState(91);
                                    updataAdapter(item);
                                } else if (item.get_3DdataLoadState() == 99) {//未下载数据
                                    //点击后开始下载,并在完成后自动展示
                                    if (mProgress == null) {
                                        mProgress = new ProgressDialog(mContext);
                                        mProgress.setCanceledOnTouchOutside(false);
                                        mProgress.setCancelable(false);
                                    }
                                    mProgress.setTitle("请稍后..");
                                    mProgress.show();

                                    downLoadAndShow3D(item);
                                } else if (item.get_3DdataLoadState() == 91 || item.get_3DdataLoadState() == 92) {//暂停下载/下载失败
                                    if (mProgress == null) {
                                        mProgress = new ProgressDialog(mContext);
                                        mProgress.setCanceledOnTouchOutside(false);
                                        mProgress.setCancelable(false);
                                    }
                                    mProgress.setTitle("请稍后..");
                                    mProgress.show();
                                    downLoadAndShow3D(item);
                                } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 94) {//下载完成并解压完成
                                    // Hides the detail sheet and gives the 3D viewer the media and
                                    // the parcel shape, with f_shape1 preferred when it is
                                    // non-empty.
                                    if (taskInfo.isUseNewDetail()) {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().hiddenLayout();
                                        ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(item, !TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE1) : tuBanKeyValue.get(F_SHAPE));
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().hiddenLayout();
                                        ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(item, !TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE1) : tuBanKeyValue.get(F_SHAPE));
                                    }
                                } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 95) {//正在解压
                                    ToastUtil.showMsg(mContext, "正在解压,请稍后...");
                                } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 93) {//解压失败
                                    // Retries unpacking an archive whose earlier unpack failed
                                    // (93), from the same <id>.rar into the same <id> directory
                                    // used by downLoadAndShow3D.
                                    Observable.just(item).map(new Function<Media, File>() {
                                        @Override
                                        public File apply(Media media) {
                                            File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                                            File file3D = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                                            unZipFile(file, file3D, item);
                                            if (media.get_3DzipState() == 94) {
                                                return file3D;
                                            }
                                            return null;
                                        }
                                    }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                                        @Override
                                        public void accept(File file3D) {
                                            if (file3D.exists()) {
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
                            } else {
                                if (item.equals(zoomCloudMedia)) {//切换云端照片显示
                                    zoomCloudMedia(!showCloud);
                                } else {
                                    //展示照片
                                    mediasRecycler.setVisibility(View.GONE);
                                    showLayout.setVisibility(View.VISIBLE);
                                    int currentIndex = 0;
                                    String Nurl="";
                                    for (int i = 0; i < noTakePicMedias.size(); i++) {
                                        if (noTakePicMedias.get(i).equals(item)) {
                                            if (viewImgVp != null) {
                                                currentIndex = i;
                                                viewImgVp.setCurrentItem(currentIndex);
                                            }
                                            break;
                                        }
                                    }
                                    // Sizes the full-screen layout for the bottom sheet's current
                                    // state before it is shown.
                                    onScrollChange();
                                    showMedia = item;
                                    // Arrow visibility for the first and last items; with a single
                                    // item both checks pass and both arrows end hidden, and for
                                    // middle items the current arrow visibility is kept.
                                    if (currentIndex == 0) {
                                        leftImg.setVisibility(View.GONE);
                                        rightImg.setVisibility(View.VISIBLE);
                                    }
                                    if (currentIndex == noTakePicMedias.size() - 1) {
                                        leftImg.setVisibility(View.VISIBLE);
                                        rightImg.setVisibility(View.GONE);
                                        if (currentIndex == 0) {
                                            leftImg.setVisibility(View.GONE);
                                        }
                                    }
                                    // Full-size source, in order: the download URL in online
                                    // preview, a local file for non-drone media, the fly view URL
                                    // for drone photos, and otherwise the server path. obs photos
                                    // get a height-200 resize query, larger than the grid's 100.
                                    if (mIsOnlinePreview) {
                                        Nurl = item.getDownloadUrl();
                                        if (item.getType() == 1 && Nurl.contains("obs")) {
                                            Nurl = Nurl + "?x-image-process=image/resize,m_fixed,h_200";
                                        }
                                    } else if (item.getType() != 5 && !TextUtils.isEmpty(item.getLocalPath())) {
                                        Nurl = item.getLocalPath();
                                    } else if (item.getType() == 5 && !TextUtils.isEmpty(item.getFlyViewUrl())) {//无人机照片
                                        Nurl = item.getFlyViewUrl();
                                    } else {//获取服务器照片
                                        Nurl = item.getServerpath();
                                        if (item.getType() == 1 && Nurl.contains("obs")) {
                                            Nurl = Nurl + "?x-image-process=image/resize,m_fixed,h_200";
                                        }
                                    }

                                    // Loads into showImg, while the pager pages build their own
                                    // image views in PhotoPagerAdapter.
                                    Glide.with(getActivity()).load(Nurl).apply(new RequestOptions().placeholder(R.mipmap.default_icon).error(R.mipmap.defaultmedia)).into(showImg);
                                    // Hides the detail sheet's snap/save button while viewing,
                                    // tells the sheet which media id is selected, and applies the
                                    // bottom-action rule.
                                    if (taskInfo.isUseNewDetail()) {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setSnapSaveBtVisiable(false);
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL(item.getId());
                                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(false, false);
                                        } else {
                                            if (!showMedia.isCloud()) {
                                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(true, true);
                                            } else {
                                                String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                                            }
                                        }
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(false);
                                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL(item.getId());
                                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
                                        } else {
                                            if (!showMedia.isCloud()) {
                                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
                                            } else {
                                                String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(rname.equals(showMedia.getRname()), false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        // The contains checks keep action tiles from being added twice if this runs again. The
        // cloud toggle is left out for tasks with remark "dcwy", the same exclusion initDatas
        // applies.
        if (!mIsOnlinePreview) {
            if (!medias.contains(takeMedia)) {
                medias.add(takeMedia);
            }
            if (!medias.contains(takeMediaAfter)) {
                medias.add(takeMediaAfter);
            }
            if (!medias.contains(zoomCloudMedia)&&!"dcwy".equals(taskInfo.f_remark)) {
                medias.add(zoomCloudMedia);
            }
        }
        mediaAdapter.setItems(medias);
        mediasRecycler.setAdapter(mediaAdapter);
    }

    @Permission(value = {Manifest.permission.CAMERA}, requestCode = 122)
    private void takeMedias() {
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasJoinPoint, this, this);
            Permission permission = ConfigTaskPhotoFragment.class.getDeclaredMethod("takeMedias").getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskPhotoFragment$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of takeMedias, run by the permission advice once the permissions are granted. */
    static final void takeMedias_aroundBody0(ConfigTaskPhotoFragment fragment, JoinPoint joinPoint) {
        // Continues to the second permission step instead of opening the camera directly.
        fragment.takeMediasProceed();
    }

    /**
     * Chains the RECORD_AUDIO request after CAMERA; the camera screen opens only from
     * getAudioPermissionProceed, so both permissions must be granted first. Checked reflection
     * exceptions from the inner call are rethrown unchecked.
     */
    private void takeMediasProceed() {
        try {
            getAudioPermission();
        } catch (IllegalAccessException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        }


    /**
     * Paired with takeMedias through request code 122; it runs when the user denies CAMERA.
     */
    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }


    /**
     * Creates the pager adapter and the page listener only once. The listener reads
     * noTakePicMedias directly rather than its adapter, so it stays correct after initDatas
     * installs a new adapter.
     */
    private void initPagerAdapter() {
        if (photoAdapter == null) {
            photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            viewImgVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Page i maps to noTakePicMedias.get(i) because every PhotoPagerAdapter is
                    // built over that same list.
                    showMedia = noTakePicMedias.get(i);
                    Log.i("haha", "onPageSelected: " + showMedia.getId());
                    if (taskInfo.isUseNewDetail()) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL(showMedia.getId());
                        // Here only drone photos (type 5) hide both actions; cloud media follow
                        // the rname rule, and everything else shows both actions.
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
                    // First page hides the left arrow and last page hides the right one; any other
                    // page shows both. With one page the first branch applies, so the right arrow
                    // stays visible.
                    if (i == 0) {
                        leftImg.setVisibility(View.GONE);
                        rightImg.setVisibility(View.VISIBLE);
                    } else if (i == noTakePicMedias.size() - 1) {
                        leftImg.setVisibility(View.VISIBLE);
                        rightImg.setVisibility(View.GONE);
                    } else {
                        leftImg.setVisibility(View.VISIBLE);
                        rightImg.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Builds one page view per media of the shared list: zoomable photos, drone photos, or video
     * players. Pages are the views themselves, which is why isViewFromObject compares by identity
     * and destroyItem removes the object as a view.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private List<Media> mediaList;

        public PhotoPagerAdapter(List<Media> mediaList) {
            this.mediaList = mediaList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Also called after notifyDataSetChanged, so the position must still index the same
            // list the host mutates.
            final Media media = mediaList.get(position);
            View container1 = null;
            // Stored or cloud photo. The "查看原图" button is shown only for non-cloud photos that
            // exist on the server alone, labelled with their size in K, and tapping it downloads
            // the original through saveOrgImg.
            if (media.getType() == 1) {//照片类型
                container1 = LayoutInflater.from(mContext).inflate(com.garralin.cloudquery_leader.R.layout.item_photo_show, null);
                PhotoView imgView = container1.findViewById(com.garralin.cloudquery_leader.R.id.show_photo);
                TextView showOrg = container1.findViewById(com.garralin.cloudquery_leader.R.id.save_img);
                ImageView logoCloud = container1.findViewById(R.id.logo_cloud);
                if(media.isCloud()){
                    logoCloud.setVisibility(View.VISIBLE);
                }else {
                    logoCloud.setVisibility(View.GONE);
                }
                String url = "";
                if (mIsOnlinePreview) {
                    url = media.getDownloadUrl();
                    // Online preview shows a height-200 resized image when the URL contains "obs",
                    // and no save button.
                    if (url.contains("obs")) {
                        url = url + "?x-image-process=image/resize,m_fixed,h_200";
                    }
                    showOrg.setVisibility(View.GONE);
                } else {
                    // Cloud photos prefer the download URL and fall back to the server path, and
                    // load unresized.
                    if (media.isCloud()) {
                        if (TextUtils.isEmpty(media.getDownloadUrl())) {
                            url = media.getServerpath();
                        } else {
                            url = media.getDownloadUrl();
                        }
                        showOrg.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(media.getLocalPath())) {
                        url = media.getServerpath();
                        if (url.contains("obs")) {
                            url = url + "?x-image-process=image/resize,m_fixed,h_200";
                        }
                        showOrg.setVisibility(View.VISIBLE);
                        showOrg.setText("查看原图（" + media.getMediaSize() + "K）");
                    } else {
                        url = media.getLocalPath();
                        showOrg.setVisibility(View.GONE);
                    }
                }
                showOrg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveOrgImg(v);
                    }
                });
                Glide.with(getActivity()).load(url).apply(new
                        RequestOptions().placeholder(R.mipmap.default_icon).error(R.mipmap.defaultmedia)).into
                        (imgView);
            } else if (media.getType() == 5) {
                // Drone photos get a bare PhotoView loaded from the fly view URL; with no URL,
                // Glide receives null and shows its fallback images.
                PhotoView photoView = new PhotoView(mContext);
                String url = null;
                if (!TextUtils.isEmpty(media.getFlyViewUrl())) {
                    url = media.getFlyViewUrl();
                }
                Glide.with(getActivity()).load(url).apply(new
                        RequestOptions().placeholder(R.mipmap.default_icon).error(R.mipmap.defaultmedia)).into
                        (photoView);
                container.addView(photoView);
                return photoView;
            } else if (media.getType() == 2) {
                // Stored video. The player controller reports playback progress to the detail
                // sheet under this media's id.
                container1 = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_video, null);
                NiceVideoPlayer mVideoPlayer = (NiceVideoPlayer) container1.findViewById(R.id.nice_video_player);
                TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
                controller.setTitle("视频");
                controller.setLenght(media.getTimeLength());
                final String id = media.getId();
                VideoPlayProgressListener videoPlayProgressListener = new VideoPlayProgressListener() {
                    @Override
                    public void progress(int progress) {
                        int currentItem = viewImgVp.getCurrentItem();
                        // Progress is forwarded only while the full-screen layout is visible and
                        // this page is the current one, so players on neighbouring pages do not
                        // move the sheet's marker.
                        if (showLayout.getVisibility() != View.GONE && currentItem == position) {
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().updateVideoMSEL(id, progress);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(id, progress);
                            }
                        }
                    }
                };
                controller.setVideoPlayProgressListener(videoPlayProgressListener);

                String url = "";
                // Outside preview, cloud videos prefer the download URL, local videos play the
                // local file, and the rest stream from the server path. In preview the download
                // URL is used.
                if (!mIsOnlinePreview) {
                    if (media.isCloud()) {
                        if (!TextUtils.isEmpty(media.getDownloadUrl())) {
                            url = media.getDownloadUrl();
                        } else {
                            url = media.getServerpath();
                        }
                    } else if (!TextUtils.isEmpty(media.getLocalPath())) {
                        url = media.getLocalPath();
                    } else {
                        url = media.getServerpath();
                    }
                } else {
                    url = media.getDownloadUrl();
                }
                // The same URL is used for the cover image, loaded by Glide into the controller,
                // and for playback.
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_icon)).into(controller.imageView());
                mVideoPlayer.setController(controller);
                mVideoPlayer.setUp(mApp, url, null);
                container.addView(container1);
                return container1;
            } else if (media.getType() == 7) {
                // Flight video: same controller and progress wiring as stored videos, but the
                // player type is set explicitly, and both cover and stream come from the fly view
                // URL.
                container1 = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_video, null);
                NiceVideoPlayer mVideoPlayer = (NiceVideoPlayer) container1.findViewById(R.id.nice_video_player);
                mVideoPlayer.setPlayerType(111);
                TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
                controller.setTitle("视频");
                controller.setLenght(media.getTimeLength());
                final String id = media.getId();
                VideoPlayProgressListener videoPlayProgressListener = new VideoPlayProgressListener() {
                    @Override
                    public void progress(int progress) {
                        int currentItem = viewImgVp.getCurrentItem();
                        if (showLayout.getVisibility() != View.GONE && currentItem == position) {
                            if (taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().updateVideoMSEL(id, progress);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(id, progress);
                            }
                        }
                    }
                };
                controller.setVideoPlayProgressListener(videoPlayProgressListener);
                String url = "";
                url = media.getFlyViewUrl();
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_icon)).into(controller.imageView());
                mVideoPlayer.setController(controller);
                mVideoPlayer.setUp(mApp, url, null);
                container.addView(container1);
                return container1;
            } else {
                return null;
            }
            // Reached only from the photo branch; the other branches add and return their views
            // themselves.
            container.addView(container1);
            return container1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // The list can be null only if the adapter is constructed with null; the count is then
            // 0.
            return mediaList == null ? 0 : mediaList.size();
        }
    }

    /**
     * Downloads the original of the current server-only photo or video and records its local path.
     * Online login and network are required. The button is hidden at once to stop repeated taps
     * and shown again only on failure.
     */
    private void saveOrgImg(View view) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        view.setVisibility(View.GONE);
        // Captures showMedia now, because the user may page to another item while the download
        // runs on the worker thread.
        final Media targetMedia = showMedia;
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                Media showMedia = targetMedia;
                Runnable run;
                // Files go to USER_PATH/gallery/media/<gallery id>/<gallery id>_<current
                // millis><suffix>, for example g1/g1_<millis>.jpg.
                String saveDir = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media" + File.separator + showMedia.getGalleryOrDailyTaskId();
                int type = showMedia.getType();
                String suffix;
                // The suffix follows the media type: 2 gives .mp4, 3 gives .mp3, and all other
                // types give .jpg.
                if (type != 2) {
                    if (type != 3) {
                        suffix = ".jpg";
                    } else {
                        suffix = ".mp3";
                    }
                } else {
                    suffix = ".mp4";
                }
                String saveUrl = showMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + suffix;
                if (mApp.getSurveyLogic().downloadFile(showMedia.getServerpath(), saveUrl, saveDir, error)) {
                    showMedia.setLocalPath(saveDir + File.separator + saveUrl);
                    // The row is inserted with its new local path, and then every matching
                    // instance in medias and noTakePicMedias is patched by id. The lists may hold
                    // other instances than showMedia, and both adapters read from them.
                    if (dataManager.insertMedia(showMedia, error)) {
                        for (Media item : medias) {
                            if (showMedia.getId().equals(item.getId())) {
                                item.setLocalPath(showMedia.getLocalPath());
                                break;
                            }
                        }
                        for (Media item : noTakePicMedias) {
                            if (showMedia.getId().equals(item.getId())) {
                                item.setLocalPath(showMedia.getLocalPath());
                                break;
                            }
                        }
                        run = new Runnable() {
                            @Override
                            public void run() {
                                mediaAdapter.notifyDataSetChanged();
                                photoAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenterLong(mContext, "下载成功！");
                            }
                        };
                    } else {
                        run = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenterLong(mContext, "保存失败！" + error.toString());
                                view.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                } else {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
                            view.setVisibility(View.VISIBLE);
                        }
                    };
                }
                // The chosen outcome, success or one of the two failures, is posted to the UI
                // thread.
                ThreadUtil.runOnUiThread(run);
            }
        });
    }

    /**
     * Deletes the shown media after confirmation. Drone photos are refused, as are cloud media
     * uploaded by another user, compared by rname. A cloud delete goes to the server and its
     * result decides bDel; a local delete removes the row matched on both media id and parcel id
     * and counts as success. On success the media leaves all four lists and the view returns to
     * the grid; the change flag is set and the map layers refresh.
     */
    @Override
    public void onDelPhotoClick() {
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持删除!");
                return;
            }
            if (showMedia.isCloud() && !((String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "")).equals(showMedia.getRname())) {
                ToastUtil.showMsg(mContext, "不能删除其他人在云端的照片!");
                return;
            }
        }
        // With no media shown, the dialog still opens and confirming does nothing.
        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog tmDialog) {
                dialog.dismiss();
                if (showMedia != null) {
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            if (showMedia.isCloud()) {
                                bDel = mApp.getSurveyLogic().deleteCloudMediaById(showMedia.getId(), error);
                            } else {
                                String whereClause = "f_id = ? and f_galleryid =?";
                                String[] whereArgs = new String[]{(showMedia.getId()), (tuBanKeyValue.get(F_ID))};

                                dataManager.deleteMedia(whereClause, whereArgs);
                                bDel = true;
                            }
                            // The outcome is applied on the UI thread, since it touches the
                            // adapters, the views and the detail sheet.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bDel) {
                                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    medias.remove(showMedia);
                                    noTakePicMedias.remove(showMedia);
                                    cloudMedias.remove(showMedia);
                                    photos.remove(showMedia);
                                    // Cleared so that the save and delete handlers do nothing
                                    // until another media is shown.
                                    showMedia = null;
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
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
                            });

                        }
                    });

                }

            }

            @Override
            public void onNegativeClick(TitleMessageDialog tmDialog) {
                tmDialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }


    /**
     * Handles camera and video results, arriving both from the framework and from
     * ActivityResultReceiver. A camera RESULT_OK reloads the media unless the extras say
     * isAdd=false; a missing extra counts as an addition. A video result with isDel=true runs the
     * delete flow, confirmation dialog included.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_MEDIO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("isAdd", true)) {
                    haveChange = true;
                    // A full reload picks up newly stored rows; refreshLayerDatas(true) then
                    // redraws the map layers with them.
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
        } else if (requestCode == SHOW_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("isDel", false)) {
                    haveChange = true;
                    onDelPhotoClick();
                }
            }
        }
    }

    /**
     * Rebuilds the grid and pager lists for the current parcel. It does nothing if no parcel is
     * set. First stored or preview photos and videos (types 1 and 2) are added, newest first.
     * Outside preview, the add tile goes to the front and the cloud toggle to the end. Flight
     * results are then fetched on a worker thread and appended on the UI thread, with the cloud
     * toggle moved back to the end.
     */
    private void initDatas() {
        if (tuban != null) {
            medias.clear();
            noTakePicMedias.clear();
            photos.clear();
            if (mIsOnlinePreview) {
                if (CollectionUtil.isNotEmpty(onlineMedias)) {
                    for (Media item : onlineMedias) {
                        if (item.getType() == 1 || item.getType() == 2) {
                            medias.add(item);
                            noTakePicMedias.add(item);
                            if (item.getType() == 1) {
                                photos.add(item);
                            }
                        }
                    }

                }
            } else {
                String whereClause = "f_galleryid=?";
                String[] whereArgs = new String[]{(tuBanKeyValue.get(F_ID))};
                // Rows are selected by the parcel's f_id as gallery id, ordered by f_time
                // descending. A null result shows the collected error but still lets the tiles and
                // flight results load.
                List<Media> mediaList = dataManager.selectMedias(whereClause, whereArgs, "order by f_time desc", null, error);
                if (mediaList == null) {
                    ToastUtil.showMsg(mContext, error.toString());
                }
                if (mediaList != null) {
                    for (Media item : mediaList) {//只取照片类型和视频类型
                        if (item.getType() == 1 || item.getType() == 2) {
                            medias.add(item);
                            noTakePicMedias.add(item);
                            if (item.getType() == 1) {
                                photos.add(item);
                            }
                        }
                    }
                }
            }
            if (!mIsOnlinePreview) {
                medias.add(0, takeMedia);//显示第一个添加图标
                if (!"dcwy".equals(taskInfo.f_remark)){
                    medias.add(zoomCloudMedia);
                }
            }
            mediaAdapter.notifyDataSetChanged();

            // A new adapter over the same noTakePicMedias list, installed before the worker thread
            // starts appending flight results to it.
            photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            if (!mIsOnlinePreview) {
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        Runnable run;
                        ArrayList<FlyResult> flyResults = new ArrayList<>();
                        // When the server answers, the cached 2D flight rows are dropped and
                        // rebuilt by setFlyResults. With no results at all, the cached 3D rows are
                        // dropped as well.
                        if (mApp.getSurveyLogic().getFlyResultsByGalleryId(tuBanKeyValue.get(F_ID), flyResults, error)) {//从服务器获取航拍数据
                            dataManager.deleteFly2DMediaInfos(tuBanKeyValue.get(F_ID), error);
                            if (CollectionUtil.isEmpty(flyResults)) {
                                dataManager.delete3DMediaInfos(tuBanKeyValue.get(F_ID), error);
                            }
                            setFlyResults(flyResults);
                            run = new Runnable() {
                                @Override
                                public void run() {
                                    // Every flight result goes into the grid and onto the map
                                    // layer. Only those with a view URL that are jpgs not turned
                                    // into 3D items, or mp4s, also become pager pages.
                                    for (int i = 0; i < mediaFlyResults.size(); i++) {//设置航拍结果数据
                                        medias.add(mediaFlyResults.get(i));

                                        Media item = mediaFlyResults.get(i);
                                        if (!TextUtils.isEmpty(item.getFlyViewUrl()) && "jpg".equals(item.getFlyFormat()) && item.getType() != 4) {
                                            noTakePicMedias.add(item);
                                        }
                                        if (!TextUtils.isEmpty(item.getFlyViewUrl()) && "mp4".equals(item.getFlyFormat())) {
                                            noTakePicMedias.add(item);
                                        }
                                        if (taskInfo.isUseNewDetail()) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(item);
                                        } else {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(item);
                                        }
                                    }
                                    // Re-adding at the end keeps the cloud toggle after the
                                    // appended flight media, where zoomCloudMedia expects it when
                                    // inserting at size()-1.
                                    if (medias.contains(zoomCloudMedia)) {//先移除原云端照片按钮
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if (!"dcwy".equals(taskInfo.f_remark)){
                                        medias.add(zoomCloudMedia);//将云端照片按钮放在照片的最后
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        } else {//获取不到航拍结果,查询本地数据库--3D数据也需要查询
                            // When the server cannot be reached, drone photos (type 5) and 3D
                            // items (type 4) stored by earlier syncs are used instead; only the
                            // drone photos become pager pages.
                            String whereClause = "f_galleryid=?";
                            String[] whereArgs = new String[]{(tuBanKeyValue.get(F_ID))};
                            List<Media> mediaList = dataManager.selectMedias(whereClause, whereArgs, "order by f_time desc", null, error);
                            run = new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaList != null) {
                                        for (Media item : mediaList) {
                                            if (item.getType() == 5) {
                                                medias.add(item);
                                                noTakePicMedias.add(item);
                                            } else if (item.getType() == 4) {
                                                medias.add(item);
                                            }
                                        }
                                    }
                                    if (medias.contains(zoomCloudMedia)) {//先移除原云端照片按钮
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if (!"dcwy".equals(taskInfo.f_remark)){
                                        medias.add(zoomCloudMedia);//将云端照片按钮放在照片的最后
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        }
                        ThreadUtil.runOnUiThread(run);
                    }
                });
            }
        }
    }

    /**
     * 将航拍结果转换为媒体数据并同步到本地数据库
     */
    private void setFlyResults(List<FlyResult> flyResults) {
        // Converts server flight results into Media and upserts them into the task database.
        // Cleared first, so an empty or null list leaves no stale flight media.
        mediaFlyResults.clear();
        if (CollectionUtil.isEmpty(flyResults)) {
            return;
        }
        for (FlyResult flyResult : flyResults) {
            Media media = new Media();
            media.setId(flyResult.getId());
            media.setGalleryOrDailyTaskId(tuBanKeyValue.get(F_ID));
            // The tag is parsed as the type-badge code, with 0 (no badge) when it is missing or
            // not numeric.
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
            // jpg results become drone photos (type 5) and mp4 results become flight videos (type
            // 7); each is updated when its id already exists and inserted otherwise, then its 2D
            // flight info is stored. Other formats keep the Media default type and are not stored
            // here.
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
            // A tile state of 2 marks a 3D result: its type becomes 4, overriding 5 or 7, its URL
            // is set and it starts as not downloaded (99).
            if (flyResult.getTilestate() == 2) {//3D数据
                media.set_3DdownLoadUrl(flyResult.getTileurl());
                media.set_3DdataLoadState(99);
                media.setType(4);
                if (dataManager.checkFlyMediaExists(media.getId())) {
                    // For a known id, the stored download and unpack state and sizes are loaded
                    // over these defaults, so progress survives between sessions; a stored 98 sets
                    // the flag that makes the grid resume the download.
                    dataManager.getFlyMediaInfos(media.getId(), media);
                    if (media.get_3DdataLoadState() == 98) {
                        media.setFlyNeedProgrees(true);
                    }
                    // Files are checked only when some bytes were recorded. For example, downSize
                    // 5 MB with <id>.rar present keeps the stored state, while downSize 0, or
                    // neither file on disk, resets the item to not downloaded (99) with unpack
                    // state 0.
                    boolean fileExists = false;
                    if (media.get_3DdownSize() != 0) {
                        File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                        File file3D = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                        fileExists = file.exists() || file3D.exists();
                    }
                    if (!fileExists) {//本地文件不存在时重置下载状态
                        media.set_3DdownLoadUrl(flyResult.getTileurl());
                        media.set_3DdataLoadState(99);
                        media.set_3DzipState(0);
                        dataManager.update3DMediaInfos(media);
                    }
                } else {
                    // A first-seen 3D result is inserted and its initial state (99) stored.
                    media.setApplied(true);
                    dataManager.insertMedia(media, error);
                    dataManager.update3DMediaInfos(media);
                }
            }
            mediaFlyResults.add(media);
        }
    }

    /**
     * Receives camera results broadcast with action "com.leader.activity_for_result" and feeds
     * them to onActivityResult. -9876 marks a missing extra, and both request_code and result_code
     * must be present.
     */
    class ActivityResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if (requestCode != -9876 && resultCode != -9876) {
                onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Second permission step: the same advice mechanism, this time for RECORD_AUDIO with request
     * code 12, and on grant getAudioPermission_aroundBody2 opens the camera. The reflective name
     * must match this method's name.
     */
    @Permission(value = {Manifest.permission.RECORD_AUDIO}, requestCode = 12)
    public void getAudioPermission() throws IllegalAccessException, NoSuchMethodException {
        try {
            JoinPoint joinPoint = Factory.makeJP(getAudioPermissionJoinPoint, this, this);
            Permission permission = ConfigTaskPhotoFragment.class.getDeclaredMethod("getAudioPermission").getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(
                    new ConfigTaskPhotoFragment$AjcClosure3(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Body of getAudioPermission, run by the permission advice once the permissions are granted. */
    static final void getAudioPermission_aroundBody2(ConfigTaskPhotoFragment fragment, JoinPoint joinPoint) {
        // Reflection failures while opening the camera are rethrown as IllegalStateException.
        try {
            fragment.getAudioPermissionProceed();
        } catch (IllegalAccessException | NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the camera screen in photo mode (isRecordMode false) for this parcel. The request code
     * is passed both as the result code and as the "request_code" extra so that either delivery
     * path reaches onActivityResult. Unlike the after-remediation tile, no f_type_type is sent.
     */
    private void getAudioPermissionProceed() throws IllegalAccessException, NoSuchMethodException {
        Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", tuBanKeyValue.get(F_ID));
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("drone_num", mediaFlyResults.size());
        intent.putExtra("request_code", TAKE_MEDIO);
        startActivityForResult(intent, TAKE_MEDIO);
        }

    /**
     * Paired with getAudioPermission through request code 12; it runs when the user denies
     * RECORD_AUDIO.
     */
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }


    /**
     * Fits the full-screen layout to the bottom sheet. When the sheet is closed the layout fills
     * its parent (height -1 is MATCH_PARENT). When it is open, the height is exitOffset -
     * maxOffset, for example 1500 - 300 = 1200 px. Other statuses leave the size unchanged.
     */
    @Override
    public void onScrollChange() {
        if (scrollLayout != null && showLayout != null) {
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = -1;
                showLayout.setLayoutParams(params);
            } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
                showLayout.setLayoutParams(params);
            }
        }
    }

    private void registOnActivityResultReceiver() {
        activityResultReceiver = new ActivityResultReceiver();
        IntentFilter filter = new IntentFilter("com.leader.activity_for_result");
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(activityResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(activityResultReceiver, filter);
        }
    }

    /**
     * Unregisters the receiver registered in onCreateView, so a recreated view does not leave an
     * old receiver registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityResultReceiver != null) {
            getActivity().unregisterReceiver(activityResultReceiver);
        }
    }

    /**
     * Leaves full-screen mode and restores the grid and the sheet's snap/save button; an empty id
     * clears the sheet's selected-media marker.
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
     * Copies the shown media's local file into SAVE_MEDIAS_PATH under the same name and asks the
     * media scanner to index the copy. Drone and cloud media are refused with a toast; with no
     * local path or a missing file it returns silently.
     */
    @Override
    public void onSavePhotoClick() {
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持保存本地!");
            } else if (showMedia.isCloud()) {
               ToastUtil.showMsg(mContext, "云端照片不支持保存!");
            } else {
                try {
                    if (TextUtils.isEmpty(showMedia.getLocalPath())) {
                        return;
                    }
                    File file = new File(showMedia.getLocalPath());
                    if (file.exists()) {
                        if (FileUtil.copyFile(file.getParent(), file.getName(), SurveyApp.SAVE_MEDIAS_PATH, file.getName(), null, error)) {
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SurveyApp.SAVE_MEDIAS_PATH, file.getName()))));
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


    /**
     * True after an addition or deletion since the last resetChange.
     */
    @Override
    public boolean checkChange() {
        return haveChange;
    }

    @Override
    public void resetChange() {
        haveChange = false;
    }

    /**
     * Shows or hides cloud media in the grid. Hiding removes them from medias only, so they stay
     * pager pages. Showing with a filled cache inserts them before the last element, the cloud
     * toggle: [add, a, b, toggle] plus [c1, c2] gives [add, a, b, c1, c2, toggle]. With an empty
     * cache they are fetched first. Nothing happens in online preview.
     */
    public synchronized void zoomCloudMedia(boolean show) {
        if(!mIsOnlinePreview){
            if(!show){
                medias.removeAll(cloudMedias);
                showCloud=false;
                mediaAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
            }else if(cloudMedias!=null&&cloudMedias.size()>0){
                // Already shown: returning keeps the same cloud media from being inserted twice.
                if(showCloud){return;}
                showCloud=true;
                medias.addAll(medias.size()-1,cloudMedias);
                // removeAll before addAll moves the cloud pages to the end of the pager list
                // without duplicating them.
                noTakePicMedias.removeAll(cloudMedias);
                noTakePicMedias.addAll(cloudMedias);
                mediaAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
            }else {//缓存中没有就从云端获取
                //判断是否离线登录和网络情况
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                if(cloudMedias==null){
                    cloudMedias=new ArrayList<>();
                }else {
                    cloudMedias.clear();
                }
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
                        String galleryId = tuBanKeyValue.get(F_ID);
                        List<Media> medias2 = new ArrayList<>();
                        // Fetched by the task's f_bizid and the parcel's f_id on the worker
                        // thread; the results are applied only on the UI thread.
                        boolean success = mApp.getSurveyLogic().getCloudMediaByTbId(taskInfo.f_bizid, galleryId, medias2, error);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                if (success) {
                                    // Drops any previously spliced cloud items before rebuilding
                                    // the cache from the new answer.
                                    medias.removeAll(cloudMedias);
                                    cloudMedias.clear();
                                    //去除重复数据
                                    list1:for (Media item : medias2) {
                                        // Only photos and videos are kept, and any id already in
                                        // the grid or already accepted is skipped. Stored media
                                        // and duplicate server rows therefore appear once. Each
                                        // accepted item is also drawn on the map layer.
                                        if (item.getType() == 1 || item.getType() == 2) {
                                            for (Media item2 : medias) {
                                                if (item.getId().equals(item2.getId())) {
                                                    continue list1;
                                                }
                                            }
                                            for (Media item2 : cloudMedias) {
                                                if (item.getId().equals(item2.getId())) {
                                                    continue list1;
                                                }
                                            }
                                            if (taskInfo.isUseNewDetail()) {
                                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(item);
                                            } else {
                                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(item);
                                            }
                                            cloudMedias.add(item);
                                        }
                                    }
                                    // Splices the new items in before the toggle tile and appends
                                    // them as pager pages. An empty result leaves showCloud false
                                    // and shows "没有云端照片".
                                    if(cloudMedias.size()!=0){
                                        showCloud=true;
                                        medias.addAll(medias.size()-1,cloudMedias);
                                        noTakePicMedias.addAll(cloudMedias);
                                        mediaAdapter.notifyDataSetChanged();
                                        photoAdapter.notifyDataSetChanged();
                                    }else {
                                        ToastUtil.showMsgInCenterLong(mContext, "没有云端照片");
                                    }
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "获取云端照片失败" + error);
                                }

                            }
                        });
                    }
                });
            }
        }
    }
}

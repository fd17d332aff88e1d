/*
 * Shows the photos and videos of one survey plot from a configured task as a four-column grid plus
 * a full-screen pager, split into tabs by photo category. The constructor pulls the plot's key
 * field values into tuBanKeyValue. onCreateView builds the views, and initTab then calls
 * initDatas, which fills medias (the grid) and noTakePicMedias (the pager) from capture
 * placeholders, the local database or the online list. initDatas then loads drone results on a
 * worker thread and appends them on the UI thread. Grid taps dispatch to camera capture behind
 * permission checks, drone launch, 3D download and unzip, the cloud toggle or the viewer. Camera
 * results return through onActivityResult, either directly or forwarded by a broadcast, and
 * trigger a full rebuild.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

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
import androidx.core.content.ContextCompat;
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
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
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
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.ViewPagerFix;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements the base fragment's photo actions (back, delete, save, scroll resize) and its change
 * flag. Both adapters read the shared lists medias and noTakePicMedias directly, so every change
 * to those lists is followed by a notify or a new adapter.
 */
public class ConfigTaskGdhcPhotoFragment extends BasePhotoFragment {

    static {
        // Runs initJoinPoints when the class loads, so the four static JoinPoint.StaticPart fields
        // are set before any permission-wrapped method uses them. Those fields are declared
        // further down without initializers, so this assignment is not overwritten.
        initJoinPoints();
    }

    /**
     * Request code for the camera activity. The aroundBody launch methods use the same value 10003
     * as a literal, both for startActivityForResult and for the "request_code" extra that
     * ActivityResultReceiver reads back.
     */
    private static final int TAKE_MEDIO = 10003;//拍照拍视频的requestCode
    /**
     * Equals 10004. In onActivityResult a RESULT_OK carrying "isDel" true routes to
     * onDelPhotoClick.
     */
    private static final int SHOW_VIDEO = TAKE_MEDIO + 1;//查看视频(或删除或保存)

    //压缩包文件格式
    private static final String ZIP_FILE_FORMAT = ".zip";
    /**
     * Downloaded 3D archives are always saved as <id>.rar, so unZipFile takes the RAR branch for
     * them whatever the server format is.
     */
    private static final String RAR_FILE_FORMAT = ".rar";

    /**
     * Set on the worker thread in the delete flow and read in the UI runnable that the same worker
     * posts afterwards.
     */
    private boolean bDel;
    /**
     * The item open in the full-screen viewer, or null when none is open. Delete, save and the
     * original-image download all act on it, and page changes and the arrow buttons move it.
     */
    private Media showMedia;
    private View rootView;
    private Context mContext;
    /**
     * Created lazily and shared by the 3D download and the cloud fetch. Whichever callback
     * finishes first dismisses it.
     */
    private ProgressDialog mProgress;
    /**
     * Set to true when media is added or deleted. checkChange reports it and resetChange clears
     * it.
     */
    private boolean haveChange;

    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;

    private View listLayout;
    private PhotoView showImg;

    private TextView tv_tips;
    private View view_tab1;
    private View view_tab2;

    private TextView tv_tab1;
    private TextView tv_tab2;

    private final int REQUEST_PICK_IMAGE = 2;
    private RelativeLayout showLayout;
    private RecyclerView mediasRecycler;
    /**
     * Backing list of the grid adapter, installed once in initRecycler. initDatas clears and
     * refills this same instance rather than replacing it, so the adapter keeps seeing it. It
     * holds the capture placeholders and the cloud toggle as well as real media.
     */
    private List<Media> medias = new ArrayList<>();
    /**
     * Subset of the collected media with type 1 (photos). It is rebuilt together with the other
     * two lists.
     */
    private List<Media> photos = new ArrayList<>();
    private SingleTypeAdapter mediaAdapter;
    private ImageView leftImg;
    private ImageView rightImg;
    private ViewPagerFix viewImgVp;
    /**
     * Created in initPagerAdapter and replaced in initDatas. In the shown code it always wraps
     * noTakePicMedias.
     */
    private MediaPagerAdapter photoAdapter;
    /**
     * Items that can be opened in the pager, so placeholders and the toggle are never added here.
     * An item's index in this list is its pager position, and the arrows and page listener rely on
     * that.
     */
    private List<Media> noTakePicMedias = new ArrayList<>();
    /**
     * Three sentinel objects matched with equals in convert and in the click handler, to choose
     * the thumbnail and the capture action for the special grid cells.
     */
    private Media takeMedia = new Media();//拍摄按钮
    private Media takeMediaAfter = new Media();//整改后拍摄
    private Media takeMediaPlane = new Media();//全景拍摄

    private Media mediaFlyResult = new Media();
    /**
     * Rebuilt by setFlyResults on a worker thread and read on the UI thread. Its size is passed to
     * the camera as "drone_num".
     */
    private List<Media> mediaFlyResults = new ArrayList<>();

    /**
     * Supplied by the caller. In online preview it is the only media source, and only its type 1
     * and type 2 entries are used.
     */
    private List<Media> onlineMedias = new ArrayList<>();// 在线调看的媒体信息

    /**
     * JSON array of AutoMediaConfig entries with id, type label, colour, amount and typetype. The
     * code parses amount as an integer and compares it with selectTab, so amount works as the tab
     * number: one entry belongs to tab 1 and three to tab 2. The typetype values 1 to 4 are
     * matched against each media's type type.
     */
    public static final String f_pic_config = "[{\"id\":\"a9f938af-759d-480f-94ff-0182b3ac073c\",\"type\":\"景观照片\",\"color\":\"#0062FF\",\"amount\":\"1\",\"typetype\":1},{\"id\":\"97f846ee-2e67-4568-b114-18b49acec8a3\",\"type\":\"土层厚度\",\"color\":\"#00FF2F\",\"amount\":\"2\",\"typetype\":2},{\"id\":\"09d60fd4-33de-4db5-8919-ee5a4351fdde\",\"type\":\"土壤质地判断照片\",\"color\":\"#FFA600\",\"amount\":\"2\",\"typetype\":3},{\"id\":\"0ce8c792-8dd0-4911-aa5a-fc44085f0aca\",\"type\":\"土壤样品照片\",\"color\":\"#D500FF\",\"amount\":\"2\",\"typetype\":4}]";

    /**
     * Grid cell that shows or hides cloud media. It is kept as the last item of medias, and
     * zoomCloudMedia inserts cloud items at medias.size() - 1, just before it.
     */
    private Media zoomCloudMedia = new Media();//拉取远端照片
    /**
     * Cloud media fetched per tab, keyed by selectTab. Each list is filtered to that tab's
     * typetypes.
     */
    private Map<Integer, List<Media>> tabCloudMedias = new HashMap<>();//需要显示的分类云端照片集合，需听从分类的显示隐藏
    /**
     * Per-tab flag telling whether the cached cloud media are currently in the lists. Several
     * places unbox get(selectTab), so initDatas must first have created the entry for the current
     * tab.
     */
    private Map<Integer, Boolean> tabShowCloud = new HashMap<>();//每个分类张贴的云端照片是否已显示

    private SurveyApp mApp;
    /**
     * Shared buffer handed to data and network calls to collect error text, which the toasts then
     * show.
     */
    private StringBuffer error = new StringBuffer();
    /**
     * Per-task database named after f_tablename under CONFIG_TASK_PATH. It is created in the
     * constructor from the plot's field list.
     */
    private ConfigTaskDataManager dataManager;
    /**
     * Holds the plot's f_id, f_shape, f_shape1, f_requestId and f_status values. f_id scopes every
     * database query and server call as the gallery id.
     */
    private Map<String, String> tuBanKeyValue = new HashMap<>();
    /**
     * Filled in initDatas with every config entry, including those of other tabs, because the put
     * happens before the tab check. This is why checkMediaInConfig is true for any config id.
     */
    private Map<String, AutoMediaConfig> mediaConfigMap = new Hashtable<>();
    private ScrollLayout scrollLayout;
    private boolean mIsOnlinePreview;
    private ActivityResultReceiver activityResultReceiver;

    //当前选中的类型
    private int selectTab = 1;

    /**
     * Plot field names looked up in the constructor. F_ID is also the gallery key in queries.
     */
    private static final String F_STATUS = "f_status";
    private static final String F_SHAPE1 = "f_shape1";
    private static final String F_SHAPE = "f_shape";
    private static final String F_REQUESTID = "f_requestId";
    private static final String F_ID = "f_id";
    /**
     * Date-only format used to label the time of cloud thumbnails.
     */
    private static SimpleDateFormat sdf;
    static {
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Needs a non-null taskInfo and tuban, since both are dereferenced straight away. The database
     * path is CONFIG_TASK_PATH/<f_tablename>.db.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskGdhcPhotoFragment(SurveyApp mApp, ScrollLayout mScrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean mIsOnlinePreview, List<Media> onlineMedias) {
        this.mApp = mApp;
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        this.onlineMedias = onlineMedias;
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(), SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, tuban.getTaskFields());
        List<TaskField> fields = tuban.getTaskFields();
        tuBanKeyValue.clear();
        // Copies the five key fields into tuBanKeyValue, and a null value is stored as null.
        // F_STATUS goes through String.valueOf because its value may not be a String, while the
        // others are cast. If a field name repeats, the later one wins.
        for (TaskField field : fields) {
            if (field.f_fieldname.equals(F_ID)) {
                tuBanKeyValue.put(F_ID, field.getValue() == null ? null : (String) field.getValue());
            } else if (field.f_fieldname.equals(F_SHAPE)) {
                tuBanKeyValue.put(F_SHAPE, field.getValue() == null ? null : (String) field.getValue());
            }else if (field.f_fieldname.equals(F_SHAPE1)) {
                tuBanKeyValue.put(F_SHAPE1, field.getValue() == null ? null : (String) field.getValue());
            }else if (field.f_fieldname.equals(F_REQUESTID)) {
                tuBanKeyValue.put(F_REQUESTID, field.getValue() == null ? null : (String) field.getValue());
            }else if (field.f_fieldname.equals(F_STATUS)) {
                tuBanKeyValue.put(F_STATUS, field.getValue() == null ? null : String.valueOf(field.getValue()));
            }
        }
        this.scrollLayout = mScrollLayout;
        this.mIsOnlinePreview = mIsOnlinePreview;
    }

    /**
     * Leaves taskInfo, tuban and dataManager null. initDatas then does nothing because tuban is
     * null, but the click and detail paths dereference taskInfo.
     */
    public ConfigTaskGdhcPhotoFragment() {
    }

    /**
     * Works like containsKey on mediaConfigMap. id must be non-null because equals is called on
     * it.
     */
    private boolean checkMediaInConfig(String id) {
        for (String typeId : this.mediaConfigMap.keySet()) {
            if (id.equals(typeId)) {
                return true;
            }
        }
        return false;
    }

    //水印文字：经纬度、方位、时间、飞行高度
    private String getWaterStr(Media media) {
        // Builds the watermark as coordinates, compass wording, capture time and altitude, with
        // the parts joined by commas.
        StringBuffer buffer = new StringBuffer();
        buffer.append("lon:" + media.getLon() + "  lat:" + media.getLat());
        buffer.append(",");
        // The azimuth is parsed with default 0 and reduced mod 360. For example 100 falls into the
        // "< 135" branch, and -30 stays -30 and lands in the "< 45" branch. Exact multiples of 90
        // get the due-direction words, and the other ranges split each quadrant at 45 degrees.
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
        if (direction != null) {
            buffer.append(direction);
        }
        // The time is parsed as epoch milliseconds, so an unparseable value becomes 0 and formats
        // as the epoch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(StringUtil.getLong(media.getTime(), 0L));
        return buffer.append("  " + format.format(date)).append(",")
                .append("飞行高度：" + media.getAltitude() + "米").toString();
    }

    /**
     * 3D pipeline: check the remote size against free space, download to _3DTITLE_PATH/<id>.rar,
     * keep only a non-empty file, extract to _3DTITLE_PATH/<id>, then toast. Each step persists
     * its state code through update3DMediaInfos and refreshes the grid, and convert reads those
     * codes to draw progress.
     */
    private void downLoadAndShow3D(final Media media) {
        //下载请求下载大小，
        media.setFlyNeedProgrees(false);
        // The first filter clears the resume flag set in setFlyResults, so convert does not cancel
        // and restart this download again.
        Observable.just(media).filter(new Predicate<Media>() {
            @Override
            public boolean test(Media media) throws Exception {
                // A zero length throws, which reaches the error consumer; that consumer dismisses
                // the progress dialog and toasts the message.
                long length = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
                long freeSize = FileUtil.getExtStorageFreeSize();
                if(length == 0){
                    throw new IllegalArgumentException("获取文件大小为0");
                }
                // Requires free space of at least three times the archive size; for example a 100
                // MB archive needs 300 MB free. When there is not enough room the dialog is
                // dismissed on the main thread and the item is filtered out, with no toast.
                if (freeSize < 3 * length) {
                    if(length != 0){
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        if (mProgress != null && mProgress.isShowing()) {
                                            mProgress.dismiss();
                                        }
                                    }
                                });
                    }
                    return false;
                }else{
                    // The total size is stored so convert can compute the percentage from downSize
                    // / totalSize.
                    media.set_3DtotalSize(length);
                    dataManager.update3DMediaInfos(media);
                    return true;
                }
            }
        }).flatMap(new Function<Media, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(Media media) {
                File dirfile = new File(SurveyApp._3DTITLE_PATH);
                if (!dirfile.exists()) {
                    dirfile.mkdirs();
                }
                // The target file name is fixed as <id>.rar. The four callbacks set the state
                // codes that convert maps to UI: 98 downloading, 97 done, 92 error, 91 paused.
                HttpDownloader.getInstance().download(media.get_3DdownLoadUrl(), dirfile.getAbsolutePath(), media.getId() + ".rar", new DownloadCallback() {
                    @Override
                    public void onProgress(int progress, long current, long total) {
                        // The first progress callback dismisses the "please wait" dialog, so the
                        // grid cell's percentage takes over as the feedback.
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        if (mProgress != null && mProgress.isShowing()) {
                                            mProgress.dismiss();
                                        }
                                    }
                                });
                        media.set_3DdataLoadState(98);
                        media.set_3DdownSize(current);
                        dataManager.update3DMediaInfos(media);
                        //更新adapter
                        updataAdapter(media);
                    }

                    @Override
                    public void onSuccess() {
                        // 97 with zip state 96 is the "downloaded, not yet extracted" state shown
                        // as "下载完成".
                        media.set_3DdataLoadState(97);
                        media.set_3DzipState(96);
                        media.set_3DdownSize(media.get_3DtotalSize());
                        dataManager.update3DMediaInfos(media);
                        //更新adapter
                        updataAdapter(media);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        if (mProgress != null && mProgress.isShowing()) {
                                            mProgress.dismiss();

                                        }
                                    }
                                });
                        // State 92 lets a later tap retry, because the click handler restarts the
                        // download for 99, 91 and 92.
                        media.set_3DdataLoadState(92);
                        dataManager.update3DMediaInfos(media);
                        //更新adapter
                        updataAdapter(media);
                        Observable.error(new Throwable(t.getMessage()));
                    }

                    @Override
                    public void onCancel() {
                        // 91 is also set by the click handler when it cancels. The error consumer
                        // checks it to keep a paused download silent.
                        media.set_3DdataLoadState(91);
                        dataManager.update3DMediaInfos(media);
                        //更新adapter
                        updataAdapter(media);
                    }
                });
                // Emits the archive only when the load state already reads 97 at this point.
                if (media.get_3DdataLoadState() == 97) {
                    File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                    return Observable.just(file);
                }
                return null;
            }
        }).filter(new Predicate<File>() {
            @Override
            public boolean test(File file) throws Exception {
                // Drops a missing or empty archive before extraction.
                return file.exists() && file.length() > 0;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File file) {
                // Extraction target is _3DTITLE_PATH/<id>. The click handler opens the 3D view
                // once the zip state is 94.
                File descFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                unZipFile(file, descFile, media);
                if (media.get_3DzipState() == 94) {
                    return Observable.just(descFile);
                }
                return null;
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                // Runs on whatever thread RxJavaUtil.transformerToMain selects.
                ToastUtil.showMsg(mContext, "开始展示");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // Suppresses the toast when the item is paused (91), so a user cancel is not
                // reported as an error.
                if (media.get_3DdataLoadState() != 91) {
                    ToastUtil.showMsg(mContext, String.valueOf(throwable.getMessage()));
                }
            }
        });
    }

    /**
     * Chooses the extractor by file extension. A name ending in neither .rar nor .zip leaves the
     * zip state unchanged.
     */
    private void unZipFile(File rarFile, File unZipFolderFile, final Media media) {
        if (rarFile.getName().endsWith(RAR_FILE_FORMAT)) {
            ZipUtils.UnRarFolder(rarFile.getAbsolutePath(), unZipFolderFile.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long total) {
                    // 95 is shown as "正在解压". While it holds, taps only show a wait toast.
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    //更新adapter
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long completeSize, long allfileSize) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    //更新adapter
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    // 94 with the stored unzip path is the "ready to view" state, and a tap on the
                    // cell then opens the 3D page.
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(unZipFolderFile.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    //更新adapter
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    dataManager.update3DMediaInfos(media);
                    Observable.error(new Throwable(e.getMessage()));
                }
            });
        } else if (rarFile.getName().endsWith(ZIP_FILE_FORMAT)) {
            // The ZIP branch mirrors the RAR branch: state 95 while running, 94 with the path on
            // success, 93 on failure.
            ZipUtils.UnZipFolder(rarFile.getAbsolutePath(), unZipFolderFile.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long total) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    //更新adapter
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long completeSize, long allfileSize) {
                    media.set_3DzipState(95);
                    dataManager.update3DMediaInfos(media);
                    //更新adapter
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(unZipFolderFile.getAbsolutePath());
                    dataManager.update3DMediaInfos(media);
                    //更新adapter
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    dataManager.update3DMediaInfos(media);
                    //更新adapter
                    updataAdapter(media);
                }
            });
        }
    }

    //通知adapter更新对应数据
    private void updataAdapter(final Media media) {
        // Posts to the main thread and refreshes the whole grid when the same object, or any
        // adapter item with the same id, is listed. Matching by id covers Media copies, such as
        // those that setFlyResults rebuilds. When no item matches, nothing is refreshed.
        Observable.just(media).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {
            @Override
            public void accept(Media media) throws Exception {
                if (mediaAdapter != null) {
                    if (mediaAdapter.getItems() != null) {
                        List<?> mediaToupdate = mediaAdapter.getItems();
                        if (!mediaToupdate.contains(media)) {
                            boolean found = false;
                            for (Object o : mediaToupdate) {
                                Media adapterMedia = (Media) o;
                                if (adapterMedia.getId().equals(media.getId())) {
                                    mediaToupdate.indexOf(adapterMedia);
                                    found = true;
                                    break;
                                }
                            }
                            //列表中没有对应条目则不刷新
                            if (!found) {
                                return;
                            }
                        }
                        mediaAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    //大图,viewpager播放
    class MediaPagerAdapter extends PagerAdapter {
        /**
         * The list this adapter pages over. In the shown code it is always noTakePicMedias, so
         * page indexes equal list indexes.
         */
        private List<Media> mediaList;

        public MediaPagerAdapter(List<Media> mediaList) {
            this.mediaList = mediaList;
        }

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Builds a page by media type: 1 photo, 5 external photo, 2 video, 7 external video. Any
         * other type gets no page view.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final Media media = mediaList.get(position);
            View itemView = null;
            if (media.getType() == 1) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.photo_item_layout, null);
                PhotoView showImg = itemView.findViewById(R.id.show_img_7f0809af);
                TextView viewOrg = itemView.findViewById(R.id.view_original);
                ImageView ivIsCloud = itemView.findViewById(R.id.iv_is_cloud_7f0806df);
                String url = null;
                if (media.isCloud()) {
                    ivIsCloud.setVisibility(View.VISIBLE);
                } else {
                    ivIsCloud.setVisibility(View.GONE);
                }

                // Online preview always uses the download URL. URLs containing "obs" get a resize
                // query (m_fixed, h_200) so a reduced image is fetched, and the "view original"
                // button is hidden.
                if (mIsOnlinePreview) {
                    url = media.getDownloadUrl();
                    if (url.contains("obs")) {
                        url += "?x-image-process=image/resize,m_fixed,h_200";
                    }
                    viewOrg.setVisibility(View.GONE);
                } else {
                    // Cloud photos prefer the download URL and fall back to the server path. They
                    // never offer "view original".
                    if (media.isCloud()) {//云端照片
                        if (TextUtils.isEmpty(media.getDownloadUrl())) {
                            url = media.getServerpath();
                        } else {
                            url = media.getDownloadUrl();
                        }
                        viewOrg.setVisibility(View.GONE);
                    } else {//老图
                        // Without a local copy, the page shows the resized server image and a
                        // button labelled with the size in K. Tapping it runs saveOrgImg, which
                        // downloads the full file and records the local path.
                        if (TextUtils.isEmpty(media.getLocalPath())) {
                            url = media.getServerpath();
                            if (url.contains("obs")) {
                                url += "?x-image-process=image/resize,m_fixed,h_200";
                            }
                            viewOrg.setVisibility(View.VISIBLE);
                            viewOrg.setText("查看原图（" + media.getMediaSize() + "K）");
                        } else {
                            url = media.getLocalPath();
                            viewOrg.setVisibility(View.GONE);
                        }
                    }
                }
                viewOrg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveOrgImg(view);
                    }
                });
                // Placeholder while loading and fallback drawable on error. Glide is tied to the
                // activity's lifecycle.
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.drawable.yaoyiyao).error(R.drawable.ditu)).into(showImg);
            } else if (media.getType() == 5) {//外部拍摄图片

                // External photos use a bare PhotoView loaded from the fly view URL, which stays
                // null when that URL is empty.
                PhotoView showImg = new PhotoView(mContext);
                itemView = showImg;
                String url = null;
                if (!TextUtils.isEmpty(media.getFlyViewUrl())) {
                    url = media.getFlyViewUrl();
                }
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.drawable.yaoyiyao).error(R.drawable.ditu)).into(showImg);
            } else if (media.getType() == 2) {//视频

                // Local and cloud videos play in NiceVideoPlayer. The controller shows the
                // recorded length and a Glide-loaded cover.
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.exo_player_layout, null);
                NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.nice_video_player);
                TxVideoPlayerController mController = new TxVideoPlayerController(getActivity());
                mController.setTitle("视频");
                mController.setLenght(media.getTimeLength());
                final String mediaId = media.getId();
                // Reports the playback second to the detail manager only while the viewer is
                // visible and this page is the current one, so off-screen pages stay silent.
                mController.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                    @Override
                    public void progress(int currentSecond) {
                        if (showLayout.getVisibility() != View.GONE) {
                            if (viewImgVp.getCurrentItem() == position) {
                                if(taskInfo.isUseNewDetail()) {
                                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().updateVideoMSEL(mediaId, currentSecond);
                                }else{
                                    ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(mediaId, currentSecond);
                                }
                            }
                        }
                    }
                });
                // Source order is online download URL; otherwise for cloud items the download URL
                // then the server path, and for local items the local path then the server path.
                // No resize query is added for video.
                String url = null;
                if (mIsOnlinePreview) {
                    url = media.getDownloadUrl();
                } else {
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
                }
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.drawable.yaoyiyao)).into(mController.imageView());
                mNiceVideoPlayer.setController(mController);
                mNiceVideoPlayer.setUp(mApp, url, null);
            } else if (media.getType() == 7) {//外部拍摄视频
                // External videos use a separate player type and the fly view URL as both cover
                // and stream. Their progress goes to the older detail manager.
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.exo_player_layout, null);
                NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.nice_video_player);
                mNiceVideoPlayer.setPlayerType(111);
                TxVideoPlayerController mController = new TxVideoPlayerController(getActivity());
                mController.setTitle("视频");
                mController.setLenght(media.getTimeLength());
                final String mediaId = media.getId();
                mController.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                    @Override
                    public void progress(int currentSecond) {
                        if (showLayout.getVisibility() != View.GONE) {
                            if (viewImgVp.getCurrentItem() == position) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(mediaId, currentSecond);
                            }
                        }
                    }
                });
                String url = media.getFlyViewUrl();
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.drawable.yaoyiyao)).into(mController.imageView());
                mNiceVideoPlayer.setController(mController);
                mNiceVideoPlayer.setUp(mApp, url, null);
            } else {
                return null;
            }
            // The view is both added to the container and returned as the key, which is what
            // isViewFromObject compares.
            container.addView(itemView);
            return itemView;
        }
    }

    //小图,列表
    class MediaGridAdapter extends SingleTypeAdapter<Media> {
        /**
         * Binds each grid cell: the 3D progress views for type 4, the thumbnail, the play icon,
         * the category badge, and the click dispatch.
         */
        public MediaGridAdapter(Context mContext, Class<? extends Media> cls, int rootLayoutId) {
            super(mContext, cls, rootLayoutId);
        }

        @Override
        protected void convert(ItemViewHolder holder, final Media media, int position) {
            // Makes each cell a square a quarter of the screen width to match the four-column
            // layout; 1080 px wide gives 270 x 270 cells.
            holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4));
            final ImageView item_image = (ImageView) holder.getView(R.id.item_image);
            final TextView item_show_type = (TextView) holder.getView(R.id.item_show_type);
            final ImageView play_img = (ImageView) holder.getView(R.id.play_img);

            //三维制作相关
            TextView view3D = (TextView) holder.getView(R.id.tv_3d_model);
            // Views are recycled, so each branch below sets visibility explicitly instead of
            // relying on the defaults.
            final RelativeLayout layout3D = (RelativeLayout) holder.getView(R.id.relativeLayout);
            final TextView textView3D = (TextView) holder.getView(R.id.tv_3d_progress);
            final LinearLayout downLoad3D = (LinearLayout) holder.getView(R.id.down_3d_model);
            final ImageView down3DImg = (ImageView) holder.getView(R.id.img_download);
            TextView tvDownload3D = (TextView) holder.getView(R.id.tv_download);
            //云端照片相关
            final ImageView ivIsCloud = (ImageView) holder.getView(R.id.iv_is_cloud);
            final TextView tvUserName = (TextView) holder.getView(R.id.tv_user_name);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);
            // The cloud badge, uploader name and date appear only for cloud items.
            if (media.isCloud()) {//云端调取
                ivIsCloud.setVisibility(View.VISIBLE);
                tvUserName.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
            } else {
                ivIsCloud.setVisibility(View.GONE);
                tvUserName.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
            }
            // Maps 3D state codes to the cell UI: 99 can download, 98 downloading, 91 paused, 92
            // download error; with 97 the zip state decides: 96 downloaded, 95 extracting, 94
            // ready, 93 extraction error.
            if (media.getType() == 4) {
                if (media.get_3DdataLoadState() == 99) {//可以下载
                    view3D.setVisibility(View.VISIBLE);
                } else if (media.get_3DdataLoadState() == 98) {//正在下载
                    //设置下载进度UI
                    if (layout3D.getVisibility() != View.VISIBLE) {
                        layout3D.setVisibility(View.VISIBLE);
                    }
                    // The percentage is truncated to an integer: 25,000,000 of 100,000,000 bytes
                    // gives 25%. A zero total shows "0%".
                    String text = "0%";
                    if (media.get_3DtotalSize() != 0) {
                        text = (int) ((media.get_3DdownSize() / (media.get_3DtotalSize() * 1.0)) * 100) + "%";
                    }
                    textView3D.setText(text);
                    Glide.with(mContext).load(R.drawable.zanting).into(down3DImg);
                    downLoad3D.setVisibility(View.VISIBLE);
                    tvDownload3D.setText("正在下载");
                    view3D.setVisibility(View.GONE);
                    // A download marked 98 in an earlier session carries the resume flag. If the
                    // downloader still reports it running, it is cancelled and restarted once,
                    // because downLoadAndShow3D clears the flag.
                    if (media.isFlyNeedProgrees() && HttpDownloader.isRunning(media.get_3DdownLoadUrl())) {
                        HttpDownloader.cancel(media.get_3DdownLoadUrl());
                        //重新下载
                        downLoadAndShow3D(media);
                    }
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 96) {
                    // Download finished but not yet extracted.
                    layout3D.setVisibility(View.VISIBLE);
                    textView3D.setText("下载完成");
                    downLoad3D.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 91) {
                    //暂停下载,设置成开始下载
                    layout3D.setVisibility(View.VISIBLE);
                    // Paused keeps the last percentage and swaps in the start icon.
                    String text = "0%";
                    if (media.get_3DtotalSize() != 0) {
                        text = (int) ((media.get_3DdownSize() / (media.get_3DtotalSize() * 1.0)) * 100) + "%";
                    }
                    textView3D.setText(text);
                    down3DImg.setImageResource(R.drawable.kaishi);
                    tvDownload3D.setText("暂停下载");
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                    // Extraction running; the download button is hidden.
                    layout3D.setVisibility(View.VISIBLE);
                    textView3D.setText("正在解压");
                    downLoad3D.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                    //解压完成状态
                    layout3D.setVisibility(View.VISIBLE);
                    // Ready state hides the progress overlay and turns the 3D label into a "查看"
                    // button.
                    textView3D.setText("解压完成");
                    downLoad3D.setVisibility(View.GONE);
                    layout3D.setVisibility(View.GONE);
                    view3D.setVisibility(View.VISIBLE);
                    // Context.getDrawable(int) exists from API 21, so older devices get a plain
                    // colour instead.
                    if (Build.VERSION.SDK_INT >= 21) {
                        view3D.setBackground(mContext.getDrawable(R.drawable.btn_function_bg_small));
                    } else {
                        view3D.setBackgroundColor(getResources().getColor(R.color.blue_light));
                    }
                    view3D.setText("查看");
                } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                    //解压错误
                    layout3D.setVisibility(View.VISIBLE);
                    // Extraction failed. A tap retries extraction from the saved archive.
                    textView3D.setText("解压错误");
                    downLoad3D.setVisibility(View.GONE);
                } else if (media.get_3DdataLoadState() == 92) {
                    //下载错误，状态
                    layout3D.setVisibility(View.VISIBLE);
                    // Download failed. A tap restarts the download.
                    textView3D.setText("下载错误");
                    downLoad3D.setVisibility(View.GONE);
                }
            } else {
                // Non-3D items hide both 3D views so a recycled cell does not show a previous
                // item's state.
                layout3D.setVisibility(View.GONE);
                view3D.setVisibility(View.GONE);
            }
            // Branch order matters: sentinels, then config placeholders, which carry only an id,
            // then external video, drone and 3D items, the cloud toggle, cloud items, and finally
            // ordinary media. The click handler follows a matching order.
            if (media.equals(takeMedia)) {
                Glide.with(mContext).asBitmap().load(R.drawable.photo).into(item_image);
            } else if (checkMediaInConfig(media.getId())) {
                // A config placeholder gets the capture icon plus a label in its config colour and
                // type text. Color.parseColor throws on a malformed colour string.
                Glide.with(mContext).asBitmap().load(2131165884).into(item_image);
                item_show_type.setVisibility(View.VISIBLE);
                AutoMediaConfig autoMediaConfig = mediaConfigMap.get(media.getId());
                item_show_type.setTextColor(Color.parseColor(autoMediaConfig.getColor()));
                item_show_type.setText(autoMediaConfig.getType());
            } else if (media.equals(takeMediaAfter)) {
                Glide.with(mContext).asBitmap().load(R.drawable.tupainew).into(item_image);
            } else if (media.equals(takeMediaPlane)) {
                Glide.with(mContext).asBitmap().load(R.drawable.quanjing).apply(new RequestOptions().centerCrop()).into(item_image);
            } else if (media.getType() == 7) {//外部拍摄视频
                // An mp4 uses its fly view URL as the thumbnail. Other formats get a fixed image.
                if (media.getType() == 7 && "mp4".equals(media.getFlyFormat())) {
                    Glide.with(mContext).asBitmap().load(media.getFlyViewUrl()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.yaoyiyao)).into(item_image);
                } else {
                    Glide.with(mContext).asBitmap().load(2131165937).apply(new RequestOptions().centerCrop()).into(item_image);
                }
            } else if (media.getType() == 5 || media.getType() == 4 || !TextUtils.isEmpty(media.getFlyViewUrl())) {
                //外部拍摄（目前无人机拍摄专用）,连接，
                item_show_type.setVisibility(View.GONE);
                // Drone jpg thumbnails on "obs" URLs request a 100 x 100 resize.
                if (media.getType() == 5 && "jpg".equals(media.getFlyFormat())) {
                    String url = media.getFlyViewUrl();
                    if (url.contains("obs")) {
                        url += "?x-image-process=image/resize,m_fixed,h_100,w_100";
                    }
                    Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.yaoyiyao)).into(item_image);
                } else {
                    Glide.with(mContext).asBitmap().load(2131165937).apply(new RequestOptions().centerCrop()).into(item_image);
                }
            } else if (media.equals(zoomCloudMedia)) {//伸缩按钮
                item_show_type.setVisibility(View.GONE);
                // The icon reflects whether the current tab's cloud media are shown. This unboxes
                // the tab flag created in initDatas.
                if (tabShowCloud.get(selectTab)) {
                    Glide.with(mContext).asBitmap().load(R.drawable.recover_view).into(item_image);
                } else {
                    Glide.with(mContext).asBitmap().load(R.drawable.zoom_cloud).into(item_image);
                }
            } else if (media.isCloud()) {
                item_show_type.setVisibility(View.GONE);
                // Cloud items prefer the download URL and fall back to the server path.
                String serverPath;
                if (TextUtils.isEmpty(media.getDownloadUrl())) {
                    serverPath = media.getServerpath();
                } else {
                    serverPath = media.getDownloadUrl();
                }
                // Only photos get the resize query; video URLs stay as they are.
                if (media.getType() == 1 && serverPath.contains("obs")) {
                    serverPath += "?x-image-process=image/resize,m_fixed,h_100";
                }
                Glide.with(mContext).asBitmap().load(serverPath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.yaoyiyao).error(R.drawable.ditu)).into(item_image);
                tvUserName.setText(media.getRname());
                // The time is parsed with Long.valueOf, so a non-numeric time throws here.
                tvTime.setText(TimeUtil.stampToDate(sdf, Long.valueOf(media.getTime())));
            } else {
                // Ordinary media: online uses the download URL. Otherwise the local path is used,
                // or else the server path with a resize query for photos.
                item_show_type.setVisibility(View.GONE);
                String url = null;
                if (mIsOnlinePreview) {
                    {
                        url = media.getDownloadUrl();
                        if (media.getType() == 1 && url.contains("obs")) {
                            url += "?x-image-process=image/resize,m_fixed,h_100";
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(media.getLocalPath())) {
                        url = media.getLocalPath();
                    } else {
                        url = media.getServerpath();
                        if (media.getType() == 1 && url.contains("obs")) {
                            url += "?x-image-process=image/resize,m_fixed,h_100";
                        }
                    }
                }
                Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.yaoyiyao).error(R.drawable.ditu)).into(item_image);
            }

            // The play overlay marks both local and external videos.
            if (media.getType() == 2 || media.getType() == 7) {
                play_img.setVisibility(View.VISIBLE);
            } else {
                play_img.setVisibility(View.GONE);
            }
            ImageView item_type_img = (ImageView) holder.getView(R.id.item_type_img);
            // Category badge for real photos, videos and drone photos. Typetype 0 hides it. 102 is
            // the value the after-rectification capture sends as f_type_type, and 101 has its own
            // icon. Other values take a dot in the colour of the first config entry with the same
            // typetype.
            if ((media.getType() == 1 || media.getType() == 2 || media.getType() == 5) && !media.equals(takeMedia) && !media.equals(takeMediaPlane) && !media.equals(takeMediaAfter)) {
                item_type_img.setVisibility(View.VISIBLE);
                switch (media.getTypeType()) {
                    case 0:
                        item_type_img.setVisibility(View.GONE);
                        break;
                    case 101:
                        Glide.with(mContext).load(R.drawable.zhuizhu).into(item_type_img);
                        break;
                    case 102:
                        Glide.with(mContext).load(R.drawable.quanjingpai).into(item_type_img);
                        break;
                    default:
                        for (String typeId : mediaConfigMap.keySet()) {
                            AutoMediaConfig autoMediaConfig = mediaConfigMap.get(typeId);
                            if (autoMediaConfig != null && autoMediaConfig.getTypetype() == media.getTypeType()) {
                                Glide.with(mContext).load(new ColorDrawable(Color.parseColor(autoMediaConfig.getColor()))).apply(new RequestOptions().circleCrop()).into(item_type_img);
                                break;
                            }
                        }
                        break;
                }
            } else {
                item_type_img.setVisibility(View.GONE);
            }
            // Tap dispatch in the same order as the thumbnail branches. Sentinels and placeholders
            // start actions, and real media open the viewer.
            item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera permission, then audio permission, are requested through the aspect
                    // before the camera opens.
                    if (media.equals(takeMedia)) {
                        takeMedias();
                    } else if (checkMediaInConfig(media.getId())) {
                        // The placeholder's id is the config id, so the camera receives that
                        // config's typetype and tags the capture with it.
                        takeConfigMedias(media.getId());
                    } else if (media.equals(takeMediaAfter)) {
                        // Checks camera permission directly rather than through the aspect. It
                        // then opens the camera with f_type_type 102 after telling the user to
                        // shoot after rectification.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            //跳转拍照界面做整改后拍摄
                            ToastUtil.showMsg(mContext, "请完成整治后拍摄该类型照片！");
                            Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
                            intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
                            intent.putExtra("isRecordMode", false);
                            intent.putExtra("gallery_id", tuBanKeyValue.get(F_ID));
                            intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
                            intent.putExtra("drone_num", mediaFlyResults.size());
                            intent.putExtra("taskinfo", taskInfo);
                            intent.putExtra("request_code", TAKE_MEDIO);
                            intent.putExtra("f_type_type", 102);
                            startActivityForResult(intent, TAKE_MEDIO);
                        } else {
                            ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
                        }
                        return;
                    } else if (media.equals(takeMediaPlane)) {
                        //调用机载软件
                        String taskName = "";
                        // The task name shown in the drone app comes from the plot field named in
                        // f_configinfo's list config. It falls back to f_tbbh when f_remark is
                        // "zjd" and to f_tbmc otherwise.
                        mApp.getUserName();
                        mApp.getSurveyLogic().getSession(true);
                        String educedKey = null;
                        // A parse failure is printed and the fallback field name is used.
                        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_configinfo)) {
                            try {
                                ListShowConfigInfo listShowInfo = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                                if (listShowInfo != null && listShowInfo.getList() != null) {
                                    educedKey = listShowInfo.getList().getFieldname();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (TextUtils.isEmpty(educedKey)) {
                            if ("zjd".equals(taskInfo.f_remark)) {
                                educedKey = "f_tbbh";
                            } else {
                                educedKey = "f_tbmc";
                            }
                        }
                        for (TaskField field : tuban.getTaskFields()) {
                            if (field.f_fieldname.equals(educedKey)) {
                                // A null field value becomes the text "null" here.
                                taskName = String.valueOf(field.getValue());
                                break;
                            }
                        }
                        // The plot id and geometry go to the drone app. f_shape1 is used when
                        // non-empty, otherwise f_shape.
                        UAVutil.callUAV(mContext, tuBanKeyValue.get(F_ID),TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE): tuBanKeyValue.get(F_SHAPE1), null, taskName, null);
                        return;
                    } else if (!TextUtils.isEmpty(media.getFlyViewUrl())
                            && TextUtils.isEmpty(media.get_3DdownLoadUrl())
                            && "osgb".equals(media.getFlyFormat())) {
                        //直接web展示
                        Intent web3DIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getFlyViewUrl()));
                        // An osgb result with no download URL opens its view URL in whatever app
                        // handles ACTION_VIEW.
                        startActivity(web3DIntent);
                    } else if (media.getType() == 4 && !TextUtils.isEmpty(media.get_3DdownLoadUrl())) {
                        //三维数据：下载、解压、展示
                        if (media.get_3DdataLoadState() == 98) {//正在下载
                            // Tapping while downloading cancels and marks it paused (91). The
                            // error consumer then stays silent.
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            media.set_3DdataLoadState(91);
                            updataAdapter(media);
                        } else if (media.get_3DdataLoadState() == 99 || media.get_3DdataLoadState() == 91 || media.get_3DdataLoadState() == 92) {//可以下载，暂停下载，下载失败，需要下载解压缩展示
                            // The dialog is non-cancellable. The size check, the first progress
                            // callback or the error consumer dismisses it.
                            if (mProgress == null) {
                                mProgress = new ProgressDialog(mContext);
                                mProgress.setCanceledOnTouchOutside(false);
                                mProgress.setCancelable(false);
                            }
                            mProgress.setTitle("请稍后..");
                            mProgress.show();
                            // State 99, 91 or 92 starts the full download, extract and show
                            // pipeline again.
                            downLoadAndShow3D(media);
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {//解压完成状态
                            //展示弹窗
                            if(taskInfo.isUseNewDetail()) {
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().hiddenLayout();
                                ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE) : tuBanKeyValue.get(F_SHAPE1));
                            }else{
                                ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().hiddenLayout();
                                ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE) : tuBanKeyValue.get(F_SHAPE1));
                            }
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {//正在解压
                            // While extracting, a tap only shows a wait message.
                            ToastUtil.showMsg(mContext, "正在解压,请稍后...");
                        } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {//解压错误
                            // Extraction failed: retries extraction of the saved <id>.rar into the
                            // same folder, without downloading again.
                            Observable.just(media).map(new Function<Media, File>() {
                                @Override
                                public File apply(Media media) {
                                    File rarFile = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                                    File descFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                                    unZipFile(rarFile, descFile, media);
                                    if (media.get_3DzipState() == 94) {
                                        return descFile;
                                    }
                                    return null;
                                }
                            }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File file) throws Exception {
                                    if (file.exists()) {
                                        ToastUtil.showMsg(mContext, "可以展示");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Any error from the retry chain is reported as an extraction
                                    // error.
                                    ToastUtil.showMsg(mContext, "解压错误");
                                }
                            });
                        }

                    } else if (media.equals(zoomCloudMedia)) {
                        //拉取云端照片
                        zoomCloudMedia(!tabShowCloud.get(selectTab));
                    } else {
                        // Opens the viewer. It hides the grid, then moves the pager to the tapped
                        // item's index in noTakePicMedias; an item not found leaves index 0 and
                        // the pager unmoved.
                        mediasRecycler.setVisibility(View.GONE);
                        showLayout.setVisibility(View.VISIBLE);
                        int index = 0;
                        for (int i = 0; i < noTakePicMedias.size(); i++) {
                            Media media_noTake = noTakePicMedias.get(i);
                            if (media_noTake.equals(media)) {
                                if (viewImgVp != null) {
                                    viewImgVp.setCurrentItem(i);
                                    index = i;
                                }
                                break;
                            }
                        }
                        onScrollChange();
                        showMedia = media;

                        // Arrow visibility: the first item hides the left arrow and the last hides
                        // the right one. With a single item both branches run and both arrows end
                        // up hidden.
                        if (index == 0) {
                            leftImg.setVisibility(View.GONE);
                            rightImg.setVisibility(View.VISIBLE);
                        }
                        //如果是最后一个图片，隐藏右切换键
                        if (index == noTakePicMedias.size() - 1) {
                            // For size 3 and index 2, only the left arrow shows.
                            leftImg.setVisibility(View.VISIBLE);
                            rightImg.setVisibility(View.GONE);

                            if (index == 0) {
                                leftImg.setVisibility(View.GONE);
                            }
                        }

                        // Also loads the item into showImg, the separate PhotoView, choosing
                        // between the online URL, the local path, the drone view URL for type 5,
                        // and the server path.
                        String url = null;
                        if (mIsOnlinePreview) {
                            url = media.getDownloadUrl();
                            if (media.getType() == 1 && url.contains("obs")) {
                                url += "?x-image-process=image/resize,m_fixed,h_200";
                            }
                        } else {
                            if (media.getType() != 5 && !TextUtils.isEmpty(media.getLocalPath())) {
                                url = media.getLocalPath();
                            } else if (media.getType() == 5 && !TextUtils.isEmpty(media.getFlyViewUrl())) {
                                url = media.getFlyViewUrl();
                            } else {
                                url = media.getServerpath();
                                if (media.getType() == 1 && url.contains("obs")) {
                                    url += "?x-image-process=image/resize,m_fixed,h_200";
                                }
                            }
                        }
                        Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.drawable.yaoyiyao).error(R.drawable.ditu)).into(showImg);
                        // Hides the snapshot save button and marks the item on the map. Drone
                        // types turn off both bottom actions. Cloud items enable the first action
                        // only for the current user's own uploads, and local items enable both.
                        if(taskInfo.isUseNewDetail()) {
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
                        }else{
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result with isAdd (default true) sets the change flag, rebuilds every list and
        // refreshes the map layers and navigation icon.
        if (requestCode == TAKE_MEDIO) {//回调各种媒体刷新adapter
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isAdd = data.getBooleanExtra("isAdd", true);
                if (isAdd) {
                    haveChange = true;

                    initDatas();

                    if(taskInfo.isUseNewDetail()) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshLayerDatas(true);
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshNavIcon();
                    }else{
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshLayerDatas(true);
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshNavIcon();
                    }
                }
            }
        } else if (requestCode == SHOW_VIDEO) {//查看视频,可能删除
            // A video viewer result asking for deletion goes through onDelPhotoClick, which asks
            // for confirmation again.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("isDel", false)) {
                    haveChange = true;
                    onDelPhotoClick();
                }
            }
        }
    }

    @Override
    public void onBackPhotoClick() {
        // Returns from the viewer to the grid and restores the detail page's snapshot button and
        // map highlight.
        mediasRecycler.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);
        if(taskInfo.isUseNewDetail()) {
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL("");
        }else{
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: initView finds the views that initRecycler and initPagerAdapter
        // use, and initTab(1) runs last because initDatas needs mediaAdapter and viewImgVp.
        rootView = inflater.inflate(R.layout.config_task_gdhc_photo_fragment, container, false);
        mContext = getActivity();

        // Registered here and unregistered in onDestroyView, so forwarded results reach this
        // fragment only while its view exists.
        registOnActivityResultReceiver();

        initView();
        initRecycler();
        initPagerAdapter();
        initTab(1);
        return rootView;
    }

    @Override
    public void onDelPhotoClick() {
        // Refuses to delete drone photos, and cloud media uploaded by another user. When showMedia
        // is null the dialog still opens, but confirming does nothing.
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持删除!");
                return;
            }

            if (showMedia.isCloud()) {
                if (!((String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "")).equals(showMedia.getRname())) {
                    ToastUtil.showMsg(mContext, "不能删除其他人在云端的照片!");
                    return;
                }
            }

        }
        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dialogs) {
                dialog.dismiss();
                if (showMedia != null) {
                    // Deletion runs off the UI thread. Cloud media are removed on the server and
                    // local media from the database by media id and gallery id.
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            if (showMedia.isCloud()) {
                                bDel = mApp.getSurveyLogic().deleteCloudMediaById(showMedia.getId(), error);
                            } else {
                                String[] params = new String[2];
                                params[0] = showMedia.getId();
                                params[1] = tuBanKeyValue.get(F_ID);
                                dataManager.deleteMedia("f_id = ? and f_galleryid =?", params);
                                bDel = true;
                            }

                            // List and UI updates are posted back to the UI thread, since both
                            // adapters read these lists.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bDel) {
                                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Removes the item from every list that may hold it,
                                        // including the current tab's cloud cache, so it does not
                                        // come back when cloud media are toggled.
                                        medias.remove(showMedia);
                                        noTakePicMedias.remove(showMedia);
                                        List<Media> tabCloudList = tabCloudMedias.get(selectTab);
                                        if (tabCloudList != null) {
                                            tabCloudList.remove(showMedia);
                                        }
                                        photos.remove(showMedia);
                                        showMedia = null;
                                        mediaAdapter.notifyDataSetChanged();
                                        // Setting the adapter again makes ViewPager rebuild its
                                        // pages. With the default getItemPosition a plain notify
                                        // would keep the deleted page.
                                        viewImgVp.setAdapter(photoAdapter);
                                        mediasRecycler.setVisibility(View.VISIBLE);
                                        showLayout.setVisibility(View.GONE);
                                        haveChange = true;
                                        if(taskInfo.isUseNewDetail()) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setSnapSaveBtVisiable(true);
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshLayerDatas(false);
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().refreshNavIcon();
                                        }else{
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
            public void onNegativeClick(TitleMessageDialog dialogs) {
                dialogs.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityResultReceiver != null) {
            getActivity().unregisterReceiver(activityResultReceiver);
        }
    }

    //保存按钮事件
    @Override
    public void onSavePhotoClick() {
        // Copies the local file into SAVE_MEDIAS_PATH under the same name. Drone and cloud items
        // are refused, and it returns silently when there is no local copy.
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持保存本地!");
                return;
            }

            if (showMedia.isCloud()) {
                ToastUtil.showMsg(mContext, "云端照片不支持保存!");
                return;
            }

            try {
                if (TextUtils.isEmpty(showMedia.getLocalPath())) {
                    return;
                } else {
                    File showFile = new File(showMedia.getLocalPath());
                    if (showFile.exists()) {
                        boolean b = FileUtil.copyFile(
                                showFile.getParent(),
                                showFile.getName(),
                                SurveyApp.SAVE_MEDIAS_PATH,
                                showFile.getName(), null, error);
                        String msg = "保存成功！";
                        if (!b) {
                            msg = "保存失败：" + error;
                        } else {
                            // The media scanner broadcast makes the copied file visible to gallery
                            // apps.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File file = new File(SurveyApp.SAVE_MEDIAS_PATH, showFile.getName());
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            getActivity().sendBroadcast(intent);
                        }
                        ToastUtil.showMsg(mContext, msg);
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "保存出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //不同状态设置大小
    @Override
    public void onScrollChange() {
        // Resizes the viewer to the bottom sheet: full screen when closed, and exitOffset -
        // maxOffset tall when opened (1500 - 300 gives 1200 px). Other statuses leave the size
        // unchanged.
        if (scrollLayout == null || showLayout == null) return;
        RelativeLayout.LayoutParams layoutParams;
        if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
            layoutParams = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }  else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
            layoutParams = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
        } else {
            return;
        }
        showLayout.setLayoutParams(layoutParams);
    }

    private void initRecycler() {
        // Four columns, matching the quarter-width cells set in convert.
        mediasRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mediaAdapter = new MediaGridAdapter(getActivity(), Media.class, R.layout.photo_grid_item_layout);
        mediaAdapter.setItems(medias);
        mediasRecycler.setAdapter(mediaAdapter);
    }

    private void initPagerAdapter() {
        if (photoAdapter == null) {
            // Created only once here. initDatas later swaps the adapter, and the page listener
            // added below stays attached to viewImgVp across those swaps.
            photoAdapter = new MediaPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            viewImgVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps showMedia in step with the page and resolves the position against
                    // noTakePicMedias, the list the adapter pages over.
                    showMedia = noTakePicMedias.get(position);
                    Log.i("haha", "onPageSelected: "+showMedia.getId());
                    if(taskInfo.isUseNewDetail()) {
                        ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().setArrowMSEL(showMedia.getId());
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
                    }else{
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

                    // The same arrow rule as the tap handler, except that a single page shows the
                    // right arrow here.
                    if (position == 0) {
                        leftImg.setVisibility(View.GONE);
                        rightImg.setVisibility(View.VISIBLE);
                    } else if (position == noTakePicMedias.size() - 1) {
                        //如果是最后一个图片，隐藏右切换键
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

    private void registOnActivityResultReceiver() {
        activityResultReceiver = new ActivityResultReceiver();
        // Other components can forward a result as this broadcast with "request_code" and
        // "result_code" extras, and it is handled as if it came from onActivityResult.
        IntentFilter filter = new IntentFilter("com.leader.activity_for_result");
        getActivity().registerReceiver(activityResultReceiver, filter);
    }

    /**
     * Rebuilds the grid and pager for the current tab. It clears the lists, adds placeholders and
     * the tab's database or online media and any shown cloud media, resets the pager adapter, and
     * then appends drone results asynchronously.
     */
    private void initDatas() {
        if (tuban != null) {
            medias.clear();
            noTakePicMedias.clear();
            photos.clear();
            if (!mIsOnlinePreview) {
                // Placeholders appear only in local mode. The config is parsed again on every
                // rebuild.
                List<AutoMediaConfig> jsonMap = JSON.parseArray(f_pic_config, AutoMediaConfig.class);
                if(CollectionUtil.isNotEmpty(jsonMap)) {
                    // Sorted by descending typetype, then each matching entry is inserted at index
                    // 0, so the grid shows them ascending. For tab 2, 4,3,2 inserted at the front
                    // gives 2,3,4.
                    Collections.sort(jsonMap, new Comparator<AutoMediaConfig>() {
                        @Override
                        public int compare(AutoMediaConfig o1, AutoMediaConfig o2) {
                            return o2.getTypetype() - o1.getTypetype();
                        }
                    });
                    for (AutoMediaConfig item : jsonMap) {
                        mediaConfigMap.put(item.getId(), item);
                        if (selectTab == StringUtil.getInt(item.getAmount(), 0)) {
                            Media configMedia = new Media();
                            configMedia.setId(item.getId());
                            medias.add(0, configMedia);
                            //初始化所有云端照片集合
                            if (!tabCloudMedias.containsKey(selectTab)) {
                                tabCloudMedias.put(selectTab, new ArrayList<Media>());
                                tabShowCloud.put(selectTab, false);
                            }
                        }
                    }
                }
            }

            //在线调阅
            if (mIsOnlinePreview) {
                // Online preview takes only photos and videos from the supplied list.
                // Placeholders, drone results and the cloud toggle are not added.
                if(onlineMedias != null && onlineMedias.size() > 0){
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
                // Builds an OR filter over the tab's typetypes. For tab 1 the query is
                // "f_galleryid=?and ( f_typetype = 1 ) ". The last three characters removed are
                // "r", "o" and a space, leaving one space before " ) ".
                StringBuilder prefix = new StringBuilder();
                prefix.append("and (");
                Iterator<AutoMediaConfig> iterator = mediaConfigMap.values().iterator();
                while (iterator.hasNext()) {
                    AutoMediaConfig item = iterator.next();
                    if (selectTab != StringUtil.getInt(item.getAmount(), 0)) {
                        continue;
                    }
                    prefix.append(" f_typetype = ");
                    prefix.append(item.getTypetype());
                    prefix.append(" or ");
                }
                // If no config entry matches the tab, the prefix stays "and (" (5 characters) and
                // the query returns all of the plot's media. Tab 3 ends up like that.
                if (prefix.length() > 5) {
                    prefix.deleteCharAt(prefix.length() - 1);
                    prefix.deleteCharAt(prefix.length() - 1);
                    prefix.deleteCharAt(prefix.length() - 1);
                    prefix.append(" ) ");
                }
                String where = "f_galleryid=?";
                if (prefix.length() > 5) {
                    where += prefix.toString();
                }
                String[] param = new String[1];
                param[0] = tuBanKeyValue.get(F_ID);
                // Newest first. A null result shows the error text and adds no local media.
                List<Media> localmedias = dataManager.selectMedias(where, param, "order by f_time desc", null, error);
                if (localmedias == null) {
                    ToastUtil.showMsg(mContext, error.toString());
                }
                if (localmedias != null) {
                    for (Media m : localmedias) {
                        // Only photos and videos come from this query; drone types arrive in the
                        // async step below.
                        if (m.getType() == 1 || m.getType() == 2) {
                            medias.add(m);
                            noTakePicMedias.add(m);
                            if (m.getType() == 1) {
                                photos.add(m);
                            }
                        }
                    }
                }
                //根据对应分类的云端照片展示云端照片
                if (tabShowCloud.get(selectTab) && tabCloudMedias.get(selectTab).size() > 0) {
                    // Cloud media already shown for this tab are added again after the rebuild.
                    for (Media m : tabCloudMedias.get(selectTab)) {
                        if (m.getType() == 1 || m.getType() == 2) {
                            medias.add(m);
                            noTakePicMedias.add(m);
                            if (m.getType() == 1) {
                                photos.add(m);
                            }
                        }
                    }
                }
            }


            mediaAdapter.notifyDataSetChanged();
            // A new pager adapter, because a plain notify would not refresh ViewPager pages
            // already built.
            photoAdapter = new MediaPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);

            //异步处理无人机照片
            if (!mIsOnlinePreview) {
                // The drone step runs on a worker thread and posts its list changes to the UI
                // thread.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        String galleryId = tuBanKeyValue.get(F_ID);
                        ArrayList<FlyResult> list = new ArrayList<FlyResult>();
                        Runnable runnable;
                        // Server success: clears saved 2D drone records, and 3D records too when
                        // the server returns none, then rebuilds them from the results.
                        if (mApp.getSurveyLogic().getFlyResultsByGalleryId(galleryId, list, error)) {//删除之前所有无人机关联照片
                            dataManager.deleteFly2DMediaInfos(tuBanKeyValue.get(F_ID), error);
                            if (CollectionUtil.isEmpty(list)) {
                                dataManager.delete3DMediaInfos(tuBanKeyValue.get(F_ID), error);
                            }
                            setFlyResults(list);
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Every drone item goes into the grid. jpg (except 3D) and mp4
                                    // items also enter the pager, and each is drawn on the map.
                                    for (int i = 0; i < mediaFlyResults.size(); i++) {
                                        medias.add(mediaFlyResults.get(i));
                                        Media media = mediaFlyResults.get(i);
                                        if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "jpg".equals(media.getFlyFormat()) && media.getType() != 4) {
                                            noTakePicMedias.add(media);
                                        }
                                        if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {
                                            noTakePicMedias.add(media);
                                        }
                                        if(taskInfo.isUseNewDetail()){
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(media);
                                        }else{
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(media);
                                        }
                                    }
                                    //拉取云端照片的按钮放在最后
                                    if (medias.contains(zoomCloudMedia)) {
                                        // Removing and then appending keeps exactly one cloud
                                        // toggle at the end, where zoomCloudMedia expects it.
                                        // Tasks with f_remark "dcwy" get no toggle.
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if(!"dcwy".equals(taskInfo.f_remark)){
                                        medias.add(zoomCloudMedia);
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        } else {//读取本地无人机照片信息
                            // Server failure: falls back to stored records of the plot. Type 5
                            // goes to both lists and type 4 to the grid only.
                            final List<Media> flymedias = dataManager.selectMedias("f_galleryid=?", new String[]{tuBanKeyValue.get(F_ID)}, "order by f_time desc", null, error);
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (flymedias != null) {
                                        for (Media m : flymedias) {
                                            if (m.getType() == 5) {
                                                medias.add(m);
                                                noTakePicMedias.add(m);
                                            } else if (m.getType() == 4) {
                                                medias.add(m);
                                            }
                                        }
                                    }
                                    if (medias.contains(zoomCloudMedia)) {
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if(!"dcwy".equals(taskInfo.f_remark)){
                                        medias.add(zoomCloudMedia);
                                    }

                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        }
                        // The chosen runnable does all list changes on the UI thread.
                        ThreadUtil.runOnUiThread(runnable);

                    }
                });
            }
        }
    }

    //添加无人机数据到adapter
    private void setFlyResults(List<FlyResult> flyResults) {
        // Turns server drone results into Media, upserts them in the database, and fills
        // mediaFlyResults.
        mediaFlyResults.clear();
        if(CollectionUtil.isEmpty(flyResults)){
            return;
        }
        for (FlyResult flyResult : flyResults) {
            Media media = new Media();
            media.setId(flyResult.getId());
            media.setGalleryOrDailyTaskId(tuBanKeyValue.get(F_ID));
            // The tag is parsed as the typetype, defaulting to 0, which hides the badge.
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
            // jpg becomes type 5 and mp4 type 7. Each is updated if its id already exists,
            // otherwise inserted, and its 2D fly info is recorded.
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

            // Results with tile state 2 switch to type 4, whatever the format. The labelled block
            // lets a resumable item skip the reset and the save below.
            tileBlock:
            if (flyResult.getTilestate() == 2) {
                media.set_3DdownLoadUrl(flyResult.getTileurl());
                media.set_3DdataLoadState(99);
                media.setType(4);
                if (dataManager.checkFlyMediaExists(media.getId())) {
                    // An existing record loads its saved 3D state, sizes and paths into this
                    // Media.
                    dataManager.getFlyMediaInfos(media.getId(), media);
                    // State 98 in a stored record means an earlier download stopped midway, so
                    // convert will restart it.
                    if (media.get_3DdataLoadState() == 98) {//下载中断
                        media.setFlyNeedProgrees(true);
                    }
                    if (media.get_3DdownSize() != 0) {
                        File zipFile = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                        File unZipFolderFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                        //本地已有下载文件或解压目录时保留已记录的状态
                        if (zipFile.exists() || unZipFolderFile.exists()) {
                            // Some bytes were downloaded and the archive or folder exists, so the
                            // stored state is kept as is.
                            break tileBlock;
                        }
                    }
                    // Otherwise the item resets to downloadable (99) with no extraction state.
                    media.set_3DdownLoadUrl(flyResult.getTileurl());
                    media.set_3DdataLoadState(99);
                    media.set_3DzipState(0);
                } else {
                    // New 3D items are inserted before their 3D info is saved.
                    media.setApplied(true);
                    dataManager.insertMedia(media, error);
                }
                dataManager.update3DMediaInfos(media);
            }
            // Each result is added once, with its final type.
            mediaFlyResults.add(media);
        }
    }

    private void initView() {
        // The shared layout's type spinner and search are not used here.
        rootView.findViewById(R.id.spinner_type).setVisibility(View.GONE);
        rootView.findViewById(R.id.search).setVisibility(View.GONE);
        listLayout = rootView.findViewById(R.id.photo_content_layout);
        view_tab1 = rootView.findViewById(R.id.tab1);
        view_tab2 = rootView.findViewById(R.id.tab2);

        tv_tab1 = rootView.findViewById(R.id.tv_tab1);
        tv_tab2 = rootView.findViewById(R.id.tv_tab2);
        tv_tips = rootView.findViewById(R.id.tv_tips);

        mediasRecycler = rootView.findViewById(R.id.photo_grid);
        showLayout = rootView.findViewById(R.id.show_layout);
        showImg = rootView.findViewById(R.id.show_photo);
        showImg.setEnabled(true);//确保能缩放
        leftImg = rootView.findViewById(R.id.show_photo_pre);
        rightImg = rootView.findViewById(R.id.show_photo_next);
        viewImgVp = rootView.findViewById(R.id.view_image_vp);
        // Swipe is disabled, so the arrows and grid taps are the only ways to change page.
        viewImgVp.setSlide(false);//禁止侧滑切换
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one item unless showMedia is first, and repeats the bottom-action
                // rule used when the viewer opens.
                int index = noTakePicMedias.indexOf(showMedia);
                if (index != 0 && index < noTakePicMedias.size()) {
                    showMedia = noTakePicMedias.get(index - 1);
                    int pos = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(pos);
                    if(taskInfo.isUseNewDetail()) {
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
                    }else{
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
            public void onClick(View view) {
                // Steps forward when showMedia is in the list and not last.
                int index = noTakePicMedias.indexOf(showMedia);
                if (index != noTakePicMedias.size() - 1 && index >= 0) {
                    showMedia = noTakePicMedias.get(index + 1);
                    int pos = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(pos);
                    if(taskInfo.isUseNewDetail()) {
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
                    }else{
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

        // Each tab tap runs initTab, which rebuilds every list for that tab.
        view_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(1);
            }
        });

        view_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTab(2);
            }
        });
    }

    private void initTab(int tab) {
        // Sets selectTab, the highlight and the tips text, then rebuilds. Case 3 has no tab view
        // and no config entries; unknown values return without rebuilding.
        switch (tab) {
            case 1:
                selectTab = 1;
                view_tab1.setSelected(true);
                view_tab2.setSelected(false);
                tv_tab1.setTextColor(Color.parseColor("#2f86fa"));
                tv_tab2.setTextColor(Color.parseColor("#333333"));
                tv_tips.setText(getResources().getString(R.string.cqtp_title));
                break;
            case 2:
                selectTab = 2;
                view_tab1.setSelected(false);
                view_tab2.setSelected(true);
                tv_tab1.setTextColor(Color.parseColor("#333333"));
                tv_tab2.setTextColor(Color.parseColor("#2f86fa"));
                tv_tips.setText(getResources().getString(R.string.zhzp_title));
                break;
            case 3:
                selectTab = 3;
                view_tab1.setSelected(false);
                view_tab2.setSelected(false);
                tv_tab2.setTextColor(Color.parseColor("#333333"));
                tv_tab1.setTextColor(Color.parseColor("#333333"));
                tv_tips.setText(getResources().getString(R.string.zjzp_title));
                break;
            default:
                return;
        }
        initDatas();
    }

    @Override
    public boolean checkChange() {
        return haveChange;
    }

    @Override
    public void resetChange() {
        haveChange = false;
    }

    /**
     * True only when the local database holds at least one media of each of the four config
     * typetypes for this plot, across both tabs. Cloud media are not counted, and an empty config
     * gives false.
     */
    public boolean isMediaMeetLimitCondition() {
        boolean re = true;
        List<AutoMediaConfig> jsonMap = JSON.parseArray(f_pic_config, AutoMediaConfig.class);
        if (CollectionUtil.isEmpty(jsonMap)) {
            return false;
        }
        Iterator<AutoMediaConfig> iterator = jsonMap.iterator();
        while (iterator.hasNext()) {
            AutoMediaConfig item = iterator.next();
            // The typetype is concatenated into the SQL, and f_galleryid is bound as a parameter.
            String where = "f_galleryid = ? and f_typetype = " + item.getTypetype();

            String[] param = new String[1];
            param[0] = tuBanKeyValue.get(F_ID);
            int mediaNum = dataManager.getMediaNum(where, param, error);
            if (mediaNum < 1) {
                return false;
            }
        }
        return re;
    }

    /*
    * 切换到第一个照片分类
    * */
    public void switchToJbxxPhoto(){
        // callOnClick runs the tab listener, which means a full initTab(1) rebuild.
        view_tab1.callOnClick();
    }
    /*
     * 切换到第二个照片分类
     * */
    public void switchToTrxxPhoto(){
        view_tab2.callOnClick();
    }

    /**
     * Downloads the full original of the viewed item and records its local path. It needs an
     * online login and a network connection.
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
        // The button is hidden while downloading and shown again on failure.
        view.setVisibility(View.GONE);
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // Saved to USER_PATH/gallery/media/<galleryId>. The name is <galleryId>_<millis>
                // with .mp4 for type 2, .mp3 for type 3 and .jpg otherwise; for example gallery g1
                // at 123456 ms becomes g1_123456.jpg.
                final String savePath = SurveyApp.USER_PATH + File.separator+"gallery"
                        + File.separator + "media" + File.separator + showMedia.getGalleryOrDailyTaskId();
                int type = showMedia.getType();
                String end = ".jpg";
                if(type == 2){
                    end = ".mp4";
                }else if(type == 3){
                    end = ".mp3";
                }
                String fileName = showMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + end;
                boolean b = mApp.getSurveyLogic().downloadFile(showMedia.getServerpath(), fileName, savePath, error);
                Runnable runnable;
                if (b) {
                    showMedia.setLocalPath(savePath + File.separator + fileName);
                    // The item is inserted into the local database with its new path. Then
                    // matching copies in medias and noTakePicMedias are updated by id so both
                    // adapters pick up the local file.
                    boolean inserted = dataManager.insertMedia(showMedia, error);
                    if (inserted) {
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
                                view.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                } else {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
                            view.setVisibility(View.VISIBLE);
                        }
                    };
                }
                // Every outcome is shown on the UI thread.
                ThreadUtil.runOnUiThread(runnable);
            }
        });
    }

    /**
     * Forwards results sent as broadcasts into onActivityResult, so they get the same handling as
     * a direct result.
     */
    class ActivityResultReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // -9876 marks a missing extra. The broadcast is ignored unless both codes are present.
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if(requestCode != -9876 && resultCode != -9876){
                onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission() throws IllegalAccessException, NoSuchMethodException {
        JoinPoint joinPoint = Factory.makeJP(audioPermissionJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] args = {this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new ConfigTaskGdhcPhotoFragment$AjcClosure7(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = audioPermissionAnnotation;
        // The annotation is read once by reflection and cached in a static field.
        if (annotation == null) {
            annotation = ConfigTaskGdhcPhotoFragment.class.getDeclaredMethod("getAudioPermission")
                    .getAnnotation(Permission.class);
            audioPermissionAnnotation = annotation;
        }
        aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
    }

    /**
     * The same audio request carrying the config media id. That id reaches the camera launch as
     * the typetype lookup key.
     */
    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission(String mediaId) throws IllegalAccessException, NoSuchMethodException {
        JoinPoint joinPoint = Factory.makeJP(audioPermissionWithIdJoinPoint, this, this, mediaId);
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] args = {this, mediaId, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new ConfigTaskGdhcPhotoFragment$AjcClosure5(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = audioPermissionWithIdAnnotation;
        if (annotation == null) {
            annotation = ConfigTaskGdhcPhotoFragment.class.getDeclaredMethod("getAudioPermission", String.class)
                    .getAnnotation(Permission.class);
            audioPermissionWithIdAnnotation = annotation;
        }
        aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
    }

    /**
     * Paired with request code 12, the code both getAudioPermission variants use.
     */
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * Join-point parts are set by initJoinPoints. The annotation fields start null and are filled
     * on first use.
     */
    private static JoinPoint.StaticPart takeMediasJoinPoint;
    private static Annotation takeMediasAnnotation;
    private static Annotation takeConfigMediasAnnotation;
    private static Annotation audioPermissionWithIdAnnotation;
    private static Annotation audioPermissionAnnotation;

    /**
     * Asks for CAMERA under request code 122 through PermissionAspect. The static methods named
     * <method>_aroundBody hold the code each wrapped method runs.
     */
    @Permission(requestCode = 122, value = Manifest.permission.CAMERA)
    private void takeMedias() {
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasJoinPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ConfigTaskGdhcPhotoFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = takeMediasAnnotation;
            if (annotation == null) {
                annotation = ConfigTaskGdhcPhotoFragment.class.getDeclaredMethod("takeMedias")
                        .getAnnotation(Permission.class);
                takeMediasAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Rethrows the reflection and aspect exceptions unchanged, so this private method
            // needs no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * After the camera check it asks for audio, so capture needs camera permission and then audio
     * permission.
     */
    static final void takeMedias_aroundBody0(ConfigTaskGdhcPhotoFragment configTaskGdhcPhotoFragment, org.aspectj.lang.JoinPoint joinPoint) throws IllegalAccessException, NoSuchMethodException {
        configTaskGdhcPhotoFragment.getAudioPermission();
    }

    private static JoinPoint.StaticPart takeConfigMediasJoinPoint;

    /**
     * The config variant of takeMedias. It keeps the media id through both permission steps.
     */
    @Permission(requestCode = 122, value = Manifest.permission.CAMERA)
    private void takeConfigMedias(String mediaId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(takeConfigMediasJoinPoint, this, this, mediaId);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, mediaId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ConfigTaskGdhcPhotoFragment$AjcClosure3(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = takeConfigMediasAnnotation;
            if (annotation == null) {
                annotation = ConfigTaskGdhcPhotoFragment.class.getDeclaredMethod("takeConfigMedias", String.class)
                        .getAnnotation(Permission.class);
                takeConfigMediasAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Forwards the config id to the audio request.
     */
    static final void takeConfigMedias_aroundBody2(ConfigTaskGdhcPhotoFragment configTaskGdhcPhotoFragment, String mediaId, org.aspectj.lang.JoinPoint joinPoint) throws IllegalAccessException, NoSuchMethodException {
        configTaskGdhcPhotoFragment.getAudioPermission(mediaId);
    }

    private static JoinPoint.StaticPart audioPermissionWithIdJoinPoint;

    /**
     * Opens the camera with the gallery directory, the plot id, the map type, the task and the
     * drone count.
     */
    static final void getAudioPermission_aroundBody4(ConfigTaskGdhcPhotoFragment configTaskGdhcPhotoFragment, String mediaId, org.aspectj.lang.JoinPoint joinPoint) {
        Intent intent = new Intent(configTaskGdhcPhotoFragment.getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", configTaskGdhcPhotoFragment.tuBanKeyValue.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) configTaskGdhcPhotoFragment.getActivity()).getMapType());
        intent.putExtra("taskinfo", configTaskGdhcPhotoFragment.taskInfo);
        intent.putExtra("drone_num", configTaskGdhcPhotoFragment.mediaFlyResults.size());
        // Adds f_type_type only when the id matches a config entry, so the camera tags the capture
        // with that category.
        if (!TextUtils.isEmpty(mediaId)) {
            AutoMediaConfig config = configTaskGdhcPhotoFragment.mediaConfigMap.get(mediaId);
            if (config != null) {
                intent.putExtra("f_type_type", config.getTypetype());
            }
        }
        // 10003 equals TAKE_MEDIO. The extra copy lets a forwarded broadcast result map to the
        // same branch.
        intent.putExtra("request_code", 10003);
        configTaskGdhcPhotoFragment.startActivityForResult(intent, 10003);
    }

    private static JoinPoint.StaticPart audioPermissionJoinPoint;

    /**
     * Plain capture with no category extra.
     */
    static final void getAudioPermission_aroundBody6(ConfigTaskGdhcPhotoFragment configTaskGdhcPhotoFragment, org.aspectj.lang.JoinPoint joinPoint) {
        Intent intent = new Intent(configTaskGdhcPhotoFragment.getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", configTaskGdhcPhotoFragment.tuBanKeyValue.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) configTaskGdhcPhotoFragment.getActivity()).getMapType());
        intent.putExtra("taskinfo", configTaskGdhcPhotoFragment.taskInfo);
        intent.putExtra("drone_num", configTaskGdhcPhotoFragment.mediaFlyResults.size());
        intent.putExtra("request_code", 10003);
        configTaskGdhcPhotoFragment.startActivityForResult(intent, 10003);
    }

    /**
     * Builds one static join-point description per wrapped method, giving its name, declaring
     * class and parameter type and name.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ConfigTaskGdhcPhotoFragment.java", ConfigTaskGdhcPhotoFragment.class);
        takeMediasJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdhcPhotoFragment", "", "", "", "void"), 550);
        takeConfigMediasJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takeConfigMedias", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdhcPhotoFragment", "java.lang.String", "mediaId", "", "void"), 555);
        audioPermissionWithIdJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdhcPhotoFragment", "java.lang.String", "mediaId", "", "void"), 560);
        audioPermissionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdhcPhotoFragment", "", "", "", "void"), 583);
    }

    //将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is, while callers write
        // "throw sneakyThrow(t)" for flow analysis.
        throw (T) thrown;
    }

    /**
     * 显示或隐藏当前分类的云端照片
     * @param check 是否显示
     */
    public synchronized void zoomCloudMedia(boolean check) {
        // Synchronized. In online preview it does nothing.
        List<Media> cloudList = tabCloudMedias.get(selectTab);
        if (mIsOnlinePreview) {
            return;
        }
        // Hiding removes the tab's cached cloud items from both lists but keeps the cache for
        // quick re-showing.
        if (!check) {//隐藏云端照片
            medias.removeAll(cloudList);
            noTakePicMedias.removeAll(cloudList);
            tabShowCloud.put(selectTab, false);
            mediaAdapter.notifyDataSetChanged();
            photoAdapter.notifyDataSetChanged();
        } else {//展示云端照片，必须要先判断是否联网，是否离线登录
            // With no cache yet, it checks the login and network first, then fetches from the
            // server.
            if (cloudList == null || cloudList.size() <= 0) {
                if(!mApp.isOnlineLogin()){
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if(!ConnectUtil.isNetworkConnected(mContext)){
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (cloudList == null) {
                    cloudList = new ArrayList<>();
                }else{
                    cloudList.clear();
                }
                //弹出等待框
                if (mProgress == null) {
                    // The dialog is shared with the 3D download and is dismissed in the UI
                    // callback below.
                    mProgress = new ProgressDialog(mContext);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setCancelable(false);
                }
                mProgress.setTitle("请稍候..");
                mProgress.show();
                // The list is registered in tabCloudMedias only after a successful fetch.
                final List<Media> finalCloudList = cloudList;
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        final String id = tuBanKeyValue.get(F_ID);
                        final List<Media> list = new ArrayList<>();
                        // Fetches every cloud media of the plot for this task's f_bizid. Filtering
                        // happens afterwards on the UI thread.
                        final boolean result = mApp.getSurveyLogic().getCloudMediaByTbId(taskInfo.f_bizid, id, list, error);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                if (result) {
                                    // Clears earlier entries from both the grid and the cache
                                    // before refilling.
                                    medias.removeAll(finalCloudList);
                                    finalCloudList.clear();
                                    // Keeps only the typetypes of the current tab: tab 1 keeps 1,
                                    // so a cloud photo with typetype 3 is dropped.
                                    List<Integer> judgeTypeType = new ArrayList<>();
                                    List<AutoMediaConfig> jsonMap = JSON.parseArray(f_pic_config, AutoMediaConfig.class);
                                    for (AutoMediaConfig item : jsonMap) {
                                        if (selectTab == StringUtil.getInt(item.getAmount(), 0)) {
                                            judgeTypeType.add(item.getTypetype());
                                        }
                                    }
                                    List<Media> cloudMedias = new ArrayList<>();
                                    for (Media cloudMedia : list) {
                                        for (Integer typeType : judgeTypeType) {
                                            if (cloudMedia.getTypeType() == typeType) {
                                                cloudMedias.add(cloudMedia);
                                            }
                                        }
                                    }
                                    // Skips anything that is not a photo or video, already in the
                                    // grid, or already collected, then draws each kept item on the
                                    // map.
                                    for (Media cloudMedia : cloudMedias) {
                                        if(cloudMedia.getType() != 1 && cloudMedia.getType() != 2){
                                            continue;
                                        }
                                        boolean isShow = false;
                                        for (Media mediaLocal : medias) {
                                            if (cloudMedia.getId().equals(mediaLocal.getId())) {
                                                isShow = true;
                                                break;
                                            }
                                        }
                                        if(isShow){
                                            continue;
                                        }
                                        for (Media media : finalCloudList) {
                                            if (cloudMedia.getId().equals(media.getId())) {
                                                isShow = true;
                                                break;
                                            }
                                        }
                                        if(isShow){
                                            continue;
                                        }
                                        if(taskInfo.isUseNewDetail()) {
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanNewDetailMgr().showMediaLayer(cloudMedia);
                                        }else{
                                            ((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(cloudMedia);
                                        }
                                        finalCloudList.add(cloudMedia);
                                    }
                                    tabCloudMedias.put(selectTab, finalCloudList);
                                    // An empty result leaves the flag false, so the toggle keeps
                                    // its "show" icon.
                                    if(finalCloudList.size() == 0){
                                        ToastUtil.showMsgInCenterLong(mContext, "没有云端照片");
                                        return;
                                    }
                                    tabShowCloud.put(selectTab, true);
                                    // Inserts before the last grid item, which is the toggle: [p1,
                                    // m1, toggle] becomes [p1, m1, c1, c2, toggle].
                                    medias.addAll(medias.size() - 1, finalCloudList);

                                    // Cloud items are appended to the end of the pager list.
                                    noTakePicMedias.addAll(finalCloudList);
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "获取云端照片失败" + String.valueOf(error));
                                }
                            }
                        });
                    }
                });

            } else {
                //已经显示过一次,不需要再次显示了
                if (tabShowCloud.get(selectTab)) {
                    // Already shown for this tab, so nothing is added twice.
                    return;
                }
                // A cached list is shown again without a server call.
                tabShowCloud.put(selectTab, true);
                //否则直接显示云端
                medias.addAll(medias.size() - 1, cloudList);
                noTakePicMedias.addAll(cloudList);
                mediaAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Paired with request code 122, the code takeMedias and takeConfigMedias use.
     */
    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }

}

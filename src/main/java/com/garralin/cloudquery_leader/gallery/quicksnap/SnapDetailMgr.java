/*
 * Drives the detail page for one snap record: a bottom sheet with photo, field-situation and
 * basic-info tabs, plus the record's shape and media markers on the map, with save, delete,
 * navigation, cloud query and sync actions. showLayout(Gallery, ...) must run first, because it
 * sets the gallery and medias that showLayout() hands to new fragments and that layer drawing
 * reads. Sync is a chain: sync saves pending edits, synIncrement2 applies server operation
 * records, uploadSync uploads local media, and afterHandleLocalRecords posts the rest and stores
 * the reply. Flags such as isNeedSave, mIsOnlinePreview and mCanCancel decide what is saved and
 * which bottom buttons show.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import com.garralin.base.bean.GwPoint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.app.GwJSONObject;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.OperRecordDb;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.GalleryJbxxFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import garralin.tdtlibrary.util.GeoPoint;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.util.UUID;
import android.view.LayoutInflater;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import java.util.concurrent.atomic.AtomicInteger;
import com.garralin.cloudquery_leader.cloud.bean.AnalyzeTypeTemporal;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import java.io.IOException;
import java.util.Locale;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;
import java.math.BigDecimal;
import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.WindowManager;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.view.ChoiceDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.vividsolutions.jts.io.WKBReader;
import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.SurveyLogic;
import com.garralin.cloudquery_leader.gallery.netbean.OperRecordListNetBean;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.Comparator;
import android.view.inputmethod.InputMethodManager;
import com.garralin.cloudquery_leader.cloud.CloudServiceDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudVipDetailNewMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskPrjTbDetailMgr;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.sync.SyncSubscription;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.ScreenBounds;
import java.lang.annotation.Annotation;
import java.text.DecimalFormat;
import java.util.Iterator;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import android.content.IntentFilter;
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag;
import com.garralin.base.bean.GeoLocationBean;
import org.json.JSONArray;

/**
 * Owner of one snap's detail page; it also receives keyboard show and hide callbacks from the
 * situation and basic-info fragments, which showLayout() registers through OnKeyBoardLister.
 */
public class SnapDetailMgr extends BaseLayout
        implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    /**
     * Fractions of the sync progress bar for the four sync phases; together they make 1.0, and the
     * same 0.1 and 0.4 shares appear as literals in the progress formulas of synIncrement2 and
     * uploadSync.
     */
    private static final float PERCENT_SYN_GET_NET = 0.1F;
    private static final float PERCENT_SYN_HANDLE_LOCAL = 0.4F;
    private static final float PERCENT_SYN_HANDLE_NET = 0.4F;
    private static final float PERCENT_SYN_UPLOAD_LOCAL = 0.1F;
    private static final int REQUEST_ADV_CLOUD_NEW = 2;
    private static final int REQUEST_GALLERY_SAVE = 3;
    private static final int SYN_PROCESS_MAX = 100;


    /**
     * Record on display. showLayout(Gallery, ...) sets it before anything else runs, and most
     * handlers read it without a null check.
     */
    Gallery gallery;
    private ScrollLayout scrollLayout;


    private FrameLayout frame;
    private LinearLayout wyJbxxDetail, photoSnapDetail, wySnapDetail;

    /**
     * Media of the current record, filled from the online list in preview mode or from the
     * database otherwise; destroyLayout and removeLayout empty it.
     */
    private List<Media> medias = new ArrayList<Media>();

    private MyLocationOverlay myLocationOverlay;
    private Projection m_proj;
    private GpsUtils mGpsUtils;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;
    private ProgressDialog mProgress;
    private ProgressDialog mProgressDialog;
    /**
     * Map focus stored by the last locate(); a later locate that finds the focus within 10 E6
     * units of it in both axes leaves the map where it is.
     */
    private GeoPoint lastLoca;

    // 参数
    private boolean isNewAdd;// 底块
  /**
   * Sheet offsets computed once in initUI and applied again when the content height changes or the
   * page returns from the stack. maxOffset also sets how much screen zoomToCenter and moveToCenter
   * treat as hidden behind the sheet.
   */
  private int maxOffset, exitOffset;
    private int minOffset;
    private LinearLayout delPhotoReal;
    private LinearLayout savePhotoReal;
    private LinearLayout backPhotoReal;
    /**
     * Services built from the cloud node list by sendNewCloudQuery; its worker thread later swaps
     * each one's id for the id the server returns.
     */
    private List<CloudService> cloudServices;
    /**
     * Registered by showLayout() for new cloud results; destroyLayout and removeLayout unregister
     * it and set it to null, so the next showLayout registers a fresh one.
     */
    private CloudResultReceiver cloudResultReciver;

    private ImageView iv_sync ;
    private ImageView iv_satellite ;
    private ImageView backSnapDetail;
    private ImageView snapDetailBack;
    private ImageView snapDetailDel;
    private ImageView snapDetailSave;

    private ImageView snapDetailIvFocus, snapDetailIvLocate, snapDetailIvCloud, snapDetailIvNav, snapDetailIvArchive;
    private ImageView snapToTask;
    private ViewGroup snapDetailLayout;
    private RelativeLayout snapDetailWidgets;
    private LinearLayout bottomAction;
    private View dikuaiImg;

    private Button bottomCancelShareBtn, bottomSaveShareBtn;
    private RealPhotoFragment photoFragment;
    private ExternalSituationFragment situationFragment;
    private TextView tv_satellite ;
    /**
     * Single progress dialog for every sync step. sync() creates it lazily; synFailed or the
     * success path closes it.
     */
    UploadProgressDialog uploadDialog ;
    /**
     * Turned on by showLayout() and by a successful manual save, turned off after a delete. While
     * it is true, backBtnClick, sync and beforeSnapToTaskSave write pending tab edits to the
     * database.
     */
    private boolean isNeedSave = false;
    /**
     * Set by refreshLayerDatas(String) when a shape comes back from the drawing page. It counts as
     * a change even when no fragment reports one, and refreshGallery and showLayout(Gallery, ...)
     * clear it.
     */
    private boolean plotAreaChange;
    /**
     * When true, list refreshes are skipped, and leaving the page shows all map layers again.
     */
    private boolean fromPhoto;
    /**
     * Set by GalleryDelReceiver when a task.change broadcast removes this record's id.
     * backBtnClick then deletes the local copy instead of saving it; destroyLayout resets it.
     */
    private boolean mIsDeleted = false;

    /**
     * Preview mode shows a shared record from its online media list, with only the save-share
     * button. Cancel mode shows the cancel-share button instead. Both hide the normal edit
     * actions.
     */
    private boolean mIsOnlinePreview, mCanCancel;
    private GalleryDelReceiver mGalleryDelReceiver;

    //  播放视频
    private Polygon playingPolygon;
    /**
     * Marker for the selected video frame or aerial item, paired with playingPolygon for its
     * range. setArrowMSEL and updateVideoMSEL remove the old pair before adding a new one.
     */
    private Marker playingVideoMaker;
    private String mUserTarget;
    private String mChatMsgId;
    private AudioRecordButton audioRecordBt;
    /**
     * Share id of a received share. Null, empty or the text null routes the save and cancel
     * buttons to the older per-gallery calls.
     */
    private String mShareId;
    private boolean isShowSituatFG;
    private boolean isShowJbxxFG;
    private GalleryJbxxFragment jbxxFragment;

    /**
     * One data source holds the shape polygons, the media markers and the selection marker and
     * range polygon, so clearing it removes all of them. initLayer adds its layer to the map, and
     * the teardown methods remove it.
     */
    private LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon = null;

	/**
	 * Index from media id to its marker in m_vdsPolygon. showMediaLayer replaces any entry with
	 * the same id, and the selection methods restyle or hide markers through it.
	 */
	private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
    /**
     * Shared error buffer handed to database and service calls; its text ends up in toasts and log
     * lines.
     */
    StringBuffer error = new StringBuffer();
    /**
     * Set by refreshLayerDatas(String) so the save button writes even when no fragment reports a
     * change. It is cleared after a save and when the drawing page opens.
     */
    private boolean isDrawShap = false;
    /**
     * Out-parameters of addNewCloudQuery in sendNewCloudQuery. strCloudAreaCode, strLocationName
     * and returnId receive the area code, location name and server id; strErr receives errors.
     */
    private StringBuffer strErr = new StringBuffer();
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();

    /**
     * Keeps the controls over the sheet in step with its state. CLOSED hides the map widgets. EXIT
     * hides every bottom button. Any other state brings back the buttons that the preview and
     * cancel flags and the visible tab allow.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int top) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status status) {
            if (status == ScrollLayout.Status.CLOSED) {
                if (snapDetailWidgets != null) {
                    snapDetailWidgets.setVisibility(View.GONE);
                }
            } else if (snapDetailWidgets != null) {
                snapDetailWidgets.setVisibility(View.VISIBLE);
            }
            if (status.equals(ScrollLayout.Status.EXIT)) {
                if (!mIsOnlinePreview && bottomAction != null && bottomAction.getVisibility() == View.VISIBLE) {
                    bottomAction.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && dikuaiImg != null && dikuaiImg.getVisibility() == View.VISIBLE) {
                    dikuaiImg.setVisibility(View.GONE);
                }
                if (mIsOnlinePreview && bottomSaveShareBtn != null && bottomSaveShareBtn.getVisibility() == View.VISIBLE) {
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }
                if (mCanCancel && bottomCancelShareBtn != null && bottomCancelShareBtn.getVisibility() == View.VISIBLE) {
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
                // The bottom action layout is hidden here only while the bds layout is gone; when
                // the bds layout shows, setSnapSaveBtVisiable has already hidden the action
                // layout.
                if (bdsActionLayout != null && bdsActionLayout.getVisibility() == View.GONE) {
                    bottomActionLayout.setVisibility(View.GONE);
                }
            } else {
                if (situationFragment.isVisible() && !mIsOnlinePreview && !mCanCancel
                        && bottomAction.getVisibility() == View.GONE) {
                    bottomAction.setVisibility(View.VISIBLE);
                    if (gallery.getGalleryType() != 909) {
                        gallery.getGalleryType();
                    }
                }
                if (jbxxFragment.isVisible() && !mIsOnlinePreview && !mCanCancel
                        && dikuaiImg.getVisibility() == View.GONE) {
                    dikuaiImg.setVisibility(View.VISIBLE);
                }
                if (mIsOnlinePreview && bottomSaveShareBtn.getVisibility() == View.GONE) {
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                if (mCanCancel && bottomCancelShareBtn.getVisibility() == View.GONE) {
                    bottomCancelShareBtn.setVisibility(View.VISIBLE);
                }
                // The bottom action layout returns only when no tab-specific bar is active, which
                // means neither the situation nor the basic-info tab. In preview or cancel mode it
                // stays hidden.
                if (bdsActionLayout != null && bdsActionLayout.getVisibility() == View.GONE
                        && !isShowSituatFG && !isShowJbxxFG) {
                    if (!mIsOnlinePreview && !mCanCancel) {
                        bottomActionLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomActionLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Widgets are repositioned after every state change, and then the photo fragment is
            // told that the sheet moved.
            refreshWidgetLoc(status);
            if (photoFragment != null) {
                photoFragment.onScrollChange();
            }
            // Final override after the branches above: the basic-info tab never shows the action
            // bar, and the situation tab never shows the plot button.
            if (jbxxFragment.isVisible()) {
                bottomAction.setVisibility(View.GONE);
            }
            if (situationFragment.isVisible()) {
                dikuaiImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollProgressChanged(float currentProgress) {
        }
    };

    /**
     * Carries an outcome from a worker thread to its follow-up. newAddAdvCloudInfo sets it before
     * posting message 2, and the handler writes to the database only when it is true.
     */
    private boolean m_bResult = false;
    /**
     * Running total that newAddAdvCloudInfo adds to from CloudUtil.getQueryTime.
     */
    private int mNeedQueryTime = 0;

    /**
     * Handles message 2 from newAddAdvCloudInfo on the main thread. On success it stores the
     * advanced query locally, links it to the record as the VIP cloud id and saves the record. In
     * every outcome it closes the progress dialog and shows a loading dialog for 3.5 s.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                mProgressDialog.dismiss();
                if (m_bResult) {
                    CloudService cloudService = (CloudService) msg.obj;
                    // State 0 is stored for a freshly submitted query; elsewhere in this class
                    // state 1 counts as finished and state 3 as failed.
                    cloudService.state = 0;
                    if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, error)) {
                        ToastUtil.showMsg(mContext, "将新增云查询写入数据库失败！---" + error);
                    }
                    if (gallery != null) {
                        gallery.setVipCloudId(cloudService.id);
                        // Type 908 records also get task state 1 when a query is attached, the
                        // same rule this class applies wherever it saves such a record.
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                        }
                        if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            // requestTime is parsed with the same format that wrote it. If parsing
                            // fails, the current time stays, so the record still gets a modify
                            // time.
                            Date date = new Date();
                            try {
                                date = Constant.SDF_REQUESTTIME_DB.parse(cloudService.requestTime);
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            gallery.setLastModifyTime(String.valueOf(date.getTime()));
                            GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(),
                                    gallery.getId(), gallery.getLastModifyTime(), error);
                        }
                    }
                }
                final LoadingDialog dialog = new LoadingDialog(mContext, String.valueOf(15));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // 3.5 秒后自动关闭
                Observable.timer(3500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Read in a field initializer, which runs after the BaseLayout constructor, so mContext is
     * already set; that context must be a MainActivity.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

    /**
     * Only fetches the map projection and the GPS helper. Views, layers and fragments are built
     * later, by addLayout and showLayout.
     */
    public SnapDetailMgr(Context context, ViewGroup viewGroup, ManagerHub managerHub) {
        super(context, viewGroup, managerHub);

        m_proj = ((MainActivity) context).getBaseProjection2();
        mGpsUtils = GpsUtils.getInstance(mContext);
    }


    /**
     * Toggled against bottomActionLayout by setSnapSaveBtVisiable; the scroll listener checks it
     * before showing or hiding that layout.
     */
    private FrameLayout bdsActionLayout;

    /**
     * Counters for uploadSync: records to upload and records whose upload step has finished.
     * afterHandleLocalRecords acts only when the two are equal.
     */
    private int handledLocalRecordNum = 0;
    private int totalLocalRecordNum = 0;
    /**
     * Subscription of the text-only upload in afterHandleLocalRecords; the sync dialog's action
     * button disposes it.
     */
    private Disposable synDisposable;

    /**
     * Final sync step; it does nothing until every local record is handled. With no local records
     * it posts only the collected server record ids. Otherwise it exports the local records into
     * Gallery_OperRecord.db and posts the ids together with that file from a worker thread. In
     * both cases the data field of the reply goes to updateSyncData for this record before the
     * success toast and refreshGallery.
     */
    private void afterHandleLocalRecords(final StringBuffer allRecords, List<OperRecord> localRecords) {
        if (handledLocalRecordNum == totalLocalRecordNum) {
            if (CollectionUtil.isEmpty(localRecords)) {
                // 一条本地操作都没有
                NetworkApiClient apiClient = NetworkApiClient.getInstance();
                String url = mApp.getSurveyLogic().getUrlPrefix();
                // The request runs on the io scheduler and its result arrives on the main thread,
                // so the database write, toast and refreshGallery run on the UI thread.
                synDisposable = OkhttpUtils.getInstance(mContext).uploadSync(allRecords.toString(), null, null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws JSONException {
                            JSONObject jsonObject = new JSONObject(s);
                            GwJSONObject gwJSONObject = new GwJSONObject(jsonObject);
                            String strData = gwJSONObject.getString("data","");
                            if (!GalleryDbManager.getInstance(mContext).updateSyncData(strData, gallery.getId(), error)) {
                                Log.e("haha", "run: " + error);
                            }
                            if(uploadDialog != null){
                                uploadDialog.dismiss();
                            }
                            ToastUtil.showMsg(mContext, "同步成功");
                            refreshGallery();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.e("haha", "accept: " + throwable.getMessage());
                            synFailed("上传失败：" + throwable.getMessage());
                        }
                    });
            } else {
                // 有本地操作，则先操作本地，然后upload成功后才修改本地，确保一致性
                if (!OperRecordDb.getInstance(mContext).exportOperRecords(localRecords, error)) {
                    synFailed("数据导入db失败：" + error);
                    return;
                }

                // Local records are exported into this file first; a missing file stops the sync
                // through synFailed before any upload.
                final File localUploadFile = new File(SurveyApp.GALLERY_DB_DIR_PATH + File.separator + "Gallery_OperRecord.db");
                if (!localUploadFile.exists()) {
                    Log.e("haha", "uploadSync: db文件不存在");
                    synFailed("uploadSync: db文件不存在");
                    return;
                }
                // blockingFirst is used because this runs on a worker thread. A RuntimeException
                // from the request becomes a null reply, which is reported through synFailed on
                // the UI thread.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        NetworkApiClient apiClient = NetworkApiClient.getInstance();
                        String url = mApp.getSurveyLogic().getUrlPrefix();
                        HashMap<String, String> params = new HashMap<>();
                        Map<String, File> files = new HashMap<>();
                        params.put("file", allRecords.toString());
                        files.put("sqliteFile", localUploadFile);
                        String rsp;
                        try {
                            rsp = OkhttpUtils.getInstance(mContext).uploadSync(params.get("file"), localUploadFile.getName(),
                                    files.get("sqliteFile")).blockingFirst();
                        } catch (RuntimeException e) {
                            error.append(e.getMessage());
                            rsp = null;
                        }
                        if (rsp == null) {
                            final String failMsg = "保存数据失败：" + error;
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    synFailed(failMsg);
                                }
                            });
                        } else {
                            // A reply that is not JSON leaves strData null, and that null is still
                            // passed to updateSyncData.
                            String strData = null;
                            try{
                                JSONObject jsonObject = new JSONObject(rsp);
                                GwJSONObject gwJSONObject = new GwJSONObject(jsonObject);
                                strData = gwJSONObject.getString("data","");
                            }catch(JSONException e1){
                                e1.printStackTrace();
                            }
                            boolean success = GalleryDbManager.getInstance(mContext).updateSyncData(strData, gallery.getId(), error);
                            if (!success) {
                                final String failMsg = "保存数据失败：" + error;
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synFailed(failMsg);
                                    }
                                });
                            } else {
                                if(uploadDialog != null){
                                    uploadDialog.dismiss();
                                }
                                //更新ui
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showMsg(SnapDetailMgr.this.mContext, "同步成功");
                                        refreshGallery();
                                    }
                                });

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Marks the chat message as saved, with flag 1 and the new gallery id, and broadcasts
     * share.oper with the message id and operation 1. The save button is disabled first, so it
     * cannot be pressed a second time.
     */
    private void afterSaveGallery(String chatMsgId, String galleryId) {
        bottomSaveShareBtn.setEnabled(false);
        if (ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(1, galleryId, chatMsgId,error)) {
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", chatMsgId);
            intent.putExtra("shareoper", 1);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息保存失败：" + error);
        }
    }

    /**
     * Counterpart of afterSaveGallery for a cancelled share: flag 2, no gallery id, operation 2 in
     * the broadcast, and the cancel button disabled first.
     */
    private void afterCancelShareGallery(String chatMsgId) {
        bottomCancelShareBtn.setEnabled(false);
        if (ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(2, null, chatMsgId,error)) {
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", chatMsgId);
            intent.putExtra("shareoper", 2);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息取消失败：" + error);
        }
    }

    /**
     * Listens for task.change. isAdd defaults to true, so only broadcasts that carry isAdd false
     * are examined. If their taskIds contain this record's id, the record is flagged as deleted,
     * and backBtnClick removes it locally.
     */
    class GalleryDelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if (!isAdd) {
                List<String> list = intent.getStringArrayListExtra("taskIds");
                if (list == null) return;
                if (gallery != null && gallery.getId() != null
                        && list.contains(gallery.getId())) {

                    mIsDeleted = true;

                }
            }

        }
    }

    private LinearLayout bottomActionLayout;

    /**
     * Wires every button to onClick and sets up the audio record button. initUI calls it once,
     * after all view lookups, so every view field must be assigned before it runs.
     */
    private void bindClick() {
        backSnapDetail.setOnClickListener(this);
        photoSnapDetail.setOnClickListener(this);
        wySnapDetail.setOnClickListener(this);
        wyJbxxDetail.setOnClickListener(this);
        snapDetailDel.setOnClickListener(this);
        snapDetailSave.setOnClickListener(this);
        snapDetailBack.setOnClickListener(this);
        dikuaiImg.setOnClickListener(this);
        snapDetailIvFocus.setOnClickListener(this);
        snapDetailIvLocate.setOnClickListener(this);
        snapDetailIvCloud.setOnClickListener(this);
        snapDetailIvNav.setOnClickListener(this);
        snapDetailIvArchive.setOnClickListener(this);
        delPhotoReal.setOnClickListener(this);
        savePhotoReal.setOnClickListener(this);
        backPhotoReal.setOnClickListener(this);
        snapToTask.setOnClickListener(this);
        iv_sync.setOnClickListener(this);

        // 180 is the limit handed to the button. checkAudioRecordPermission goes through the
        // permission aspect and, once RECORD_AUDIO is granted, enables recording.
        audioRecordBt.setMaxRecordTime(180);
        checkAudioRecordPermission();

        // RECORD_AUDIO is checked again on each press, so a permission revoked in settings is
        // noticed. Returning false leaves the touch event to the button's own handling.
        audioRecordBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下时检查录音权限
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int res = androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
                    Boolean permissionGranted = res == PackageManager.PERMISSION_GRANTED;
                    if (permissionGranted) {
                        // A grant or a revoke is only passed on when no recording is running.
                        if (!audioRecordBt.isRecording()) {
                            audioRecordBt.setHasRecordPromission(true);
                        }
                    } else {
                        if (!audioRecordBt.isRecording()) {
                            audioRecordBt.setHasRecordPromission(false);
                        }
                        Toast.makeText(mContext, "请打开录音权限，录音功能无法使用！", Toast.LENGTH_SHORT).show();
                        checkAudioRecordPermission();
                    }
                }
                return false;
            }
        });

        audioRecordBt.setOnAudioTouchListener(new AudioRecordButton.OnAudioTouchListener() {
            @Override
            public void onRecordStart() {
                // Sheet scrolling is switched off while recording and back on at the end, so a
                // finger moving during a recording does not drag the sheet.
                scrollLayout.setEnable(false);
            }

            @Override
            public void onRecordEnd() {
                scrollLayout.setEnable(true);
            }
        });

        // 通过audioRecord 录音成功回调
        audioRecordBt.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onAudioFinish(float seconds, final String path) {
                if (situationFragment != null) {
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                        mProgress.setCanceledOnTouchOutside(false);
                    }
                    mProgress.setMessage("loading...");
                    mProgress.show();
                    Observable.create(
                            new ObservableOnSubscribe<Media>() {
                                @Override
                                public void subscribe(ObservableEmitter<Media> emitter) {
                                    // MediaPlayer.create returns null when the file cannot be
                                    // opened, which sends the error branch with a load-failed
                                    // message.
                                    MediaPlayer player = MediaPlayer.create(mContext, Uri.parse(path));
                                    if (player != null) {
                                        int timeLength = player.getDuration();
                                        player.release();
                                        int tempLength = timeLength / 1000;
                                        tempLength = tempLength == 0 ? 1 : tempLength;

                                        Media mediaVoice = new Media();
                                        mediaVoice.setId(UUID.randomUUID().toString());
                                        mediaVoice.setLocalPath(path);
                                        mediaVoice.setType(3);
                                        mediaVoice.setTime(System.currentTimeMillis() + "");
                                        mediaVoice.setTimeLength(tempLength);
                                        mediaVoice.setGalleryOrDailyTaskId(gallery.getId());
                                        File file = new File(path);
                                        mediaVoice.setServerpath("media/" + mApp.getUserID() + "/" + gallery.getId() + "/"
                                                + mediaVoice.getTime() + "/3/" + file.getName());
                                        emitter.onNext(mediaVoice);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new Throwable("录音文件获取失败！"));
                                    }
                                }
                            }
                    ).compose(RxJavaUtil.transformerToMain())
                            .subscribe(new Consumer<Media>() {
                                @Override
                                public void accept(Media mediaVoice) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    // The last argument is false only for type 908 records. On
                                    // success the clip is added to the situation fragment's list;
                                    // on failure the error text is shown.
                                    if (!GalleryDbManager.getInstance(mContext).saveMedia(mediaVoice, gallery, gallery.getGalleryType() != 908, error)) {
                                        Toast.makeText(mContext, "保存语音失败：" + error.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        situationFragment.addAudio(mediaVoice);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    Toast.makeText(mContext, throwable.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        // Both share buttons choose their path by mShareId: empty or the text null uses the
        // per-gallery calls, and any other value uses the share-id calls.
        bottomSaveShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareId == null || mShareId.equals("") || mShareId.equalsIgnoreCase("null")) {//老版的
                    saveShareGallery(gallery.getId());
                }else{
                    saveNewGallery(mShareId);
                }
            }
        });

        bottomCancelShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareId == null || mShareId.equals("") || mShareId.equalsIgnoreCase("null")) {//老版的
                    cancelMyShareOldGallery(gallery.getId(), mUserTarget);
                }else{//新版的用shareId
                    cancelMyShareGallery(mShareId);
                }
            }
        });
    }

    /**
     * Cancels a share by share id on a worker thread through SurveyLogic. Success marks the chat
     * message cancelled via afterCancelShareGallery; failure shows the collected error. An empty
     * id stops with a toast before the progress dialog appears.
     */
    private void cancelMyShareGallery(String shareId) {
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMsg(mContext, "随手拍分享id为空");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                boolean success = mApp.getSurveyLogic().cancelMyShareGallery(shareId, error);
                if (success) {
                    emitter.onNext("取消成功！");
                } else {
                    emitter.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                afterCancelShareGallery(mChatMsgId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消分享（老版）
     */
    private void cancelMyShareOldGallery(String gid, String userId) {
        // Same flow as cancelMyShareGallery, but keyed by gallery id and target user; an empty
        // gallery id stops before any dialog shows.
        if (TextUtils.isEmpty(gid)) {
            ToastUtil.showMsg(mContext, "随手拍id为空");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                boolean success = mApp.getSurveyLogic().cancelMyShareOldGallery(gid, userId, error);
                if (success) {
                    emitter.onNext("取消成功！");
                } else {
                    emitter.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                afterCancelShareGallery(mChatMsgId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Zooms to the shape's points plus every type 1 media location. Each media point is inserted
     * before the last point, so the closing point stays at the end: ring A,B,C,A with photo P
     * becomes A,B,C,P,A. Coordinates are scaled by 1E6 and truncated, so 30.1234567 becomes
     * 30123456. It returns false only when the shape yields null and no type 1 media exists.
     */
    private boolean focusAndZoomToGalleryShape(Gallery gallery) {
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(gallery);
        for (Media m : medias) {
            if (m.getType() == 1) {
                GeoPoint p = new GeoPoint(
                        (int) (m.getLat() * 1E6),
                        (int) (m.getLon() * 1E6));
                if (geoPoints == null || geoPoints.size() == 0) {
                    if (geoPoints == null) {
                        geoPoints = new ArrayList<>();
                    }
                    geoPoints.add(p);
                } else {
                    geoPoints.add(geoPoints.size() - 1, p);
                }
            }
        }
        if (geoPoints != null) {
            zoomToBound(geoPoints);
            return true;
        } else {
            return false;
        }
    }
    //在面或几何为空的情况下取其位置
    private boolean focusAndZoomToGalleryShapeOrMedia(Gallery gallery) {
        // Prefers the shape on its own; only when it has no points are the type 1 media locations
        // used. A false result tells the caller to fall back to locate().
        if(gallery == null)
            return false;
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(gallery);
        if(CollectionUtil.isNotEmpty(geoPoints)){
            zoomToBound(geoPoints);
            return true;
        }
        ArrayList<GeoPoint> tempList = new ArrayList<>();
        for (Media m : medias) {
            if (m.getType() == 1) {
                GeoPoint p = new GeoPoint(
                        (int) (m.getLat() * 1E6),
                        (int) (m.getLon() * 1E6));
                tempList.add(p);
            }
        }
        if(CollectionUtil.isNotEmpty(tempList)){
            zoomToBound(tempList);
            return true;
        }
        return false;
    }

    /**
     * Builds a one-key JSON object that maps the display name of analyze mode 1 to the given
     * analyze type text.
     */
    private String getDistplayAnalyzeTypeJson(String analyzeValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), analyzeValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 有面时返回面的中心，否则取第一个位置点
     * @return
     */
    private GwPoint getGalleryCenter() {
        GwPoint center = new GwPoint();
        if (gallery == null) return center;
        // With shape points, the bound's center is used, or the truncated mean of the E6
        // coordinates when the bound has none. Without shape points, the first type 1 media is
        // used, from memory in preview mode or read again from the database otherwise. If nothing
        // is found, the point stays as new GwPoint() left it.
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(gallery);
        if (geoPoints != null) {
            GeoBound bound = new GeoBound(geoPoints);
            if (bound.mGeoCenter != null) {
                center = PubDef.GeoPointToGwPoint(bound.mGeoCenter);
            } else {
                // The fallback mean is taken over E6 integers: points at 30000000 and 30000003
                // average 30000001.5, which is cast to 30000001 and gives 30.000001.
                double averageLat = 0;
                double averageLon = 0;
                for (int i = 0; i < geoPoints.size(); i++) {
                    averageLat += geoPoints.get(i).getLatitudeE6();
                    averageLon += geoPoints.get(i).getLongitudeE6();
                }
                averageLat /= (double) geoPoints.size();
                averageLon /= (double) geoPoints.size();
                center.dLat = ((int) averageLat) / 1e6;
                center.dLon = ((int) averageLon) / 1e6;
            }
        } else {

            if (mIsOnlinePreview) { //外网详情
                for (Media m : medias) {
                    if (m.getType() == 1) {
                        center.dLat = m.getLat();
                        center.dLon = m.getLon();
                        break;
                    }
                }
            } else {//本地详情
                List<Media> medias = new ArrayList<>();
                if(!GalleryDbManager.getInstance(mContext).queryMedias(gallery.getId(), medias, error)){
                    // 读取错误，不做处理
                }else{
                    for (Media m : medias) {
                        if (m.getType() == 1) {
                            center.dLat = m.getLat();
                            center.dLon = m.getLon();
                            break;
                        }
                    }
                }
            }
        }
        return center;
    }

    /**
     * 默认大头针背景图
     *
     * @return
     */
    private MarkerStyleBuilder getNomalMSB() {
        // Normal pin style at size 18 with DPI scaling. getSelMSB differs only in its bitmap, and
        // getPlaneMSB takes any drawable at size 26.
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.mipmap.img_nav_mark_yellow));
        markerBuilder.setScaleWithDPI(true);
        markerBuilder.setSize(18f);
        return markerBuilder;
    }

    /**
     * 选中大头针背景图
     *
     * @return
     */
    private MarkerStyleBuilder getSelMSB() {
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.mipmap.img_nav_mark_sel_blue));
        markerBuilder.setScaleWithDPI(true);
        markerBuilder.setSize(18f);
        return markerBuilder;
    }

    private MarkerStyleBuilder getPlaneMSB (int resId) {
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, resId));
        markerBuilder.setScaleWithDPI(true);
        markerBuilder.setSize(26f);
        return markerBuilder;
    }

    /**
     * Creates the vector source with a KD-tree index and adds its layer to the map. initUI calls
     * it only when the layout is inflated, and the teardown methods remove the layer. The click
     * listener returns false for every element.
     */
    private void initLayer() {
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);

        ((MainActivity)mContext).getMapView().getLayers().add(m_layerPolygon);
        m_layerPolygon.setVisible(true);

        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo arg0) {

                return false;
            }
        });
    }

    /**
     * Inflates the detail layout once, looks up every view, registers the satellite listener,
     * configures the scroll sheet, and then binds clicks and creates the map layer. The lookups
     * must come before bindClick, which uses all of them.
     */
    private void initUI() {
        if (snapDetailLayout == null) {
            snapDetailLayout = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(R.layout.snap_detail_layout, null);
        }

        backSnapDetail = (ImageView) snapDetailLayout.findViewById(R.id.back_snap_detail);
        scrollLayout = (ScrollLayout) snapDetailLayout.findViewById(R.id.snap_detail_scroll);
        photoSnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.photo_snap_detail);
        wySnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.wy_snap_detail);
        wyJbxxDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.jbxx_snap_detail);
        frame = (FrameLayout) snapDetailLayout.findViewById(R.id.frame);
        iv_sync = (ImageView) snapDetailLayout.findViewById(R.id.iv_sync);
        bdsActionLayout = (FrameLayout) snapDetailLayout.findViewById(R.id.bds_action_layout);

        snapDetailDel = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_del);
        snapDetailSave = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_save);
        snapDetailBack = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_back);

        iv_satellite = (ImageView) snapDetailLayout.findViewById(R.id.iv_satellite);
        tv_satellite = (TextView) snapDetailLayout.findViewById(R.id.tv_satellite);

        if (mOnSatelliteListener == null) {
            mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
                @Override
                public void onSatelliteChange() {
                    GpsUtils.refreshSatellite(iv_satellite,tv_satellite);
                }
            };
        }
        // The same listener object is reused across inflations; the teardown methods remove it
        // from GpsUtils.
        mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);



        snapDetailWidgets = (RelativeLayout) snapDetailLayout.findViewById(R.id.snap_detail_widgets);
        snapDetailIvFocus = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_focus);
        snapDetailIvLocate = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_locate);
        snapDetailIvCloud = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_cloud);
        snapDetailIvNav = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_nav);
        snapDetailIvArchive = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_archive);

        bottomActionLayout = (LinearLayout) snapDetailLayout.findViewById(R.id.bottom_action_layout);
        delPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.del_photo_real);
        savePhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.save_photo_real);
        backPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.back_photo_real);

        // maxOffset is half the real screen height plus 54dp, so on a screen 1920 px tall it is
        // 960 px plus the converted 54dp. The same half-height figure sets the widget margin in
        // refreshWidgetLoc.
        int maxOffset = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 54);
        this.maxOffset = maxOffset;
        scrollLayout.setMaxOffset(maxOffset);
        int exitOffset = DensityUtil.dip2px(mContext, 104);
        this.exitOffset = exitOffset;
        scrollLayout.setExitOffset(exitOffset);
        // Exit is allowed, so the sheet can collapse down to exitOffset; horizontal scrolling is
        // off.
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        scrollLayout.setToOpen();

        bottomSaveShareBtn = (Button) snapDetailLayout.findViewById(R.id.bottom_save_btn);
        bottomCancelShareBtn = (Button) snapDetailLayout.findViewById(R.id.bottom_cancel_btn);
        bottomAction = (LinearLayout) snapDetailLayout.findViewById(R.id.bottom_action);
        audioRecordBt = (AudioRecordButton) snapDetailLayout
                .findViewById(R.id.bds_record_bt);


        dikuaiImg = snapDetailLayout.findViewById(R.id.dikuai_img);
        snapToTask = (ImageView) snapDetailLayout.findViewById(R.id.snap_to_task);

        // Places the map widgets for the sheet's starting state before any scroll event arrives.
        refreshWidgetLoc(scrollLayout.getCurrentStatus());

        bindClick();
        initLayer();

    }


    /**
     * 跳转导航地图的地点信息
     */
    private void intoGuideMap(int flag) {
        // Takes the destination from the record's own lat and lon when both are non-zero,
        // otherwise from the first type 1 media. With no media at all it returns; with media but
        // no photo, the point stays as constructed. Flag 1 opens Baidu map, and any other value
        // opens Gaode map.
        Intent intent = new Intent();
        com.garralin.base.bean.GwPoint point = new com.garralin.base.bean.GwPoint();
        if(gallery == null) {
            return;
        }
        if(gallery.getLon() != 0 && gallery.getLat() != 0){
            point.dLat = gallery.getLat();
            point.dLon = gallery.getLon();
        }else{
            if(medias.size() == 0) {
                return;
            }

            List<Media> pictures =new ArrayList<Media>();
            for(Media media : medias){
                if(media.getType()==1){
                    pictures.add(media);
                }
            }
            if(pictures.size()!=0){
                Media  media=pictures.get(0);
                point.dLon = media.getLon();
                point.dLat = media.getLat();
            }
        }
         if (flag == 1) {
            // 1 代表 百度地图
            boolean isSuc = mApp.getSurveyLogic().getBaiDu(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "百度导航失败" + error.toString());

                return;
            }
            // The URI is built from point after getBaiDu has run, so any change that call makes to
            // point is what the navigation receives; a false result is reported and stops the
            // jump.
            intent.setData(Uri.parse("baidumap://map/navi?location=" + point.dLat + "," + point.dLon));
        } else {
            // 2 代表 高德地图
            boolean isSuc = mApp.getSurveyLogic().getGaoDe(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "高德导航失败" + error.toString());

                return;
            }

            intent.setData(Uri.parse("androidamap://route?sourceApplication=softname&dlat=" + point.dLat + "&dlon=" + point.dLon + "&dname=目的地&dev=0&m=0&t=2&showType=1"));
        }
        mContext.startActivity(intent);
    }

    /**
     * 跳转导航地图的地点信息
     */
    private void intoGuideMap(int flag, GwPoint center) {
        // Same as the one-argument version but with a given center and a local error buffer, so
        // its messages carry no text from the shared one.
        com.garralin.base.bean.GwPoint point = new com.garralin.base.bean.GwPoint();
        point.dLon = center.dLon;
        point.dLat = center.dLat;
        StringBuffer error = new StringBuffer();
        Intent intent = new Intent();
        if (flag == 1) {
            // 1 代表 百度地图
            boolean isSuc = mApp.getSurveyLogic().getBaiDu(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "百度导航失败" + error.toString());

                return;
            }
            intent.setData(Uri.parse("baidumap://map/navi?location=" + point.dLat + "," + point.dLon));
        } else {
            // 2 代表 高德地图
            boolean isSuc = mApp.getSurveyLogic().getGaoDe(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "高德导航失败" + error.toString());

                return;
            }

            intent.setData(Uri.parse("androidamap://route?sourceApplication=softname&dlat=" + point.dLat + "&dlon=" + point.dLon + "&dname=目的地&dev=0&m=0&t=2&showType=1"));
        }
        mContext.startActivity(intent);
    }

    /**
     * Applies the sheet's current state again after its offsets change, so it snaps to the new
     * open, exit or closed position.
     */
    private void invalidateScrollLayout(ScrollLayout.Status status) {

        switch (status) {
            case OPENED:
                scrollLayout.setToOpen();
                break;
            case EXIT:
                scrollLayout.setToExit();
                break;
            case CLOSED:
                scrollLayout.setToClosed();
                break;
        }
    }

    /**
     * Centers the map on the user's position. LocationFixHelper writes a warning type: 3 means no
     * fix, and the method returns false; 1 means only an earlier fix, which is warned about but
     * still used. If the map focus is within 10 E6 units of the stored focus in both axes, the map
     * is left alone; otherwise it zooms to level 16 at the fix.
     */
    private boolean locate(boolean showToast) {

        if(myLocationOverlay == null){
            myLocationOverlay = mApp.getMyLocationOverlay();
        }
        // The AtomicInteger serves as an out-parameter that LocationFixHelper fills with the
        // warning type.
        AtomicInteger locWarnType = new AtomicInteger();
        LocationFixHelper.updateFixStatus(myLocationOverlay,
                Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(), 1 * 60 * 1000,
                mApp.getGaodedLocationTime(), 200, locWarnType);

        Log.i("setLocate", "locWarnType:" + locWarnType);
        if (locWarnType.get() == 3) {
            // 无可用定位
            if (showToast)
                ToastUtil.showMsg(mContext, "暂未定位到您的位置");
            return false;
        } else if (locWarnType.get() == 1) {
            // 上一坐标
            if (showToast)
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
        }

        MapPos pos = ((MainActivity) mContext).getMapView().getFocusPos();
        GeoPoint temp = PubDef.getGeoPointFromPosOnMap(m_proj, pos);
        if(lastLoca != null){
            boolean isInMapCenter = Math.abs(lastLoca.getLongitudeE6()-temp.getLongitudeE6()) <=10 &&
                    Math.abs(lastLoca.getLatitudeE6()-temp.getLatitudeE6()) <=10;
            if(isInMapCenter){
                return true;
            }else{
                zoomToCenter(myLocationOverlay.getPoint(), 16.0F);
                // The focus is read again after the move, so lastLoca stores where the map
                // actually ended up, which is what the next call compares with.
                MapPos pos2 = ((MainActivity) mContext).getMapView().getFocusPos();
                temp = PubDef.getGeoPointFromPosOnMap(m_proj, pos2);
            }

        } else{
            // The first call has nothing to compare with, so it always zooms.
            zoomToCenter(myLocationOverlay.getPoint(), 16.0F);
        }
        lastLoca = temp;
        return true;
    }
    /**
     * 地图中心点移动到scrollLayout 中心
     */
    private void moveToCenter(GeoPoint point) {

        // Converted to GCJ-02 when the app works in that system, so the point matches the map's
        // coordinates.
        if (mApp.is_gcj02) {
            point = GCJ02Util.gps84ToGcj02Geo(point);
        }


        ScreenPos topLeft = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos bottomRight = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
        MapPos mapTL = ((MainActivity) mContext).getMapView().screenToMap(topLeft);
        MapPos mapBR = ((MainActivity) mContext).getMapView().screenToMap(bottomRight);

        GeoPoint tl = PubDef.getGeoPointFromPosOnMap(m_proj, mapTL);
        GeoPoint br = PubDef.getGeoPointFromPosOnMap(m_proj, mapBR);
        // step1 is half the latitude span of the whole screen; step2 is half the span from the top
        // down to the sheet's edge. Shifting by step1 - step2 centers the point in the visible
        // strip. With spans of -20000 and -12000 E6 the shift is -10000 + 6000 = -4000, so the
        // focus moves south and the point rises above the screen center.
        float step1 = (br.getLatitudeE6() - tl.getLatitudeE6()) * 1.0f / 2;


        // mm is the open sheet's rise from the screen bottom, less 44dp.
        int mm = maxOffset - DensityUtil.dip2px(mContext, 44);
        ScreenPos str2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - (mm));
        MapPos mapstr2 = ((MainActivity) mContext).getMapView().screenToMap(str2);
        GeoPoint gstr2 = PubDef.getGeoPointFromPosOnMap(m_proj, mapstr2);
        float step2 = (gstr2.getLatitudeE6() - tl.getLatitudeE6()) * 1.0f / 2;


        int lon = point.getLongitudeE6();
        int lat = (int) (point.getLatitudeE6() + step1 - step2);


        GeoPoint temppoint = new GeoPoint(lat, lon);


        MapPos temppos = PubDef.getPosOnMapFromGeoPoint(m_proj, temppoint);
        ((MainActivity) mContext).getMapView().setFocusPos(temppos, 0.5F);

    }
    /**
     * 调用百度或高德地图导航到图斑位置
     */
    private void navToGallery() {
        // Needs an online login and a working network. Only when both Baidu and Gaode packages are
        // installed does the user get a choice; with one of them installed, that app opens
        // directly.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        GwPoint point = getGalleryCenter();
        // A zero latitude or longitude from getGalleryCenter is read as no destination.
        if(point.dLat != 0 && point.dLon != 0){
            boolean installedBaiduMap = MapUtil.isInstalled(mContext, "com.baidu.BaiduMap");
            boolean installedGaodeMap = MapUtil.isInstalled(mContext, "com.autonavi.minimap");
            if (installedBaiduMap && installedGaodeMap) {
                //显示导航选择
                showGuideDialog(point);
            } else if (installedBaiduMap) {
                intoGuideMap(1, point);
            } else if (installedGaodeMap) {
                intoGuideMap(2,point);
            }else{
                ToastUtil.showMsg(mContext, "没有安装百度地图或高德地图");

                ErrorReporter.report(mContext, "没有安装百度地图或高德地图");

            }
        }else{
            ToastUtil.showMsg(mContext, "无地块边界或照片，无法设置目的地！");
        }


    }


    /**
     * Follows a basic cloud query with an advanced one for the same area. The copy keeps the
     * parent's mission, shape and region, takes the parent's id as parentId and gets a new random
     * id. A worker thread fetches four temporal option lists, each only if the previous fetch
     * succeeded, builds the analysis type JSON and submits it. Message 2 is posted in every
     * outcome.
     */
    private void newAddAdvCloudInfo(final CloudService ent) {
        final CloudService cloudMapAnalyseService = new CloudService();
        // Tablets get a fixed picture size of 530 by 426; other devices keep the default.
        if (PhoneUtil.isPad(mContext)) {
            cloudMapAnalyseService.picWidth = 530;
            cloudMapAnalyseService.picHeight = 426;
        }
        cloudMapAnalyseService.isCoorTrans = 1;
        cloudMapAnalyseService.id = UUID.randomUUID().toString();
        cloudMapAnalyseService.missionId = ent.missionId;
        cloudMapAnalyseService.parentId = ent.id;
        cloudMapAnalyseService.type = ent.type;
        cloudMapAnalyseService.mj = ent.mj;
        cloudMapAnalyseService.radius = ent.radius;
        cloudMapAnalyseService.shape = ent.shape;
        cloudMapAnalyseService.wkt = ent.wkt;
        cloudMapAnalyseService.centerLat = ent.centerLat;
        cloudMapAnalyseService.centerLon = ent.centerLon;
        cloudMapAnalyseService.regionCode = ent.regionCode;
        cloudMapAnalyseService.regionName = ent.regionName;

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                List<AnalyzeTypeTemporal> remoteList = new ArrayList<>();
                List<AnalyzeTypeTemporal> tdList = new ArrayList<>();
                List<AnalyzeTypeTemporal> basePlanList = new ArrayList<>();
                List<AnalyzeTypeTemporal> specialList = new ArrayList<>();

                m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("遥感影像分析", remoteList, error);
                if (m_bResult) {
                    m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("地类分析", tdList, error);
                    if (m_bResult) {
                        m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("基本农田分析", basePlanList, error);
                        if (m_bResult) {
                            m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("规划分析", specialList, error);
                            if (m_bResult) {
                                StringBuilder chooseList = new StringBuilder();
                                StringBuilder exchangeList = new StringBuilder();
                                StringBuilder typeListRequest = new StringBuilder();

                                chooseList.append("审批备案分析").append("、").append("耕地等别分析").append("、").append("自然保护区分析")
                                        .append("、").append("遥感影像分析");

                                mNeedQueryTime += 4*CloudUtil.getQueryTime(2);

                                String strRemoteChoices = CloudUtil.getAnalyzeTypeTemporalStr("遥感影像分析", remoteList);
                                String strTdChoices = CloudUtil.getAnalyzeTypeTemporalStr("地类分析", tdList);
                                String strBasePlanChoices = CloudUtil.getAnalyzeTypeTemporalStr("基本农田分析", basePlanList);
                                String strSpecialChoices = CloudUtil.getAnalyzeTypeTemporalStr("规划分析", specialList);


                                // Non-empty option strings are joined with 、 and the trailing one
                                // is removed: land class A and remote B give A、B、 and then A、B. If
                                // all four are empty the request list stays empty.
                                if (!TextUtils.isEmpty(strTdChoices)) {
                                    typeListRequest.append(strTdChoices).append("、");
                                }

                                if (!TextUtils.isEmpty(strRemoteChoices)) {
                                    typeListRequest.append(strRemoteChoices).append("、");
                                }
                                
                                if (!TextUtils.isEmpty(strBasePlanChoices)) {
                                    typeListRequest.append(strBasePlanChoices).append("、");
                                }

                                if (!TextUtils.isEmpty(strSpecialChoices)) {
                                    typeListRequest.append(strSpecialChoices).append("、");
                                }


                                if (typeListRequest.length() > 0) {
                                    typeListRequest.deleteCharAt(typeListRequest.length() - 1);
                                }

                                mNeedQueryTime += (remoteList.size() + tdList.size())*CloudUtil.getQueryTime(3);
                                //基本农田 地类分析 exchagne
                                exchangeList.append(String.format(Locale.getDefault(), "%s|%s|%s", "基本农田保护",  "基本农田分析", "地类分析"));
                                mNeedQueryTime += CloudUtil.getQueryTime(4);
                                // The exchange spec built above is one pipe-separated triple that
                                // links the basic farmland protection item to the basic farmland
                                // and land class analyses.
                                cloudMapAnalyseService.analyzeType_choose = CloudUtil.getDisplayAnalyzeTypeJson(mContext, null, chooseList.toString(), typeListRequest.toString(), exchangeList.toString());

                                StringBuilder strExchangeRequest = new StringBuilder();
                                cloudMapAnalyseService.analyzeType_exchange = CloudUtil.getExchangeAnalyzeType(null, chooseList.toString(), typeListRequest.toString(), exchangeList.toString(), strExchangeRequest);

                                cloudMapAnalyseService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                                cloudMapAnalyseService.mod = CloudMod.Gallery.getValue();

                                String json = CloudUtil.changeNotArrayDateToJson(cloudMapAnalyseService);

                                // The outcome of this last call is what the handler sees; the
                                // three fresh buffers discard the area code, location name and
                                // returned id.
                                m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cloudMapAnalyseService.id, cloudMapAnalyseService.nodeId, cloudMapAnalyseService.parentId, cloudMapAnalyseService.tag,
                                        cloudMapAnalyseService.typeMark, cloudMapAnalyseService.bh, json, cloudMapAnalyseService.centerLon, cloudMapAnalyseService.centerLat,
                                        CloudMod.valueOf(cloudMapAnalyseService.mod), new StringBuffer(), new StringBuffer(), new StringBuffer(), error);
                            }
                        }
                    }
                }

                Message msg = new Message();
                msg.what = 2;
                msg.obj = cloudMapAnalyseService;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The plot button shows as selected for type 908 records, the same type for which onClick
     * refuses shape drawing.
     */
    private void refreshDikuaiView() {
        dikuaiImg.setSelected(gallery.getGalleryType() == 908);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. A separator
     * is added to the base before the prefix check, so base /x/media does not match
     * /x/media2/a.jpg. An IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reloads the page after a sync. If the record no longer exists locally, it says the web side
     * deleted it, refreshes the list unless the page was opened from a photo, and leaves.
     * Otherwise it saves the record and media again, resets both fragments' change tracking,
     * redraws layers and icons, zooms again after 500 ms, and marks the record uploaded with an
     * upload record carrying 2 and the current time.
     */
    final void refreshGallery() {
        //验证数据库中是否存在
        if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).hasGalleryRecord(gallery.getId(), error)) {
            //不存在了？web端删除了，那么直接返回上层界面
            ToastUtil.showMsgInCenterLong(mContext, "随手拍已被web端删除！");
            
            if(!fromPhoto) {
                refreshListDatas();
            }

            // Same teardown order as backBtnClick: layout first, then the base class pops the
            // page.
            destroyLayout();
            super.backBtnClick();
            return;
        } else {
            if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).saveGallery(gallery, error)) {
                ToastUtil.showMsgInCenterLong(mContext, error.toString());
                return;
            }
            GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), medias, error);
            //刷新UI
            photoFragment.refreshData();
            photoFragment.resetChange();
            situationFragment.setOrginGallery(gallery);
            situationFragment.saveOk();
            plotAreaChange = false;
            showLayerData();

            resetCloudIcon();
            refreshNavIcon();
            refreshDikuaiView();
            // The zoom waits 500 ms and is skipped if the locate view was never bound; with no
            // shape and no photo it falls back to a locate without a toast.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(snapDetailIvLocate==null) return;
                    if(!focusAndZoomToGalleryShapeOrMedia(gallery)) {
                        locate(false);
                    }
                }
            },500);

            //需要通知随手拍列表刷新
            if (!GalleryDbManager.getInstance(mContext).updateUploadState(gallery.getId(), true, error)) {
                ToastUtil.showMsgInCenterLong(mContext, error.toString());
            }

            if (!GalleryDbManager.getInstance(mContext.getApplicationContext())
                    .insertUploadRecord("", gallery.getId(), 2, System.currentTimeMillis(), error)) {
                ToastUtil.showMsgInCenterLong(mContext, error.toString());
            }
            if(!fromPhoto) {
                refreshListDatas();
            }
        }
    }

    /**
     *  数据发生改变，通知刷新随手拍列表，以便在列表页面反映出来
     */
    private void refreshListDatas() {
        // Type 908 records refresh the daily task list; others refresh the snap list, but only if
        // that page is on the stack. A null gallery does nothing.
        if(gallery==null) return;
        if(gallery.getGalleryType() == 908) {
            mUiMgr.getDailyTaskTbListMgr().refreshDatas();
        } else {
            if (mUiMgr.getQuickSnapMgr().isLayoutInStack()) {
                mUiMgr.getQuickSnapMgr().refrashDatas();
            }
        }
    }

    /**
     * OPENED places the widgets just above the open sheet, at half the real height plus 4dp; EXIT
     * drops them to 54dp. CLOSED has no case, so the previous margin stays.
     */
    private void refreshWidgetLoc(ScrollLayout.Status status) {
        FrameLayout.LayoutParams params_place = (FrameLayout.LayoutParams) snapDetailWidgets.getLayoutParams();
        switch (status) {
            case OPENED:
                params_place.bottomMargin = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 4);
                break;
            case EXIT:
                params_place.bottomMargin = DensityUtil.dip2px(mContext, 54);
                break;
        }
        snapDetailWidgets.setLayoutParams(params_place);
    }

    /**
     * Accepts a share by share id. A worker thread fetches the record, through the workgroup call
     * when the chat type is 2, and downloads each media file into GALLERY_DIR_PATH/media/<gallery
     * id>. The UI thread then saves it as type 907 with its media and marks the chat message
     * saved. A failed download only leaves that media's local path unset; its row is still saved.
     */
    private void saveNewGallery(final String shareId) {
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMsg(mContext, "随手拍id为空");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();


        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // This local gallery shadows the field, so the record on display is not touched.
                final Gallery gallery = new Gallery();
                boolean ret;
                int chatType = ChatDbManager.getInstance(mContext).getChatTypeByMsgId(mChatMsgId, new StringBuffer());

                if (chatType == 2) {
                    ret = mApp.getSurveyLogic().acceptSharedGalleryInWorkgroup(shareId, gallery, error);
                } else {
                    ret = mApp.getSurveyLogic().acceptSharedNewGallery(shareId, gallery, error);
                }
                if (!ret) {
                    //下载失败
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            ToastUtil.showMsg(mContext, error.toString());
                        }
                    });
                    return;
                }

                //下载媒体
                if (CollectionUtil.isEmpty(gallery.getOnlineMediaList())) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            gallery.setGalleryType(907);
                            boolean ret = GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error);
                            if (!ret) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + error);
                                return;
                            } else {
                                if(!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(),gallery.getId(),gallery.getLastModifyTime(),error)) {
                                    Log.e("haha", "run: "+ error );
                                }
                            }

                            ToastUtil.showMsg(mContext, "保存成功");
                            afterSaveGallery(mChatMsgId, gallery.getId());
                        }
                    });
                } else {
                    for (Media media : gallery.getOnlineMediaList()) {
                        if (media == null || TextUtils.isEmpty(media.getDownloadUrl())) continue;

                        // The file name is the last URL segment, with an extension added when
                        // missing: .../123 for a type 2 media becomes 123.mp4, while photo.jpg for
                        // type 1 stays as it is.
                        String localFileName = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                        String format;
                        switch (media.getType()) {
                            case 2:
                                format = ".mp4";
                                break;
                            case 3:
                                format = ".mp3";
                                break;
                            default:
                                format = ".jpg";
                                break;
                        }
                        if (!localFileName.endsWith(format)) {
                            localFileName = localFileName + format;
                        }

                        //保存到本地随手拍目录media下，文件夹名为gallery的id
                        String mediaBasePath = SurveyApp.GALLERY_DIR_PATH +File.separator+"media";
                        String localPath = mediaBasePath +  File.separator + gallery.getId();
                        // Names that resolve outside the media directory are skipped before any
                        // download starts.
                        if (!isInsideDir(new File(mediaBasePath), new File(localPath, localFileName))) {
                            continue;
                        }
                        if (!mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), localFileName, localPath, error)) {
                            continue;
                        }
                        media.setLocalPath(localPath + File.separator + localFileName);
                    }

                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            gallery.setGalleryType(907);
                            boolean ret = GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error);
                            if (!ret) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + error);
                                return;
                            }
                            boolean ok = true;
                            if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                                for (Media media : gallery.getOnlineMediaList()) {
                                    if (!GalleryDbManager.getInstance(mContext).saveMedia(media, gallery, true, error)) ok = false;
                                }
                            }
                            // Every media row is tried even after one fails; ok only picks which
                            // message is shown.
                            ToastUtil.showMsg(mContext, ok ? "保存成功" : "随手拍部分保存成功：" + error);
                            afterSaveGallery(mChatMsgId, gallery.getId());
                        }
                    });
                }
            }
        });

    }


    /**
     * 分享接收随手拍
     **/
    private void saveShareGallery(final String snapId) {
        // Older share path, keyed by gallery id. It follows the same fetch, download and save flow
        // as saveNewGallery, but files go to GALLERY_DIR_PATH/media/<snapId>, and the progress
        // dialog gets a title instead of a message.
        if (TextUtils.isEmpty(snapId)) {
            ToastUtil.showMsg(mContext, "随手拍id为空");
            return;
        }
        //数据获取中
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setTitle("数据获取中");
        mProgressDialog.show();
        //数据获取与保存
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                Gallery gallery = new Gallery();
                boolean res = mApp.getSurveyLogic().acceptSharedGallery(snapId, gallery, error);
                if (!res) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            ToastUtil.showMsg(mContext, "获取随手拍失败：" + String.valueOf(error));
                        }
                    });
                    return;
                }
                if (CollectionUtil.isEmpty(gallery.getOnlineMediaList())) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            gallery.setGalleryType(907);
                            if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + String.valueOf(error));
                            } else {
                                if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(), gallery.getId(), gallery.getLastModifyTime(), error)) {
                                    Log.e("haha", "run: " + String.valueOf(error));
                                }
                                ToastUtil.showMsg(mContext, "保存成功");
                                afterSaveGallery(mChatMsgId, gallery.getId());
                            }
                        }
                    });
                } else {
                    List<Media> onlineMediaList = gallery.getOnlineMediaList();
                    for (Media media : onlineMediaList) {
                        if (media != null && !TextUtils.isEmpty(media.getDownloadUrl())) {
                            boolean dRes = false;
                            String fileName = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                            String fileType = ".jpg";
                            switch (media.getType()) {
                                case 2:
                                    fileType = ".mp4";
                                    break;
                                case 3:
                                    fileType = ".mp3";
                                    break;
                            }
                            if (!fileName.endsWith(fileType)) {
                                fileName += fileType;
                            }
                            String dPath = SurveyApp.GALLERY_DIR_PATH + File.separator + "media" + File.separator + snapId;
                            dRes = mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), fileName, dPath, error);
                            if (dRes) {
                                media.setLocalPath(dPath + File.separator + fileName);
                            }
                        }
                    }
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            gallery.setGalleryType(907);
                            if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + String.valueOf(error));
                            } else {
                                boolean saveMediaRes = true;
                                if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                                    for (Media mediaItem : gallery.getOnlineMediaList()) {
                                        if (!GalleryDbManager.getInstance(mContext).saveMedia(mediaItem, gallery, true, error)) {
                                            saveMediaRes = false;
                                        }
                                    }
                                }
                                ToastUtil.showMsg(mContext, saveMediaRes ? "保存成功" : "随手拍部分保存成功：" + String.valueOf(error));
                                afterSaveGallery(mChatMsgId, gallery.getId());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 提交云查询
     */
    private void sendCloudQuery(final Gallery gallery) {
        // Submits a single cloud query for the record's shape. The WKT is parsed into a geometry
        // and its WKB; the center is the mean of the E6 vertices; the area is divided by 666.66
        // and rounded half-up to two places. On success the query is stored with state 0 and
        // linked as cloudId, and an advanced query is chained through newAddAdvCloudInfo.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        //网络是否可用
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        //获取多边形信息
        Geometry geometry = null;
        byte[] shapeBytes = null;
        WKTReader reader = new WKTReader();
        WKBWriter write = new WKBWriter();
        try {
            //构建geometry
            geometry = reader.read(gallery.getShape());
            shapeBytes = write.write(geometry);
        } catch (com.vividsolutions.jts.io.ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (geometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }
        //构建新的云查询记录
        final CloudService cloudService = new CloudService();
        cloudService.missionId = gallery.getId();//任务id
        cloudService.id = UUID.randomUUID().toString();
        //设置云查询中心位置
        ArrayList<GeoPoint> pointList = MapUtil.getGeoPointList(geometry);
        if (pointList != null && pointList.size() != 0) {
            long latSum = 0;
            long lonSum = 0;
            for (GeoPoint p : pointList) {
                latSum = latSum + p.mLat;
                lonSum = lonSum + p.mLon;
            }
            // latSum / size is long division before the 1e6 scale, so sums of 90000001 over 3
            // points give 30000000, which is 30.0.
            cloudService.centerLat = latSum / pointList.size() / 1e6;//中心点纬度
            cloudService.centerLon = lonSum / pointList.size() / 1e6;//中心点经度
        }
        //分析项
        String analyzeTypement = mApp.getAnalyzeTypes();
        // With no saved analyze types, a default four-item list is stored in the app and then
        // used.
        if (TextUtils.isEmpty(analyzeTypement)) {
            mApp.setAnalyzeTypes("地类分析、权属分析、基本农田分析、规划分析");
            analyzeTypement = "地类分析、权属分析、基本农田分析、规划分析";
        }
        cloudService.analyzeType_choose = getDistplayAnalyzeTypeJson(analyzeTypement);
        cloudService.analyzeType_exchange = analyzeTypement;
        long millis = System.currentTimeMillis();
        cloudService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date(millis));//请求时间
        cloudService.wkt = geometry.toText();
        cloudService.shape = shapeBytes;
        cloudService.type = 2;
        //计算面积（平方米-->亩）
        BigDecimal bigMj = new BigDecimal(MapUtil.getArea(gallery.getShape()) / 666.66);
        // 1000 m² gives 1000 / 666.66 = 1.50002, which rounds to 1.50.
        double mj = bigMj.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        cloudService.mj = mj;
        ArrayList<GeoPoint> galleryPoints = MapUtil.getGeoPointList(gallery);
        GeoBound mBound = new GeoBound(galleryPoints);
        double xWidth = Spatialcalculate.toMeters(new GeoPoint(mBound.getTop(), mBound.getLeft()), new GeoPoint(mBound.getTop(), mBound.getRight()));
        double yHeight = Spatialcalculate.toMeters(new GeoPoint(mBound.getTop(), mBound.getLeft()), new GeoPoint(mBound.getBottom(), mBound.getLeft()));
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("请稍后...");
        mProgressDialog.show();

        //设置业务类型为随手拍
        cloudService.mod = CloudMod.Gallery.getValue();
        final String json = CloudUtil.changeNotArrayDateToJson(cloudService);

        //开启异步
        Observable.create(new ObservableOnSubscribe<CloudService>() {
            @Override
            public void subscribe(ObservableEmitter<CloudService> e) {
                //云查询
                boolean res = mApp.getSurveyLogic().addNewCloudQuery(cloudService.id, cloudService.nodeId, cloudService.id, cloudService.tag,
                        cloudService.typeMark, cloudService.bh, json, cloudService.centerLon, cloudService.centerLat,
                        CloudMod.valueOf(cloudService.mod), new StringBuffer(), new StringBuffer(), new StringBuffer(), error);
                if (res) {
                    e.onNext(cloudService);
                    e.onComplete();
                } else {
                    e.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain())//异步线程之间的切换
                .subscribe(new Consumer<CloudService>() {
                    @Override
                    public void accept(CloudService resService) {
                        // A loading dialog shows for 3 s while the bookkeeping runs at once, in
                        // order: store the query, link it, save the record, switch the icon, clear
                        // the cloud-state flag, stamp the modify time, then chain the advanced
                        // query.
                        mProgressDialog.dismiss();
                        LoadingDialog reloadingDialog = new LoadingDialog(mContext);
                        reloadingDialog.setCancelable(false);
                        reloadingDialog.setCanceledOnTouchOutside(false);
                        reloadingDialog.show();
                        //延时任务
                        Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        reloadingDialog.dismiss();
                                    }
                                });
                        resService.state = 0;
                        boolean res1 = CloudDbManager.getInstance(mContext).addNewCloudToDb(resService, error);
                        if (!res1) {
                            //不影响后续程序。。
                            ToastUtil.showMsg(mContext, "将云查询记录写入数据库失败：" + String.valueOf(error));
                        }
                        gallery.setCloudId(resService.id);
                        //保存随手拍
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                        }
                        if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                            Log.e("haha", "accept: " + String.valueOf(error));
                        }
                        if(snapDetailIvCloud!=null){
                            snapDetailIvCloud.setImageResource(R.drawable.app_snap_cloud);
                        }
                        //设置随手拍云查询状态
                        boolean result = GalleryDbManager.getInstance(mContext).updateGalleryCloudState(gallery.getId(), false, error);
                        if (result) {
                            refreshListDatas();
                        } else {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                        //更新任务（随手拍）最后修改时间
                        gallery.setLastModifyTime(String.valueOf(millis));
                        if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(), gallery.getId(), gallery.getLastModifyTime(), error)) {
                            Log.e("haha", "accept: " + String.valueOf(error));
                        }
                        newAddAdvCloudInfo(resService);

                    }
                }, new Consumer<Throwable>() {//处理上面抛出的异常
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.dismiss();
                        ToastUtil.showMsg(mContext, "云查询请求失败：" + throwable.getMessage());
                    }
                });
    }

	/**
	 * Draws the shape and a marker for each media of type 1, 2, 5 or 7; other types, such as type
	 * 3 voice clips, get no marker. Only the arrowMarkers index is emptied first.
	 */
	private void showLayerData() {
		arrowMarkers.clear();
		if (gallery != null) {
			showGalleryShapeLayer();
			for (Media media : medias) {
				if (media.getType() == 1
						|| media.getType() == 2
						|| media.getType() == 5
						|| media.getType() == 7) {
					showMediaLayer(media);
				}
			}
		}
	}

	// 在图斑图层中添加图斑多边形
	private void showGalleryShapeLayer() {
		// In GCJ-02 mode shapeG is preferred and drawn as stored, while a plain shape is drawn
		// through the GCJ-02 conversion; outside that mode only shape is used. With neither shape
		// nothing is drawn, and a WKT parse error is shown as a toast.
		String shape = null;
		boolean needTrans = false;
		if (mApp.is_gcj02) {
			if (!TextUtils.isEmpty(gallery.getShapeG())) {
				shape = gallery.getShapeG();
				needTrans = true;
			}

			else if (!TextUtils.isEmpty(gallery.getShape())) {
				shape = gallery.getShape();
			}

		} else {
			if (!TextUtils.isEmpty(gallery.getShape())) {
				shape = gallery.getShape();
			}
		}

		if(TextUtils.isEmpty(shape)){
			return;
		}
		WKTReader reader = new WKTReader();
		Geometry polygonGeom = null;

		try {
			polygonGeom = reader.read(shape);
		} catch (Exception e2) {
			ToastUtil.showMsg(mContext, "加载多边形失败！" + e2.toString());
			return;
		}
		List<Polygon> polygons = null;
		if (mApp.is_gcj02
				&& !needTrans) {
			// Both branches pass the same two color values.
			polygons = MapUtil.getGcj02PolygonListFromGeom(m_proj, polygonGeom,
					null, 0xff0000, 0xff7cfc00);
		} else {
			polygons = MapUtil.getPolygonListFromGeom(m_proj, polygonGeom,
					null, 0xff0000, 0xff7cfc00);
		}
		if (polygons != null && polygons.size() > 0) {
			for (Polygon polygon : polygons) {
				m_vdsPolygon.add(polygon);
			}
		}
	}

	/**
	 * Draws the shape through a WKT to WKB round trip, with no GCJ-02 handling, and with
	 * 0xffff0000 as the last color argument instead of 0xff7cfc00.
	 */
	private void showGalleryShapeLayerBeifen() {
		String shape = gallery.getShape();
		if (shape == null || shape.equals("")) {
			return;
		}

		byte[] plyWkb = GeometryUtil.getWkbFromWkt(gallery.getShape());

		WKBReader reader = new WKBReader();
		Geometry geometry = null;
		try {
			geometry = reader.read(plyWkb);
		} catch (Exception e2) {
			ToastUtil.showMsg(mContext, "加载多边形失败！" + e2.toString());
			return;
		}

		List<Polygon> polygons = MapUtil.getPolygonListFromGeom(m_proj, geometry,
				null, 0xff0000, 0xffff0000);
		if (polygons != null && polygons.size() > 0) {
			for (Polygon polygon : polygons) {
				m_vdsPolygon.add(polygon);
			}
		}
	}

	/**
	 * Submits one query per configured cloud service, all sharing a new request id that is also
	 * stored on the record. Each service gets a fresh id, the shape as WKT and WKB, the area
	 * divided by 666.66 and rounded to two places, a radius of sqrt(area / π), and the vertex-mean
	 * center. The worker thread sends them in turn, and the first failure stops the loop and
	 * reports the error.
	 */
	private void sendNewCloudQuery(final Gallery galleryItem) {
		if (!mApp.isOnlineLogin()) {
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		cloudServices = CloudUtil.getCloudServicesFromNodes(mApp
				.getCloudNodeList());
		// With no configured services a toast explains this and nothing is sent.
		if (CollectionUtil.isEmpty(cloudServices)) {
			ToastUtil.showMsg(mContext, mContext.getResources().getString(
					R.string.toast_not_config_cloud));
			return;
		}

		String shapeWkt = galleryItem.getShape();

		WKBWriter geomToWkbWriter = new WKBWriter();
		WKTReader geomToWktReader = new WKTReader();
		byte[] wkbData = null;
		Geometry geometry = null;
		try {
			geometry = geomToWktReader.read(shapeWkt);
			wkbData = geomToWkbWriter.write(geometry);
		} catch (com.vividsolutions.jts.io.ParseException e1) {
			e1.printStackTrace();
			ToastUtil.showMsg(
					mContext,
					"获取多边形信息失败：" + e1.getMessage());
			return;
		}
		if (geometry == null) {
			ToastUtil.showMsg(mContext, "获取多边形失败");
			return;
		}
		Double mj = MapUtil.getArea(shapeWkt); // 获取面积平方米
		ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(geometry);
		double avgX = 0.0;
		double avgY = 0.0;
		if (geoPoints == null || geoPoints.size() == 0) {
		} else {
			long sumx = 0;
			long sumy = 0;
			for (GeoPoint geoPoint : geoPoints) {
				// avgX holds the latitude mean and avgY the longitude mean; both use long division
				// before the 1E6 scale.
				sumx += (long) geoPoint.mLat;
				sumy += (long) geoPoint.mLon;
			}
			avgX = sumx / geoPoints.size() / 1E6;
			avgY = sumy / geoPoints.size() / 1E6;
		}

		BigDecimal newmj = new BigDecimal(mj / 666.66)
				.setScale(2, BigDecimal.ROUND_HALF_UP);

		final String requestIdForAll = UUID.randomUUID().toString();
		String cloudQueryRequestTime = Constant.SDF_REQUESTTIME_DB
				.format(new Date());
		for (CloudService cloudService : cloudServices) {
			String id = UUID.randomUUID().toString();
			cloudService.id = id;
			cloudService.requestId = requestIdForAll;
			cloudService.bh = "";
			if (PhoneUtil.isPad(mContext)) {
				cloudService.picWidth = 530;
				cloudService.picHeight = 426;
			}
			cloudService.type = 2;
			cloudService.isCoorTrans = 0;
			cloudService.wkt = geometry.toText();
			cloudService.shape = wkbData;
			cloudService.mj = newmj.doubleValue();
			// The radius comes from the rounded area value: 12.57 gives sqrt(12.57 / 3.14159),
			// about 2.0.
			cloudService.radius = (float) Math.sqrt(Float.parseFloat(newmj
					.toString()) / Math.PI);
			cloudService.centerLat = avgX * 1;
			cloudService.centerLon = avgY * 1;
			cloudService.requestTime = cloudQueryRequestTime;
			cloudService.mod = CloudMod.Gallery.getValue();
			cloudService.typeMark = 0;
		}

		galleryItem.setRequestId(requestIdForAll);

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setTitle("请稍后...");
		mProgressDialog.show();

		Observable.create(
				new ObservableOnSubscribe<List<CloudService>>() {

					@Override
					public void subscribe(ObservableEmitter<List<CloudService>> subscribe) {
						boolean allAdded = true;
						for (CloudService cloudService : cloudServices) {
							String wkbToStringCloudQuery = CloudUtil
									.changeNotArrayDateToJson(cloudService);
							m_bResult = mApp
									.getSurveyLogic()
									.addNewCloudQuery(
											cloudService.id,
											cloudService.nodeId,
											cloudService.requestId,
											cloudService.tag,
											cloudService.typeMark,
											cloudService.bh,
											wkbToStringCloudQuery,
											cloudService.centerLon,
											cloudService.centerLat,
											CloudMod.valueOf(cloudService.mod),
											strCloudAreaCode, strLocationName,
											returnId, strErr);
							// Stopping here leaves later services unsent and skips onNext, so
							// nothing is stored locally.
							if (!m_bResult) {
								allAdded = false;
								break;
							}
							// After each success the area code fills regionCode, the county table
							// supplies regionName when the code is found, and the server's
							// returned id replaces the local one. Any stored row under the
							// temporary id is deleted first.
							PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
							if (UserDbManager.getInstance(mContext)
									.getCountyNameByCode(
											strCloudAreaCode.toString(),
											countyInfo, strErr)) {
								cloudService.regionName = countyInfo.name;
							}
							cloudService.regionCode = strCloudAreaCode
									.toString();
							cloudService.locationName = strLocationName
									.toString();
							if (CloudDbManager.getInstance(mContext)
									.isExistCloudId(cloudService.id, strErr)) {
								CloudDbManager.getInstance(mContext)
										.delCloudServiceFromDb(cloudService.id,
												strErr);
							}
							cloudService.id = returnId.toString();
						}
						if (allAdded) {
							subscribe.onNext(cloudServices);
							subscribe.onComplete();
						} else {
							subscribe.onError(new Throwable("新增云查询请求失败："
									+ String.valueOf(strErr)));
						}
					}

				}).compose(RxJavaUtil.<List<CloudService>> transformerToMain())
				.subscribe(new Consumer<List<CloudService>>() {

					@Override
					public void accept(List<CloudService> result) {
						// Every returned service is stored with state 0; insert errors only go
						// into strErr.
						for (CloudService cloudService : result) {
							cloudService.state = 0;
							CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr);
						}
						mProgressDialog.dismiss();
						final LoadingDialog loadingDialog = new LoadingDialog(mContext);
						loadingDialog.setCancelable(false);
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.show();
						Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(
								io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

							@Override
							public void accept(Long aLong) {
								loadingDialog.dismiss();
							}
						});
						if (!GalleryDbManager.getInstance(mContext)
								.saveGallery(galleryItem, true, error)) {
							Log.e("haha", "accept: " + error);
						}
						if (snapDetailIvCloud != null) {
							snapDetailIvCloud
									.setImageResource(R.mipmap.quicksnap_cloud);
						}
						if (!GalleryDbManager.getInstance(mContext)
								.updateGalleryCloudState(galleryItem.getId(), false, error)) {
							Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
						} else {
							refreshListDatas();
						}

						galleryItem.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
						if (!GalleryDbManager.getInstance(
								mContext).updateLastModifyTime(
								galleryItem.getBizid(),
								galleryItem.getId(),
								galleryItem.getLastModifyTime(), error)) {
							Log.e("haha", "accept: " + error);
						}

					}
				}, new Consumer<Throwable>() {

					@Override
					public void accept(Throwable throwable) {
						mProgressDialog.dismiss();
						// A message mentioning the jurisdiction scope is replaced by a centered
						// hint to work inside one's own area; any other message is shown as the
						// failure text.
						if (!throwable.getMessage().contains("云查询权限范围")) {
							ToastUtil.showMsgLongTime(mContext,
									"云查询请求失败：" + throwable.getMessage());
                        } else {
							ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						}
					}
				});
	}

	/**
	 * Two-button confirm dialog with 否 as the negative and 是 as the positive button, sized with
	 * 0.85 and 0.22 after it is shown.
	 */
	private void showComfrimDlg(String inputMsg,
			TitleMessageDialog.TitleMessageDialogListener callback) {

		TitleMessageDialog messageDialog = new TitleMessageDialog(
				mContext, null, inputMsg, 2);
		messageDialog.setCallback(callback);
		messageDialog.setButtonTexts("否", "是");
		messageDialog.show();
		messageDialog.setSize(0.85, 0.22);

	}

	/**
	 * The chosen index goes straight to intoGuideMap, where 1 means Baidu map and any other value
	 * Gaode map. The dialog's width is set to 85% of the display width.
	 */
	private void showGuideDialog(final GwPoint point) {
		final ChoiceDialog dialog = new ChoiceDialog(mContext);
		dialog.setListener(new ChoiceDialog.ChoiceListener() {
			@Override
			public void onTypeSelected(int index) {
				intoGuideMap(index, point);
			}
		});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Activity activity = (Activity) mContext;
		params.width = (int) (activity.getWindowManager().getDefaultDisplay()
				.getWidth() * 0.85);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Shows the photo tab and hides the other two. Passing true commits allowing state loss, as
	 * showLayout does. The button rules below apply only when the sheet is not in EXIT: preview
	 * shows save-share, cancel mode shows cancel-share, and a normal record shows neither the
	 * action bar nor the plot button.
	 */
	private void showPhotoFG(boolean isShowCloudQuery) {
		if (isShowCloudQuery) {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(situationFragment);
			transaction.show(photoFragment);
			transaction.commitAllowingStateLoss();
		} else {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(situationFragment);
			transaction.show(photoFragment);
			transaction.commit();
		}

		photoSnapDetail.setSelected(true);
		wySnapDetail.setSelected(false);
		wyJbxxDetail.setSelected(false);
		isShowSituatFG = false;
		isShowJbxxFG = false;
		if (scrollLayout != null && scrollLayout.getCurrentStatus()
				!= ScrollLayout.Status.EXIT) {
			if (mIsOnlinePreview) {
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			} else {
				if (mCanCancel) {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				} else {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same pattern for the situation tab, where a normal record gets the action bar.
	 * isShowSituatFG is set at the end, and the scroll listener and showBaord read it.
	 */
	private void showSituationFG(boolean isShowCloudQuery) {
		if (isShowCloudQuery) {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(photoFragment);
			transaction.show(situationFragment);
			transaction.commitAllowingStateLoss();
		} else {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(photoFragment);
			transaction.show(situationFragment);
			transaction.commit();
		}

		photoSnapDetail.setSelected(false);
		wySnapDetail.setSelected(true);
		wyJbxxDetail.setSelected(false);
		if (scrollLayout != null && scrollLayout.getCurrentStatus()
				!= ScrollLayout.Status.EXIT) {
			if (mIsOnlinePreview) {
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			} else {
				if (mCanCancel) {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				} else {
					bottomAction.setVisibility(View.VISIBLE);
					dikuaiImg.setVisibility(View.GONE);
					gallery.getGalleryType();
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);
				}
			}
		}

		isShowSituatFG = true;
		isShowJbxxFG = false;
	}

    /**
     * Same pattern for the basic-info tab, where a normal record gets the plot button instead of
     * the action bar. The argument only picks the commit style; the tab is shown either way.
     */
    private void showWyJbxxFG(boolean show) {
        if (show) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.hide(photoFragment);
            transaction.show(jbxxFragment);
            transaction.hide(situationFragment);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.hide(photoFragment);
            transaction.show(jbxxFragment);
            transaction.hide(situationFragment);
            transaction.commit();
        }
        photoSnapDetail.setSelected(false);
        wySnapDetail.setSelected(false);
        wyJbxxDetail.setSelected(true);
        isShowSituatFG = false;
        isShowJbxxFG = true;
        if (scrollLayout != null && scrollLayout.getCurrentStatus() != ScrollLayout.Status.EXIT) {
            if (mIsOnlinePreview) {
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.VISIBLE);
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else {
                if (mCanCancel) {
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.VISIBLE);
                } else {
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.VISIBLE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides this page while keeping its state and hands the record to the snap-to-task page;
     * beforeSnapToTaskSave is a separate public call and is not run here.
     */
    private void snapToTask() {
        hiddenLayout();
        mUiMgr.getSnapToTaskMgr().showLayout(gallery);
    }

    /**
     * Applies one server operation record. Object type 1 is the record itself: add applies it,
     * delete removes it, and modify applies it unless a local operation wins. Object type 3 is a
     * media item: add may download its file and then saves the row, delete removes it. A database
     * failure throws, which ends the sync stream in synFailed. Linked cloud results are fetched
     * after a record is applied.
     */
    private boolean synDownIncrementGallery(OperRecordListNetBean.OperRecordNetBean operRecordNetBean, List<OperRecord> operRecordList) throws Exception {
        if (operRecordNetBean.getObjtype() == 1) {
            if (operRecordNetBean.getOpttype() == 1) {//新增
                if (!GalleryDbManager.getInstance(mContext).applyNetRecord(operRecordNetBean, error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
                Gallery gallery = operRecordNetBean.getGallery();
                if (gallery != null) {
                    if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                            && TextUtils.isEmpty(gallery.getWebCloudId())) {
                        // With only a request id, every query of that request is fetched;
                        // otherwise cloudId and vipCloudId are fetched, and webCloudId only when
                        // both of those are empty.
                        synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                    } else {
                        synGalleryCloud(gallery.getCloudId(), gallery.getId());
                        synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                        if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                            synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                        }
                    }
                }
            } else if (operRecordNetBean.getOpttype() == 3) {//删除
                if (!GalleryDbManager.getInstance(mContext).deleteGallery(operRecordNetBean.getObjid(), error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
            } else if (operRecordNetBean.getOpttype() == 2) {//修改
                // Local operations on the same record win. A matching local delete skips the
                // server change. A matching local modify newer than the server's skips it,
                // otherwise the server change is applied under the local record's id: local 1700
                // against server 1600 keeps the local edit. A matching record of any other kind
                // sets findRecord, and the server change is then not applied.
                boolean findRecord = false;
                if (!CollectionUtil.isNotEmpty(operRecordList)) {
                    if (!GalleryDbManager.getInstance(mContext).applyNetRecordWithId(operRecordNetBean, null, error)) {
                        Log.e("haha", "synIncrement: " + error);
                        throw new Exception(error.toString());
                    }
                    Gallery gallery = operRecordNetBean.getGallery();
                    if (gallery != null) {
                        if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                                && TextUtils.isEmpty(gallery.getWebCloudId())) {
                            synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                        } else {
                            synGalleryCloud(gallery.getCloudId(), gallery.getId());
                            synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                            if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                            }
                        }
                    }
                } else {
                    for (OperRecord record : operRecordList) {
                        if (record.getObjType() == 1 && record.getObjId().equals(operRecordNetBean.getObjid())) {
                            if (record.getOperType() == 3) {
                                return true;//本地存在删除操作记录，则不更新
                            } else if (record.getOperType() == 2) {
                                if (StringUtil.getLong(record.getOperTime()) > StringUtil.getLong(operRecordNetBean.getOpttime())) {
                                    return true;//本地存在修改操作记录，并且本地修改时间大于网络修改时间，则不更新
                                } else {
                                    if (!GalleryDbManager.getInstance(mContext).applyNetRecordWithId(operRecordNetBean, record.getId(), error)) {
                                        Log.e("haha", "synIncrement: " + error);
                                        throw new Exception(error.toString());
                                    }
                                    Gallery gallery = operRecordNetBean.getGallery();
                                    if (gallery != null) {
                                        if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                                                && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                            synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                                        } else {
                                            synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                            synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                            if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                                synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                            }
                                        }
                                    }
                                    //更新成功
                                    return true;
                                }
                            } else {
                                findRecord = true;
                            }
                        }
                    }
                    if (!findRecord) {
                        if (!GalleryDbManager.getInstance(mContext).applyNetRecordWithId(operRecordNetBean, null, error)) {
                            Log.e("haha", "synIncrement: " + error);
                            throw new Exception(error.toString());
                        }
                        Gallery gallery = operRecordNetBean.getGallery();
                        if (gallery != null) {
                            if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                                    && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                            } else {
                                synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                    synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                }
                            }
                        }
                    }
                }
            }
        } else if (operRecordNetBean.getObjtype() == 3) {
            if (operRecordNetBean.getOpttype() == 1) {//新增
                Media media = operRecordNetBean.getMedia();
                if (media == null) {
                    return true;
                }

                // Media files are downloaded only when the user setting SP_SNAP is 2, with 1 as
                // its default. The row is saved either way and is marked applied only when the
                // file arrived.
                int state = (int) SharedPrefrencesUtil.getData(mContext, "user", "SP_SNAP", 1);
                if (state == 2 && !TextUtils.isEmpty(media.getServerpath())) {
                    String dirPath = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media" + File.separator + media.getGalleryOrDailyTaskId();
                    String suffix = ".jpg";
                    // 2:视频 3:录音
                    switch (media.getType()) {
                        case 2:
                            suffix = ".mp4";
                            break;
                        case 3:
                            suffix = ".mp3";
                            break;
                    }
                    // Download names are <gallery id>_<millis><suffix>, so each download gets a
                    // new name.
                    String filename = media.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + suffix;
                    //下载文件并保存到指定文件中
                    if (mApp.getSurveyLogic().downloadFile(media.getServerpath(), filename, dirPath, error)) {
                        media.setLocalPath(dirPath + File.separator + filename);
                        media.setApplied(true);
                    }
                }

                if (!GalleryDbManager.getInstance(mContext).saveMedia(media, null, false, error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
            } else if (operRecordNetBean.getOpttype() == 3) {//删除
                if (!GalleryDbManager.getInstance(mContext).deleteMediaRecord(operRecordNetBean.getObjid(), operRecordNetBean.getParentobjid(), error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
            }
        }
        return true;
    }

    /**
     * Common failure exit for every sync step: it closes the progress dialog and shows the
     * message. It touches views, so worker threads post to the UI thread before calling it.
     */
    final void synFailed(CharSequence msg) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Brings one cloud query into the local database if it is not stored yet. The row is inserted
     * with state 0 before its result is fetched; a missing URL, failed download, missing file or
     * import error only logs and returns, leaving that row as inserted. An empty result file sets
     * state 3. An insert failure, or a null lookup with error text present, throws.
     */
    private void synGalleryCloud(String cloudId, String galleryId) throws Exception {
        if (!TextUtils.isEmpty(cloudId)) {
            if (!CloudDbManager.getInstance(mContext).isExistCloudId(cloudId, error)) {
                CloudService cloudService = mApp.getSurveyLogic().getCloudResultById(cloudId, error);
                if (cloudService != null) {
                    cloudService.type = 2;
                    cloudService.state = 0;
                    cloudService.missionId = galleryId;

                    if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, error)) {
                        Log.e("haha", "synGalleryCloud: " + error);
                        throw new Exception("云查询写入失败：" + error);
                    }

                    if (TextUtils.isEmpty(cloudService.url)) {
                        return;
                    }

                    if (!mApp.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, error)) {
                        Log.e("haha", "synGalleryCloud: " + error);
                        return;
                    }

                    if (!FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db")) {
                        Log.e("haha", "synGalleryCloud: 数据下载失败" + error);
                        return;
                    }

                    try {
                        if (FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db") == 0) {
                            cloudService.state = 3;
                            if (!CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudService, error)) {
                                Log.e("haha", "run: " + error);
                            }
                            return;
                        }
                    } catch (IOException e) {
                        Log.e("haha", "synGalleryCloud: 获取文件大小失败：" + e.getMessage());
                        return;
                    }

                    if (!CloudDbManager.getInstance(mContext).importCloudFromDownload(mApp.getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db"
                            , error)) {
                        Log.e("haha", "synGalleryCloud: 云查询数据导入失败：" + error);
                        return;
                    }
                } else if (error.length() > 0) {
                    throw new Exception("获取云查询信息失败：" + error);
                }
            }
        }
    }

    /**
     * Fetches every query under a request id and syncs each; a failed or empty lookup returns
     * quietly.
     */
    private void synGalleryCloudByRequestId(String requestId, String galleryId) throws Exception {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        List<CloudService> cloudListByRequest = new ArrayList<>();
        if (!mApp.getSurveyLogic().getCloudServicesByRequestId(requestId, cloudListByRequest, error)) {
            return;
        }
        if (CollectionUtil.isEmpty(cloudListByRequest)) {
            return;
        }
        for (CloudService cloudService : cloudListByRequest) {
            synGalleryCloud(cloudService.id, galleryId);
        }
    }

    /**
     * Downloads the server operation records for this record, sorts them by operation time so the
     * oldest applies first, and applies each on the io thread. Progress on the main thread runs
     * from 10% to 50%: with 4 records, after the second it shows (0.1 + 0.4 × 2 / 4) × 100 = 30.
     * When all are done the collected ids go to uploadSync. The dialog's action button disposes
     * both subscriptions and reloads the page.
     */
    private void synIncrement2(String currSynTime) {
        final List<OperRecord> operRecordList = new ArrayList<>();
        // Local operations are loaded once, before the download, so every server record is
        // compared against the same snapshot.
        if (!GalleryDbManager.getInstance(mContext).loadOperRecords(gallery.getId(), operRecordList, error)) {
            synFailed("同步失败：" + error);
            return;
        }

        final List<String> syncIds = new ArrayList<>();
        final int[] doneCount = new int[]{0};
        final int[] totalCount = new int[]{0};
        final Disposable subscription = NetworkApiClient.getInstance().getSyncOne(mApp.getSurveyLogic().getUrlPrefix(),
                currSynTime, gallery.getId(), false)
                .map(new Function<String, OperRecordListNetBean>() {
                    @Override
                    public OperRecordListNetBean apply(String s) throws Exception {
                        Log.i("haha", "map: " + s);
                        return JSON.parseObject(s, OperRecordListNetBean.class);
                    }
                })
                .flatMap(new Function<OperRecordListNetBean, ObservableSource<OperRecordListNetBean.OperRecordNetBean>>() {
                    @Override
                    public ObservableSource<OperRecordListNetBean.OperRecordNetBean> apply(OperRecordListNetBean operRecordListNetBean) throws Exception {
                        Log.i("haha", "concatMap: ");
                        List<OperRecordListNetBean.OperRecordNetBean> dataList = operRecordListNetBean.getData();
                        Collections.sort(dataList, new Comparator<OperRecordListNetBean.OperRecordNetBean>() {
                            @Override
                            public int compare(OperRecordListNetBean.OperRecordNetBean o1, OperRecordListNetBean.OperRecordNetBean o2) {
                                long no1 = StringUtil.getLong(o1.getOpttime());
                                long no2 = StringUtil.getLong(o2.getOpttime());
                                if (no1 > no2) {
                                    return 1;
                                } else if (no1 < no2) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                        totalCount[0] = dataList.size();
                        if (totalCount[0] == 0) {
                            // An empty list still emits one blank record, so the subscriber runs
                            // once, sets 50% and calls uploadSync with no ids, since doneCount and
                            // totalCount are both 0.
                            return Observable.just(new OperRecordListNetBean.OperRecordNetBean());
                        }
                        return Observable.fromIterable(dataList);
                    }
                })
                .doOnNext(new Consumer<OperRecordListNetBean.OperRecordNetBean>() {
                    @Override
                    public void accept(OperRecordListNetBean.OperRecordNetBean operRecordNetBean) throws Exception {
                        Log.i("haha", "doOnNext: " + operRecordNetBean.getId());
                        synDownIncrementGallery(operRecordNetBean, operRecordList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperRecordListNetBean.OperRecordNetBean>() {
                    @Override
                    public void accept(OperRecordListNetBean.OperRecordNetBean s) throws Exception {
                        Log.i("haha", "subscribe accept: " + s.getId());
                        if (totalCount[0] == 0) {
                            uploadDialog.updateProgress(50, 100);
                        } else {
                            // An exception from uploadSync inside this consumer is passed to the
                            // error consumer below, as RxJava does for any exception thrown in a
                            // subscriber's consumer.
                            doneCount[0]++;
                            //下载数据进度
                            uploadDialog.updateProgress((int) ((0.1f + 0.4f * doneCount[0] / totalCount[0]) * 100), 100);
                            if (!TextUtils.isEmpty(StringUtil.getString(s.getId(), ""))) {
                                syncIds.add(StringUtil.getString(s.getId(), ""));
                            }
                        }
                        if (doneCount[0] == totalCount[0]) {
                            uploadSync(syncIds);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("haha", "subscribe accept: " + throwable.getMessage());
                        synFailed("同步失败：" + throwable.getMessage());
                    }
                });
        // The cancel action stops the download and the text-only upload, closes the dialog and
        // reloads the record from the database.
        uploadDialog.setActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
                if (synDisposable != null && !synDisposable.isDisposed()) {
                    synDisposable.dispose();
                }
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                refreshGallery();
            }
        });
    }

    /**
     * Returns null unless the user is logged in online, shape drawing is off and the situation
     * fragment has changes. Otherwise it copies the fragment's values into the record, shows
     * mProgress and returns the update request, observed on the main thread; mProgress is not
     * closed here.
     */
    private Observable synServiceBasic() {
        if (!mApp.isOnlineLogin() || gallery.isEnableDrawShape() || !situationFragment.checkChange()) {
            return null;
        }
        situationFragment.save(gallery);
        if (mProgress == null) {
            mProgress = new ProgressDialog(mContext);
        }
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTitle("请稍后...");
        mProgress.show();

        String url = "/jctb/updateAppbasic.action?id=" + gallery.getId() + "&heading=" + gallery.getGalleryName() + "&type=" + gallery.getType()
                + "&desc=" + gallery.getDesc();
        return NetworkApiClient.getInstance().updateAppBasic(mApp.getSurveyLogic().getUrlPrefix(),
                gallery.getId(), gallery.getGalleryName(), gallery.getType(), gallery.getDesc())
                .compose(RxJavaUtil.transformerToMain());
    }
    private static final JoinPoint.StaticPart checkAudioRecordStaticPart = null;
    /**
     * Static part and cached annotation for checkAudioRecordPermission; the annotation is looked
     * up by reflection on the first call and kept.
     */
    private static Annotation permissionAnnotation;

    /**
     * Saves pending edits locally and then starts the server sync. A record never saved, with
     * nothing changed, is refused with a hint. The save runs before the online and network checks,
     * so edits are kept even when the sync cannot start. The dialog is reset, the local sync ids
     * are loaded, and synIncrement2 takes over.
     */
    private void sync() {
        //判断是否需要保存
        if (isNeedSave) {
            if (!photoFragment.checkChange() //多媒体未改变
                    && !situationFragment.checkChange() //图上标绘、外业情况未改变
                    && !plotAreaChange) {
                //新增随手拍
                if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).hasRecord(gallery.getId(), error)) {
                    ToastUtil.showMsgInCenterLong(mContext, "新增随手拍请修改信息后同步");
                    return;
                }
            } else {
                //保存信息
                situationFragment.save(gallery);
                boolean isOK = false;
                if (GalleryDbManager.getInstance(mContext).hasGalleryRecord(gallery.getId(), error)) {
                    //更新主表信息
                    if (situationFragment.checkChangeWithoutAudio() || plotAreaChange) {//主表信息变更
                        // Type 908 records get task state 1 and pass false to updateGallery; all
                        // others pass true.
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                        } else {
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                        }
                    } else {
                        isOK = true;
                    }
                } else {
                    if (gallery.getGalleryType() == 908) {
                        gallery.setTaskState(1);
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                    } else {
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                    }
                }
                if (!isOK) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                        Log.e("haha", "backBtnClick: " + error);
                    }
                }
                situationFragment.setOrginGallery(gallery);
                photoFragment.resetChange();//多媒体信息不变
                situationFragment.saveOk();
                //更新多媒体表信息
                if (!GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), false, error)) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (uploadDialog == null) {
            uploadDialog = new UploadProgressDialog(mContext);
        }
        uploadDialog.setShowHeader(false);
        uploadDialog.setUploading(true);
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setMaxProgress(1000);
        uploadDialog.setPercentFormat(new DecimalFormat("#0.0"));
        uploadDialog.show();
        uploadDialog.setStatusText("数据同步中...");
        uploadDialog.updateProgress(0, 100);
        // The text loaded by getSyncIds is what synIncrement2 sends as its sync time argument.
        final StringBuffer ids = new StringBuffer();
        if (!GalleryDbManager.getInstance(mContext).getSyncIds(ids, gallery.getId(), error)) {
            Log.e("haha", "sync: " + error);
            synFailed("同步失败：" + error);
            return;
        }

        synIncrement2(ids.toString());
    }

    /**
     * Joins the server record ids with commas, loads the local operation records, drops those
     * whose media type is 4 or 5, and uploads the files of local media adds on the io thread. When
     * the last record is handled, afterHandleLocalRecords posts everything. A missing path or file
     * throws and ends the upload in synFailed.
     */
    private void uploadSync(final List<String> tbbhs) throws Exception {
        final StringBuffer ids = new StringBuffer();
        if (CollectionUtil.isNotEmpty(tbbhs)) {
            for (String tbbh : tbbhs) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(tbbh);
            }
        }

        final List<OperRecord> records = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).loadOperRecords(gallery.getId(), records, error)) {
            Log.e("haha", "uploadSync: " + error);
            throw new Exception(error.toString());
        }
        if (records.size() != 0) {
            Iterator<OperRecord> itemIt = records.iterator();
            while (itemIt.hasNext()) {
                OperRecord tmpRec = itemIt.next();
                Media media = new Media();
                if (!GalleryDbManager.getInstance(mContext).loadMediaInfo(tmpRec.getObjId(), tmpRec.getParentObjId(), media, error)) {
                    Log.e("haha", "uploadSync: " + error);
                    throw new Exception(error.toString());
                }
                // 音频、视频不在此处上传
                if (media.getType() == 5 || media.getType() == 4) {
                    totalLocalRecordNum--;
                    itemIt.remove();
                }
            }
        }
        // Counters are reset from the filtered list; with no records left, progress jumps to 90%
        // and the final post runs directly.
        handledLocalRecordNum = 0;
        totalLocalRecordNum = records.size();
        if (totalLocalRecordNum == 0) {
            uploadDialog.updateProgress(90, 100);
            afterHandleLocalRecords(ids, records);
            return;
        }
        final SyncSubscription subscription = new SyncSubscription();
        final boolean[] isThrow = {false};
        Observable
                .fromIterable(records)
                .doOnNext(new Consumer<OperRecord>() {
                    @Override
                    public void accept(OperRecord tmpRec) throws Exception {
                        Log.i("haha", "uploadSync doOnNext: " + tmpRec.getId());
                        if (tmpRec.getObjType() == 3 //多媒体
                                && tmpRec.getOperType() == 1) {//上传
                            Media media = new Media();
                            if (!GalleryDbManager.getInstance(mContext).loadMediaInfo(tmpRec.getObjId(), tmpRec.getParentObjId(), media, error)) {
                                Log.e("haha", "uploadSync: " + error);
                                throw new Exception(error.toString());
                            }
                            // A media row that loaded no id passes through without an upload;
                            // GalleryShareHelper uploads the others.
                            if (!TextUtils.isEmpty(media.getId())) {
                                if (TextUtils.isEmpty(media.getLocalPath())) {
                                    throw new Exception("文件路径为空");
                                }
                                File file = new File(media.getLocalPath());
                                if (!file.exists()) {
                                    throw new Exception("多媒体文件不存在");
                                }
                                GalleryShareHelper.getInstance(mContext).uploadMedia(mApp, media, tmpRec);
                            }
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperRecord>() {
                               @Override
                               public void accept(OperRecord objs) {
                                   Log.i("haha", "uploadSync subscribe: " + objs.getId());
                                   if (totalLocalRecordNum == 0) {
                                       uploadDialog.updateProgress(90, 100);
                                   } else {
                                       ++handledLocalRecordNum;
                                       // Progress is 0.5 + 0.4 × handled / total: with 2 records
                                       // the first gives 0.7, shown as 70, and the second 90.
                                       float progress = (float) handledLocalRecordNum * 0.4f / (float) totalLocalRecordNum + 0.5f;
                                       int per = (int) (progress * 100);
                                       uploadDialog.updateProgress(per, 100);
                                   }
                                   if (handledLocalRecordNum == totalLocalRecordNum) {
                                       afterHandleLocalRecords(ids, records);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("haha", "uploadSync subscribe: " + throwable.getMessage());
                        synFailed("同步失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * Fits the points into the screen area above the open sheet, from below the status bar down to
     * the screen height minus the sheet's maxOffset and another 90dp. In GCJ-02 mode the points go
     * through gps84ToGcj02 first.
     */
    private void zoomToBound(ArrayList<GeoPoint> ptList) {
        if (mApp.is_gcj02) {
            ArrayList<GeoPoint> ptList2 = new ArrayList<>();
            for (GeoPoint pt : ptList) {
                ptList2.add(GCJ02Util.gps84ToGcj02Geo(pt));
            }
            ptList = ptList2;
        }
        MapBounds bounds = MapUtil.getMapBounds(m_proj, ptList);
        ScreenPos leftTop = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos rightBottom = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - scrollLayout.maxOffset -
                        DensityUtil.dip2px(mContext, 90));
        ScreenBounds screenBounds = new ScreenBounds(leftTop, rightBottom);
        ((MainActivity) mContext).getMapView().moveToFitBounds(bounds, screenBounds, false, 0.5f);
    }

    /**
     * Sets the zoom, measures the visible span at that zoom, and builds two corners half a span
     * away from pt in each direction; fitting them through zoomToBound centers pt at that zoom.
     * With a latitude span of 2000 E6 the corners sit 1000 above and 1000 below pt.
     */
    private void zoomToCenter(GeoPoint pt, float zoomlevel) {
        ((MainActivity) mContext).getMapView().setZoom(zoomlevel, 0);
        ScreenPos leftTop = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos rightBottom = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - (maxOffset -
                        DensityUtil.dip2px(mContext, 44)));
        MapPos leftTopMp = ((MainActivity) mContext).getMapView().screenToMap(leftTop);
        MapPos rightBottomMp = ((MainActivity) mContext).getMapView().screenToMap(rightBottom);

        GeoPoint leftTopPt = PubDef.getGeoPointFromPosOnMap(m_proj, leftTopMp);
        GeoPoint rightBottomPt = PubDef.getGeoPointFromPosOnMap(m_proj, rightBottomMp);

        GeoPoint pt2 = new GeoPoint(
                pt.getLatitudeE6() + Math.abs(rightBottomPt.getLatitudeE6() - leftTopPt.getLatitudeE6()) / 2,
                pt.getLongitudeE6() - Math.abs(rightBottomPt.getLongitudeE6() - leftTopPt.getLongitudeE6()) / 2);
        GeoPoint pt3 = new GeoPoint(
                pt.getLatitudeE6() - Math.abs(rightBottomPt.getLatitudeE6() - leftTopPt.getLatitudeE6()) / 2,
                pt.getLongitudeE6() + Math.abs(rightBottomPt.getLongitudeE6() - leftTopPt.getLongitudeE6()) / 2);
        ArrayList<GeoPoint> ptList = new ArrayList<>();
        ptList.add(pt2);
        ptList.add(pt3);
        zoomToBound(ptList);
    }

    /**
     * Inflates the page on first use and adds it full-size to the container; later calls only make
     * it visible. Either way showMap is called with every flag false.
     */
    @Override
    protected void addLayout() {
        if (!(ViewUtil.checkViewAdded(mUiContainer, snapDetailLayout))) {
            if (snapDetailLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            mUiContainer.addView(snapDetailLayout, lp);
        } else {
            snapDetailLayout.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).showMap(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false
        );
    }

    /**
     * Leaves the page. A record flagged deleted by broadcast is deleted locally. Otherwise, when
     * isNeedSave is set and any tab, the media or the shape changed, the edits are saved. The
     * layout is then torn down, the base class pops the page, all layers are shown, and the map is
     * set up for the page now on top.
     */
    @Override
    public void backBtnClick() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(mContext.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        if (mIsDeleted) {
            if (!GalleryDbManager.getInstance(mContext).deleteGallery(gallery.getId(), error)) {
                Log.e("haha", "snap detail : " + error);
            }
            if (fromPhoto) {
                ((MainActivity) mContext).showAllLayers();
            }
        } else {
            //判断是否需要保存
            if (isNeedSave) {
                //保存信息
                if (jbxxFragment.checkChange() //基本信息改变
                        || photoFragment.checkChange() //多媒体改变
                        || situationFragment.checkChange() //图上标绘、外业情况改变
                        || plotAreaChange) {

                    //更新主表信息
                    situationFragment.save(gallery);
                    // Unlike sync, a change on the basic-info tab also counts here, and that
                    // fragment is seeded with the saved record afterwards.
                    boolean isOK = false;
                    if (GalleryDbManager.getInstance(mContext).hasGalleryRecord(gallery.getId(), error)) {
                        if (situationFragment.checkChangeWithoutAudio() || plotAreaChange) {//主表信息变更
                            if (gallery.getGalleryType() == 908) {
                                gallery.setTaskState(1);
                                isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                            } else {
                                isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                            }
                        } else {
                            isOK = true;
                        }
                    } else {
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                        } else {
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                        }
                    }
                    if (!isOK) {
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                            Log.e("haha", "backBtnClick: " + error);
                        }
                    }
                    jbxxFragment.setOriginGallery(gallery);
                    situationFragment.setOrginGallery(gallery);
                    photoFragment.resetChange();//多媒体信息不变
                    //更新多媒体表信息
                    if (!GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), false, error)) {
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                    //刷新控件信息
                    refreshListDatas();
                    if (fromPhoto) {
                        ((MainActivity) mContext).showAllLayers();
                    }
                } else {
                    if (fromPhoto) {
                        ((MainActivity) mContext).showAllLayers();
                    }
                }
            } else {
                if (fromPhoto) {
                    ((MainActivity) mContext).showAllLayers();
                }
            }
        }
        destroyLayout();
        super.backBtnClick();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideLoading();

        // With no page left, the map manager gets state 6; when a cloud detail or daily task
        // detail page is on top, its map overlays are hidden again.
        if (mUiMgr.getPages().size() == 0) {
            ((MainActivity) mContext).showAllLayers();
            ((MainActivity) mContext).getMapMgr().setStateShow(6);
        } else if (mUiMgr.getPages().size() != 0) {
            List<BaseLayout> mUILs = mUiMgr.getPages();
            BaseLayout layout = mUILs.get(mUILs.size() - 1);
            if (layout instanceof CloudServiceDetailMgr
                    || layout instanceof CloudVipDetailNewMgr
                    || layout instanceof DailyTaskPrjTbDetailMgr) {
                ((MainActivity) mContext).showMap(
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false
                );
            }
        }
    }

    /**
     * Same local save as the first half of sync, without the network part; a never-saved record
     * with no changes is refused with the same hint.
     */
    public void beforeSnapToTaskSave() {
        //判断是否需要保存
        if (isNeedSave) {
            if (!photoFragment.checkChange() //多媒体未改变
                    && !situationFragment.checkChange() //图上标绘、外业情况未改变
                    && !plotAreaChange) {
                //新增随手拍
                if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).hasRecord(gallery.getId(), error)) {
                    ToastUtil.showMsgInCenterLong(mContext, "新增随手拍请修改信息后同步");
                    return;
                }
            } else {
                //保存信息
                situationFragment.save(gallery);
                boolean isOK = false;
                if (GalleryDbManager.getInstance(mContext).hasGalleryRecord(gallery.getId(), error)) {
                    //更新主表信息
                    if (situationFragment.checkChangeWithoutAudio() || plotAreaChange) {//主表信息变更
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                        } else {
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                        }
                    } else {
                        isOK = true;
                    }
                } else {
                    if (gallery.getGalleryType() == 908) {
                        gallery.setTaskState(1);
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                    } else {
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                    }
                }
                if (!isOK) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                        Log.e("haha", "backBtnClick: " + error);
                    }
                }
                situationFragment.setOrginGallery(gallery);
                photoFragment.resetChange();
                situationFragment.saveOk();
                //更新多媒体表信息
                if (!GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), false, error)) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Permission(requestCode = 12, value = "android.permission.RECORD_AUDIO")
    public void checkAudioRecordPermission() {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkAudioRecordStaticPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SnapDetailMgr$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            if (annotation == null) {
                annotation = SnapDetailMgr.class.getDeclaredMethod("checkAudioRecordPermission")
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /** The body of checkAudioRecordPermission, run once RECORD_AUDIO is granted. */
    static final void checkAudioRecordPermission_aroundBody0(SnapDetailMgr mgr, JoinPoint joinPoint) {
        if (!mgr.audioRecordBt.isRecording()) {
            mgr.audioRecordBt.setHasRecordPromission(true);
        }
    }

    /**
     * Throws its argument unchanged without declaring it; the cast to T is unchecked, so a checked
     * exception gets through. It never returns, and the RuntimeException type lets callers write
     * throw rethrowUnchecked(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Tears the page down: removes the view and map layer, empties markers and media, detaches the
     * satellite listener, unregisters both receivers and releases the audio player, swallowing any
     * exception from the release. snapDetailLayout becomes null, so the next addLayout inflates a
     * fresh layout.
     */
    @Override
    public void destroyLayout() {
        // The deleted flag is reset so it does not carry over to the next record.
        mIsDeleted = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            ((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }

        if(mGpsUtils != null && mOnSatelliteListener != null){
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }
        // Receivers are unregistered only if they were registered, and then set to null, so a
        // second teardown skips them and the next showLayout registers new ones.
        if (cloudResultReciver != null) {
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if (mGalleryDelReceiver != null) {
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        try {
            AudioPlayer.release();
        } catch (Exception e) {
        }
    }

    /**
     * Zooms to the shape and photos; does nothing without a record.
     */
    public void focusAndZoomToGallery() {
        if (gallery != null) {
            focusAndZoomToGalleryShape(gallery);
        }
    }

    public String getGalleryId() {
        if (gallery != null) {
            return gallery.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isVisible() {
        return snapDetailLayout != null && snapDetailLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only hides the view; views, layers and receivers stay, so showLayoutFromStack can bring the
     * page back.
     */
    @Override
    public void hiddenLayout() {
        if (snapDetailLayout != null) {
            snapDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every bound view. Delete asks first and then leaves without saving; save writes only
     * when something changed; cloud opens results or sends a query; the tab buttons switch
     * fragments and close any photo preview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snap_detail_back:
                snapBackBtnClick();
                break;
            case R.id.back_snap_detail:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.snap_detail_del:
                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {

                    @Override
                    public void onPositiveClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();
                        if (!GalleryDbManager.getInstance(mContext).deleteGallery(gallery.getId(), error)) {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            // isNeedSave is cleared before backBtnClick, so the deleted record is
                            // not written back.
                            isNeedSave = false;
                            backBtnClick();
                            if (!fromPhoto) {
                                refreshListDatas();
                            }
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog clickedDialog) {
                        clickedDialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setSize(0.85, 0.22);
                break;
            case R.id.snap_detail_save:
                // A freshly drawn shape counts as a change even when no fragment reports one.
                // After a save the apply state is cleared and isNeedSave set, so later exits save
                // too.
                if (isDrawShap || situationFragment.checkChange() || photoFragment.checkChange()) {
                    situationFragment.save(gallery);
                    if (gallery.getGalleryType() == 908) {
                        gallery.setTaskState(1);
                    }
                    if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        isDrawShap = false;
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        isNeedSave = true;
                        situationFragment.setOrginGallery(gallery);
                        photoFragment.resetChange();
                        situationFragment.saveOk();
                        if (!GalleryDbManager.getInstance(mContext).updateApplyState(gallery.getId(), false, error)) {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                        if (!fromPhoto) {
                            refreshListDatas();
                        }
                    }
                } else {
                    if (fromPhoto) {
                        Toast.makeText(mContext, "信息已保存！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "信息未更改，无需保存！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_sync:
                sync();
                break;
            case R.id.snap_detail_iv_nav:
                // refreshNavIcon marks this button selected when nothing locatable exists; a press
                // then only shows a warning.
                if (snapDetailIvNav.isSelected()) {
                    if (mApp.getContentView() != null) {
                        TSnackbar snackbar = TSnackbar.make(mApp.getContentView(), "无地块边界或照片，无法设置目的地！", 0, 0);
                        snackbar.setMinHeight(0, DensityUtil.dip2px(mContext, 50));
                        snackbar.setPromptThemBackground(Prompt.WARNING);
                        snackbar.show();
                    } else {
                        ToastUtil.showMsgInCenterShort(mContext, "无地块边界或照片，无法设置目的地！");
                    }
                } else {
                    navToGallery();
                }
                break;
            case R.id.snap_detail_iv_cloud:
                if (mIsOnlinePreview) {
                    ToastUtil.showMsg(mContext, "接收下载后，才能支持云查询！");
                    return;
                }
                // Without a shape, the plot button is clicked on the user's behalf so one can be
                // drawn.
                if (gallery.getShape() == null || gallery.getShape().equals("")) {
                    ToastUtil.showMsgInCenterLong(mContext, "请绘制地块后查询");
                    dikuaiImg.callOnClick();
                    return;
                }
                // No request id means no query has been sent for this record yet.
                if (TextUtils.isEmpty(gallery.getRequestId())) {
                    sendNewCloudQuery(gallery);
                } else {
                    CloudServiceRoot root = new CloudServiceRoot();
                    root.setRequestId(gallery.getRequestId());
                    // State 1 counts as finished and 3 as failed. If any service finished, the map
                    // layer is cleared, this page hidden, and the first tag group present in the
                    // order 基础查询, 专题, 高级查询, 时序 is opened.
                    if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(root, strErr)) {
                        List<String> successTags = new ArrayList<String>();
                        List<String> failedTags = new ArrayList<String>();
                        for (CloudService cloudService : root.getCloudServices()) {
                            if (cloudService.state == 1) {
                                successTags.add(cloudService.tag);
                            } else if (cloudService.state == 3) {
                                failedTags.add(cloudService.tag);
                            }
                        }
                        if (successTags.size() > 0) {//可以直接查看
                            m_vdsPolygon.clear();
                            arrowMarkers.clear();
                            hiddenLayout();
                            if (successTags.contains("基础查询")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("基础查询")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        mUiMgr.getCloudServiceDetailMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            } else if (successTags.contains("专题")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("专题")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        mUiMgr.getCloudServiceDetailMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            } else if (successTags.contains("高级查询")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("高级查询")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        // For advanced and temporal results, any item whose
                                        // display name contains 多年 sends the user to the VIP
                                        // detail page instead.
                                        List<CloudQueryItem> items = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(instanceService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                        if (CollectionUtil.isNotEmpty(items)) {
                                            boolean anbool = false;
                                            for (CloudQueryItem item : items) {
                                                if (item.getDisplayname().contains("多年")) {
                                                    anbool = true;
                                                    break;
                                                }
                                            }
                                            if (anbool) {
                                                mUiMgr.getCloudVipDetailMgr().showLayout();
                                                mUiMgr.getCloudVipDetailMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                                return;
                                            }
                                        }
                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                        mUiMgr.getCloudServiceDetailMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            } else if (successTags.contains("时序")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("时序")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        List<CloudQueryItem> items = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(instanceService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                        if (CollectionUtil.isNotEmpty(items)) {
                                            boolean anbool = false;
                                            for (CloudQueryItem item : items) {
                                                if (item.getDisplayname().contains("多年")) {
                                                    anbool = true;
                                                    break;
                                                }
                                            }
                                            if (anbool) {
                                                mUiMgr.getCloudVipDetailMgr().showLayout();
                                                mUiMgr.getCloudVipDetailMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                                return;
                                            }
                                        }
                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                        mUiMgr.getCloudServiceDetailMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            }
                        } else if (failedTags.size() == root.getCloudServices().size()) {//全部失败，查询服务重新发送
                            sendNewCloudQuery(gallery);
                            return;
                        } else {//正在分析
                            ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                        }
                    }
                }
                break;
            case R.id.dikuai_img:
                // Type 908 records cannot get a drawn shape; for others this page hides and the
                // drawing page opens with this record.
                if (gallery.getGalleryType() == 908) {
                    Toast.makeText(mContext, "任务不支持绘制地块范围！", Toast.LENGTH_SHORT).show();
                } else {
                    hiddenLayout();
                    isDrawShap = false;
                    mUiMgr.getPlotAreaMgr().showLayout();
                    mUiMgr.getPlotAreaMgr().setData(gallery);
                }
                break;
            case R.id.save_photo_real:
                if (photoFragment != null) {
                    photoFragment.onSavePhotoClick();
                }
                break;
            case R.id.del_photo_real:
                if (photoFragment != null) {
                    photoFragment.onDelPhotoClick();
                }
                break;
            case R.id.back_photo_real:
                if (photoFragment != null) {
                    photoFragment.onBackPhotoClick();
                    // Leaving photo preview also removes the marker of the playing video.
                    if (playingVideoMaker != null) {
                        m_vdsPolygon.remove(playingVideoMaker);
                        playingVideoMaker = null;
                    }
                }
                break;
            case R.id.snap_detail_iv_locate:
                locate(true);
                break;
            case R.id.snap_detail_iv_focus:
                // Focus needs a shape; photos alone do not count here, unlike the zoom in
                // showLayout.
                if (gallery.getShape() == null || gallery.getShape().equals("")) {
                    Toast.makeText(mContext, "您还未勾绘地块范围", Toast.LENGTH_SHORT).show();
                } else {
                    focusAndZoomToGalleryShape(gallery);
                }
                break;
            case R.id.snap_to_task:
                snapToTask();
                break;
            case R.id.wy_snap_detail:
                showSituationFG(false);
                // Switching tabs also closes any open photo preview.
                backPhotoReal.callOnClick();
                break;
            case R.id.jbxx_snap_detail:
                showWyJbxxFG(false);
                backPhotoReal.callOnClick();
                break;
            case R.id.photo_snap_detail:
                showPhotoFG(false);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the offsets again after a height change and snaps the sheet to its current state.
     */
    @Override
    public void onContentLayoutHeightChange(int h) {
        super.onContentLayoutHeightChange(h);
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);
            invalidateScrollLayout(scrollLayout.getCurrentStatus());
            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }
    }

    @PermissionCancel(rquestCode = 12)
    public void permissionCancel() {
        if (audioRecordBt.isHasRecordPromission()) {
            audioRecordBt.setHasRecordPromission(false);
        }
        ToastUtil.showMsg(mContext, "权限拒绝后,可能导致功能无法正常使用!");
    }

    @PermissionDenied
    public void permissionDenied() {

    }

    /**
     * Takes a new shape from the drawing page. It clears the map layer, stores the shape, works
     * out area and center, redraws the shape and the photo markers, and zooms. A worker thread
     * then looks up a default place name and writes it into both fragments. A null shape still
     * clears the map and redraws the photos.
     */
    public void refreshLayerDatas(String shape) {
        isDrawShap = true;
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        // The shape is stored before parsing, so a shape that fails to parse is still kept on the
        // record.
        gallery.setShape(shape);
        // The fill has alpha 00 and so is transparent; the outline is opaque red.
        int fillColor = 0x00ff0000;
        int lineColor = 0xffff0000;
        if (shape != null) {
            byte[] buf = GeometryUtil.getWkbFromWkt(shape);
            Geometry pgon = null;
            WKBReader wkbr = new WKBReader();
            try {
                pgon = wkbr.read(buf);
            } catch (Exception e1) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e1.toString());
                return;
            }
            DecimalFormat df1 = new DecimalFormat("##0.0");//格式化小数
            // Area keeps one decimal: 1000 m² gives 1000 / 666.66 = 1.50002, shown as 1.5.
            gallery.setMj(String.valueOf(df1.format((MapUtil.getArea(pgon) / 666.66))));

            List<Polygon> polygons = null;
            if (mApp.is_gcj02) {
                //矫正纠偏
                polygons = MapUtil.getGcj02PolygonListFromGeom(m_proj, pgon, null, fillColor, lineColor);
            } else {
                polygons = MapUtil.getPolygonListFromGeom(m_proj, pgon, null, fillColor, lineColor);
            }
            if (polygons != null && polygons.size() > 0) {
                for (Polygon p : polygons) {
                    m_vdsPolygon.add(p);
                }
            }
            ArrayList<GeoPoint> gpList = MapUtil.getGeoPointList(pgon);
            if (gpList != null && gpList.size() != 0) {
                long totalX = 0;
                long totalY = 0;
                for (GeoPoint pt : gpList) {
                    totalX += pt.mLat;
                    totalY += pt.mLon;
                }
                // The center is the long-division mean of the E6 vertices: sums of 90000002 over 3
                // give 30000000, which is 30.0.
                gallery.setLat((totalX / gpList.size()) / 1000000.0);
                gallery.setLon((totalY / gpList.size()) / 1000000.0);
            }
        }

        // Only type 1 markers are drawn again here; video and aerial markers cleared above stay
        // off the map.
        for (Media media : medias) {
            if (media.getType() == 1) {
                showMediaLayer(media);
            }
        }

        focusAndZoomToGalleryShape(gallery);
        if (mProgress == null) {
            mProgress = new ProgressDialog(mContext);
        }
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("请稍后...");
        mProgress.show();
        // The default name is looked up from the new center, so the center must be set above
        // before this runs.
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuffer sbPlaceName = new StringBuffer();
                boolean res = GalleryDbManager.getInstance(mContext).getDefaultGalleryName(
                        mApp,
                        gallery.getLon(),
                        gallery.getLat(),
                        sbPlaceName,
                        error);
                if (res) {
                    emitter.onNext(sbPlaceName.toString());
                    emitter.onComplete();
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("获取默认名称失败！" + error.toString()));
                    }
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String name) throws Exception {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // A null name is stored as empty text, and the basic-info fragment is given the
                // updated record again.
                gallery.setName(name == null ? "" : name);
                if (situationFragment != null) {
                    situationFragment.setPlaceName(gallery.getName());
                }

                if (jbxxFragment != null) {
                    jbxxFragment.setOriginGallery(gallery);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // The message carries the text collected in error by getDefaultGalleryName.
                Toast.makeText(mContext, throwable.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Redraws the shape and, outside preview, reloads media from the database and redraws their
     * markers; locate runs only when requested and only if the load succeeded.
     */
    public void refreshLayerDatas(boolean needLocate) {
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        showGalleryShapeLayer();

        if (!mIsOnlinePreview) {
            medias.clear();
            if (GalleryDbManager.getInstance(mContext)
                    .getMediasByGalleryId(gallery.getId(), medias, error)) {
                // 描绘数据层
                for (Media media : medias) {
                    if (media.getType() == 1
                            || media.getType() == 2
                            || media.getType() == 5
                            || media.getType() == 7) {
                        showMediaLayer(media);
                    }

                }
                if (needLocate) {
                    locate(false);
                }
            }
        }
    }

    /**
     * Marks the nav button selected when there is neither a shape nor a type 1 media with non-zero
     * coordinates; media come from memory in preview mode and from the database otherwise.
     */
    public void refreshNavIcon() {
        //检查是否包含可定位的数据
        boolean isContain = MapUtil.getGeoPointList(gallery) != null;
        if (!isContain) {
            if (mIsOnlinePreview) {
                for (Media media : medias) {
                    if (media.getType() == 1
                            && (media.getLat() != 0 && media.getLon() != 0)) {
                        isContain = true;
                        break;
                    }
                }
            } else {
                List<Media> subMedias = new ArrayList<>();
                if (GalleryDbManager.getInstance(mContext)
                        .getMediasByGalleryId(gallery.getId(), subMedias, error)) {
                    for (Media media : subMedias) {
                        if (media.getType() == 1
                                && (media.getLat() != 0 && media.getLon() != 0)) {
                            isContain = true;
                            break;
                        }

                    }
                }
            }
        } else {
            isContain = true;
        }

        if (isContain) {
            snapDetailIvNav.setSelected(false);
        } else {
            snapDetailIvNav.setSelected(true);
        }
    }


    /**
     * Same cleanup as destroyLayout, but the base class's removeLayout runs first.
     */
    @Override
    public void removeLayout() {
        super.removeLayout();
        mIsDeleted = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            ((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }
        if (mGpsUtils != null && mOnSatelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);

        }

        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }


        if (cloudResultReciver != null) {
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if (mGalleryDelReceiver != null) {
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        try {
            AudioPlayer.release();
        } catch (Exception ex) {
        }

    }

    /**
     * Picks the cloud icon from the request's state. No request, or preview mode, gets the same
     * icon as a fully finished request; any failed service picks a second icon; otherwise a third.
     * A failed database read leaves the icon unchanged, and an empty service list counts as
     * finished.
     */
    public void resetCloudIcon() {
        if (mIsOnlinePreview || TextUtils.isEmpty(gallery.getRequestId())) {
            snapDetailIvCloud.setImageResource(2131166417);
        } else {
            CloudServiceRoot root = new CloudServiceRoot();
            root.setRequestId(gallery.getRequestId());
            if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(root, strErr)) {
                //取状态
                List<String> failedTags = new ArrayList<>();
                List<String> OKTags = new ArrayList<>();
                // State 3 is counted as failed and state 1 as done. Any other state counts as
                // neither.
                for (CloudService service : root.getCloudServices()) {
                    if (service.state == 3) {
                        failedTags.add(service.tag);
                    } else if (service.state == 1) {
                        OKTags.add(service.tag);

                    }
                }
                if (failedTags.size() > 0) {
                    snapDetailIvCloud.setImageResource(2131166421);
                } else if (OKTags.size() == root.getCloudServices().size()) {
                    snapDetailIvCloud.setImageResource(2131166417);
                } else {
                    snapDetailIvCloud.setImageResource(2131166419);
                }
            }
        }

    }

    /**
     * Selects one media marker by id. The selected marker gets the selected style and the map
     * moves to its location; aerial type 5 also gets its range polygon. With a non-empty id every
     * other marker is hidden.
     */
    public void setArrowMSEL(String id) {
        //删除上一次的多边形和marker
        if (playingVideoMaker != null) {
            m_vdsPolygon.remove(playingVideoMaker);
            playingVideoMaker = null;
        }
        if (playingPolygon != null) {
            m_vdsPolygon.remove(playingPolygon);
            playingPolygon = null;
        }

        Iterator<String> iterator = arrowMarkers.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equals(id)) {
                for (Media media : medias) {
                    if (media.getId().equals(next)) {
                        MapPos position = null;
                        if (media.getType() == 1) {
                            arrowMarkers.get(next).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            position = new MapPos(media.getLon(), media.getLat());
                        } else if (media.getType() == 2) {
                            arrowMarkers.get(next).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            if (media.getVideoLocation().items != null && media.getVideoLocation().items.size() > 0) {
                                position = new MapPos(media.getVideoLocation().items.get(0).x, media.getVideoLocation().items.get(0).y);
                            }
                        } else if (media.getType() == 5) {
                            arrowMarkers.get(next).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            if (media.getLon() != 0 && media.getLat() != 0) {
                                position = new MapPos(media.getLon(), media.getLat());
                            }
                            // Azimuth is brought into 0 to 360, so -30 becomes 330; it is parsed
                            // with Double.valueOf, so a non-numeric value throws.
                            double direction;
                            if (Double.valueOf(media.getAzimuth()) < 0) {
                                direction = Double.valueOf(media.getAzimuth()) + 360;
                            } else {
                                direction = Double.valueOf(media.getAzimuth());
                            }
                            MapPosVectorVector photoRangeGEOBounds = new MapPosVectorVector();
                            PolygonStyleBuilder psb = new PolygonStyleBuilder();
                            psb.setColor(new Color(0x33ff0000));
                            LineStyleBuilder lsb = new LineStyleBuilder();
                            lsb.setColor(new Color(0xFF0000FF));
                            lsb.setWidth(2);
                            psb.setLineStyle(lsb.buildStyle());
                            // The range is computed from the media's altitude, the normalized
                            // direction, the yuntai value and a fixed 77, centered on the media's
                            // position.
                            Polygon rangePolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext
                                    , m_proj, media.getAltitude(), direction, media.getYuntai(), 77d, media.getLon(), media.getLat(), psb.buildStyle());
                            playingPolygon = rangePolygon;
                            if (rangePolygon != null) {
                                m_vdsPolygon.add(rangePolygon);
                            }
                        } else if (media.getType() == 7) {
                            arrowMarkers.get(next).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().items != null && media.getVideoLocation().items.size() > 0) {
                                position = new MapPos(media.getVideoLocation().items.get(0).x, media.getVideoLocation().items.get(0).y);
                            }
                        }
                        if (position != null) {
                            GeoPoint geoPoint = PubDef.MapPos84ToGeoPoint(position);
                            moveToCenter(geoPoint);

                        }

                        break;
                    }
                }


            } else {
                // An empty id restores every marker, with the arrow style for types 5 and 7 and
                // the normal pin for the rest.
                if (id.equals("")) {
                    for (Media media : medias) {
                        if (media.getId().equals(next)) {
                            if (media.getType() == 5 || media.getType() == 7) {
                                arrowMarkers.get(next).setStyle(getPlaneMSB(2131166092).buildStyle());
                            } else {
                                arrowMarkers.get(next).setStyle(getNomalMSB().buildStyle());
                            }

                        }
                    }
                    arrowMarkers.get(next).setVisible(true);
                } else {
                    arrowMarkers.get(next).setVisible(false);
                }
            }
        }
    }

    public void setBottomActionVisiable(boolean canDel, boolean canSave) {
        if (delPhotoReal != null) {
            delPhotoReal.setVisibility(canDel ? View.VISIBLE : View.GONE);
        }

        if (savePhotoReal != null) {
            savePhotoReal.setVisibility(canSave ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches between the bds layout and the bottom action layout so they are never visible
     * together; the action layout stays hidden in preview or cancel mode.
     */
    public void setSnapSaveBtVisiable(boolean canSave) {
        if (canSave) {
            bdsActionLayout.setVisibility(View.VISIBLE);
            bottomActionLayout.setVisibility(View.GONE);
        } else {
            bdsActionLayout.setVisibility(View.GONE);
            if (mIsOnlinePreview || mCanCancel) {
                bottomActionLayout.setVisibility(View.GONE);
            } else {
                bottomActionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

  /**
   * Keyboard callback from the fragments. Showing the keyboard closes and locks the sheet and
   * hides the bottom buttons. Hiding it unlocks the sheet and, unless the sheet is in EXIT, brings
   * back the buttons for the current tab and mode.
   */
  @Override
  public void showBaord(boolean show) {
    if (scrollLayout != null
        && scrollLayout.getVisibility() == View.VISIBLE) {
      if (show) {
        scrollLayout.setToClosed();
        scrollLayout
            .setEnable(false);

        // 如果底块不在则不隐藏
        if (!mIsOnlinePreview && bottomAction.getVisibility() == View.VISIBLE) {
          bottomAction.setVisibility(View.GONE);
        }
        if (!mIsOnlinePreview && dikuaiImg.getVisibility() == View.VISIBLE) {
          dikuaiImg.setVisibility(View.GONE);
        }
        // 如果底块不在则不隐藏
        if (mIsOnlinePreview
            && bottomSaveShareBtn.getVisibility() == View.VISIBLE) {
          bottomSaveShareBtn.setVisibility(View.GONE);
        }
        
        if (mCanCancel && bottomCancelShareBtn.getVisibility() == View.VISIBLE) {
          bottomCancelShareBtn.setVisibility(View.GONE);
        }
      } else {
          scrollLayout
              .setEnable(true);

        // 底块未进入显示状态时，忽略无效操作
				if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT)
					return;
        
        if (situationFragment != null && isShowSituatFG) {
          if (!mIsOnlinePreview && !mCanCancel) {
            bottomAction.setVisibility(View.VISIBLE);
            dikuaiImg.setVisibility(View.GONE);
            bottomSaveShareBtn.setVisibility(View.GONE);
            bottomCancelShareBtn.setVisibility(View.GONE);
          } else if (mIsOnlinePreview) {
            bottomAction.setVisibility(View.GONE);
            dikuaiImg.setVisibility(View.GONE);

            bottomSaveShareBtn.setVisibility(View.VISIBLE);
            bottomCancelShareBtn.setVisibility(View.GONE);
          } else if (mCanCancel) {
            bottomAction.setVisibility(View.GONE);
            dikuaiImg.setVisibility(View.GONE);
            bottomSaveShareBtn.setVisibility(View.GONE);
            bottomCancelShareBtn.setVisibility(View.VISIBLE);
          }
        } else if (jbxxFragment != null) {
          if (isShowJbxxFG) {
            if (!mIsOnlinePreview && !mCanCancel) {
              bottomAction.setVisibility(View.GONE);
              dikuaiImg.setVisibility(View.VISIBLE);
              bottomSaveShareBtn.setVisibility(View.GONE);
              bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (mIsOnlinePreview) {
              bottomAction.setVisibility(View.GONE);
              dikuaiImg.setVisibility(View.GONE);

              bottomSaveShareBtn.setVisibility(View.VISIBLE);
              bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (mCanCancel) {
              bottomAction.setVisibility(View.GONE);
              dikuaiImg.setVisibility(View.GONE);
              bottomSaveShareBtn.setVisibility(View.GONE);
              bottomCancelShareBtn.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
  }

  /**
   * Registers receivers, adds the page, and then creates the three fragments around the current
   * gallery and adds them to content_detail, so gallery must be set first. A new record opens on
   * the situation tab and an existing one on the photo tab; isNeedSave is then turned on.
   */
  @Override
  public void showLayout() {
    super.showLayout();

    if (cloudResultReciver == null) {
      cloudResultReciver = new CloudResultReceiver();
      mContext.registerReceiver(cloudResultReciver, new IntentFilter(
          "new.cloud.result"));
    }

    if (mGalleryDelReceiver == null) {
      mGalleryDelReceiver = new GalleryDelReceiver();
      mContext.registerReceiver(mGalleryDelReceiver, new IntentFilter(
          "task.change"));
    }

    if (mGpsUtils != null) {
      mGpsUtils.addSatelliteListener();
    }
    
    addLayout();

    jbxxFragment = new GalleryJbxxFragment(gallery);
    situationFragment = new ExternalSituationFragment(scrollLayout, gallery,
            mIsOnlinePreview);
    photoFragment = new RealPhotoFragment(mApp, scrollLayout, gallery,  mIsOnlinePreview, PhotoFragFromTag.FROM_SNAP);
    situationFragment.setOnKeyBoardLister(this);
    jbxxFragment.setOnKeyBoardLister(this);
    // All three fragments are added in one transaction, and the tab method then hides two and
    // shows one.
    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
    fragmentTransaction.add(R.id.content_detail, photoFragment);
    fragmentTransaction.add(R.id.content_detail, situationFragment);
    fragmentTransaction.add(R.id.content_detail,jbxxFragment);
    fragmentTransaction.commit();

    if (isNewAdd) {
      showSituationFG(true);
    } else {
                showPhotoFG(true);
    }
    isNeedSave = true;

    ((MainActivity) mContext).hideSobotButton();
  }

  /**
   * Brings the page back after another page closes: adds or reveals it again and snaps the sheet
   * with the stored offsets.
   */
  @Override
  public void showLayoutFromStack() {
    addLayout();

    if (null != scrollLayout) {
      scrollLayout.setMaxOffset(maxOffset);
      scrollLayout.setExitOffset(exitOffset);
      invalidateScrollLayout(scrollLayout.getCurrentStatus());
      refreshWidgetLoc(scrollLayout.getCurrentStatus());
    }

    ((MainActivity) mContext).hideSobotButton();
  }

  /**
   * Plain local detail: not from a photo, not new, not a preview, no share data.
   */
  public void showLayout(Gallery g) {
    showLayout(g, false, false, false, false, null, null, null);
  }

  /**
   * Entry point. Stores the record and mode flags, hides the page below, makes sure the f_altitude
   * and f_yuntai columns exist, loads media, and then builds and draws the page. Media must be
   * loaded before showLayout and showLayerData, which read them.
   */
  public void showLayout(Gallery g, boolean fromPhoto, boolean isNewAdd,
      boolean isOnlinePreview, boolean canCancel, String shareId,
      String userTarget, String chatMsgId) {
    gallery = g;
    // Voice notes are recorded beside the snap's photos (the camera's <gallery>/media/<id>).
    GalleryRecordUtil.setRecordDir(SurveyApp.GALLERY_DIR_PATH + File.separator + g.getId());
        this.fromPhoto=fromPhoto;
    this.isNewAdd = isNewAdd;
    mIsOnlinePreview = isOnlinePreview;
    this.mChatMsgId = chatMsgId;
    this.mCanCancel = canCancel;

    this.mShareId = shareId;
    this.mUserTarget = userTarget;

    // The page below is only hidden, so it can come back from the stack later.
    List<BaseLayout> s = mUiMgr.getPages();
    if (s.size() > 0) {
      s.get(s.size() - 1).hiddenLayout();
    }

    if (!GalleryDbManager.getInstance(mContext).hasColumn(
        "f_altitude", new StringBuffer())) {
      GalleryDbManager.getInstance(mContext).addColumn(
          "f_altitude", "DOUBLE", new StringBuffer());
    }

    if (!GalleryDbManager.getInstance(mContext).hasColumn(
        "f_yuntai", new StringBuffer())) {
      GalleryDbManager.getInstance(mContext).addColumn(
          "f_yuntai", "DOUBLE", new StringBuffer());
    }
    medias.clear();

    if (mIsOnlinePreview) {
      if (CollectionUtil.isNotEmpty(g.getOnlineMediaList())) {
        medias.addAll(g.getOnlineMediaList());
      }
    } else {
      GalleryDbManager.getInstance(mContext).queryMedias(g.getId(), medias,
          error);
    }

    showLayout();

    plotAreaChange = false;
    showLayerData();

    resetCloudIcon();

    refreshNavIcon();
    refreshDikuaiView();

    // Zoom target order: shape, then photos, else the user's position without a toast.
    boolean isGo = focusAndZoomToGalleryShapeOrMedia(g);
    if (!isGo) {
      locate(false);
    }

    // Preview mode hides the photo delete and save actions and the sync button.
    if (mIsOnlinePreview) {
      delPhotoReal.setVisibility(View.GONE);
      savePhotoReal.setVisibility(View.GONE);
    }
    if (!mIsOnlinePreview)
      iv_sync.setVisibility(View.VISIBLE);
    else
      iv_sync.setVisibility(View.GONE);
  }

  /**
   * Adds or replaces the marker of one media item. Photos use the normal pin, aerial type 5 an
   * arrow (only with an azimuth), video type 2 the normal pin and type 7 an arrow at the first
   * track point. Rotation is (360 - angle) % 360, so an azimuth of 90 gives 270. In GCJ-02 mode
   * the position is converted first.
   */
  public void showMediaLayer(Media media) {

    if (arrowMarkers != null && !TextUtils.isEmpty(media.getId())
        && arrowMarkers.containsKey(media.getId())) {
      m_vdsPolygon.remove(arrowMarkers.get(media.getId()));
      arrowMarkers.remove(media.getId());
    }

    Marker m = null;

    if (media.getType() == 1) {// 照片
      MapPos mPos = null;
      if (mApp.is_gcj02) {
        // gps84ToGcj02 takes latitude first, while MapPos takes longitude first.
        mPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
      } else {
        mPos = new MapPos(media.getLon(), media.getLat());
      }
      m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos), getNomalMSB()
          .buildStyle());
      // Azimuth is parsed with Float.parseFloat, so an empty or non-numeric value throws here.
      m.setRotation((360 - Float.parseFloat(media.getAzimuth())) % 360);
    }

    if (media.getType() == 5) {// 航拍
      if (!TextUtils.isEmpty(media.getAzimuth())) {
        MapPos mPos = null;
        if (mApp.is_gcj02) {
          mPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
        } else {
          mPos = new MapPos(media.getLon(), media.getLat());
        }
        m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos),
            getPlaneMSB(R.drawable.arrow_gray).buildStyle());
        m.setRotation((360 - Float.parseFloat(media.getAzimuth())) % 360);
      }

    } else if (media.getType() == 2
        || media.getType() == 7) {// 视频

      GeoLocationBean vl = null;
      try {
        // The video record JSON accepts starttime or startime, x or lon, y or lat, and reads the
        // angle from the key angel. Any JSONException drops the whole track, and no marker is
        // made. The parsed track is stored on the media for later selection.
        JSONObject obj = new JSONObject(media.getVideorecord());
        vl = new GeoLocationBean();
        if (obj.has("starttime")) {
          vl.startTime = obj.getLong("starttime");
        } else {
          vl.startTime = obj.getLong("startime");
        }
        vl.endTime = obj.getLong("endtime");
        vl.timeInterval = obj.getInt("timeinterval");
        JSONArray array = obj.getJSONArray("items");
        vl.items = new ArrayList<GeoLocationBean.LocationItem>();

        for (int i = 0; i < array.length(); i++) {
          JSONObject itemobj = (JSONObject) array.get(i);
          GeoLocationBean.LocationItem item = vl.new LocationItem();
          item.position = itemobj.getInt("position");
          if (itemobj.has("x")) {
            item.x = itemobj.getDouble("x");
          } else {
            item.x = itemobj.getDouble("lon");
          }
          if (itemobj.has("y")) {
            item.y = itemobj.getDouble("y");
          } else {
            item.y = itemobj.getDouble("lat");
          }
          item.angle = itemobj.getDouble("angel");

          if (itemobj.has("altitude")) {
            item.altitude = itemobj.getDouble("altitude");
          }
          if (itemobj.has("yuntai")) {
            item.yuntai = itemobj.getDouble("yuntai");
          }

          vl.items.add(item);
        }

        media.setVideoLocation(vl);
      } catch (JSONException e) {
        e.printStackTrace();
        vl = null;
      }

      if (vl != null && vl.items != null && vl.items.size() > 0) {
        MapPos mPos = null;
        if (mApp.is_gcj02) {
          mPos = GCJ02Util.gps84ToGcj02(vl.items.get(0).y,
              vl.items.get(0).x);
        } else {
          mPos = new MapPos(vl.items.get(0).x, vl.items.get(0).y);
        }

        if (media.getType() == 7) {
          m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos),
              getPlaneMSB(R.drawable.arrow_gray).buildStyle());
        } else {
          m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos),
              getNomalMSB().buildStyle());
        }
        // 箭头角度需取负（逆时针），否则旋转角度方向相反
        m.setRotation((float) (360 - vl.items.get(0).angle) % 360);
      }
    }
    
    // Items that produced no marker are not indexed.
    if (m != null) {
        m_vdsPolygon.add(m);
        arrowMarkers.put(media.getId(), m);
    }
    
  }

  public void snapBackBtnClick() {
      backBtnClick();
  }

  // 更新当前照片关联空间对象
  public void updateVideoMSEL(String videoMid, final int index) {

    // Shows a video's position at a track index. All media markers are hidden, the previous marker
    // and polygon removed, and a marker placed at that point, rotated by (360 - angle) % 360;
    // aerial type 7 also gets a range polygon. An index past the track's end leaves everything
    // hidden with nothing new drawn.
    for (Media m : medias) {
      if (videoMid.equals(m.getId())) {

        for (String key : arrowMarkers.keySet()) {
          arrowMarkers.get(key).setVisible(false);
        }
        if (playingVideoMaker != null) {
          m_vdsPolygon.remove(playingVideoMaker);
          playingVideoMaker = null;
        }
        if (playingPolygon != null) {
          m_vdsPolygon.remove(playingPolygon);
          playingPolygon = null;
        }
        if (m.getVideoLocation() != null
            && m.getVideoLocation().items != null
            && m.getVideoLocation().items.size() > 0
            && index < m.getVideoLocation().items.size()) {
          MapPos mPos = null;
          if (mApp.is_gcj02) {
            mPos = GCJ02Util.gps84ToGcj02(m.getVideoLocation().items
                .get(index).y, m.getVideoLocation().items.get(index).x);
          } else {
            mPos = new MapPos(m.getVideoLocation().items.get(index).x, m
                .getVideoLocation().items.get(index).y);
          }

          // 航拍视频时绘制当前拍摄范围
          if(m.getType() == 7){
            // Negative angles are shifted by 360 for the range calculation, so -45 becomes 315;
            // the marker below uses the raw angle.
            double angel =   m.getVideoLocation().items.get(index).angle;
            if(angel<0)
              angel = angel+360;
            new MapPosVectorVector();

            PolygonStyleBuilder builder = new PolygonStyleBuilder();
            builder.setColor(new Color(0x33FF0000));

            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
            lineStyleBuilder.setColor(new Color(0xFF0000FF));
            lineStyleBuilder.setWidth(2f);
            builder.setLineStyle(lineStyleBuilder.buildStyle());

            playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(
                    mContext, m_proj, m.getVideoLocation().items.get(index).altitude,
                    angel,
                    m.getVideoLocation().items.get(index).yuntai,
                    77.0,
                    m.getVideoLocation().items.get(index).x,
                    m.getVideoLocation().items.get(index).y,
                    builder.buildStyle());

            if (playingPolygon != null) {
              m_vdsPolygon.add(playingPolygon);
            }
          }

          if (m.getType() == 7) {
            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj,
                mPos), getPlaneMSB(R.drawable.arrow_red).buildStyle());
          } else {
            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj,
                mPos), getSelMSB().buildStyle());
          }
          playingVideoMaker
              .setRotation((float) (360 - m.getVideoLocation().items
                  .get(index).angle) % 360);
          m_vdsPolygon.add(playingVideoMaker);
        }
        break;
      }
    }
  }

  /**
   * Listens for new cloud results. If the record has a cloudId, a matching id in the list
   * refreshes the icon once. Otherwise the request's services are read from the database, and each
   * service whose id is in the list refreshes it.
   */
  class CloudResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
      if (data == null || gallery == null) {
        return;
      }
      ArrayList<String> ids = data.getStringArrayListExtra("ids");
      if (CollectionUtil.isEmpty(ids)) {
        return;
      }
      if (!TextUtils.isEmpty(gallery.getCloudId())) {
        for (String id : ids) {
          if (gallery.getCloudId().equals(id)) {
            resetCloudIcon();
            return;
          }
        }
      } else if (!TextUtils.isEmpty(gallery.getRequestId())) {
        CloudServiceRoot root = new CloudServiceRoot();
        root.setRequestId(gallery.getRequestId());
        boolean isSuccess = CloudDbManager.getInstance(mContext)
            .getRootCloudQueryFromDbByRequestId(root, strErr);
        if (isSuccess && CollectionUtil.isNotEmpty(root.getCloudServices())) {
          for (CloudService service : root.getCloudServices()) {
            for (String id : ids) {
              if (service.id.equals(id)) {
                resetCloudIcon();
                break;
              }
            }
          }
        }
      }
    }
  }}

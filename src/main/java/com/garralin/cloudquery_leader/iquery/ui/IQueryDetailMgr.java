/*
 * Runs the map-side detail screen for one inspection query record. It shows a draggable bottom
 * sheet holding a base-info form fragment and a photo fragment. It draws the record's media as
 * markers and its image as a half-transparent map overlay. It also drives save, upload, navigation
 * and cloud analysis. showDetail is the entry point: it keeps the live bean in queryBean and an
 * editable copy in originalBean, builds the fragments in showLayout, then loads the overlay,
 * markers and server history. Uploads run on RxJava, through uploadBean, uploadBeanAndMedia and
 * pushBean, with helper callbacks that receive this manager. destroyLayout clears the shared map
 * state and the disposables, and showLayout rebuilds both.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.bean.DatabaseIntegrityException;
import com.garralin.base.bean.GeoLocationBean;
import com.garralin.base.bean.GeoPointGroup;
import com.garralin.base.bean.GwMessage;
import com.garralin.base.bean.GwMessageAction;
import com.garralin.base.bean.GwPoint;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.FileHashUtils;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.app.net.interf.XcInterface;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.configtask.util.XcTaskUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordManager;
import com.garralin.cloudquery_leader.iquery.IQueryUploader;
import com.garralin.cloudquery_leader.iquery.UploadCallback;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.iquery.fragment.IQueryBaseInfoFragment;
import com.garralin.cloudquery_leader.iquery.fragment.IQueryPhotoFragment;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.NavUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.OnInterceptFramLayout;
import com.garralin.cloudquery_leader.view.UploadDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.ScreenPosVector;
import com.garralin.mobile.datasources.BitmapOverlayRasterTileDataSource;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileSubstitutionPolicy;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.utils.BitmapUtils;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import config.AppConfig;
import config.PathConstants;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import garralin.tdtlibrary.util.GeoPoint;
import handler.JsonResponse;
import localdb.LocalDbHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IQueryDetailMgr extends BaseLayoutMgr implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    /**
     * Map projection taken from the hosting MainActivity. Every conversion between lon/lat,
     * GeoPoint and map coordinates in this class uses it.
     */
    private final Projection projection;
    /**
     * Height of the opened bottom sheet, computed in initUI as half the content height plus 54dp.
     * moveToPoint, centerOnPoint and zoomToBound subtract it to find the map area left visible
     * above the sheet.
     */
    private int maxOffset;
    private int minOffset;
    /**
     * Offset at which the sheet counts as exited, 104dp from initUI. It is re-applied whenever the
     * layout is shown from the stack or the content height changes.
     */
    private int exitOffset;
    /**
     * True while the photo tab uses the expanded bottom bar (delete, save, back) instead of the
     * single action bar. setBottomMode sets it, updateBottomVisibility reads it, and destroyLayout
     * resets it.
     */
    private boolean detailExpanded = false;
    /**
     * The record being shown. Media lookups, cloud requests and local saves are keyed by its xcId.
     * destroyLayout sets it to null, and background work checks for that before touching it.
     */
    IQueryBean queryBean;
    /**
     * Working copy taken in showDetail. The form's edits are filled into it by syncEditedBean
     * before save or upload, and resetOriginalBean replaces it with a fresh copy of queryBean when
     * a submission is refused.
     */
    private IQueryBean originalBean;
    /**
     * Passed to the photo fragment. updateInterceptState reads it to turn off touch interception
     * and the action bar.
     */
    private boolean locked;
    /**
     * Chooses which tab showLayout opens with; showDetail sets it, and destroyLayout resets it to
     * false.
     */
    private boolean openPhotoTabOnShow;
    private boolean photoTabActive;
    /**
     * True only while the info tab is shown. showBaord restores the single action bar after the
     * keyboard closes only when this is set.
     */
    private boolean infoTabActive;

    /**
     * Task the record was opened from, or null. When set, the upload button submits straight to
     * this task (its f_bizid) instead of asking the user to pick one.
     */
    ConfigTaskInfo taskInfo;
    /**
     * Tasks the user may submit to. The list is supplied by showDetail or fetched once by
     * loadLowerConfigs, and the upload dialogs preselect the first entry.
     */
    private List<LownerConfigInfo> lowerConfigs;
    /**
     * Services built by submitCloudQuery from the selected cloud tags. Each one is sent to the
     * server and then saved locally with the id the server returns.
     */
    private List<CloudService> cloudServices;

    private MyLocationOverlay locationOverlay;

    /**
     * Task chosen as the upload target. Its lowerId is read by uploadBean and uploadBeanAndMedia
     * when a submission goes to a task, so it must be set before uploadBean is called with the
     * task flag.
     */
    LownerConfigInfo selectedLowerConfig;

    private ViewGroup rootView;
    private LinearLayout bottomActionLayout;
    private LinearLayout bottomActionOne;
    IQueryBaseInfoFragment baseInfoFragment;
    IQueryPhotoFragment photoFragment;
    private LinearLayout photoTab, wyTab, jbxxTab;
    /**
     * Raster layer that draws the record's image over its lon/lat box. At most one exists, and
     * addImageOverlay removes the previous one first.
     */
    private RasterTileLayer overlayLayer;
    /**
     * Footprint polygon of the currently selected drone photo or video frame. At most one is kept
     * in vectorSource at a time.
     */
    private Polygon rangePolygon;
    /**
     * Camera focus and zoom saved by hiddenLayout. showLayoutFromStack restores them so that
     * returning from another screen keeps the same view.
     */
    private MapPos savedFocusPos;
    private float savedZoom;
    /**
     * Extra marker drawn for the chosen point of a video track by selectVideoPoint. It is not
     * stored in markerMap, so it is removed separately.
     */
    private Marker selectedMarker;
    private LocalVectorDataSource vectorSource = null;
    private VectorLayer vectorLayer = null;
    /**
     * Marker for each media id currently drawn in vectorSource. addMediaMarker replaces an entry
     * with the same id, and refreshMedia and destroyLayout clear the map together with the source.
     */
    private final Hashtable<String, Marker> markerMap = new Hashtable<>();
    private LinearLayout del_photo_ll;//底部删除的linerlayout
    private LinearLayout save_photo_ll;//底部保存的linerlayout
    private LinearLayout back_photo_ll;//底部返回的linerlayout
    private ImageView back_snap_detail_iv;//缩略图界面返回的ImageView
    private ImageView snap_detail_iv_focus;//缩略图界面专注的ImageView
    private ImageView snap_detail_iv_locate;//缩略图界面定位的ImageView
    private ImageView snap_detail_iv_nav;//缩略图界面导航的ImageView
    private ImageView snap_detail_iv_cloud;//缩略图界面云查询的ImageView
    private RelativeLayout snap_detail_widgets_rl;
    private View audioRecordParent;
    private AudioRecordButton audio_camera;
    /**
     * Progress dialog shown while a finished voice recording is turned into a Media row. It is
     * created lazily and reused.
     */
    private ProgressDialog audioLoadingDialog;
    ProgressDialog loadingDialog;
    UploadDialog uploadDialog;

    private ScrollLayout scrolllayout;//下边滚动的layout

    /**
     * Local media rows for queryBean.xcId, mirroring the markers on the map. refreshMedia and
     * loadMediaForBean reload it from the local database.
     */
    private final List<Media> mediaList = new ArrayList<>();
    /**
     * Lon/lat points parsed from queryBean.location, as MapPos with x as longitude. The focus
     * button, navigation target and nav-button state read it.
     */
    private final List<MapPos> locationPoints = new ArrayList<>();
    /**
     * History records filled by getXcHistory. The same list instance is emitted to the base-info
     * fragment.
     */
    private final List<IQueryBean> historyBeans = new ArrayList<>();
    /**
     * Media from all history records, deduplicated by server path. uniqueMedia keeps the first
     * occurrence of each path in history order.
     */
    HashMap<String, Media> mediaById = new HashMap<>();
    ArrayList<Media> uniqueMedia = new ArrayList<>();
    /**
     * Shared error text for many database and network calls. Whatever a call leaves in it is shown
     * in toasts, so its content reflects the last call that wrote to it.
     */
    final StringBuffer errorBuffer = new StringBuffer();
    private GpsUtils.OnSatelliteListener satelliteListener;
    private OnInterceptFramLayout interceptLayout;
    private GpsUtils mGpsUtils;
    private CompositeDisposable disposables;
    private ImageView satellite_icon_iv;
    private TextView satellite_icon_tv;
    /**
     * Map focus recorded by locateAndCenter. A later locate tap within 10 E6 units of it on both
     * axes does not move the map again.
     */
    private GeoPoint lastPoint;//保存上次点击的地址
    private CloudResultReceiver resultReceiver;
    private View saveButton;
    private View uploadButton;

    /**
     * Output buffers filled by addNewCloudQuery for each service: the region code, location name
     * and server-side service id.
     */
    private final StringBuffer regionCodeBuffer = new StringBuffer();
    private final StringBuffer locationNameBuffer = new StringBuffer();
    private final StringBuffer serviceIdBuffer = new StringBuffer();

    /**
     * Copy of the openNow choice for the current upload. submitToTask reads it to decide whether
     * to open the task's plot form after import.
     */
    private boolean syncToBiz = false;
    final StringBuffer uploadLog = new StringBuffer();
    int uploadProgress = 0;
    int uploadTotal = 0;
    boolean bizSync = true;
    /**
     * True when the upload was started from the exit dialog in showSaveConfirm. After such an
     * upload, success and failure both close the screen instead of staying on it.
     */
    boolean resubmitAfterSave = false;
    /**
     * Set after the first successful insert into a task's biz table while taskInfo is set. Later
     * pushes for the same screen update that row instead of inserting a new one; destroyLayout
     * clears it.
     */
    private boolean bizPushed = false;
    /**
     * Count of outstanding media uploads. It is reset to zero at the start of each
     * uploadBeanAndMedia.
     */
    AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Receives pushBean's result for the current upload.
     */
    final UploadCallback<IQueryBean> uploadCallback = new BeanUploadCallback(this);
    boolean changed = false;

    /** Marks the record changed by media added (true) or not (false). */
    public void setHasNewMedia(boolean hasNewMedia) {
        changed = hasNewMedia;
    }

    /**
     * Field initializers run after the superclass constructor returns, so mContext is already set
     * here. The context must be a MainActivity, or this cast throws.
     */
    private final FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

    /**
     * Also calls getGps, which fetches the shared GpsUtils instance; its method carries the
     * location permission annotation.
     */
    public IQueryDetailMgr(Context context, ViewGroup group, UiManager uiManager) {
        super(context, group, uiManager);
        projection = ((MainActivity) context).getBaseProjection2();
        getGps();
    }

    /**
     * The root view is inflated only once. When the view is already attached it is only made
     * visible again, so repeated shows do not add it twice. The main bottom UI is hidden in both
     * cases.
     */
    @Override
    protected void addLayout() {
        setImmersiveNew(false);
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, lp);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).hideMainBottomUi();

    }

    /**
     * Offline, or without an online login, the screen closes at once without checking for edits.
     * Online, it hides the keyboard and then checks the form after a short timer.
     */
    @Override
    public void backBtnClick() {
        if (NetworkUtil2.isConnected(mContext) && mApp.isOnlineLogin()) {
            if (null != baseInfoFragment) {
                baseInfoFragment.hideKeyboard();
            }
            // After 100 ms on the main thread there are four outcomes: an invalid form does
            // nothing; changes with an incomplete change-type/area field ask whether to leave
            // anyway; complete changes open showSaveConfirm; no changes close the screen.
            Disposable disposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (baseInfoFragment.isValid()) {
                            if (baseInfoFragment.checkChange() || photoFragment.checkChange()) {
                                if (!baseInfoFragment.isSdqkValid()) {
                                    GwContentWrapDialog dialog = new GwContentWrapDialog(mContext, "提示", "您尚未选择变化地类和变化地类面积，是否返回？");
                                    if (ContextUtil.isFinishing(mContext)) {
                                        return;
                                    }
                                    dialog.show();
                                    dialog.setLeftButtonText("是");
                                    dialog.setRightButtonText("否");
                                    dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
                                        @Override
                                        public void onLeftButtonClick() {
                                            dialog.dismiss();
                                            finishDetail();
                                        }

                                        @Override
                                        public void onRightButtonClick() {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    showSaveConfirm();
                                }
                            } else {
                                finishDetail();
                            }
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
            // The timer is tracked only when disposables exists, because showLayout creates it;
            // destroyLayout disposes it and cancels a pending check.
            if (disposables != null) {
                disposables.add(disposable);
            }
        } else {
            finishDetail();
        }
    }

    /**
     * Wires the voice-note button. It sets the button's limit to 180, tracks the record
     * permission, locks the bottom sheet while recording, and turns each finished recording into a
     * Media row linked to this record.
     */
    private void initAudioRecord() {
        audioRecordParent = rootView.findViewById(R.id.audioRecord_bt_parent);
        audio_camera = (AudioRecordButton) rootView.findViewById(R.id.audioRecord_bt);
        audio_camera.setMaxRecordTime(180);

        checkAudioRecordPermission();

        // 每次按下时检查录音权限
        audio_camera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The permission is re-checked on every touch because it can be revoked while the
                // screen is open. The button's flag follows the current grant state, and a missing
                // grant shows a toast and asks again.
                if (PermissionChecker.checkSelfPermission(mContext, "android.permission.RECORD_AUDIO") == PermissionChecker.PERMISSION_GRANTED) {
                    if (!audio_camera.isHasRecordPromission()) {
                        audio_camera.setHasRecordPromission(true);
                    }
                } else {
                    if (audio_camera.isHasRecordPromission()) {
                        audio_camera.setHasRecordPromission(false);
                    }
                    Toast.makeText(mContext, "请打开录音权限，录音功能无法使用！", Toast.LENGTH_SHORT).show();
                    checkAudioRecordPermission();
                }
                // Returning false lets the button handle the same touch itself, so recording still
                // starts when permission is present.
                return false;
            }
        });

        // 录音时禁止底部面板滑动
        audio_camera.setOnAudioTouchListener(new AudioRecordButton.OnAudioTouchListener() {
            @Override
            public void onRecordStart() {
                // Disabling the sheet while a recording is in progress stops a vertical drag from
                // moving the panel mid-press.
                scrolllayout.setEnabled(false);
            }

            @Override
            public void onRecordEnd() {
                scrolllayout.setEnabled(true);
            }
        });

        //录音按钮长按录音结束所回调的录音文件
        audio_camera.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onAudioFinish(float seconds, String filePath) {
                // No form fragment means nowhere to add the note, so the recording is ignored.
                if (baseInfoFragment == null) {
                    return;
                }
                if (audioLoadingDialog == null) {
                    audioLoadingDialog = new ProgressDialog(mContext);
                    audioLoadingDialog.setCanceledOnTouchOutside(false);
                }
                audioLoadingDialog.setMessage("loading...");
                if (ContextUtil.isFinishing(mContext)) {
                    return;
                }
                audioLoadingDialog.show();
                // Runs when subscribed; the next operator moves the result to the main thread. It
                // reads the file's duration with MediaPlayer, and a file MediaPlayer cannot open
                // becomes an error with a toast instead of a row.
                Observable.create(new ObservableOnSubscribe<Media>() {
                    @Override
                    public void subscribe(ObservableEmitter<Media> emitter) throws Exception {
                        MediaPlayer player = MediaPlayer.create(mContext, Uri.parse(filePath));
                        if (player != null) {
                            int duration = player.getDuration();
                            player.release();
                            // Whole seconds are kept by integer division, and zero is raised to 1,
                            // so a very short note still has a length. For example 800 ms gives 0
                            // and then 1, while 2500 ms gives 2.
                            int timeLength = duration / 1000;
                            if (timeLength == 0) {
                                timeLength = 1;
                            }
                            Media media = new Media();
                            media.setId(UUID.randomUUID().toString());
                            media.setLocalPath(filePath);
                            // Type 3 marks audio. The server path follows
                            // media/<userId>/<xcId>/<time>/3/<fileName>, using the same
                            // millisecond time stamp as the time field.
                            media.setType(3);
                            media.setTime(String.valueOf(System.currentTimeMillis()));
                            media.setTimeLength(timeLength);
                            media.setGalleryOrDailyTaskId(queryBean.xcId);
                            File file = new File(filePath);
                            media.setServerpath("media/" + mApp.getUserID() + "/" + queryBean.xcId + "/" + media.getTime() + "/3/" + file.getName());
                            media.setPsry((String) PreferenceUtil.get(mContext, "user", "rname", ""));
                            media.setZsdm((String) PreferenceUtil.get(mContext, "user", "certcode", ""));
                            // Two content hashes of the local file are stored with the row for
                            // later upload.
                            media.setHash(FileHashUtils.getFileHash(media.getLocalPath()));
                            media.setHash_sm3(Media.getFileSm3(media.getLocalPath()));
                            emitter.onNext(media);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("录音文件获取失败！"));
                        }
                    }
                }).compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<Media>() {
                            @Override
                            public void accept(Media media) throws Exception {
                                if (audioLoadingDialog != null && audioLoadingDialog.isShowing()) {
                                    audioLoadingDialog.dismiss();
                                }
                                // The note is shown in the form only after it has been inserted
                                // into the local media table. A failed insert shows the shared
                                // error text instead.
                                if (!LocalDbHelper.getInstance().insertMedia(media)) {
                                    Toast.makeText(mContext, "保存语音失败：" + errorBuffer.toString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    baseInfoFragment.addAudio(media);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (audioLoadingDialog != null && audioLoadingDialog.isShowing()) {
                                    audioLoadingDialog.dismiss();
                                }
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }


    /**
     * Marker style for phone photos and phone videos: the plain arrow bitmap at size 18, scaled
     * with screen density.
     */
    private MarkerStyleBuilder createArrowStyle() {
        MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
        styleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.picture_arrow_0));
        styleBuilder.setScaleWithDPI(true);
        styleBuilder.setSize(18.0f);
        return styleBuilder;
    }

    /**
     * Centres the map on a point at a given zoom while keeping it inside the map strip above the
     * opened sheet. The zoom is applied first, so the screen-to-map conversions below measure the
     * strip at the new zoom.
     */
    private void moveToPoint(GeoPoint point, float zoom) {
        ((MainActivity) mContext).getMapView().setZoom(zoom, 0.0f);
        // The visible strip runs from below the status bar down to the screen height minus
        // (maxOffset minus 44dp).
        ScreenPos leftUp = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos rightDown = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dp2px(mContext, 44)));
        MapPos leftUpMapPos = ((MainActivity) mContext).getMapView().screenToMap(leftUp);
        MapPos rightDownMapPos = ((MainActivity) mContext).getMapView().screenToMap(rightDown);
        GeoPoint leftUpPoint = AreaUtil.projectedToGeoPoint(projection, leftUpMapPos);
        GeoPoint rightDownPoint = AreaUtil.projectedToGeoPoint(projection, rightDownMapPos);
        // 以目标点为中心、可见区域大小为范围构造两个角点
        GeoPoint corner1 = new GeoPoint(point.getLatitudeE6()
                + Math.abs(rightDownPoint.getLatitudeE6() - leftUpPoint.getLatitudeE6()) / 2,
                point.getLongitudeE6() - Math.abs(rightDownPoint.getLongitudeE6() - leftUpPoint.getLongitudeE6()) / 2);
        // The two corners are the point plus and minus half the strip's span on each axis. For
        // example, a strip 20000 E6 units tall puts the corners 10000 units above and below the
        // point; zoomToBound then fits that box.
        GeoPoint corner2 = new GeoPoint(point.getLatitudeE6()
                - Math.abs(rightDownPoint.getLatitudeE6() - leftUpPoint.getLatitudeE6()) / 2,
                point.getLongitudeE6() + Math.abs(rightDownPoint.getLongitudeE6() - leftUpPoint.getLongitudeE6()) / 2);
        ArrayList<GeoPoint> corners = new ArrayList<>();
        corners.add(corner1);
        corners.add(corner2);
        zoomToBound(corners);
    }


    /**
     * Style for drone media markers at size 26. The resource id chooses the normal or selected
     * icon.
     */
    private MarkerStyleBuilder createMarkerStyle(int resId) {
        MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
        styleBuilder.setBitmap(AppConfig.getBitmap(mContext, resId));
        styleBuilder.setScaleWithDPI(true);
        styleBuilder.setSize(26.0f);
        return styleBuilder;
    }

    /**
     * Same as the plain arrow style but with the selected bitmap. It marks the chosen phone photo
     * or video, or a chosen video point.
     */
    private MarkerStyleBuilder createSelectedArrowStyle() {
        MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
        styleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.sel_picture_arrow_0));
        styleBuilder.setScaleWithDPI(true);
        styleBuilder.setSize(18.0f);
        return styleBuilder;
    }

    /**
     * Fetches the record's inspection history and merges its media into the local database. show
     * controls the progress dialog. notifyChange, used only in the silent case, broadcasts
     * "iquery.change" after the photo list refreshes.
     */
    private void loadHistory(boolean show, boolean notifyChange) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(mContext);
            }
            loadingDialog.setMessage("巡查历史获取中，请稍后...");
            if (ContextUtil.isFinishing(mContext)) {
                return;
            }
            loadingDialog.show();
        }
        Observable<List<IQueryBean>> observable = Observable.create(new ObservableOnSubscribe<List<IQueryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IQueryBean>> emitter) throws Exception {
                // A failed fetch is not fatal: historyBeans is still emitted, holding whatever it
                // contained before.
                if (!XcInterface.getInstance(mContext).getXcHistory(queryBean.tbbh, queryBean.bizids, historyBeans, errorBuffer)) {
                    new StringBuilder().append("getXcHistory error: ").append(errorBuffer);
                }
                // The list is emitted before the media merge below, so the form may receive the
                // history while the worker is still writing local rows.
                emitter.onNext(historyBeans);
                // 合并历史数据中的照片
                mediaById.clear();
                uniqueMedia.clear();
                if (null != photoFragment) {
                    for (int i = 0; i < historyBeans.size(); i++) {
                        IQueryBean bean = historyBeans.get(i);
                        for (int j = 0; j < bean.mediaList.size(); j++) {
                            Media media = bean.mediaList.get(j);
                            // History records can share media. The server path is the key, so each
                            // file appears once in uniqueMedia, in first-seen order.
                            if (!mediaById.containsKey(media.getServerpath())) {
                                mediaById.put(media.getServerpath(), media);
                                uniqueMedia.add(media);
                            }
                        }
                    }
                    photoFragment.setMediaList(uniqueMedia);
                }

                // 判断本地是否已经存在
                for (Media m : uniqueMedia) {
                    Media onlineMedia = m;
                    new StringBuilder().append("subscribe online: ").append(onlineMedia.getId()).append(", ").append(onlineMedia.getServerPathWithoutKey());
                    Media localMedia = null;
                    for (Media m2 : mediaList) {
                        new StringBuilder().append("subscribe local: ").append(m2.getId()).append(", ").append(m2.getServerPathWithoutKey());
                        // A history media counts as already stored locally when either its id or
                        // its server path without key matches a local row. The first match wins.
                        if (onlineMedia.getId().equals(m2.getId()) || onlineMedia.getServerPathWithoutKey().equals(m2.getServerPathWithoutKey())) {
                            localMedia = m2;
                            break;
                        }
                    }
                    if (localMedia != null) {
                        // When only the path matched, the local row takes the server's id and
                        // applied flag. That way later id-based lookups find it.
                        if (!onlineMedia.getId().equals(localMedia.getId())) {
                            // 更新本地数据库
                            ContentValues values = new ContentValues();
                            values.put("f_id", onlineMedia.getId());
                            values.put("f_isApply", onlineMedia.isApplied() ? 1 : 0);
                            boolean suc = LocalDbHelper.getInstance().updateMedia(values, onlineMedia.getGalleryOrDailyTaskId(), onlineMedia.getServerPathWithoutKey(), errorBuffer);
                            new StringBuilder().append("isSuc: ").append(suc).append(", ").append(errorBuffer);
                        }
                    } else {
                        // 插入本地数据库
                        LocalDbHelper.getInstance().insertMedia(onlineMedia);
                    }
                }
                // The markers are rebuilt on the UI thread from the merged table. The check on
                // queryBean skips this when the screen was closed during the fetch.
                ThreadUtil2.runOnUiThread(() -> {
                    if (queryBean != null) {
                        refreshMedia(false);
                    }
                });
                emitter.onComplete();
            }
        });
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IQueryBean>>() {
                    // Broadcasts only for a silent reload that asked for it, as submitToTask does;
                    // the dialog-driven load at screen open never does.
                    private void notifyChange(boolean show, boolean notifyChange) {
                        if (!show && notifyChange) {
                            Intent refreshIntent = new Intent("iquery.change");
                            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(refreshIntent);
                        }
                    }

                    @Override
                    public void accept(List<IQueryBean> iQueryBeans) throws Exception {
                        if (null != baseInfoFragment) {
                            baseInfoFragment.setHistoryList(iQueryBeans);
                        }
                        if (null != photoFragment) {
                            photoFragment.setRefreshListener(() -> {
                                notifyChange(show, notifyChange);
                            });
                            photoFragment.refreshMedias();
                        }
                        if (show) {
                            if (ContextUtil.isFinishing(mContext)) {
                                return;
                            }
                            loadingDialog.dismiss();
                        }
                    }
                }, throwable -> {
                    // On error the dialog is dismissed only when this call showed it and the
                    // activity is still alive.
                    if (ContextUtil.isFinishing(mContext)) {
                        return;
                    }
                    if (show) {
                        loadingDialog.dismiss();
                    }
                });
        // disposables must already exist; showLayout creates it before showDetail reaches this
        // call.
        disposables.add(disposable);
    }

    /**
     * 根据消息下载并显示对应的任务图斑信息
     */
    private void handleTaskImageMessage(GwMessage message) {
        if (message.action == GwMessageAction.ACTION_TASK_DISPATCH.intValue() ||
                message.action == GwMessageAction.ACTION_TASK_UPDATE.intValue() ||
                message.action == GwMessageAction.ACTION_TASK_RETURN.intValue() ||
                message.action == GwMessageAction.ACTION_TASK_AUDIT.intValue() ||
                message.action == GwMessageAction.ACTION_TASK_REVIEW.intValue()) {
            String dir = PathConstants.TASK_DATA_DIR;
            String fileName = null;
            if (!TextUtils.isEmpty(message.data)) {
                final String SPLIT = File.separator;
                // The file name is whatever follows the last path separator in message.data. For
                // example "a/b/c.zip" gives "c.zip"; data without a separator gives no name and a
                // toast.
                int index = message.data.lastIndexOf(SPLIT);
                if (index != -1) {
                    fileName = message.data.substring(index + SPLIT.length());
                }
            }
            if (TextUtils.isEmpty(fileName)) {
                ToastUtil.showShort(mContext, "获取对应任务图斑data为空");
                return;
            }
            FileUtil2.createDir(dir);
            final File file = new File(dir, fileName);
            // An older copy of the file is deleted first, so the download always writes a fresh
            // file.
            if (file.exists()) {
                file.delete();
            }
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(mContext);
            }
            loadingDialog.setMessage("对应任务图斑信息获取中，请稍后...");
            if (ContextUtil.isFinishing(mContext)) {
                return;
            }
            loadingDialog.show();
            // The download runs on a worker thread through a runnable that is handed this manager,
            // the message and the target file.
            ThreadUtil2.execute(new DownloadRunnable(this, message, dir, fileName, file));
        } else {
            ToastUtil.showShort(mContext, "消息的action不正确：" + message.action);
        }
    }

    /**
     * Fetches the user's tasks once. A non-empty list, whether passed to showDetail or fetched
     * earlier, skips the request.
     */
    private void loadLowerConfigs() {
        if (CollectionUtils2.isNotEmpty(lowerConfigs)) {
            return;
        }
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<LownerConfigInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LownerConfigInfo>> emitter) throws Exception {
                List<LownerConfigInfo> configInfos = new ArrayList<>();
                StringBuffer errorMsg = new StringBuffer();
                if (XcInterface.getInstance(mContext).getXcTasks(configInfos, errorMsg)) {
                    emitter.onNext(configInfos);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(errorMsg.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<List<LownerConfigInfo>>() {
                    @Override
                    public void accept(List<LownerConfigInfo> configInfos) throws Exception {
                        // The list is replaced in place so it keeps one identity. A failed request
                        // falls into the empty error handler and leaves lowerConfigs unchanged, so
                        // the upload dialogs later report that no task is available.
                        if (lowerConfigs == null) {
                            lowerConfigs = new ArrayList<>();
                        } else {
                            lowerConfigs.clear();
                        }
                        if (configInfos != null) {
                            lowerConfigs.addAll(configInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        disposables.add(disposable);
    }

    /**
     * Re-applies the sheet's current status after its offsets change, so the panel snaps to the
     * new positions. A status without a case here is left as it is.
     */
    private void applyScrollStatus(ScrollLayout.Status status) {
        switch (status) {
            case OPENED:
                scrolllayout.setToOpen();
                break;
            case EXIT:
                scrolllayout.setToExit();
                break;
            case CLOSED:
                scrolllayout.setToClosed();
                break;
        }
    }

    /**
     * Posts the error to the UI thread through a runnable that shows it.
     */
    private void showError(Throwable throwable) throws Exception {
        ThreadUtil2.runOnUiThread(new ErrorToastRunnable(this, throwable));
    }

    /**
     * Always consumes the touch. The tab title bar therefore keeps touches from reaching the views
     * and map beneath it.
     */
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Moves the map to the device position at zoom 16. It returns false only when no position
     * exists (warning type 3); a warning of type 1 still moves the map and, if bToast is set,
     * tells the user the fix is old.
     */
    private boolean locateAndCenter(boolean bToast) {
        if (null == locationOverlay) {
            locationOverlay = mApp.getMyLocationOverlay();
        }
        AtomicInteger locWarnType = new AtomicInteger();
        // The fix status is computed from the location overlay and the app's last location, using
        // an age limit of 60 seconds and the value 200. The resulting warning type is written into
        // locWarnType.
        LocationFixHelper.updateFixStatus(
                locationOverlay, AppConfig.LOCATION_TYPE,
                mApp.getGaodeLocation(),
                60 * 1000, mApp.getGaodedLocationTime(),
                200, locWarnType);
        new StringBuilder().append("locWarnType:").append(locWarnType);
        if (locWarnType.get() == 3) {
            if (bToast) {
                ToastUtil.show(mContext, "暂未定位到您的位置");
            }
            return false;
        }
        if (locWarnType.get() == 1 && bToast) {
            ToastUtil.show(mContext, "未获取到最新位置，请在开阔处重新定位！");
        }

        MapPos currentMapPos = ((MainActivity) mContext).getMapView().getFocusPos();
        GeoPoint currentPoint = AreaUtil.projectedToGeoPoint(projection, currentMapPos);
        if (lastPoint != null) {
            // If the map focus is still within 10 E6 units of the last located point on both axes,
            // the map is already there and is not moved again.
            if (Math.abs(lastPoint.getLongitudeE6() - currentPoint.getLongitudeE6()) <= 10 && Math.abs(lastPoint.getLatitudeE6() - currentPoint.getLatitudeE6()) <= 10) {
                return true;
            }
            moveToPoint(locationOverlay.getPoint(), 16f);
            MapPos changedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
            currentPoint = AreaUtil.projectedToGeoPoint(projection, changedFocusPos);
            lastPoint = currentPoint;
        } else {
            moveToPoint(locationOverlay.getPoint(), 16f);
            lastPoint = currentPoint;
        }
        return true;
    }

    /**
     * Pans, without changing zoom, so that the point appears in the middle of the map strip above
     * the sheet rather than in the middle of the screen.
     */
    private void centerOnPoint(GeoPoint point) {
        if (AppConfig.COORD_CONVERT) {
            point = CoordinateConverter.convert(point);
        }
        //根据主界面左上角和右下角的屏幕坐标获得对应的经纬度 LeftUpPoint， RightDownPoint
        ScreenPos ideaLeftUp = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos ideaRightDown = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
        MapPos leftUpMapPos = ((MainActivity) mContext).getMapView().screenToMap(ideaLeftUp);
        MapPos rightDownMapPos = ((MainActivity) mContext).getMapView().screenToMap(ideaRightDown);
        GeoPoint LeftUpPoint = AreaUtil.projectedToGeoPoint(projection, leftUpMapPos);
        GeoPoint RightDownPoint = AreaUtil.projectedToGeoPoint(projection, rightDownMapPos);

        ScreenPos detailPos = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dp2px(mContext, 44)));
        MapPos detailMapPos = ((MainActivity) mContext).getMapView().screenToMap(detailPos);
        GeoPoint detailPoint = AreaUtil.projectedToGeoPoint(projection, detailMapPos);

        //  point.mLat * 1.0f + (RightDownPoint.mLat - LeftUpPoint.mLat) * 1.0f / 2 表示地图的中心点，
        // (detailPoint.mLat - LeftUpPoint.mLat) * 1.0f / 2 表示从地图中心点到细节页面的顶点的距离
        int lon = point.getLongitudeE6();
        // Latitude shift: the focus goes to the point plus half the full screen span minus half
        // the visible strip span. For example, with top=1000, bottom=0 and strip bottom=400 in E6
        // units, the focus becomes point−200, so the point sits at the strip's centre.
        int lat = (int) ((point.getLatitudeE6() + (RightDownPoint.getLatitudeE6() - LeftUpPoint.getLatitudeE6()) * 1.0f / 2) - (detailPoint.getLatitudeE6() - LeftUpPoint.getLatitudeE6()) * 1.0f / 2);
        GeoPoint changePoint = new GeoPoint(lat, lon);

        MapPos wkICenterPos = AreaUtil.geoPointToProjected(projection, changePoint);
        ((MainActivity) mContext).getMapView().setFocusPos(wkICenterPos, 0.5f);
    }

    /**
     * Navigation needs an online login and a network connection. The target comes from
     * computeNavTarget, and a failure shows the text left in errorBuffer.
     */
    private void navigateToCenter() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.show(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (NetworkUtil2.isConnected(mContext)) {
            GwPoint point = computeNavTarget();
            if (!NavUtil.navToCenter(mContext, mApp, point, errorBuffer)) {
                ToastUtil.showWarning(mContext, "导航失败：" + errorBuffer);
            }
        } else {
            ToastUtil.show(mContext, "当前网络连接不可用，请打开网络后再重试！");
        }
    }

    /**
     * Closes the screen. Media rows for this record that were never applied (f_isApply = 0) are
     * deleted first, so notes and photos added but not submitted are discarded.
     */
    final void finishDetail() {
        if (queryBean != null) {
            LocalDbHelper.getInstance().deleteMedia("f_isApply = 0 and f_galleryid = ?", new String[]{queryBean.xcId});
        }

        // Tearing down and hiding the keyboard come before the stack check. The main bottom UI
        // returns only when no other page is still waiting in the UI manager.
        destroyLayout();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainBottomUi();

        //判断从详情页面退出后，是否还有之前点击但是还没有查看的详情
        if (mUiMgr.getPages().isEmpty()) {//没有别的了
            ((MainActivity) mContext).showAllLayers();
            ((MainActivity) mContext).showMainBottomUi();
        }

        // Pops this page through the base class after the cleanup above.
        super.backBtnClick();
    }

    /**
     * EXIT hides both bottom bars. Otherwise the info tab shows the single action bar, while the
     * photo tab shows either the single bar or the expanded delete/save/back bar, depending on
     * detailExpanded.
     */
    private void updateBottomVisibility(ScrollLayout.Status status) {
        if (status.equals(ScrollLayout.Status.EXIT)) {
            if (null != bottomActionOne && bottomActionOne.getVisibility() == View.VISIBLE) {
                bottomActionOne.setVisibility(View.GONE);
            }
            bottomActionLayout.setVisibility(View.GONE);
        } else {
            // 详情页
            if (baseInfoFragment.isVisible()) {
                if (bottomActionOne.getVisibility() == View.GONE) {
                    bottomActionOne.setVisibility(View.VISIBLE);
                }
            }
            // 照片页
            if (photoFragment != null && photoFragment.isVisible()) {
                if (!detailExpanded) {
                    bottomActionLayout.setVisibility(View.GONE);
                    bottomActionOne.setVisibility(View.VISIBLE);
                } else {
                    bottomActionLayout.setVisibility(View.VISIBLE);
                    bottomActionOne.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * In locked mode the container stops intercepting touches, the sheet does not intercept them
     * either, and the action bar is disabled. Unlocked mode turns all three back on.
     */
    private void updateInterceptState() {
        if (locked) {
            interceptLayout.setIntercept(false);
            bottomActionOne.setEnabled(false);
            scrolllayout.needIntercepted = false;
        } else {
            interceptLayout.setIntercept(true);
            bottomActionOne.setEnabled(true);
            scrolllayout.needIntercepted = true;
        }
    }

    /**
     * Moves the map's scale bar so the sheet does not cover it. For OPENED, y = half the content
     * height + 14dp − 26dp; for example, a 1600 px content height at 2x density gives 800 + 28 −
     * 52 = 776 px. CLOSED changes nothing and skips the redraw.
     */
    private void updateScaleBarPadding(ScrollLayout.Status status) {
        switch (status) {
            case OPENED:
                int logoYRatio = (int) (DensityUtil.getContentHeight(mContext) * 0.5) + DensityUtil.dp2px(mContext, 14);
                ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dp2px(mContext, 10), logoYRatio - DensityUtil.dp2px(mContext, 26)));
                break;
            case EXIT:
                ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 38)));
                break;
            default:
                return;
        }
        ((MainActivity) mContext).getMapView().invalidate();
    }

    /**
     * Places the map widget column above the sheet: half the content height plus 4dp when opened,
     * 54dp when exited. Other states keep the previous margin.
     */
    private void updateWidgetsMargin(ScrollLayout.Status status) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snap_detail_widgets_rl.getLayoutParams();
        switch (status) {
            case OPENED:
                params.bottomMargin = (int) (DensityUtil.getContentHeight(mContext) * 0.5) + DensityUtil.dp2px(mContext, 4);
                break;
            case EXIT:
                params.bottomMargin = DensityUtil.dp2px(mContext, 54);
                break;
            default:
                break;
        }
        snap_detail_widgets_rl.setLayoutParams(params);
    }


    /**
     * React to a drag only when it settles. CLOSED hides the map widgets, and every other state
     * shows them before the bars, margins and scale bar are updated.
     */
    private final ScrollLayout.OnScrollChangedListener scrollListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float progress) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            LogUtil2.d("scroll", "status = " + currentStatus);
            if (currentStatus == ScrollLayout.Status.CLOSED) {
                if (snap_detail_widgets_rl != null) {
                    snap_detail_widgets_rl.setVisibility(View.GONE);
                }
            } else {
                if (snap_detail_widgets_rl != null) {
                    snap_detail_widgets_rl.setVisibility(View.VISIBLE);
                }
            }
            updateBottomVisibility(currentStatus);
            updateWidgetsMargin(currentStatus);
            updateScaleBarPadding(currentStatus);
            if (photoFragment != null) {
                photoFragment.onScrollChange();
            }
        }

        @Override
        public void onChildScroll(int top) {

        }
    };

    /**
     * The null check keeps the receiver from being registered twice. unregisterResultReceiver
     * clears the field so the next show registers it again.
     */
    private void registerResultReceiver() {
        if (resultReceiver == null) {
            resultReceiver = new CloudResultReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(resultReceiver, new IntentFilter("new.cloud.result"));
        }
    }

    private void unregisterResultReceiver() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    /**
     * Discards the form's unsaved edits. originalBean becomes a fresh copy of queryBean and is
     * pushed back into the form; the refused upload paths call this after a rule check fails.
     */
    final void resetOriginalBean() {
        originalBean = queryBean.copy();
        if (baseInfoFragment != null) {
            baseInfoFragment.setBean(originalBean, false);
        }
    }

    /**
     * When either fragment reports a change, the record is marked changed. Form edits are written
     * into queryBean and saved locally, and "iquery.detail.change" is broadcast with the xcId for
     * listeners.
     */
    private void notifyDetailChanged() {
        if (baseInfoFragment.checkChange() || photoFragment.checkChange()) {
            changed = true;
            if (baseInfoFragment.checkChange()) {
                baseInfoFragment.fillBean(queryBean);
                LocalDbHelper.getInstance().saveIQuery(queryBean);
            }
            Intent intent = new Intent("iquery.detail.change");
            intent.putExtra("xcid", queryBean.xcId);
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Copies the form into originalBean and reloads the form from it, but only when the form
     * reports a change. Save and upload then send originalBean.
     */
    private void syncEditedBean() {
        if (baseInfoFragment.checkChange()) {
            baseInfoFragment.fillBean(originalBean);
            baseInfoFragment.setBean(originalBean, false);
        }
    }

    /**
     * Opens the result screen for one cloud service. Duplicate display names among the service's
     * query items send it to the VIP detail screen; otherwise the plain detail screen is shown
     * with the record's image.
     */
    private void queryCloudService(CloudServiceRoot bizRoot, CloudService service) {
        if (service == null) {
            return;
        }
        List<CloudQueryItem> nodeList = CloudAnalyseTextFormatter.getQueryItems(service.analyzeType_exchange, service.tag, mApp.getCloudNodeList());
        hiddenLayout();
        boolean duplicated = false;
        if (CollectionUtils2.isNotEmpty(nodeList)) {
            List<String> services = new ArrayList<>();
            for (CloudQueryItem item : nodeList) {
                String name = item.getDisplayname();
                if (!services.contains(name)) {
                    services.add(name);
                } else {
                    duplicated = true;
                    break;
                }
            }
        }
        // The negated comparisons also catch NaN. A zero or negative area or centre, or an empty
        // WKT, is taken from the record; for example mj 0 becomes queryBean.tbmj.
        if (!(service.mj > 0)) {
            service.mj = queryBean.tbmj;
        }
        if (!(service.centerLon > 0)) {
            service.centerLon = queryBean.queryLon;
        }
        if (!(service.centerLat > 0)) {
            service.centerLat = queryBean.queryLat;
        }
        if (TextUtils.isEmpty(service.wkt)) {
            service.wkt = !TextUtils.isEmpty(queryBean.getImageShape()) ? queryBean.getImageShape() : queryBean.getImgLocWkt();
        }
        if (duplicated) {
            mUiMgr.getCloudVipDetailMgr().showLayout();
            mUiMgr.getCloudVipDetailMgr().setData(bizRoot, service, CloudMod.Gallery, null, false, false, null, null);
        } else {
            mUiMgr.getCloudServiceDetailMgr().showLayout();
            mUiMgr.getCloudServiceDetailMgr().setPosImage(queryBean.location, queryBean.imageLocal);
            mUiMgr.getCloudServiceDetailMgr().setData(bizRoot, service, CloudMod.Gallery, null, false, false, null, null);
        }
    }

    /**
     * Loads the stored request by id and decides what the cloud button does. Services in state 1
     * are opened on a result screen. When none are in state 1 and every service is in state 3, the
     * query is sent again; otherwise a toast says analysis is still running.
     */
    private void showCloudResult(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        CloudServiceRoot bizRoot = new CloudServiceRoot();
        bizRoot.setRequestId(requestId);

        if (!CloudDbManager.getInstance(mContext).getCloudServiceRoot(bizRoot, errorBuffer)) {
            return;
        }
        List<String> queryingServices = new ArrayList<>();
        List<String> failedServices = new ArrayList<>();
        for (CloudService service : bizRoot.getCloudServices()) {
            if (service.state == 1) {
                queryingServices.add(service.tag);
            } else if (service.state == 3) {
                failedServices.add(service.tag);
            }
        }
        if (queryingServices.size() > 0) {
            hiddenLayout();
            // Tags have a fixed priority: basic query, then thematic, advanced and time-series.
            // Only the first matching family is opened, and every service whose tag contains that
            // keyword is loaded, whatever its state.
            if (queryingServices.contains("基础查询")) {
                for (CloudService service : bizRoot.getCloudServices()) {
                    if (service.tag.contains("基础查询")) {
                        CloudService targetService = new CloudService();
                        targetService.id = service.id;
                        if (!CloudDbManager.getInstance(mContext).getCloudService(targetService, errorBuffer)) {
                            ToastUtil.show(mContext, "获取云查询失败！" + errorBuffer.toString());
                            // A failed lookup stops only this family's loop. In the last branch a
                            // failure returns from the whole method instead.
                            break;
                        }
                        queryCloudService(bizRoot, targetService);
                    }
                }
            } else if (queryingServices.contains("专题")) {
                for (CloudService service : bizRoot.getCloudServices()) {
                    if (service.tag.contains("专题")) {
                        CloudService targetService = new CloudService();
                        targetService.id = service.id;
                        if (!CloudDbManager.getInstance(mContext).getCloudService(targetService, errorBuffer)) {
                            ToastUtil.show(mContext, "获取云查询失败！" + errorBuffer.toString());
                            break;
                        }
                        queryCloudService(bizRoot, targetService);
                    }
                }
            } else if (queryingServices.contains("高级查询")) {
                for (CloudService service : bizRoot.getCloudServices()) {
                    if (service.tag.contains("高级查询")) {
                        CloudService targetService = new CloudService();
                        targetService.id = service.id;
                        if (!CloudDbManager.getInstance(mContext).getCloudService(targetService, errorBuffer)) {
                            ToastUtil.show(mContext, "获取云查询失败！" + errorBuffer.toString());
                            break;
                        }
                        queryCloudService(bizRoot, targetService);
                    }
                }
            } else if (queryingServices.contains("时序")) {
                for (CloudService service : bizRoot.getCloudServices()) {
                    if (service.tag.contains("时序")) {
                        CloudService targetService = new CloudService();
                        targetService.id = service.id;
                        if (!CloudDbManager.getInstance(mContext).getCloudService(targetService, errorBuffer)) {
                            ToastUtil.show(mContext, "获取云查询失败！" + errorBuffer.toString());
                            break;
                        }
                        queryCloudService(bizRoot, targetService);
                    }
                }
            } else {
                // No known family: each state-1 tag is opened by exact tag match, in the order the
                // tags were collected.
                for (String tag : queryingServices) {
                    for (CloudService service : bizRoot.getCloudServices()) {
                        if (service.tag.equals(tag)) {
                            CloudService targetService = new CloudService();
                            targetService.id = service.id;
                            if (!CloudDbManager.getInstance(mContext).getCloudService(targetService, errorBuffer)) {
                                ToastUtil.show(mContext, "获取云查询失败！" + errorBuffer.toString());
                                return;
                            }
                            queryCloudService(bizRoot, targetService);
                        }
                    }
                }
            }
        } else {
            // An empty service list also counts as "all failed", since 0 equals 0, and starts a
            // new query.
            if (failedServices.size() == bizRoot.getCloudServices().size()) {
                // 全部失败，重新发起查询
                startCloudQuery();
            } else {
                // 执行中
                ToastUtil.show(mContext, "正在分析中，请等待……");
            }
        }
    }

    /**
     * Sends an area query for the record. It needs either an image shape or both dataid and
     * theone; with neither, it shows "boundary is empty" and stops.
     */
    private void startCloudQuery() {
        String shape = queryBean.getImageShape();
        if (TextUtils.isEmpty(shape)) {
            if (TextUtils.isEmpty(queryBean.dataid) || TextUtils.isEmpty(queryBean.theone)) {
                ToastUtil.show(mContext, "边界为空");
                return;
            }
        }
        CloudSendUtil.sendAreaQuery((Activity) mContext, shape, queryBean.dataid, queryBean.theone,
                queryBean.tbmj, queryBean.queryLon, queryBean.queryLat, true,
                new CloudSendUtil.OnSendCloudListener() {
                    @Override
                    public void noNetOrOffline() {

                    }

                    @Override
                    public void showSendingView() {
                        if (loadingDialog == null) {
                            loadingDialog = new ProgressDialog(mContext);
                        }
                        loadingDialog.setMessage("查询中，请稍后...");
                        if (ContextUtil.isFinishing(mContext)) {
                            return;
                        }
                        loadingDialog.show();
                    }

                    @Override
                    public void afterSendSuccess(String requestId) {

                        // The new request id is stored on the record and saved locally, so the
                        // next tap on the cloud button shows results instead of sending again.
                        queryBean.requestId_normal = requestId;
                        LocalDbHelper.getInstance().saveIQuery(queryBean);
                        if (snap_detail_iv_cloud != null) {
                            snap_detail_iv_cloud.setImageResource(R.drawable.new_cloud_ing_icon_translucent);
                        }
                    }

                    @Override
                    public void hideSendingView() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void afterFail(boolean isOnline) {

                    }
                });
    }

    /**
     * Builds and sends one cloud request per selected service, all sharing one request id. It
     * needs a shape or dataid plus theone, an online login and a network connection.
     */
    private void submitCloudQuery() {
        String shape = queryBean.getImageShape();
        if (TextUtils.isEmpty(shape)) {
            if (TextUtils.isEmpty(queryBean.dataid) || TextUtils.isEmpty(queryBean.theone)) {
                ToastUtil.show(mContext, "边界为空");
                return;
            }
        }

        if (!mApp.isOnlineLogin()) {
            ToastUtil.show(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isConnected(mContext)) {
            ToastUtil.show(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        List<CloudTag> TagsList = CloudAnalyseTextFormatter.getTags(mApp.getCloudNodeList());
        if (TagsList != null) {
            // Tags containing the basic keyword are forced on and cannot be switched off. Every
            // other tag starts off but may be toggled.
            for (CloudTag tag : TagsList) {
                if (tag.getTag().contains("基础")) {
                    tag.setSel(true);
                    tag.setCanChangeSel(false);
                } else {
                    tag.setSel(false);
                    tag.setCanChangeSel(true);
                }
            }
        }
        cloudServices = CloudAnalyseTextFormatter.getServices(TagsList);
        if (CollectionUtils2.isEmpty(cloudServices)) {
            ToastUtil.show(mContext, mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            return;
        }
        Geometry g = null;
        WKBWriter w;
        byte[] bytes = null;
        double lat = 0, lon = 0;
        if (!TextUtils.isEmpty(shape)) {
            WKTReader reader = new WKTReader();
            w = new WKBWriter();
            try {
                // The WKT is normalised before parsing and also encoded as WKB. Both forms are
                // stored on every service that has a shape.
                shape = WktUtils.formatWkt(shape);
                g = reader.read(shape);
                bytes = w.write(g);
            } catch (ParseException e) {
                e.printStackTrace();
                ToastUtil.show(mContext, "获取多边形信息失败：" + e.getMessage());
                return;
            }
            if (g == null) {
                ToastUtil.show(mContext, "获取多边形失败");
                return;
            }

            ArrayList<GeoPoint> geoPoints = AreaUtil.getGeoPoints(g);
            if (geoPoints != null && geoPoints.size() != 0) {

                // Centre = mean of the geometry's vertices, summed as E6 integers in longs and
                // divided back to degrees. For example (30.0, 120.0) and (30.2, 120.2) give (30.1,
                // 120.1).
                long allLatE6 = 0, allLonE6 = 0;
                for (GeoPoint geoPoint : geoPoints) {
                    allLatE6 += (long) geoPoint.mLat;
                    allLonE6 += (long) geoPoint.mLon;
                }
                lat = allLatE6 * 1.0 / geoPoints.size() / 1E06;
                lon = allLonE6 * 1.0 / geoPoints.size() / 1E06;
            }
        } else {
            // Without a shape, the record's stored query position is the centre.
            lat = queryBean.queryLat;
            lon = queryBean.queryLon;
        }

        String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService service : cloudServices) {
            service.id = UUID.randomUUID().toString();
            service.requestId = requestId;
            service.bh = "";
            // Tablets request 530×426 pictures. Other devices keep whatever size the service
            // already holds.
            if (DeviceUtil.isTablet(mContext)) {
                service.picWidth = 530;
                service.picHeight = 426;
            }
            service.type = 2;
            service.isCoorTrans = 0;
            if (!TextUtils.isEmpty(shape)) {
                service.wkt = g != null ? g.toText() : null;
                service.shape = bytes;
            }
            service.mj = queryBean.tbmj;
            // Radius of a circle with the record's area: sqrt(mj / π). For example mj 314.16 gives
            // about 10.
            service.radius = (float) Math.sqrt(service.mj / Math.PI); // 根据mj计算
            service.centerLat = lat;
            service.centerLon = lon;
            service.requestTime = requestTime;
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
        }
        loadingDialog.setMessage("查询中，请稍后...");
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        loadingDialog.show();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean suc = true;
                for (CloudService service : cloudServices) {
                    String analyzeText = CloudAnalyseTextFormatter.getAnalyzeText(service, queryBean.dataid, queryBean.theone);
                    // Each service is registered on the server in turn, and the first failure
                    // stops the loop. The region code, location name and server id come back
                    // through the shared output buffers.
                    if (!CloudQueryInterface.getInstance(mContext).addNewCloudQuery(
                            service.id,
                            service.nodeId,
                            service.requestId,
                            service.tag,
                            service.typeMark,
                            service.bh,
                            analyzeText,
                            service.centerLon,
                            service.centerLat,
                            CloudMod.valueOf(service.mod),
                            regionCodeBuffer, locationNameBuffer, serviceIdBuffer, errorBuffer)) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + errorBuffer));
                        suc = false;
                        break;
                    }
                    PubDef.CountyInfo county = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeBuffer.toString(), county, errorBuffer)) {
                        service.regionName = county.name;
                    }
                    service.regionCode = regionCodeBuffer.toString();
                    service.locationName = locationNameBuffer.toString();
                    // Any local row under the client-side id is dropped, and the service then
                    // takes the id the server assigned, so the later save stores it under the
                    // server id.
                    if (CloudDbManager.getInstance(mContext).hasCloudService(service.id, errorBuffer)) {
                        CloudDbManager.getInstance(mContext).deleteCloudService(service.id, errorBuffer);
                    }
                    service.id = serviceIdBuffer.toString();
                }
                if (suc) {
                    emitter.onNext(cloudServices);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("新增云查询请求失败"));
                }
            }
        }).compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<List<CloudService>>() {
                    @Override
                    public void accept(List<CloudService> services) throws Exception {
                        // State 0 is written to every returned service before it is saved to the
                        // cloud table.
                        for (CloudService s : services) {
                            s.state = 0;
                            CloudDbManager.getInstance(mContext).saveCloudService(s, errorBuffer);
                        }
                        loadingDialog.dismiss();
                        SuccessDialog successDialog = new SuccessDialog(mContext);
                        successDialog.setCancelable(false);
                        successDialog.setCanceledOnTouchOutside(false);
                        if (ContextUtil.isFinishing(mContext)) {
                            return;
                        }
                        successDialog.show();
                        // The success dialog closes itself after 3 seconds.
                        Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        successDialog.dismiss();
                                    }
                                });
                        // The request id of the first service is kept on the record, since all
                        // services in this batch share it.
                        if (CollectionUtils2.isNotEmpty(services)) {
                            queryBean.requestId_normal = services.get(0).requestId;
                            LocalDbHelper.getInstance().saveIQuery(queryBean);
                            if (snap_detail_iv_cloud != null) {
                                snap_detail_iv_cloud.setImageResource(R.drawable.new_cloud_ing_icon_translucent);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        // An error mentioning the cloud-query permission scope gets a centred hint
                        // about staying within the user's jurisdiction. Other errors show the raw
                        // message.
                        if (!throwable.getMessage().contains("云查询权限范围")) {
                            ToastUtil.showError(mContext, "云查询请求失败：" + throwable.getMessage());
                        } else {
                            ToastUtil.showWithGravity(mContext, "请在您所在的辖区权限范围内操作", Gravity.CENTER);
                        }
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Two-button dialog whose buttons read "no" and "yes". setDialogSize is called only after
     * show.
     */
    private void showConfirmDialog(String content, LogoffDialog.OnDialogListener listener) {
        LogoffDialog dialog = new LogoffDialog(mContext, null, content, 2);
        dialog.setOnDialogListener(listener);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setDialogSize(0.85, 0.22);
    }

    /**
     * Parses queryBean.location as a JSON array of [x, y] pairs, with x used as longitude. Entries
     * with fewer than two numbers are skipped, and any parse error is printed and ignored.
     */
    private void loadImageLocation() {
        if (TextUtils.isEmpty(queryBean.location)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(queryBean.location);
            if (array.length() > 0) {
                // The old points are cleared only when the new array is non-empty; an empty array
                // keeps the previous points.
                locationPoints.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONArray a = array.getJSONArray(i);
                    if (a.length() > 1) {
                        MapPos g = new MapPos(a.getDouble(0), a.getDouble(1));
                        locationPoints.add(g);
                    }
                }
                if (CollectionUtils2.isNotEmpty(locationPoints)
                        && !TextUtils.isEmpty(queryBean.imageLocal)
                        && new File(queryBean.imageLocal).exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(queryBean.imageLocal);
                    // The first two points are treated as opposite corners. For p1=(120,30) and
                    // p2=(121,31) the box is (120,31), (121,31), (121,30), (120,30). The overlay
                    // is drawn only when the image file exists and decodes.
                    if (bmp != null && locationPoints.size() >= 2) {
                        MapPos p1 = locationPoints.get(0);
                        MapPos p2 = locationPoints.get(1);
                        List<MapPos> dstPoints = new ArrayList<>();
                        dstPoints.add(new MapPos(p1.getX(), p2.getY()));
                        dstPoints.add(p2);
                        dstPoints.add(new MapPos(p2.getX(), p1.getY()));
                        dstPoints.add(p1);
                        addImageOverlay(bmp, dstPoints);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the vector layer that holds media markers and footprint polygons, backed by a
     * KD-tree indexed local source.
     */
    private void initLayer() {
        vectorSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        vectorLayer = new VectorLayer(vectorSource);
        ((MainActivity) mContext).getMapView().getLayers().add(vectorLayer);
        vectorLayer.setVisible(true);
        // Returning false leaves clicks on markers unconsumed.
        vectorLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                return false;
            }
        });
    }

    /**
     * Finds all views, sizes the sheet, and then runs the audio, click and layer setup. The vector
     * layer is created here, so vectorSource exists only after the first addLayout.
     */
    private void initUI() {
        if (rootView == null)
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.iquery_detail_layout, null);
        View topbar = rootView.findViewById(R.id.ll_tab_title);
        // Touches on the tab title bar are consumed, so they do not drag or fall through the
        // sheet.
        topbar.setOnTouchListener((view, motionEvent) -> {
            boolean dispatch = consumeTouch(view, motionEvent);
            return dispatch;
        });
        back_snap_detail_iv = (ImageView) rootView.findViewById(R.id.back_snap_detail);
        scrolllayout = (ScrollLayout) rootView.findViewById(R.id.scroll_layout);
        photoTab = (LinearLayout) rootView.findViewById(R.id.photo_snap_detail);
        wyTab = (LinearLayout) rootView.findViewById(R.id.wy_snap_detail);
        jbxxTab = (LinearLayout) rootView.findViewById(R.id.wy_jbxx_detail);
        interceptLayout = (OnInterceptFramLayout) rootView.findViewById(R.id.frame);
        satellite_icon_iv = (ImageView) rootView.findViewById(R.id.activity_selfcamera_iv_satellite);
        satellite_icon_tv = (TextView) rootView.findViewById(R.id.activity_selfcamera_tv_satellite);
        // One satellite listener is created for the lifetime of this manager and attached each
        // time the UI is built. destroyLayout detaches it.
        if (satelliteListener == null) {
            satelliteListener = new GpsUtils.OnSatelliteListener() {
                @Override
                public void onSatelliteChange() {
                    GpsUtils.refreshSatellite(satellite_icon_iv, satellite_icon_tv);
                }
            };
        }
        if (mGpsUtils != null) {
            mGpsUtils.addOnSatelliteListener(satelliteListener);
        }
        snap_detail_widgets_rl = (RelativeLayout) rootView.findViewById(R.id.snap_detail_widgets);
        snap_detail_iv_focus = (ImageView) rootView.findViewById(R.id.snap_detail_iv_focus);
        snap_detail_iv_locate = (ImageView) rootView.findViewById(R.id.snap_detail_iv_locate);
        snap_detail_iv_nav = (ImageView) rootView.findViewById(R.id.snap_detail_iv_nav);
        snap_detail_iv_cloud = (ImageView) rootView.findViewById(R.id.snap_detail_iv_cloud);
        bottomActionLayout = (LinearLayout) rootView.findViewById(R.id.bottom_action_layout);
        del_photo_ll = (LinearLayout) rootView.findViewById(R.id.del_photo_real);
        save_photo_ll = (LinearLayout) rootView.findViewById(R.id.save_photo_real);
        back_photo_ll = (LinearLayout) rootView.findViewById(R.id.back_photo_real);

        // The opened sheet covers half the content height plus 54dp. The same value is re-applied
        // after stack returns and height changes.
        maxOffset = (int) (DensityUtil.getContentHeight(mContext) * 0.5) + DensityUtil.dp2px(mContext, 54);
        scrolllayout.setMaxOffset(maxOffset);

        exitOffset = DensityUtil.dp2px(mContext, 104);
        scrolllayout.setExitOffset(exitOffset);
        scrolllayout.setIsSupportExit(true);
        scrolllayout.setAllowHorizontalScroll(false);
        scrolllayout.setOnScrollChangedListener(scrollListener);
        // The sheet starts opened, so the margins and scale-bar padding below are set for OPENED.
        scrolllayout.setToOpen();
        bottomActionOne = (LinearLayout) rootView.findViewById(R.id.bottom_action1);
        saveButton = rootView.findViewById(R.id.bottom_save);
        uploadButton = rootView.findViewById(R.id.bottom_upload);

        updateWidgetsMargin(scrolllayout.getCurrentStatus());
        updateScaleBarPadding(scrolllayout.getCurrentStatus());
        initAudioRecord();
        bindClickListeners();
        initLayer();
    }

    private void bindClickListeners() {
        back_snap_detail_iv.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        wyTab.setOnClickListener(this);
        jbxxTab.setOnClickListener(this);
        snap_detail_iv_focus.setOnClickListener(this);
        snap_detail_iv_locate.setOnClickListener(this);
        snap_detail_iv_nav.setOnClickListener(this);
        snap_detail_iv_cloud.setOnClickListener(this);
        del_photo_ll.setOnClickListener(this);
        save_photo_ll.setOnClickListener(this);
        back_photo_ll.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the record's map content. markerMap is cleared first, then the image overlay and
     * the media markers are loaded for the current record.
     */
    private void refreshDetail() {
        markerMap.clear();
        if (queryBean != null) {
            loadImageLocation();
            loadMediaForBean();
        }
    }

    /**
     * Draws the bitmap over the four lon/lat corners at half opacity and zooms to them. dstPoints
     * must hold four points in the order built by loadImageLocation.
     */
    private void addImageOverlay(Bitmap bmp, List<MapPos> dstPoints) {
        // Any earlier overlay is taken off the map first, so only one image is ever shown.
        if (overlayLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(overlayLayer);
            overlayLayer = null;
        }

        if (CollectionUtils2.isEmpty(dstPoints)) {
            return;
        }

        com.garralin.mobile.graphics.Bitmap drBitmap = BitmapUtils.createBitmapFromAndroidBitmap(bmp);

        MapPosVector dstPosVect = new MapPosVector();
        ScreenPosVector srcPosVect = new ScreenPosVector();
        // Three bitmap pixel corners are paired, in order, with the three map points computed
        // below: (0,h), (w,h) and (w,0).
        ScreenPos srcPos1 = new ScreenPos(0, bmp.getHeight());
        ScreenPos srcPos2 = new ScreenPos(bmp.getWidth(), bmp.getHeight());
        ScreenPos srcPos3 = new ScreenPos(bmp.getWidth(), 0);
        srcPosVect.add(srcPos1);
        srcPosVect.add(srcPos2);
        srcPosVect.add(srcPos3);

        List<MapPos> mapPositions = new ArrayList<>();
        ArrayList<GeoPoint> geoPointList = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(dstPoints)) {
            for (MapPos c4326 : dstPoints) {
                MapPos mapPos = AreaUtil.lonLatToProjected(projection, c4326);
                mapPositions.add(mapPos);
                GeoPoint geoPoint = AreaUtil.mapPosToGeoPoint(c4326);
                geoPointList.add(geoPoint);
            }
        }
        // 按图片宽高比缩放叠加区域，使图片不变形
        double mapWidth = Math.sqrt(Math.pow(mapPositions.get(1).getX() - mapPositions.get(0).getX(), 2) + Math.pow(mapPositions.get(1).getY() - mapPositions.get(0).getY(), 2));
        double mapHeight = Math.sqrt(Math.pow(mapPositions.get(0).getX() - mapPositions.get(3).getX(), 2) + Math.pow(mapPositions.get(0).getY() - mapPositions.get(3).getY(), 2));
        double imgNewWidth = (bmp.getHeight() * mapWidth) / bmp.getWidth();
        MapPos mapPos0 = mapPositions.get(0);
        MapPos mapPos1 = mapPositions.get(1);
        MapPos mapPos2 = mapPositions.get(2);
        MapPos mapPos3 = mapPositions.get(3);
        // Each corner is moved along its side about the side's midpoint by the factor
        // imgNewWidth/mapHeight. For example, a 200×100 map box with a 400×300 bitmap gives 150, a
        // factor of 1.5, so the sides become 150 long.
        MapPos mapPos0S = new MapPos((mapPos0.getX() + mapPos3.getX()) / 2 + (mapPos0.getX() - mapPos3.getX()) * (imgNewWidth / mapHeight) / 2,
                (mapPos0.getY() + mapPos3.getY()) / 2 + (mapPos0.getY() - mapPos3.getY()) * (imgNewWidth / mapHeight) / 2);
        MapPos mapPos12 = new MapPos((mapPos1.getX() + mapPos2.getX()) / 2 + (mapPos1.getX() - mapPos2.getX()) * (imgNewWidth / mapHeight) / 2,
                (mapPos1.getY() + mapPos2.getY()) / 2 + (mapPos1.getY() - mapPos2.getY()) * (imgNewWidth / mapHeight) / 2);
        MapPos mapPos23 = new MapPos((mapPos1.getX() + mapPos2.getX()) / 2 - (mapPos1.getX() - mapPos2.getX()) * (imgNewWidth / mapHeight) / 2,
                (mapPos1.getY() + mapPos2.getY()) / 2 - (mapPos1.getY() - mapPos2.getY()) * (imgNewWidth / mapHeight) / 2);
        dstPosVect.add(mapPos0S);
        dstPosVect.add(mapPos12);
        dstPosVect.add(mapPos23);
        // Tiles are generated for zoom levels 1 to 18. Visible tiles stand in while others load.
        BitmapOverlayRasterTileDataSource overlayDataSource = new BitmapOverlayRasterTileDataSource(1, 18, drBitmap, projection, dstPosVect, srcPosVect);
        overlayLayer = new RasterTileLayer(overlayDataSource);
        overlayLayer.setTileSubstitutionPolicy(TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE);
        overlayLayer.setLayerOpacity(0.5f);
        ((MainActivity) mContext).getMapView().getLayers().add(overlayLayer);
        // The zoom fits the original box rather than the stretched one.
        zoomToBound(geoPointList);
    }

    /**
     * Adds markers only for phone photos, phone videos, drone photos and drone videos. Other
     * media, such as voice notes, get no marker.
     */
    private void showMediaMarkers(List<Media> medias) {
        if (!CollectionUtils2.isNotEmpty(medias)) {
            return;
        }
        for (Media media : medias) {
            if (media.isPhonePhoto()
                    || media.isPhoneVideo()
                    || media.isPlanePhoto()
                    || media.isPlaneVideo()
            ) {
                addMediaMarker(media);
            }
        }
    }

    /**
     * Exit dialog after edits. "Exit without sync" closes and discards; "sync" uploads a copy of
     * the record with the form values to the record table only, and the screen then closes
     * whatever the result.
     */
    private void showSaveConfirm() {
        final GwContentWrapDialog dialog = new GwContentWrapDialog(mContext, "提示", "系统监测到您此次填写的数据与之前不同，是否将最新数据同步到云端？");
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        dialog.show();
        dialog.setContentGravity(3);
        dialog.setLeftButtonText("退出，不同步");
        dialog.setRightButtonText("同步到云端");
        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
                finishDetail();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                resubmitAfterSave = true;
                selectedLowerConfig = null;
                // A copy is uploaded, so queryBean and originalBean keep their values while the
                // upload runs.
                IQueryBean temp = queryBean.copy();
                baseInfoFragment.fillBean(temp);
                uploadBean(temp, false, false);
            }
        });
    }

    /**
     * Runs after a successful upload. It either closes the screen, or refreshes history and
     * imports the record into the chosen task's local database. The text in errorMsgBuffer is
     * handed on as the import content.
     */
    final void submitToTask(boolean viaWeb, StringBuffer errorMsgBuffer) {
        if (resubmitAfterSave) {
            finishDetail();
        } else {
            // 同步一下历史带过来的数据
            this.loadHistory(false, viaWeb);

            // Single-task case: the record was opened from a task. After import, the task list
            // page is destroyed and removed from the UI stack before this screen closes.
            if (taskInfo != null && bizSync) {//单个任务
                final LownerConfigInfo config = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);//获取基本配置信息
                loadTaskDb(taskInfo, errorMsgBuffer.toString(), config.locaDbpath, new FindTaskInfoListener() {
                    @Override
                    public void success() {
                        if (mUiMgr.getConfigTaskListMgr().isLayoutInStack()) {
                            mUiMgr.getConfigTaskListMgr().destroyLayout();//销毁布局
                            mUiMgr.getConfigTaskListMgr().removeLayout();//并从ui栈中删除
                        }
                        finishDetail();//对布局进行销毁和隐藏
                    }
                });
            } else if (bizSync && errorMsgBuffer != null && !TextUtils.isEmpty(errorMsgBuffer.toString())) {//多个任务
                final LownerConfigInfo config;
                config = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(selectedLowerConfig.lowerId);
                try {
                    ConfigTaskInfo configTaskInfo = com.garralin.cloudquery_leader.configtask.enumconstant.Constant.getConfigTaskInfo(config.locaDbpath);
                    loadTaskDb(configTaskInfo, errorMsgBuffer.toString(), config.locaDbpath, new FindTaskInfoListener() {
                        @Override
                        public void success() {
                            // Only when the user chose to open the task now is the plot loaded by
                            // id and its form opened.
                            if (syncToBiz) {
                                try {
                                    XcTaskUtil.loadTubanById(mContext, config.locaDbpath, errorMsgBuffer.toString(), new XcTaskUtil.OnGetXcTbCallback() {
                                        @Override
                                        public void getXcTb(ConfigTaskInfo configTaskInfo, ConfigTaskTuban configTaskTuban) {
                                            List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                            String fid = null;
                                            String xcid = null;
                                            int count = 0;
                                            // Scans for the plot's f_id and f_xcid fields and
                                            // stops once both are found. For fields [f_id, f_name,
                                            // f_xcid, …] the loop ends at the third.
                                            for (TaskField taskField : taskFields) {
                                                if ("f_id".equals(taskField.f_fieldname)) {
                                                    fid = taskField.getStrValue();
                                                    count++;
                                                } else if ("f_xcid".equals(taskField.f_fieldname)) {
                                                    xcid = taskField.getStrValue();
                                                    count++;
                                                }
                                                if (count == 2) {
                                                    break;
                                                }
                                            }
                                            // Without an f_id the plot cannot be opened, so a
                                            // reload hint is shown instead.
                                            if (TextUtils.isEmpty(fid)) {
                                                loadingDialog.dismiss();
                                                ThreadUtil2.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (ContextUtil.isFinishing(mContext)) {
                                                            return;
                                                        }
                                                        loadingDialog.dismiss();
                                                        ToastUtil.showShort(mContext, "数据加载出错，请重试!");
                                                    }
                                                });
                                                return;
                                            }
                                            configTaskTuban.setFid(fid);

                                        /* 自锁的任务  该任务有bizid 要重新添加tblx自锁字段
                                           tblx 内部 1：新建  0：更新*/
                                            if (configTaskInfo != null && configTaskInfo.allowNewQuery()) {
                                                for (TaskField taskField : taskFields) {
                                                    if ("f_tblx".equals(taskField.f_fieldname)) {
                                                        // Tasks that allow new queries get f_tblx "1" when
                                                        // the plot has no xcid and "0" when it has one.
                                                        taskField.setValue(TextUtils.isEmpty(xcid) ? "1" : "0");//有xcid就不是新增   为0
                                                        break;
                                                    }
                                                }
                                            }
                                            File dbFile = new File(PathConstants.TASK_MEDIA_ROOT);

                                            // Recordings for the opened plot go to
                                            // <TASK_MEDIA_ROOT>/.media/<bizid>/<fid>. The
                                            // directory is created if absent before it is set as
                                            // the record path.
                                            String dcimPath = dbFile.getAbsolutePath()
                                                    + File.separator
                                                    + ".media"
                                                    + File.separator
                                                    + configTaskInfo.f_bizid
                                                    + File.separator
                                                    + fid;
                                            //创建目录
                                            File file = new File(dcimPath);
                                            //若不存在 创建这个目录
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            GalleryRecordManager.setRecordPath(file.getAbsolutePath());
                                            ThreadUtil2.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (ContextUtil.isFinishing(mContext)) {
                                                        return;
                                                    }
                                                    loadingDialog.dismiss();
                                                    hiddenLayout();
                                                    // opened as the task's plot list opens a plot: the new form for tasks with detail groups
                                                    if (configTaskInfo.isUseNewDetail()) {
                                                        mUiMgr.getConfigTaskTubanNewDetailMgr().showLayout(configTaskInfo, configTaskTuban, false, false);
                                                    } else {
                                                        mUiMgr.getConfigTaskTubanDetailMgr().showLayout(configTaskInfo, configTaskTuban, false, false);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            ThreadUtil2.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (ContextUtil.isFinishing(mContext)) {
                                                        return;
                                                    }
                                                    loadingDialog.dismiss();
                                                    ToastUtil.showShort(mContext, "获取对应的任务图斑信息失败：" + errorBuffer);
                                                }
                                            });
                                        }
                                    });
                                } catch (DatabaseIntegrityException | SQLiteDatabaseCorruptException e) {
                                    // A damaged task database sends the user to the workbench to
                                    // repair it. The same message is used when the task info
                                    // itself cannot be read.
                                    e.printStackTrace();
                                    ThreadUtil2.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ContextUtil.isFinishing(mContext)) {
                                                return;
                                            }
                                            loadingDialog.dismiss();
                                            ToastUtil.showLong(mContext, "系统检测到该任务db损坏了，请从【工作台】点击该任务进行修复");
                                        }
                                    });
                                }
                            }
                        }
                    });
                } catch (DatabaseIntegrityException e) {
                    if (ContextUtil.isFinishing(mContext)) {
                        return;
                    }
                    loadingDialog.dismiss();
                    ToastUtil.showLong(mContext, "系统检测到该任务db损坏了，请从【工作台】点击该任务进行修复");
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtil.showLong(mContext, "请从【工作台】点击该任务去查看详情");
                }
            }
        }
    }


    /**
     * Called once, on the main thread, after loadTaskDb has imported the record into the task
     * database.
     */
    interface FindTaskInfoListener {
        void success();
    }

    /**
     * Shows the photo fragment over the info fragment and marks the photo tab selected. Both tab
     * flags end up false, so showBaord does not restore the info action bar here.
     */
    private void showPhotoTab() {
        fragmentManager.beginTransaction().hide(baseInfoFragment).show(photoFragment).commitAllowingStateLoss();
        photoTab.setSelected(true);
        wyTab.setSelected(false);
        jbxxTab.setSelected(false);
        photoTabActive = false;
        infoTabActive = false;
        updateBottomVisibility(scrolllayout.getCurrentStatus());
    }

    /**
     * Reports success to the callback whatever the index; a null callback is ignored.
     */
    final void notifyUploadResult(int index, Callback callback) {
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /**
     * Downloads the record image to <APP_DATA_DIR>/iquery/pic/<tbbh>.jpg on a worker thread,
     * replacing any file of that name. On success it saves the path and redraws the overlay.
     */
    private void downloadIqueryImage() {
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                String root = PathConstants.APP_DATA_DIR;
                String separator = File.separator;
                String dir = root + separator + "iquery" + separator + "pic";
                String fileName = queryBean.tbbh + ".jpg";
                if (new File(dir, fileName).exists()) {
                    FileUtil2.deleteFile(dir + separator + fileName);
                }
                if (!HttpDownloader.getInstance().downloadFile(queryBean.imageUrl, dir, fileName, errorBuffer)) {
                    new StringBuilder().append("download iquery  download fail: ").append(errorBuffer);
                    return;
                }
                // The screen may have been destroyed during the download, since destroyLayout
                // nulls queryBean. In that case nothing is saved.
                if (queryBean == null) {
                    return;
                }
                new StringBuilder().append("card download iquery  download success ").append(queryBean.xcId);
                queryBean.imageLocal = dir + separator + fileName;
                ContentValues values = new ContentValues();
                values.put("imageLocal", queryBean.imageLocal);
                LocalDbHelper.getInstance().updateIQuery(values, queryBean.xcId);
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadImageLocation();
                    }
                });
            }
        });
    }

    /**
     * Stores history media locally under this record. Media is deduplicated by id, and media
     * without an id is skipped. Unknown ids are inserted as applied; known ids have every local
     * row re-tagged with this xcId, the server path and the applied flag, then written again.
     */
    private void saveHistoryMedia(List<IQueryBean> beans) {
        List<String> mediaIds = new ArrayList<>();
        List<Media> medias = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(beans)) {
            for (IQueryBean bean : beans) {
                if (CollectionUtils2.isNotEmpty(bean.mediaList)) {
                    for (Media media : bean.mediaList) {
                        if (!TextUtils.isEmpty(media.getId()) && !mediaIds.contains(media.getId())) {
                            mediaIds.add(media.getId());
                            medias.add(media);
                        }
                    }
                }
            }
        }
        if (CollectionUtils2.isNotEmpty(medias)) {
            for (Media media : medias) {
                List<Media> localMedias = LocalDbHelper.getInstance().queryMedia("f_id = ?", new String[]{media.getId()}, null, null, errorBuffer);
                if (CollectionUtils2.isEmpty(localMedias)) {
                    media.setGalleryOrDailyTaskId(queryBean.xcId);
                    media.setApplied(true);
                    if (!LocalDbHelper.getInstance().insertMedia(media)) {
                        new StringBuilder().append("history media insert fail: ").append(errorBuffer);
                    }
                    continue;
                }
                for (Media localMedia : localMedias) {
                    localMedia.setGalleryOrDailyTaskId(queryBean.xcId);
                    localMedia.setServerpath(media.getServerpath());
                    localMedia.setApplied(true);
                    if (!LocalDbHelper.getInstance().insertMedia(localMedia)) {
                        new StringBuilder().append("history media insert fail: ").append(errorBuffer);
                    }
                }
            }
        }
    }

    /**
     * Fits the map to the given lon/lat points. With withPhotos, each type-1 photo is inserted
     * before the last point, so [A,B] plus photo P becomes [A,P,B]; order does not affect the
     * bounds.
     */
    private boolean zoomToLocations(List<MapPos> points, boolean withPhotos) {
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(points)) {
            for (MapPos pos : points) {
                geoPoints.add(AreaUtil.mapPosToGeoPoint(pos));
            }
        }
        if (withPhotos) {
            for (Media media : mediaList) {
                if (media.getType() == 1) {
                    GeoPoint point = new GeoPoint((int) (media.getRealLat() * 1E06), (int) (media.getRealLon() * 1E06));
                    if (geoPoints.size() > 0) {
                        geoPoints.add(geoPoints.size() - 1, point);
                        continue;
                    }
                    geoPoints.add(point);
                }
            }
        }
        zoomToBound(geoPoints);
        return true;
    }

    /**
     * Loads this record's local media and draws their markers. The list is cleared first, so an
     * empty result leaves no stale media.
     */
    private void loadMediaForBean() {
        mediaList.clear();
        List<Media> medias = LocalDbHelper.getInstance().getMediaList(queryBean.xcId, errorBuffer);
        new StringBuilder().append("getAndShowMediaLayers xcId: ").append(queryBean.xcId).append(", size: ")
                .append(medias == null ? 0 : medias.size());
        if (CollectionUtils2.isNotEmpty(medias)) {
            mediaList.addAll(medias);
            showMediaMarkers(mediaList);
        }
    }

    /**
     * Navigation target. The centre of the boundary points comes first; without a boundary, the
     * first type-1 photo's position is used; with neither, the point keeps its default fields.
     */
    private GwPoint computeNavTarget() {
        GwPoint point = new GwPoint();
        if (queryBean == null) {
            return point;
        }
        ArrayList<GeoPoint> pointList = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(locationPoints)) {
            for (MapPos c4326 : locationPoints) {
                GeoPoint geoPoint = AreaUtil.mapPosToGeoPoint(c4326);
                pointList.add(geoPoint);
            }
        }

        if (!CollectionUtils2.isNotEmpty(pointList)) {
            // 中心点为照片
            for (Media media : mediaList) {
                if (media.getType() == 1) {
                    point.dLat = media.getRealLat();
                    point.dLon = media.getRealLon();
                    break;
                }
            }
        } else {
            // 中心点为IQUERY
            GeoPointGroup geoPointGroup = new GeoPointGroup(pointList);
            // A group centre is used when GeoPointGroup computes one. Otherwise the mean of the E6
            // values is truncated to an int and scaled, so 30100000 and 120100000 give 30.1 and
            // 120.1.
            GeoPoint centerPoint = geoPointGroup.center;
            if (centerPoint != null) {
                return AreaUtil.toGwPoint(centerPoint);
            }
            double latE6 = 0;
            double lonE6 = 0;
            for (int i = 0; i < pointList.size(); i++) {
                latE6 += pointList.get(i).getLatitudeE6();
                lonE6 += pointList.get(i).getLongitudeE6();
            }
            double size = pointList.size();
            point.dLat = (int) (latE6 / size) / 1E06;
            point.dLon = (int) (lonE6 / size) / 1E06;
        }
        return point;
    }

    /**
     * Starts an upload on a worker thread. s=true submits to the task in selectedLowerConfig after
     * comparing the record with the task's land-use data; s=false only updates the record itself.
     * The emitter is passed on to helpers, which finish it.
     */
    private void uploadBean(IQueryBean bean, final boolean s, boolean syncToBiz2) {
        if (bean == null) {
            // A null bean still closes the screen when the upload came from the exit dialog.
            ToastUtil.show(mContext, "待提交的数据为null");
            if (resubmitAfterSave) {
                finishDetail();
            }
            return;
        }
        syncToBiz = syncToBiz2;
        // Each upload starts from clean progress counters, an empty log and bizSync on; these are
        // shared with the upload callbacks.
        uploadProgress = 0;
        uploadTotal = 1;
        bizSync = true;
        uploadLog.setLength(0);
        // The dialog is created once, without size or cancel and not cancellable, and reused for
        // later uploads.
        if (uploadDialog == null) {
            uploadDialog = new UploadDialog(mContext);
            uploadDialog.setSizeVisible(false);
            uploadDialog.setUploading(true);
            uploadDialog.setCancelable(false);
        }
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        uploadDialog.show();
        uploadDialog.setCancelVisible(false);
        final boolean s1 = s;
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                if (s1) {
                    StringBuilder builder = new StringBuilder();
                    // Asks the server for the task's data on this record, using the xcId and the
                    // chosen task id.
                    boolean suc = XcInterface.getInstance(mContext).getTaskDataByXcid(bean.xcId, selectedLowerConfig.lowerId, builder, errorBuffer);
                    if (!suc) {
                        emitter.onError(new Throwable("获取地类信息失败：" + errorBuffer));
                        return;
                    }


                    boolean needChange = false;
                    try {
                        if (!TextUtils.isEmpty(builder)) {
                            JSONObject object = new JSONObject(builder.toString());
                            JsonResponse responseBean = new JsonResponse(object);
                            // Only responses carrying f_shape are compared. A different land type
                            // (f_tbdl_n1) or area (f_tbmj) sends the upload through a tip step
                            // that shows the server's values before continuing.
                            if (responseBean.has("f_shape")) {
                                //有f_shape 字段才做处理  表示图建库 存在 f_tbmj  f_tbdl_n1
                                double tbmj = responseBean.getDouble("f_tbmj");
                                String tbdl = responseBean.getString("f_tbdl_n1");
                                // Both areas go through BigDecimal.valueOf, which uses the
                                // double's string form. For example 1.5 and 1.5 compare equal,
                                // while 1.5 and 1.51 do not.
                                if (!bean.tbdl.equals(tbdl) || !BigDecimal.valueOf(bean.tbmj).equals(BigDecimal.valueOf(tbmj))) {
                                    needChange = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(new Throwable("获取地类信息失败：" + e.getMessage()));
                        return;
                    }
                    if (needChange) {
                        uploadChangedRecord(builder.toString(), bean, true, syncToBiz2, emitter);
                    } else {
                        uploadBeanAndMedia(bean, true, syncToBiz2, emitter);
                    }
                } else {
                    uploadBeanAndMedia(bean, false, syncToBiz2, emitter);
                }
            }
        }).compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<Void>() {
                    @Override
                    public void accept(Void aVoid) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        uploadDialog.dismiss();
                        ToastUtil.show(mContext, "提交失败：" + throwable.getMessage());
                        new StringBuilder().append("提交失败：").append(throwable.getMessage());
                        // After a failed exit-dialog upload the screen still closes, as the user
                        // already chose to leave.
                        if (resubmitAfterSave) {
                            finishDetail();
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Full teardown. When the UI exists, the view, vector layer, markers, media and record are
     * dropped; the receiver, subscriptions, overlay and satellite listeners are released; and the
     * per-record flags are reset.
     */
    @Override
    public void destroyLayout() {
        detailExpanded = false;
        if (null != rootView) {
            mUiContainer.removeView(rootView);
            rootView = null;
            // vectorSource was created with rootView in initUI, so it exists whenever rootView is
            // non-null.
            vectorSource.clear();
            if (vectorLayer != null) {
                ((MainActivity) mContext).getMapView().getLayers().remove(vectorLayer);
                vectorLayer = null;
            }
            markerMap.clear();
            selectedMarker = null;
            lowerConfigs = null;
            mediaList.clear();
            locationPoints.clear();
            queryBean = null;
        }
        unregisterResultReceiver();
        if (disposables != null) {
            // A disposed CompositeDisposable disposes anything added to it later, which is why
            // showLayout creates a new one.
            disposables.dispose();
        }
        if (overlayLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(overlayLayer);
            overlayLayer = null;
        }
        if (mGpsUtils != null && satelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(satelliteListener);
        }
        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }
        openPhotoTabOnShow = false;
        changed = false;
        bizPushed = false;
    }

    /**
     * Called by the photo fragment to show or hide the delete and save buttons of the expanded
     * bar. The null checks cover calls before the UI is built.
     */
    public void setDeleteSaveVisibility(boolean delShow, boolean saveShow) {
        if (del_photo_ll != null) {
            del_photo_ll.setVisibility(delShow ? View.VISIBLE : View.GONE);
        }
        if (save_photo_ll != null) {
            save_photo_ll.setVisibility(saveShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * originalMode shows the single action bar, and its opposite shows the expanded photo bar. The
     * choice is kept in detailExpanded for later scroll updates.
     */
    public void setBottomMode(boolean originalMode) {
        detailExpanded = !originalMode;
        if (originalMode) {
            bottomActionLayout.setVisibility(View.GONE);
            bottomActionOne.setVisibility(View.VISIBLE);
        } else {
            bottomActionLayout.setVisibility(View.VISIBLE);
            bottomActionOne.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights one media item on the map. A matching id gets the selected style, a footprint for
     * drone photos and a re-centred map; any other non-empty id hides its marker; an empty id
     * restores every marker's normal style.
     */
    public void selectMedia(String mediaId) {
        if (selectedMarker != null) {
            vectorSource.remove(selectedMarker);
            selectedMarker = null;
        }
        if (rangePolygon != null) {
            vectorSource.remove(rangePolygon);
            rangePolygon = null;
        }
        for (String id : markerMap.keySet()) {
            if (id.equals(mediaId)) {
                for (Media media : mediaList) {
                    if (media.getId().equals(id)) {
                        MapPos gPoint = null;
                        if (media.isPhonePhoto()) {
                            // 手机照片，选中箭头icon
                            markerMap.get(id).setStyle(createSelectedArrowStyle().buildStyle());
                            markerMap.get(id).setVisible(true);
                            gPoint = new MapPos(media.getRealLon(), media.getRealLat());
                        } else if (media.isPhoneVideo()) {
                            // 手机视频，选中箭头icon
                            markerMap.get(id).setStyle(createSelectedArrowStyle().buildStyle());
                            markerMap.get(id).setVisible(true);
                            // A phone video is located by the first point of its track, when the
                            // track has points.
                            if (media.getVideoLocation().items != null && media.getVideoLocation().items.size() > 0) {
                                gPoint = new MapPos(media.getVideoLocation().items.get(0).x, media.getVideoLocation().items.get(0).y);
                            }
                        } else if (media.isPlanePhoto()) {
                            // 无人机照片：选中icon，并显示拍摄范围
                            markerMap.get(id).setStyle(createMarkerStyle(R.drawable.icon_photopoint_sel).buildStyle());
                            markerMap.get(id).setVisible(true);
                            if (media.getRealLon() != 0 && media.getRealLat() != 0) {
                                gPoint = new MapPos(media.getRealLon(), media.getRealLat());
                            }
                            double azimuth = 0;
                            // Azimuth text is parsed as a double, and negative values are wrapped
                            // by adding 360; for example −30 becomes 330. The footprint polygon is
                            // built from altitude, azimuth, gimbal value, the value 77 and the
                            // position.
                            if (Double.valueOf(media.getAzimuth()) < 0) {
                                azimuth = Double.valueOf(media.getAzimuth()) + 360;
                            } else {
                                azimuth = Double.valueOf(media.getAzimuth());
                            }

                            MapPosVectorVector mapPosVectorVector = new MapPosVectorVector();
                            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
                            Color color = new Color(872349696);
                            polygonStyleBuilder.setColor(color);
                            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
                            lineStyleBuilder.setColor(new Color(-16776961));
                            // 线宽
                            lineStyleBuilder.setWidth(2.0f);
                            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
                            rangePolygon = PhotoRangeCalculate.getPhotoRangePolygon(
                                    mContext,
                                    projection,
                                    media.getAltitude(), azimuth, media.getYuntai(), 77,
                                    media.getRealLon(), media.getRealLat(),
                                    polygonStyleBuilder.buildStyle());
                            if (rangePolygon != null) {
                                vectorSource.add(rangePolygon);
                            }
                        } else if (media.isPlaneVideo()) {
                            // 无人机视频：选中icon
                            markerMap.get(id).setStyle(createMarkerStyle(R.drawable.icon_photopoint_sel).buildStyle());
                            markerMap.get(id).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().items != null && media.getVideoLocation().items.size() > 0) {
                                gPoint = new MapPos(
                                        media.getVideoLocation().items.get(0).x,
                                        media.getVideoLocation().items.get(0).y);
                            }
                        }
                        // Media without a usable position is highlighted but the map is not moved.
                        if (gPoint != null) {
                            centerOnPoint(AreaUtil.mapPosToGeoPoint(gPoint));
                        }
                        break;
                    }
                }
            } else {
                if (mediaId.equals("")) {
                    for (Media media : mediaList) {
                        if (media.getId().equals(id)) {
                            // Types 5 and 7 use the drone point icon, and every other type uses
                            // the arrow.
                            if (media.getType() == 5 || media.getType() == 7) {
                                markerMap.get(id).setStyle(createMarkerStyle(R.drawable.icon_photopoint_normal).buildStyle());
                            } else {
                                markerMap.get(id).setStyle(createArrowStyle().buildStyle());
                            }
                        }
                    }
                    markerMap.get(id).setVisible(true);
                } else {
                    markerMap.get(id).setVisible(false);
                }
            }
        }
    }

    /**
     * Reloads this record's media from the local database and redraws all markers. Clearing the
     * vector source also removes any footprint and selected marker; center=true then moves to the
     * device position, without toasts.
     */
    public void refreshMedia(boolean center) {
        vectorSource.clear();
        markerMap.clear();
        mediaList.clear();
        List<Media> medias = LocalDbHelper.getInstance().getMediaList(queryBean.xcId, errorBuffer);
        if (CollectionUtils2.isNotEmpty(medias)) {
            mediaList.addAll(medias);
            showMediaMarkers(mediaList);
            if (center) {
                locateAndCenter(false);
            }
        }
    }

    /**
     * Marks the nav button disabled when there is neither a boundary nor a type-1 photo with
     * non-zero latitude and longitude. Here the selected state means disabled, and onClick shows a
     * warning for it.
     */
    public void updateNavButton() {
        ArrayList<GeoPoint> pointList = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(locationPoints)) {
            for (MapPos c4326 : locationPoints) {
                GeoPoint geoPoint = AreaUtil.mapPosToGeoPoint(c4326);
                pointList.add(geoPoint);
            }
        }
        boolean enable = false;
        if (!CollectionUtils2.isNotEmpty(pointList)) {
            // 中心点为照片
            for (Media media : mediaList) {
                if (media.getType() == 1
                        && media.getRealLat() != 0
                        && media.getRealLon() != 0) {
                    enable = true;
                    break;
                }
            }
        } else {
            enable = true;
        }
        snap_detail_iv_nav.setSelected(!enable);
    }

    /**
     * Builds the screen for the record already stored in queryBean and originalBean. The form gets
     * originalBean and the photo fragment gets queryBean and the locked flag.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        if (mGpsUtils != null) {
            mGpsUtils.addSatelliteListener();
        }
        addLayout();

        registerResultReceiver();
        // A new CompositeDisposable is needed after destroyLayout, because the old one is
        // disposed.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        ConfigDbHelper.init(PathConstants.CONFIG_DB_PATH);
        // Fragments from an earlier record are removed before new ones are added to the same
        // container, so only one pair exists.
        if (photoFragment != null) {
            fragmentManager.beginTransaction().remove(photoFragment).commitAllowingStateLoss();
        }
        if (baseInfoFragment != null) {
            fragmentManager.beginTransaction().remove(baseInfoFragment).commitAllowingStateLoss();
        }
        baseInfoFragment = new IQueryBaseInfoFragment(originalBean);
        baseInfoFragment.setOnKeyBoardLister(this);
        photoFragment = new IQueryPhotoFragment(mApp, scrolllayout, queryBean, locked);
        fragmentManager.beginTransaction().add(R.id.frame, photoFragment).add(R.id.frame, baseInfoFragment).commitAllowingStateLoss();
        if (openPhotoTabOnShow) {
            showPhotoTab();
        } else {
            showInfoTab();
        }
        ((MainActivity) mContext).hideSobotButton();
    }

    /**
     * Returning from another page: the layout is re-added, the sheet is re-sized and re-snapped,
     * and the layers hiddenLayout removed are put back. The camera is then restored to its saved
     * focus and zoom.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();

        if (scrolllayout != null) {
            scrolllayout.setMaxOffset(maxOffset);
            scrolllayout.setExitOffset(exitOffset);
            applyScrollStatus(scrolllayout.getCurrentStatus());
            updateWidgetsMargin(scrolllayout.getCurrentStatus());
            updateScaleBarPadding(scrolllayout.getCurrentStatus());
        }
        ((MainActivity) mContext).hideSobotButton();
        // 重新添加Layer
        if (vectorLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(vectorLayer);

        }

        if (overlayLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(overlayLayer);
        }
        if (savedFocusPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(savedFocusPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(savedZoom, 0);
        }
    }

    /**
     * Leaving for another page keeps all state but takes the view and both map layers off. It
     * saves the camera so showLayoutFromStack can restore it.
     */
    @Override
    public void hiddenLayout() {
        if (null != rootView) {
            mUiContainer.removeView(rootView);
        }
        // 移除Layer
        if (vectorLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(vectorLayer);
        }
        if (overlayLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(overlayLayer);
        }
        savedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        savedZoom = ((MainActivity) mContext).getMapView().getZoom();
    }

    /**
     * False when the root view does not exist or is not VISIBLE.
     */
    @Override
    protected boolean isVisible() {
        return (null == rootView) ? false : (rootView.getVisibility() == View.VISIBLE ? true : false);
    }

    /**
     * Opens the screen for a record. The bean and flags must be stored before showLayout, because
     * the fragments are built from them; refreshDetail runs after it, because vectorSource is
     * created while the layout is added.
     */
    public void showDetail(IQueryBean bean, ConfigTaskInfo info, List<LownerConfigInfo> configs, boolean locked, boolean photoTab) {
        queryBean = bean;
        // Voice notes are recorded beside the query's photos (the camera's <ROOT_PATH>/iquery/media/<xcId>).
        GalleryRecordManager.setRecordPath(PathConstants.ROOT_PATH + File.separator + "iquery" + File.separator + "media" + File.separator + bean.xcId);
        originalBean = bean.copy();
        this.taskInfo = info;
        this.lowerConfigs = configs;
        this.locked = locked;
        this.openPhotoTabOnShow = photoTab;
        LogUtil2.d("iquery", "detail: " + bean);
        showLayout();
        refreshDetail();
        updateNavButton();
        updateInterceptState();
        updateCloudIcon();
        loadLowerConfigs();
        // A record with an image URL but no local file downloads the image, and the overlay
        // appears once it arrives.
        if (TextUtils.isEmpty(bean.imageLocal)
                && !TextUtils.isEmpty(bean.imageUrl)) {
            downloadIqueryImage();
        }
        // History is loaded with the progress dialog and without the change broadcast.
        loadHistory(true, false);
    }

    /**
     * Picks the cloud icon from the stored request: no request gives the plain icon; any service
     * in state 1 gives the result icon; all in state 3 gives the plain icon again; anything else
     * gives the in-progress icon.
     */
    public void updateCloudIcon() {
        if (TextUtils.isEmpty(queryBean.requestId_normal)) {
            snap_detail_iv_cloud.setImageResource(R.drawable.new_cloud_icon_translucent);
        } else {
            CloudServiceRoot bizRoot = new CloudServiceRoot();
            bizRoot.setRequestId(queryBean.requestId_normal);
            // When the request cannot be read, the current icon is kept.
            if (!CloudDbManager.getInstance(mContext).getCloudServiceRoot(bizRoot, errorBuffer)) {
                return;
            }
            List<String> queryingServices = new ArrayList<>();
            List<String> failedServices = new ArrayList<>();
            for (CloudService service : bizRoot.getCloudServices()) {
                if (service.state == 1) {
                    queryingServices.add(service.tag);
                } else if (service.state == 3) {
                    failedServices.add(service.tag);
                }
            }
            if (queryingServices.size() > 0) {
                snap_detail_iv_cloud.setImageResource(R.drawable.new_cloud_result_icon_translucent);//查询成功显示
            } else {
                if (failedServices.size() == bizRoot.getCloudServices().size()) {
                    // 全部失败
                    snap_detail_iv_cloud.setImageResource(R.drawable.new_cloud_icon_translucent);
                } else {
                    // 执行中
                    snap_detail_iv_cloud.setImageResource(R.drawable.new_cloud_ing_icon_translucent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Disposable disposable;
        if (v.getId() == R.id.back_snap_detail) {
            ((MainActivity) mContext).onBackPressed();//返回按钮
        } else if (v.getId() == R.id.photo_snap_detail) {
            showPhotoTab();
        } else if (v.getId() == R.id.wy_jbxx_detail) {
            showInfoTab();
            back_photo_ll.callOnClick();
        } else if (v.getId() == R.id.del_photo_real) {
            if (photoFragment != null) {
                photoFragment.onDelPhotoClick();
            }
        } else if (v.getId() == R.id.save_photo_real) {
            if (null != photoFragment) {
                photoFragment.onSavePhotoClick();
            }
        } else if (v.getId() == R.id.back_photo_real) {
            if (photoFragment != null) {
                // The back action applies only while the pager is open. It leaves selection mode
                // and removes the video-point marker.
                if (photoFragment.isPagerVisible()) {
                    // 退出选择模式
                    photoFragment.onBackPhotoClick();
                    if (selectedMarker != null) {
                        vectorSource.remove(selectedMarker);
                        selectedMarker = null;
                    }
                }
            }
        } else if (v.getId() == R.id.snap_detail_iv_focus) {
            // 专注
            if (CollectionUtils2.isNotEmpty(locationPoints)) {
                zoomToLocations(locationPoints, false);
            } else {
                Toast.makeText(mContext, "没有坐标范围", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.snap_detail_iv_locate) {
            // 定位
            locateAndCenter(true);
        } else if (v.getId() == R.id.snap_detail_iv_nav) {
            // Selected here means no boundary and no located photo (see updateNavButton), so a
            // warning replaces navigation. A snackbar is used when the app has a content view, and
            // a toast otherwise.
            if (snap_detail_iv_nav.isSelected()) {
                if (mApp.getContentView() != null) {
                    TSnackbar.make(mApp.getContentView(), "无地块边界或照片，无法设置目的地！", 0, 0)
                            .setMinHeight(0, DensityUtil.dp2px(mContext, 50)).setPromptThemBackground(Prompt.WARNING).show();
                } else {
                    ToastUtil.showWarning(mContext, "无地块边界或照片，无法设置目的地！");
                }
            } else {
                navigateToCenter();
            }
        } else if (v.getId() == R.id.snap_detail_iv_cloud) {
            // The cloud button needs the record's image-location WKT. Without a stored request id
            // it sends a new query; with one it shows the results.
            if (TextUtils.isEmpty(queryBean.getImgLocWkt())) {
                ToastUtil.show(mContext, "边界为空");
                return;
            }
            if (TextUtils.isEmpty(queryBean.requestId_normal)) {
                startCloudQuery();
            } else {
                showCloudResult(queryBean.requestId_normal);
            }
        } else if (v.getId() == R.id.bottom_save) {
            new StringBuilder().append("onClick save: ").append(queryBean.sdqk);


            if (null != baseInfoFragment) {
                baseInfoFragment.hideKeyboard();
            }
            // Save waits 100 ms after hiding the keyboard, as backBtnClick does. It uploads only
            // when something changed and the change-type/area fields are complete, and the upload
            // only updates the record itself.
            disposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (baseInfoFragment.isValid()) {//判断是否需要保存、删除
                                if (baseInfoFragment.checkChange() || photoFragment.checkChange()) {//做了修改、删除等处理
                                    if (!baseInfoFragment.isSdqkValid()) {
                                        ToastUtil.showShort(mContext, "您尚未选择变化地类和变化地类面积，请先填写完整");
                                        return;
                                    }
                                    resubmitAfterSave = false;
                                    selectedLowerConfig = null;
                                    syncEditedBean();
                                    uploadBean(originalBean, false, false);//  上传到云端操作

                                } else {
                                    ToastUtil.showShort(mContext, "系统检测到信息未变化，如需保存请先修改");
                                }
                            }
                        }
                    });
            if (disposables != null) {
                disposables.add(disposable);
            }


        } else if (v.getId() == R.id.bottom_upload) {
            new StringBuilder().append("onClick save: ").append(queryBean.sdqk);

            if (null != baseInfoFragment) {
                baseInfoFragment.hideKeyboard();
            }
            // Upload path. The form is first copied into originalBean, then checked against the
            // rules below.
            disposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (baseInfoFragment.isValid()) {//判断是否需要保存、删除
                                syncEditedBean();
                                if (taskInfo != null) {
                                    // A task flagged as cultivated-land checking accepts only
                                    // records whose land-type change matches the app's configured
                                    // rules. Others are refused with an explanation, and the edits
                                    // are discarded.
                                    if (taskInfo.isGdjcph()
                                            && !originalBean.isDlMatchGdjcph(mApp.getGdjcConfigs())) {
                                        resetOriginalBean();
                                        GwContentWrapDialog dialog = new GwContentWrapDialog(
                                                mContext, null,
                                                "根据工作要求，只有涉及到耕地流出至其他农用地和耕地流入的变化的才允许提交到该任务。请确认巡查结果");
                                        dialog.show();
                                        dialog.setLeftButtonText(null);
                                        dialog.setRightButtonText("确定");
                                        dialog.setContentGravity(3);
                                        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
                                            @Override
                                            public void onLeftButtonClick() {

                                            }

                                            @Override
                                            public void onRightButtonClick() {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        // With a fixed task, the target is that task's bizid and
                                        // the task's data is compared first (s=true). openNow
                                        // stays false, so the plot form is not opened afterwards.
                                        selectedLowerConfig = new LownerConfigInfo();
                                        selectedLowerConfig.lowerId = taskInfo.f_bizid;
                                        resubmitAfterSave = false;
                                        uploadBean(originalBean, true, false);
                                    }
                                } else {
                                    // 判断提交规则
                                    if (!originalBean.canUpload()) {
                                        resetOriginalBean();
                                        if (TextUtils.isEmpty(originalBean.imageUrl)) {
                                            ToastUtil.show(mContext, "已过期");
                                        } else {
                                            if (TextUtils.isEmpty(originalBean.sdqk)) {
                                                ToastUtil.show(mContext, "提交任务需选择实地地类变化情况");
                                            } else {
                                                ToastUtil.show(mContext, "提交任务需填写变化地类、面积");
                                            }
                                        }
                                        return;
                                    } else if (!originalBean.hasPhoto()) {
                                        final GwContentWrapDialog dialog = new GwContentWrapDialog(mContext, "提示", "请确认是否去过现场，建议实地调查后再进行提交");
                                        if (ContextUtil.isFinishing(mContext)) {
                                            return;
                                        }
                                        dialog.show();
                                        dialog.setContentGravity(3);
                                        dialog.setLeftButtonText("确认提交");
                                        dialog.setRightButtonText("稍后提交");
                                        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
                                            @Override
                                            public void onLeftButtonClick() {
                                                dialog.dismiss();
                                                if (CollectionUtils2.isEmpty(lowerConfigs)) {
                                                    resetOriginalBean();
                                                    ToastUtil.show(mContext, "暂未获取到您的巡查任务，请稍后重试");
                                                } else {
                                                    // The first task is preselected. The chosen task and
                                                    // its openNow choice drive uploadBean, after the
                                                    // same cultivated-land rule check as above.
                                                    for (int i = 0; i < lowerConfigs.size(); i++) {
                                                        lowerConfigs.get(i).selected = i == 0;
                                                    }
                                                    final boolean buttonVisible = true;
                                                    IqueryUploadTipSelectDialog select = new IqueryUploadTipSelectDialog(mContext, lowerConfigs, buttonVisible);
                                                    select.setOnChoiceDialogListener(new IqueryUploadTipSelectDialog.OnBizDialogListener() {
                                                        @Override
                                                        public void onChooseBiz(LownerConfigInfo configInfo, boolean openNow) {
                                                            if (configInfo.isGdjcph() && !originalBean.canUploadToGdjc(mApp.getGdjcConfigs())) {
                                                                resetOriginalBean();
                                                                GwContentWrapDialog tipDialog = new GwContentWrapDialog(
                                                                        mContext, null,
                                                                        "根据工作要求，只有涉及到耕地流出至其他农用地和耕地流入的变化的才允许提交到该任务。请确认巡查结果，或选择其他任务提交。");
                                                                tipDialog.show();
                                                                tipDialog.setLeftButtonText(null);
                                                                tipDialog.setRightButtonText("确定");
                                                                tipDialog.setContentGravity(3);
                                                                tipDialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
                                                                    @Override
                                                                    public void onLeftButtonClick() {

                                                                    }

                                                                    @Override
                                                                    public void onRightButtonClick() {
                                                                        tipDialog.dismiss();
                                                                    }
                                                                });
                                                                return;
                                                            } else {
                                                                selectedLowerConfig = configInfo;
                                                                resubmitAfterSave = false;
                                                                uploadBean(originalBean, true, openNow);
                                                            }
                                                        }
                                                    });
                                                    select.show();
                                                    select.setDialogWidth(0.85);
                                                }
                                            }

                                            @Override
                                            public void onRightButtonClick() {
                                                dialog.dismiss();
                                                resetOriginalBean();
                                            }
                                        });
                                    } else {
                                        if (CollectionUtils2.isEmpty(lowerConfigs)) {
                                            resetOriginalBean();
                                            ToastUtil.show(mContext, "暂未获取到您的巡查任务，请稍后重试");
                                        } else {
                                            for (int i = 0; i < lowerConfigs.size(); i++) {
                                                lowerConfigs.get(i).selected = i == 0;
                                            }
                                            final boolean buttonVisible = true;
                                            IqueryUploadTipSelectDialog select = new IqueryUploadTipSelectDialog(mContext, lowerConfigs, buttonVisible);
                                            select.setOnChoiceDialogListener(new IqueryUploadTipSelectDialog.OnBizDialogListener() {
                                                @Override
                                                public void onChooseBiz(LownerConfigInfo configInfo, boolean openNow) {
                                                    if (configInfo.isGdjcph() && !originalBean.canUploadToGdjc(mApp.getGdjcConfigs())) {
                                                        resetOriginalBean();
                                                        GwContentWrapDialog dialog = new GwContentWrapDialog(
                                                                mContext, null,
                                                                "根据工作要求，只有涉及到耕地流出至其他农用地和耕地流入的变化的才允许提交到该任务。请确认巡查结果，或选择其他任务提交。");
                                                        dialog.show();
                                                        dialog.setLeftButtonText(null);
                                                        dialog.setRightButtonText("确定");
                                                        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
                                                            @Override
                                                            public void onLeftButtonClick() {

                                                            }

                                                            @Override
                                                            public void onRightButtonClick() {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        return;
                                                    } else {
                                                        selectedLowerConfig = configInfo;
                                                        resubmitAfterSave = false;
                                                        uploadBean(originalBean, true, openNow);
                                                    }
                                                }
                                            });
                                            select.show();
                                            select.setDialogWidth(0.85);
                                        }
                                    }
                                }
                            }
                        }
                    });
            if (disposables != null) {
                disposables.add(disposable);
            }
        } else {
            return;
        }
    }

    /**
     * Opens a media item in the photo fragment's detail view, if that fragment exists.
     */
    public void previewMedia(Media media) {
        if (photoFragment != null) {
            photoFragment.showMediaDetail(media);
        }
    }

    /**
     * Draws or replaces the marker for one media item. Types 1 and 5 use the photo's position and
     * azimuth; types 2 and 7 use the first track point. Other types, or a type 5 without azimuth,
     * draw nothing.
     */
    public void addMediaMarker(Media media) {
        if (markerMap != null && markerMap.containsKey(media.getId())) {
            vectorSource.remove(markerMap.get(media.getId()));
            markerMap.remove(media.getId());
        }
        Marker marker = null;
        if (media.getType() == 1) {
            // With coordinate conversion on, the converter takes latitude before longitude.
            // Otherwise the MapPos is built as (lon, lat).
            MapPos locationByLonLat = AppConfig.COORD_CONVERT ? CoordinateConverter.toMapPos(media.getRealLat(), media.getRealLon()) : new MapPos(media.getRealLon(), media.getRealLat());
            marker = new Marker(
                    AreaUtil.lonLatToProjected(projection, locationByLonLat),
                    createArrowStyle().buildStyle());
            // Rotation is (360 − azimuth) mod 360. For example, azimuth 90 gives 270, and
            // unparsable text counts as 0.
            marker.setRotation((360 - NumberUtils.parseFloat(media.getAzimuth(), 0.0f)) % 360);
        }

        if (media.getType() == 5) {
            // Type 5 needs azimuth text that is neither empty nor the word "null".
            if (TextUtils.isEmpty(media.getAzimuth()) || "null".equals(media.getAzimuth())) {
                return;
            }
            MapPos locationByLonLat = AppConfig.COORD_CONVERT ? CoordinateConverter.toMapPos(media.getRealLat(), media.getRealLon()) : new MapPos(media.getRealLon(), media.getRealLat());
            marker = new Marker(
                    AreaUtil.lonLatToProjected(projection, locationByLonLat),
                    createMarkerStyle(R.drawable.icon_photopoint_normal).buildStyle());
            marker.setRotation((360 - NumberUtils.parseFloat(media.getAzimuth(), 0.0f)) % 360);

        } else if (media.getType() == 2
                || media.getType() == 7) {
            GeoLocationBean videoLocation = media.getVideoLocation();
            if (videoLocation != null && videoLocation.items != null && videoLocation.items.size() > 0) {

                MapPos locationByLonLat = null;
                if (AppConfig.COORD_CONVERT) {
                    locationByLonLat = CoordinateConverter.toMapPos(
                            videoLocation.items.get(0).y,
                            videoLocation.items.get(0).x);
                } else {
                    locationByLonLat = new MapPos(
                            videoLocation.items.get(0).x,
                            videoLocation.items.get(0).y);
                }
                if (media.getType() == 7) {
                    marker = new Marker(
                            AreaUtil.lonLatToProjected(projection, locationByLonLat),
                            createMarkerStyle(R.drawable.icon_photopoint_normal).buildStyle());
                } else {
                    marker = new Marker(AreaUtil.lonLatToProjected(projection, locationByLonLat), createArrowStyle().buildStyle());
                }
                // Track markers rotate by the first point's angle, in the same way as photo
                // markers.
                marker.setRotation((float) (360 - videoLocation.items.get(0).angle) % 360);
            }
        }

        if (null != marker) {
            vectorSource.add(marker);
            markerMap.put(media.getId(), marker);
        }
    }


    /**
     * Re-applies the stored offsets and the current sheet status when the content height changes.
     * The offsets themselves are not recomputed from the new height.
     */
    @Override
    public void onContentLayoutHeightChange(int contentHeight) {
        super.onContentLayoutHeightChange(contentHeight);
        if (scrolllayout != null) {
            scrolllayout.setMaxOffset(maxOffset);
            scrolllayout.setExitOffset(exitOffset);
            applyScrollStatus(scrolllayout.getCurrentStatus());
            updateWidgetsMargin(scrolllayout.getCurrentStatus());
            updateScaleBarPadding(scrolllayout.getCurrentStatus());
        }
    }

    /**
     * Carries the permission annotation for request code 13. The body only marks the record button
     * as allowed.
     */
    @Permission(requestCode = 13, value = "android.permission.RECORD_AUDIO")
    public void checkAudioRecordPermission() {
        if (!audio_camera.isHasRecordPromission()) {
            audio_camera.setHasRecordPromission(true);
        }
    }

    /**
     * Cancel handler for request code 13. It clears the button's permission flag and warns that
     * recording will not work, but only when the flag was set.
     */
    @PermissionCancel(rquestCode = 13)
    public void onRecordPermissionDenied() {
        if (audio_camera.isHasRecordPromission()) {
            audio_camera.setHasRecordPromission(false);
            ToastUtil.show(mContext, "录音权限拒绝后,将导致录音功能无法正常使用!");
        }
    }

    /**
     * Removing the page also fully destroys its state, unlike hiddenLayout.
     */
    @Override
    public void removeLayout() {
        super.removeLayout();
        destroyLayout();
    }

    /**
     * Asks the photo fragment to reload its media, if it exists.
     */
    public void reloadPhotos() {
        if (photoFragment != null) {
            photoFragment.refreshMedias();
        }
    }

    /**
     * The tip about differing task data must show on the UI thread. The emitter goes with it so
     * the tip can continue or end the upload.
     */
    private void uploadChangedRecord(final String xcTbString,
                                     IQueryBean bean, boolean uploadToTask, boolean syncToBiz,
                                     ObservableEmitter<Void> emitter) {
        ThreadUtil2.runOnUiThread(new XcTaskTipTask(this, xcTbString, bean, uploadToTask, syncToBiz, emitter));
    }

    /**
     * Runs on the upload worker. Media is uploaded first and the record afterwards; any media
     * whose local file is not valid first shows a tip on the UI thread.
     */
    final void uploadBeanAndMedia(final IQueryBean bean, boolean uploadToTask,
                                  boolean syncToBiz, ObservableEmitter<Void> emitter) {
        pendingCount.set(0);
        final List<Media> mediaList = listMediaForUpload(bean);
        if (CollectionUtils2.isNotEmpty(mediaList)) {
            boolean needVerify = false;
            for (Media media : mediaList) {
                if (!media.isLocalMediaValid()) {
                    needVerify = true;
                    break;
                }
            }
            if (needVerify) {
                ThreadUtil2.runOnUiThread(new ImgLoseTipTask(this, mediaList, bean, uploadToTask, syncToBiz, emitter));
            } else {
                uploadMediaFiles(bean, uploadToTask, syncToBiz, emitter, mediaList);
            }
        } else {
            // With no media, the record is pushed straight away. The task id is
            // selectedLowerConfig.lowerId for task uploads and null otherwise.
            final String uploadText = uploadToTask ? selectedLowerConfig.lowerId : null;
            pushBean(uploadText, bean, uploadCallback);
        }
    }

    final void uploadMediaFiles(final IQueryBean bean, boolean uploadToTask,
                                boolean syncToBiz, ObservableEmitter<Void> emitter, List<Media> mediaList) {
        // One-element array so the upload callback can advance a shared index through the media
        // list.
        final int[] index = {0};
        IQueryUploader.getInstance().upload(mContext, mApp, mediaList,
                new MediaUploadCallback(this, index, mediaList, uploadToTask, bean, emitter));
    }

    /**
     * Returns a new list holding the rows the local database marks for upload for this xcId. It is
     * empty when there are none.
     */
    private List<Media> listMediaForUpload(final IQueryBean bean) {
        List<Media> mediaList = new ArrayList<>();
        List<Media> effectiveMediaList = LocalDbHelper.getInstance().getUploadMediaList(bean.xcId, errorBuffer);
        if (CollectionUtils2.isNotEmpty(effectiveMediaList)) {
            for (Media media : effectiveMediaList) {
                mediaList.add(media);
            }//有效的照片放到  mediaList
        }
        LogUtil2.d("iquery", "upload media size: " + mediaList.size());
        return mediaList;
    }

    /**
     * Sends the record synchronously and reports to the callback. When opened from a task, the
     * first push inserts and later pushes update; a task id without taskInfo always inserts; no
     * task id updates the record's own properties.
     */
    final void pushBean(String taskId, IQueryBean bean, UploadCallback<IQueryBean> callback) {
        if (bean == null) {
            return;
        }
        boolean suc = false;
        StringBuffer iQueryMediaUpdateMsgBuffer = new StringBuffer();
        StringBuffer errorMsg = new StringBuffer();
        if (taskInfo != null && !TextUtils.isEmpty(taskId)) {
            if (bizPushed) {
                // 更新bizxc表数据
                suc = XcInterface.getInstance(mContext).updateIQueryDetailInBiz(bean, taskId, null, errorMsg);
            } else {
                // 插入bizxc表数据(新增)
                suc = XcInterface.getInstance(mContext).pushIQueryDetailNew(bean, taskId, iQueryMediaUpdateMsgBuffer, errorMsg);
                if (suc) {
                    bizPushed = true;
                }
            }
        } else if (!TextUtils.isEmpty(taskId)) {
            // 插入bizxc表的数据(新增)
            suc = XcInterface.getInstance(mContext).pushIQueryDetailNew(bean, taskId, iQueryMediaUpdateMsgBuffer, errorMsg);
        } else {
            // 更新xc表
            suc = XcInterface.getInstance(mContext).updateXcProperties(bean, null, null, errorMsg);
        }
        if (callback != null) {
            if (suc) {
                callback.uploadSuccess(bean, iQueryMediaUpdateMsgBuffer);
            } else {
                callback.uploadFail(errorMsg.toString());
            }
        }
    }

    /**
     * Fits the map to the points within the strip between the status bar and 90dp above the opened
     * sheet. If the sheet leaves no room, the map is not moved.
     */
    private void zoomToBound(ArrayList<GeoPoint> points) {
        if (AppConfig.COORD_CONVERT) {
            ArrayList<GeoPoint> converted = new ArrayList<>();
            // Points are converted one by one into a new list when conversion is on, so the
            // caller's list is not changed.
            for (GeoPoint point : points) {
                converted.add(CoordinateConverter.convert(point));
            }
            points = converted;
        }
        MapBounds mapBounds = AreaUtil.getMapBounds(projection, points);
        ScreenPos minScreenPos = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos maxScreenPos = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - scrolllayout.maxOffset - DensityUtil.dp2px(mContext, 90));
        new StringBuilder().append("zoomToBound maxScreenPos: ").append(maxScreenPos);
        if (maxScreenPos.getY() < 0) {
            return;
        }
        ScreenBounds screenBounds = new ScreenBounds(minScreenPos, maxScreenPos);
        ((MainActivity) mContext).getMapView().moveToFitBounds(mapBounds, screenBounds, false, 0.5f);
    }

    /**
     * Shows the index-th point of a media's track. All markers are hidden and any earlier
     * selection or footprint is removed; drone videos (type 7) also get a footprint for that
     * frame. An index past the track's end leaves only the hidden markers.
     */
    public void selectVideoPoint(String mediaId, int index) {
        for (Media media : mediaList) {
            if (mediaId.equals(media.getId())) {
                for (String id : markerMap.keySet()) {
                    markerMap.get(id).setVisible(false);
                }
                if (selectedMarker != null) {
                    vectorSource.remove(selectedMarker);
                    selectedMarker = null;
                }
                if (rangePolygon != null) {
                    vectorSource.remove(rangePolygon);
                    rangePolygon = null;
                }
                if (media.getVideoLocation() != null
                        && media.getVideoLocation().items != null
                        && media.getVideoLocation().items.size() > 0) {
                    if (index < media.getVideoLocation().items.size()) {
                        MapPos locationByLonLat = null;
                        if (AppConfig.COORD_CONVERT) {
                            locationByLonLat = CoordinateConverter.toMapPos(
                                    media.getVideoLocation().items.get(index).y,
                                    media.getVideoLocation().items.get(index).x);
                        } else {
                            locationByLonLat = new MapPos(
                                    media.getVideoLocation().items.get(index).x,
                                    media.getVideoLocation().items.get(index).y);
                        }
                        if (media.getType() == 7) {
                            double azimuth = 0;
                            // Negative frame angles are wrapped by adding 360, as for drone
                            // photos.
                            if (media.getVideoLocation().items.get(index).angle < 0) {
                                azimuth = media.getVideoLocation().items.get(index).angle + 360;
                            } else {
                                azimuth = media.getVideoLocation().items.get(index).angle;
                            }
                            MapPosVectorVector mapPosVectorVector = new MapPosVectorVector();
                            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
                            Color color = new Color(872349696);
                            polygonStyleBuilder.setColor(color);
                            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
                            lineStyleBuilder.setColor(new Color(-16776961));
                            // 线宽
                            lineStyleBuilder.setWidth(2.0f);
                            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
                            rangePolygon = PhotoRangeCalculate.getPhotoRangePolygon(
                                    mContext,
                                    projection,
                                    media.getVideoLocation().items.get(index).altitude,
                                    azimuth,
                                    media.getVideoLocation().items.get(index).yuntai,
                                    77,
                                    media.getVideoLocation().items.get(index).x,
                                    media.getVideoLocation().items.get(index).y,
                                    polygonStyleBuilder.buildStyle());
                            vectorSource.add(rangePolygon);

                            selectedMarker = new Marker(
                                    AreaUtil.lonLatToProjected(projection, locationByLonLat),
                                    createMarkerStyle(R.drawable.icon_photopoint_sel).buildStyle());
                        } else {
                            selectedMarker = new Marker(
                                    AreaUtil.lonLatToProjected(projection, locationByLonLat),
                                    createSelectedArrowStyle().buildStyle());
                        }

                        selectedMarker.setRotation((float) (360 - media.getVideoLocation().points.get(index).azimuth) % 360);
                        vectorSource.add(selectedMarker);
                    }
                }
                break;
            }
        }
    }

    /**
     * Location permission annotation (request code 233). The body only fetches the shared GpsUtils
     * instance.
     */
    @Permission(requestCode = 233, value = "android.permission.ACCESS_FINE_LOCATION")
    public void getGps() {
        mGpsUtils = GpsUtils.getInstance(mContext);
    }

    /**
     * Keyboard callback from the form. While the keyboard is up, the sheet is closed and locked
     * and the action bar hidden. When it goes down, the sheet is unlocked and, unless exited, the
     * action bar returns on the info tab.
     */
    @Override
    public void showBaord(boolean show) {
        if (scrolllayout == null || scrolllayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (show) {
            //设置底部面板不能移动
            scrolllayout.setToClosed();
            scrolllayout.setEnabled(false);
            if (bottomActionOne.getVisibility() == View.VISIBLE) {
                bottomActionOne.setVisibility(View.GONE);
            }
        } else {
            //设置底部面板可以移动
            scrolllayout.setEnabled(true);
            if (scrolllayout.getCurrentStatus() == ScrollLayout.Status.EXIT) {
                return;
            }
            if (baseInfoFragment != null && infoTabActive) {
                bottomActionOne.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Imports a record into a task's local database and calls the listener on the main thread when
     * done. Read errors show a toast and return without calling it.
     */
    public void loadTaskDb(final ConfigTaskInfo configTaskInfo, final String scanTextResult, final String locaDbPath, final FindTaskInfoListener listener) {
        try {
            List<TaskField> taskFields;
            List<TaskField> emptyFields = new ArrayList<>();
            List<ConfigTaskInfo> configTaskInfos = null;
            ConfigTaskDao dbHelper = new ConfigTaskDbHelper2(locaDbPath);
            //首先查任务信息
            //数据库可能损坏，捕获一下异常
            errorBuffer.setLength(0);
            // Corruption errors are swallowed here. Only text left in errorBuffer, which is
            // emptied just before, stops the import.
            try {
                configTaskInfos = dbHelper.getConfigTaskInfos(ConfigTaskInfo.class, errorBuffer);
            } catch (SQLiteDatabaseCorruptException | DatabaseIntegrityException e) {
            }

            // Any text the read above leaves in errorBuffer counts as failure here.
            if (errorBuffer.length() > 0) {
                ToastUtil.show(mContext, "获取任务信息出问题了：" + errorBuffer);
                return;
            }
            Map<ConfigTaskInfo, List<TaskField>> maps = new HashMap<>();
            if (configTaskInfos != null && !configTaskInfos.isEmpty()) {
                for (ConfigTaskInfo info : configTaskInfos) {
                    // Tables whose fields cannot be read because of corruption are skipped. If
                    // every table fails, the import stops.
                    try {
                        List<TaskField> fields = dbHelper.getTaskFieldsByTableName(TaskField.class, info.f_tablename);
                        maps.put(info, fields);
                    } catch (SQLiteDatabaseCorruptException ignored) {
                    }
                }
            }
            if (maps.isEmpty()) {
                ToastUtil.show(mContext, "获取任务错误!");
                return;
            }
            // Only the first key the HashMap iterator returns supplies taskFields for the task
            // DAO.
            Iterator<ConfigTaskInfo> iterator = maps.keySet().iterator();
            taskFields = iterator.hasNext() ? maps.get(iterator.next()) : emptyFields;
            ConfigTaskDao2 configTaskDao = ConfigTaskDbFactory.createDao(mContext, locaDbPath, configTaskInfo.f_tablename, taskFields);
            // The import runs on an IO thread. Its result is delivered on the main thread, and an
            // error is shown as a toast.
            ConfigTaskUtil2.importTaskData(mContext, configTaskDao, configTaskInfo.f_tablename, configTaskInfo.f_bizid, scanTextResult, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            listener.success();
                        }
                    }, throwable -> showError(throwable));
        } catch (Exception e) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mContext, e.getMessage());
                }
            });
        }
    }

    /**
     * Shows the info fragment over the photo fragment and marks the info tab selected.
     * infoTabActive becomes true, so showBaord may bring back the action bar.
     */
    private void showInfoTab() {
        fragmentManager.beginTransaction().hide(photoFragment).show(baseInfoFragment).commitAllowingStateLoss();
        photoTab.setSelected(false);
        wyTab.setSelected(false);
        jbxxTab.setSelected(true);
        photoTabActive = false;
        infoTabActive = true;
        updateBottomVisibility(scrolllayout.getCurrentStatus());
    }

    /**
     * Listens for "new.cloud.result", which carries the ids of updated cloud services. The cloud
     * icon is refreshed whenever any of those ids belongs to the current record's request.
     */
    class CloudResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || queryBean == null) {
                return;
            }
            final List<String> ids = intent.getStringArrayListExtra("ids");
            if (CollectionUtils2.isEmpty(ids)) {
                return;
            }
            // Records without a request id ignore the broadcast, as do requests that cannot be
            // read or have no services.
            if (!TextUtils.isEmpty(queryBean.requestId_normal)) {
                final CloudServiceRoot bizRoot = new CloudServiceRoot();
                bizRoot.setRequestId(queryBean.requestId_normal);
                if (CloudDbManager.getInstance(mContext).getCloudServiceRoot(bizRoot, errorBuffer)
                        && CollectionUtils2.isNotEmpty(bizRoot.getCloudServices())) {
                    for (CloudService service : bizRoot.getCloudServices()) {
                        for (String id : ids) {
                            // updateCloudIcon runs once for each of this request's services found
                            // among the ids.
                            if (service.id.equals(id)) {
                                updateCloudIcon();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}

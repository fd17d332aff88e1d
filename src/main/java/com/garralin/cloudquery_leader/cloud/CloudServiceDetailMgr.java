package com.garralin.cloudquery_leader.cloud;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.bean.GwPoint;
import com.garralin.base.bean.SortType;
import com.garralin.base.util.BitmapUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import config.AppConfig;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.cloud.adapter.CloudServiceDetailAnalyseRecyclerAdapter;
import com.garralin.cloudquery_leader.cloud.adapter.ComonCloudDetailTableRecyAdapter;
import com.garralin.cloudquery_leader.cloud.adapter.AnalyseTypeAdapter;
import com.garralin.cloudquery_leader.cloud.bean.AnalyzeTypeTemporal;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.bean.ImageEntity;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.view.CloudExpandTableDialog;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.gallery.camerax.SelfKotlinCameraActivity;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordManager;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.util.CloudMapUtil;
import com.garralin.cloudquery_leader.util.NavUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SatelliteImageryUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.ScreenPosVector;
import com.garralin.mobile.datasources.BitmapOverlayRasterTileDataSource;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileSubstitutionPolicy;
import com.garralin.mobile.utils.BitmapUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.annotation.Annotation;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import kotlin.Unit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;

public class CloudServiceDetailMgr extends BaseCloudMgr {
    /**
     * Sort order a table is reset to when its analysis is selected again; comparing against
     * mjSortType first lets the click and swipe paths skip the table redraw when nothing changes.
     */
    private static final SortType DEFAULT_SORT_TYPE = SortType.Desc;
    /**
     * Values held in selectedTabIndex; LAYER and IMAGE also name the ImageEntity.imageType (0 or
     * 1) that showPicByType looks up, and HD routes to showHdPic.
     */
    private static final int PIC_TYPE_LAYER = 0;
    private static final int PIC_TYPE_IMAGE = 1;
    private static final int PIC_TYPE_HD = -2;
    private static final int PIC_TYPE_ANALYSE_RESULT = 2;
    public static final int PIC_TYPE_SATELLITE = 2;

    /**
     * Segment index the page returns to when the layout is destroyed and when a new analysis is
     * picked from the pager or the grid popup.
     */
    private final int initialIndex = 0;

    /**
     * Current segment index; each selection path compares it against the PIC_TYPE constants to
     * decide between showPicByType and showHdPic.
     */
    private int selectedTabIndex = initialIndex;
    /**
     * Segment index that was active before the last segment click; it is set back to -1 whenever a
     * new analysis is selected and when the layout is destroyed.
     */
    private int lastSelectedIndex = -1;
    /**
     * Set by showPicFromBytes: 0 while the layer view is shown, 1 while the image view is shown,
     * -1 when neither is.
     */
    private int displayedPicIndex = 0;

    /**
     * Position in analyseEntities of the selected analysis; the receivers, click handlers and
     * refresh paths index the list with it directly, so it must stay below analyseEntities.size()
     * on those paths.
     */
    private int selectedIndexTemp;

    /**
     * Set to true by showPicFromBytes once the matching bytes are present; this class sets them
     * but does not clear them.
     */
    private boolean hasLayerPic = false;
    private boolean hasImagePic = false;

    /**
     * Screenshot bytes read by showPicFromBytes: index 0 feeds the layer view, and index 1, when
     * the list holds exactly two entries, feeds the image view.
     */
    private final List<byte[]> picBytesList = new ArrayList<>();
    private static final int REQUEST_CODE_OTHER = 10003;
    private ImageView taskImage;

    /**
     * Receives "analyze.type.change" broadcasts that carry the new position in an "index" extra (0
     * when absent). The isSel flags move at once, but the page redraws only while visible;
     * otherwise needRefresh stays set and showLayoutFromStack does the redraw later. The index
     * must be a valid position in analyseEntities, or get throws.
     */
    private class AnalyseTypeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before anything else so that a page that is not visible still remembers that it
            // owes a redraw.
            needRefresh = true;

            int index = intent.getIntExtra("index", 0);

            analyseEntities.get(selectedIndexTemp).isSel = false;
            analyseEntities.get(index).isSel = true;

            // Updated even when hidden, so the later redraw in showLayoutFromStack picks the
            // broadcast's position.
            selectedIndexTemp = index;

            // The visible path resets the sort, redraws the tables, reselects the tab and pager,
            // redraws the picture for the current segment, and then clears the pending flag.
            if (isVisible()) {
                analyseEntities.get(selectedIndexTemp).mjSortType = DEFAULT_SORT_TYPE;
                tableAdapter.notifyDataSetChanged();

                selectAnalyseIndex(selectedIndexTemp);

                if (selectedTabIndex == PIC_TYPE_LAYER || selectedTabIndex == PIC_TYPE_IMAGE) {
                    showPicByType(selectedTabIndex);
                } else if (selectedTabIndex == PIC_TYPE_HD) {
                    showHdPic();
                }

                needRefresh = false;
            }
        }
    }

    /**
     * Receives "new.cloud.result" broadcasts that carry the ids of changed services in an "ids"
     * string list. It decides whether any id belongs to this request: first among currentRoot's
     * loaded services, then among services freshly loaded from the database by the same request
     * id, which also covers services created after the root was loaded. The refresh runs at once
     * if the page is visible; otherwise pendingResultRefresh stays true for showLayoutFromStack.
     */
    private class NewCloudResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no root or no services there is nothing to match against, so the broadcast is
            // ignored.
            if (currentRoot == null || CollectionUtils2.isEmpty(currentRoot.getCloudServices())) {
                return;
            }

            // The "ids" extra is required: without it getStringArrayListExtra returns null and the
            // loop below throws.
            ArrayList<String> idList = intent.getStringArrayListExtra("ids");

            for (BaseCloudService service : currentRoot.getCloudServices()) {
                for (String id : idList) {
                    // The break leaves only the inner loop; the outer loop keeps scanning, which
                    // does not change the outcome because the flag only moves to true.
                    if (service.id != null && service.id.equals(id)) {
                        pendingResultRefresh = true;
                        break;
                    }
                }
            }

            // The database lookup runs only when no loaded service matched, which saves a query in
            // the common case.
            if (!pendingResultRefresh) {
                CloudServiceRoot root = new CloudServiceRoot();
                root.setRequestId(currentRoot.getRequestId());
                // queryServicesByRequestId fills root's service list with every stored service
                // that shares the current request id.
                CloudDbManager.getInstance(mContext).queryServicesByRequestId(root, errorBuffer);

                if (root.getCloudServices().size() > 0) {
                    for (BaseCloudService service : root.getCloudServices()) {
                        for (String id : idList) {
                            if (service.id != null && service.id.equals(id)) {
                                pendingResultRefresh = true;
                                break;
                            }
                        }
                    }
                }
            }

            // When the page is hidden the flag stays true and the refresh is replayed in
            // showLayoutFromStack.
            if (!isVisible() || !pendingResultRefresh) {
                return;
            }

            // Reloads the root from the database and refreshes the tag bar and analysis icon; the
            // flag is cleared afterwards so the same news is not applied twice.
            refreshCloudRoot();
            pendingResultRefresh = false;
        }
    }

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_GALLERY = 1;

    private View backView;
    private TextView picNumText;
    private View shareView;
    private View analyseTypeView;
    private RecyclerView tableRecyclerView;
    private ListView tableListView;
    private ImageView typeOpenImage;
    private TextView analyseTypeChooseText;
    private LinearLayout tableLayout;

    private ImageView detailLeftArrow;
    private ImageView detailRightArrow;
    private TextView areasText;
    private ViewPager viewPager;
    private LinearLayout totalLayout;
    private View totalBelowLine;

    private ImageView tagLeftArrow;
    private ImageView tagRightArrow;

    private ImageView editImage;
    private View tagLayout;
    private LinearLayout tagOperLayout;
    private ViewGroup subtypeLayout;
    private ViewGroup tableContainer;

    private ViewGroup tableTitleLayout;

    private CloudServiceDetailAnalyseRecyclerAdapter analyseAdapter;
    private ComonCloudDetailTableRecyAdapter tableAdapter;

    private View addPicOnMapView;
    private View picContentView;
    private View photoFrameView;
    private PhotoView layerPhotoView;
    private PhotoView imagePhotoView;
    private View operView;

    private LinearLayout longPicLayout;
    private LinearLayout emptyPicLayout;
    private TextView emptyText;
    private TextView longText;
    private TextView sourceText;

    private final List<CloudAnalyseEntity> analyseEntities = new ArrayList<>();

    private SegmentControl segmentControl;
    private ImageView focusImage;
    private ImageView locateImage;
    private ImageView analyseImage;
    private ImageView largeModelImage;

    private TextView picTypeText;
    private TextView mjDrawText;
    private TextView mjCalText;
    private TextView tableTopLeftText;
    private TextView tableTopMidText;
    private View tableTopRightView;
    private TextView tableTopRightText;
    private ImageView sortIcon;

    private PopupWindow analyseTypePopup;
    private View renameView;
    private PopupWindow renamePopup;
    private EditText renameEditText;
    private TextView renameCancelText;
    private TextView renameConfirmText;

    private ImageView navImage;
    private ImageView quickSnapImage;

    private AnalyseTypeAdapter dropdownAdapter;

    private ImageView satelliteImage;
    private RelativeLayout captureLayout;

    /**
     * Last height of photoFrameView recorded by the global-layout listener while visible;
     * setFrameBackground does nothing while it is 0, and destroyLayout resets it to 0.
     */
    private int contentHeight = 0;

    /**
     * Set when an analysis-type broadcast arrives; showLayoutFromStack or a visible receiver
     * performs the redraw and clears it.
     */
    private boolean needRefresh = false;

    /**
     * Deferred-refresh flags; when either is true on return from the stack, refreshCloudRoot runs
     * once and both are cleared.
     */
    private boolean pendingAnalyseRefresh = false;
    private boolean pendingResultRefresh = false;

    /**
     * Text appended to the share message when resultHandler receives what=1.
     */
    private final StringBuffer shareLinkBuffer = new StringBuffer();

    private View topDividerFirst;
    private View topDividerSecond;

    private final List<AnalyzeTypeTemporal> temporalTypesA = new ArrayList<>();
    private final List<AnalyzeTypeTemporal> temporalTypesB = new ArrayList<>();
    private final List<AnalyzeTypeTemporal> temporalTypesC = new ArrayList<>();
    private final List<AnalyzeTypeTemporal> temporalTypesD = new ArrayList<>();

    private final boolean isDetailEnabled = true;


    private AnalyseTypeChangeReceiver analyseTypeChangeReceiver;
    private NewCloudResultReceiver newResultReceiver;

    // 标记是否已添加图斑到地图上
    private boolean addPicOnMap = false;

    /**
     * Whether the satellite overlay is toggled on; onSatelliteClick flips it after starting the
     * load or removing the layer, and leaving the satellite segment resets it to false.
     */
    boolean isSatelliteShown = false;

    /**
     * Overlay for the analysis image or the region image. It is replaced by removing the old layer
     * first, taken off the map but kept by hiddenLayout so that showLayoutFromStack can add it
     * back, and cleared by destroyLayout.
     */
    private RasterTileLayer polygonLayer;
    /**
     * Overlay for downloaded satellite imagery; removeSatelliteLayer takes it off the map and
     * clears it.
     */
    private RasterTileLayer satelliteLayer;

    /**
     * Holds RxJava subscriptions such as createGallery's. showLayout creates it when it is missing
     * or disposed, and destroyLayout disposes it, so createGallery depends on showLayout having
     * run.
     */
    private CompositeDisposable disposables;

    /**
     * Records photoFrameView's height on each layout pass. It is added in initUI and
     * showLayoutFromStack and removed in hiddenLayout and destroyLayout, which keeps the adds and
     * removes paired.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int h = photoFrameView.getHeight();
            LogUtil2.debug("haha", "onGlobalLayout: " + h + ", " + contentHeight);
            // The height is taken only while the page is visible, so a hidden page reporting 0
            // does not overwrite the value.
            if (isVisible() && h != contentHeight) {
                LogUtil2.debug("haha", "height changed ");
                contentHeight = h;
            }
        }
    };

    /**
     * Builds the page around the shared context, parent and UiManager; views are not created here
     * but lazily through addLayout and initUI.
     */
    public CloudServiceDetailMgr(Context context, ViewGroup parent, UiManager uiMgr) {
        super(context, parent, uiMgr);
        // The loading dialog is created here because the field is final; it is used only for
        // satellite imagery loads.
        loadingDialog = ProgressDilogUtil.getProgressDialog(context);
    }

    /**
     * Refilled by addPolygonFromJson with the points parsed from the position JSON.
     */
    private final List<MapPos> mapPosList = new ArrayList<>();

    /**
     * Static description of the takeMedia execution (name, declaring type, parameter type and
     * return type), built once in the static block and used for every call.
     */
    private static final JoinPoint.StaticPart takeMediaPoint;
    /**
     * Permission annotation of takeMedia, looked up by reflection on first use and then cached.
     */
    private static Annotation takeMediaAnnotation;

    static {
        Factory factory = new Factory("CloudServiceDetailMgr.java", CloudServiceDetailMgr.class);
        takeMediaPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "takeMedia",
                "com.garralin.cloudquery_leader.cloud.CloudServiceDetailMgr", "com.garralin.cloudquery_leader.gallery.bean.Gallery",
                "gallery", "", "void"), 408);
    }

    // Routed through PermissionAspect, which checks the camera and location permissions before
    // the body (takeMedia_aroundBody0, run by TakeMediaClosure) proceeds.
    @Permission(value = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, requestCode = 122)
    public void takeMedia(Gallery gallery) {
        // The join point records this object as both this and target, with the gallery as its only
        // argument.
        JoinPoint point = Factory.makeJP(takeMediaPoint, this, this, gallery);
        Object[] args = {this, gallery, point};
        // The argument array is what the closure unpacks to call takeMedia_aroundBody0 with the
        // same manager and gallery.
        ProceedingJoinPoint proceedingPoint = new TakeMediaClosure(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = takeMediaAnnotation;
        // The reflective lookup runs only once; later calls reuse the cached annotation.
        if (annotation == null) {
            try {
                annotation = CloudServiceDetailMgr.class.getDeclaredMethod("takeMedia", Gallery.class).getAnnotation(Permission.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
            takeMediaAnnotation = annotation;
        }
        // The annotation passed along carries the camera and fine-location permissions and request
        // code 122, the same code onPermissionCancel is bound to.
        PermissionAspect.aspectOf().aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
    }

    /**
     * Opens SelfKotlinCameraActivity for the given gallery and passes the gallery directory,
     * gallery id, business id, task state and current map type. Request code 71 goes both into the
     * extras and into startActivityForResult, so the result comes back to the activity under 71.
     */
    static final void takeMedia_aroundBody0(CloudServiceDetailMgr mgr, Gallery gallery, JoinPoint point) {
        Intent intent = new Intent(mgr.mContext, SelfKotlinCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.GALLERY_DB_DIR_PATH);
        intent.putExtra("from_tag", 1);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", gallery.getId());
        // The map type goes under "map_type" here, while startCameraX uses the key
        // "extra_map_type" for the same value.
        intent.putExtra("map_type", ((MainActivity) mgr.mContext).getMapType());
        intent.putExtra("biz_id", gallery.getBizid());
        intent.putExtra("task_state", gallery.getTaskState());
        intent.putExtra("request_code", 71);
        ((Activity) mgr.mContext).startActivityForResult(intent, 71);
    }

    private final long requestStartTime = 0;
    //连接超过10秒，就提示用户重新新建
    Runnable timeoutRunnable = new Runnable() {
        // Checks once per second by reposting itself on resultHandler; once the elapsed time
        // passes 10 seconds it appends the timeout text to errorBuffer and sends what=2, whose
        // handler removes this runnable again.
        @Override
        public void run() {
            if (System.currentTimeMillis() - requestStartTime > 10 * 1000) {
                errorBuffer.append("连接超时，请重新生成！");
                resultHandler.sendEmptyMessage(2);
            } else {
                // Reposting keeps the check running until a result message removes the callback.
                resultHandler.postDelayed(this, 1000);

            }
        }
    };

    /**
     * Finishes a share-link request on the thread that built this manager. Both outcomes show
     * segmentControl again, stop the timeout runnable and dismiss progressDialog; what=1 shares
     * the fixed message plus shareLinkBuffer, and what=2 shows the failure with the text collected
     * in errorBuffer.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code only reaches the base handleMessage and changes nothing here.
            if (msg.what == 1) {
                segmentControl.setVisibility(View.VISIBLE);
                resultHandler.removeCallbacks(timeoutRunnable);
                progressDialog.dismiss();
                String text = "我发起了一次智能云查询，图表清晰，还有截图！复制整段信息，打开【智能管理】看结果。还没安装智能管理？点此查看截图或下载App，"
                        + shareLinkBuffer.toString();
                shareText(text);
            } else if (msg.what == 2) {
                segmentControl.setVisibility(View.VISIBLE);
                resultHandler.removeCallbacks(timeoutRunnable);
                progressDialog.dismiss();
                ToastUtil.showMessage(mContext, "链接生成失败！--" + errorBuffer.toString());
            }
        }
    };

    /**
     * Builds GALLERY_DIR_PATH/.media/<gid>, creates any missing folders, and records that absolute
     * path with GalleryRecordManager before the camera is opened.
     */
    private void createMediaDir(String gid) {
        File photoMediaDir = new File(SurveyApp.GALLERY_DIR_PATH);
        // Example: with a gallery path of /sdcard/gallery and gid "g1" the folder is
        // /sdcard/gallery/.media/g1.
        photoMediaDir = new File(photoMediaDir.getAbsolutePath() + File.separator + ".media" + File.separator + gid);
        if (!photoMediaDir.exists()) {
            photoMediaDir.mkdirs();
        }
        // The media folder is shared static state, so it must be set before either camera activity
        // is started.
        GalleryRecordManager.setMediaDir(photoMediaDir.getAbsolutePath());
    }

    /**
     * Wires every click and selection listener. It runs from initUI after all views are looked up
     * and analyseAdapter exists, since both are dereferenced here.
     */
    private void initClick() {
        // The shared progress dialog is created here; requestAgain, requestNewQuery and
        // createGallery create it themselves only if it is still null.
        progressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(progressDialog, 0);

        satelliteImage.setOnClickListener(view -> onSatelliteClick(view));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).onBackPressed();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(contentView);
            }
        });
        // In share mode the bottom button accepts the shared result when receiving, and otherwise
        // cancels the share.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiving) {
                    acceptShare(sharerName, ownerId);
                } else {
                    cancelShare(sharerName, ownerId);
                }
            }
        });
        // Opening the type chooser hides the table and tab strip and shows the chooser label; the
        // popup's dismiss listener undoes all three and restores the arrow.
        typeOpenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOpenImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.v_arrow_round_up);
                tableLayout.setVisibility(View.GONE);
                tableRecyclerView.setVisibility(View.GONE);
                analyseTypeChooseText.setVisibility(View.VISIBLE);
                showAnalyseTypePopup(typeOpenImage);
            }
        });


        // Tab strip clicks act only on a position that differs from the current one. They move the
        // isSel flag, reset the sort, select the analysis, and then force segment 0 so that the
        // screenshot of the new analysis is shown.
        analyseAdapter.setOnItemClickListener(new CloudServiceDetailAnalyseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CloudAnalyseEntity entity, int position) {
                // 点击图表选项时，隐藏图标
                satelliteImage.setVisibility(View.GONE);

                // Clicking the tab that is already selected does nothing at all, not even a
                // picture refresh.
                if (position != selectedIndexTemp) {

                    analyseEntities.get(selectedIndexTemp).isSel = false;
                    analyseEntities.get(position).isSel = true;

                    selectedIndexTemp = position;

                    // The table adapter is notified only when the sort order actually had to be
                    // reset.
                    if (analyseEntities.get(position).mjSortType != DEFAULT_SORT_TYPE) {
                        analyseEntities.get(position).mjSortType = DEFAULT_SORT_TYPE;

                        tableAdapter.notifyDataSetChanged();
                    }

                    // selectAnalyseIndex runs while the old segment is still set and draws for it;
                    // the explicit showPicByType below then redraws for segment 0.
                    selectAnalyseIndex(selectedIndexTemp);
                    // The segment is reset after selecting, and segmentControl is synced to match,
                    // so the UI and selectedTabIndex agree.
                    selectedTabIndex = 0;
                    lastSelectedIndex = -1;

                    segmentControl.setSelectedIndex(selectedTabIndex);

                    if (selectedTabIndex == PIC_TYPE_LAYER || selectedTabIndex == PIC_TYPE_IMAGE) {
                        showPicByType(selectedTabIndex);
                    } else if (selectedTabIndex == PIC_TYPE_HD) {
                        showHdPic();
                    }
                }
            }
        });

        // Segment changes decide both the picture area and the map overlays. Picture segments show
        // the screenshot or HD view; any other segment hides the picture and redraws the region
        // image on the map. The satellite toggle appears only on PIC_TYPE_SATELLITE and only when
        // the service has a shape.
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Re-selecting the active segment is ignored, so a repeated tap does not reload
                // the images or layers.
                if (selectedTabIndex == index) {
                    return;
                }

                // The previous index is saved before the new one is written.
                lastSelectedIndex = selectedTabIndex;
                selectedTabIndex = index;

                // The satellite toggle is shown only when the stored shape converts to non-empty
                // WKT; without geometry there is nothing to fetch imagery for.
                if (index == PIC_TYPE_SATELLITE) {
                    if (TextUtils.isEmpty(WktUtils.wkbToWkt(currentService.shape))) {
                        satelliteImage.setVisibility(View.GONE);
                    } else {
                        locateImage.setVisibility(View.GONE);
                        focusImage.setVisibility(View.GONE);
                        satelliteImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Leaving the satellite segment removes the imagery, restores the "open" icon
                    // and clears the flag, so the next visit starts in the off state.
                    satelliteImage.setVisibility(View.GONE);
                    removeSatelliteLayer();
                    satelliteImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_focus_satellite_open);
                    isSatelliteShown = false;
                }

                // Picture segments show the add-to-map toggle and draw the chosen picture; HD
                // shows the high-resolution capture.
                if (selectedTabIndex == PIC_TYPE_LAYER || selectedTabIndex == PIC_TYPE_IMAGE) {
                    addPicOnMapView.setVisibility(View.VISIBLE);
                    showPicByType(selectedTabIndex);
                } else if (selectedTabIndex == PIC_TYPE_HD) {
                    showHdPic();
                } else {
                    // Map segments hide the picture area and the report icon and show the focus
                    // icon, which index 2 hides again together with the locate icon.
                    addPicOnMapView.setVisibility(View.GONE);
                    analyseImage.setVisibility(View.GONE);
                    focusImage.setVisibility(View.VISIBLE);
                    if (index == 2) {
                        locateImage.setVisibility(View.GONE);
                        focusImage.setVisibility(View.GONE);
                    } else {
                        locateImage.setVisibility(View.VISIBLE);
                    }

                    picContentView.setVisibility(View.GONE);

                    // Any analysis overlay is dropped so that only the region image below is drawn
                    // for the map segments.
                    if (polygonLayer != null) {
                        ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
                        polygonLayer = null;
                    }

                    // Both the position JSON and the image path must be set, as done through
                    // setPosImage, before the region image is drawn.
                    if (!TextUtils.isEmpty(posJson) && !TextUtils.isEmpty(imagePath)) {
                        addPolygonFromJson(posJson, imagePath);
                    }
                    return;
                }

                // Reached only for picture segments, which hide the satellite toggle shown by the
                // branch above.
                satelliteImage.setVisibility(View.GONE);
            }
        });

        // The remaining icons delegate to small handler methods defined further down.
        addPicOnMapView.setOnClickListener(view -> onAddPicOnMapClick(view));

        focusImage.setOnClickListener(view -> onFocusClick(view));

        locateImage.setOnClickListener(v -> onLocateClick(v));

        analyseImage.setOnClickListener(view -> onReportClick(view));

        largeModelImage.setOnClickListener(view -> onLargeModelClick(view));

        navImage.setOnClickListener(v -> onNavClick(v));

        quickSnapImage.setOnClickListener(view -> onQuickSnapClick(view));

        editImage.setOnClickListener(view -> onRenameClick(view));

        picTypeText.setOnClickListener(view -> onPicTypeClick(view));

        picNumText.setOnClickListener(view -> onPicNumClick(view));

        taskImage.setOnClickListener(v -> convertToTask(v));

        // The left arrow calls scrollTableRight, which scrolls the tab strip by +100 px; the right
        // arrow scrolls it by -100 px.
        detailLeftArrow.setOnClickListener(view -> scrollTableRight(view));

        detailRightArrow.setOnClickListener(view -> scrollTableLeft(view));

        // The tag arrows follow the same pairing on tagOperRecycler.
        tagLeftArrow.setOnClickListener(view -> scrollTagRight(view));

        tagRightArrow.setOnClickListener(view -> scrollTagLeft(view));
    }

    /**
     * Parses posStr as a JSON array of [x, y] pairs and uses the first two as opposite corners of
     * an axis-aligned rectangle that receives the image at imagePosPath. Pairs with fewer than two
     * values are skipped; a missing file, an image that does not decode or fewer than two points
     * add nothing. Any parsing error is printed and leaves the map unchanged.
     */
    private void addPolygonFromJson(String posStr, String imagePosPath) {

        // An empty string returns before JSON parsing, so no exception is raised for it.
        if (TextUtils.isEmpty(posStr)) {
            return;
        }

        try {
            JSONArray posArr = new JSONArray(posStr);
            if (posArr.length() <= 0) {
                return;
            }
            // The field list is cleared first so that points from an earlier call do not leak into
            // this one.
            mapPosList.clear();
            for (int i = 0; i < posArr.length(); i++) {
                JSONArray jsonArray = posArr.getJSONArray(i);
                if (jsonArray.length() > 1) {
                    MapPos mapPos = new MapPos(jsonArray.getDouble(0), jsonArray.getDouble(1));
                    mapPosList.add(mapPos);
                }
            }
            if (CollectionUtils2.isNotEmpty(mapPosList)) {
                if (!TextUtils.isEmpty(imagePosPath)) {
                    File file = new File(imagePosPath);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePosPath);
                        // Example: pairs [[100,20],[110,30]] become corners (100,30), (110,30),
                        // (110,20), (100,20), that is top-left, top-right, bottom-right,
                        // bottom-left, the four-point order addPolygonOverlay reads.
                        if (bitmap != null && mapPosList.size() >= 2) {
                            MapPos minPos = mapPosList.get(0);
                            MapPos maxPos = mapPosList.get(1);

                            // This local list shadows the field; only the four corners built here
                            // reach the overlay.
                            List<MapPos> mapPosList = new ArrayList<>();
                            MapPos mapPos1 = new MapPos(minPos.getX(), maxPos.getY());
                            MapPos mapPos2 = maxPos;
                            MapPos mapPos3 = new MapPos(maxPos.getX(), minPos.getY());
                            MapPos mapPos4 = minPos;

                            mapPosList.add(mapPos1);
                            mapPosList.add(mapPos2);
                            mapPosList.add(mapPos3);
                            mapPosList.add(mapPos4);

                            addPolygonOverlay(bitmap, mapPosList);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result of checkLargeModelError: the Android version is too low, no finished advanced query
     * exists, or the check passed.
     */
    enum LargeModelErrorType {
        AndroidLow, NoGaoJi, None
    }

    /**
     * Bound to the permission aspect's denied callback; denial shows nothing here.
     */
    @PermissionDenied
    public void onPermissionDenied() {
    }

    /**
     * Called when the request made with code 122 (takeMedia) is cancelled; it tells the user to
     * enable the camera and location permissions in settings.
     */
    @PermissionCancel(rquestCode = 122)
    public void onPermissionCancel() {
        ToastUtil.showMessage(mContext, "请在设置中打开拍照和定位权限，否则该功能无法使用！");
    }

    /**
     * Creates the page once per contentView: it inflates the layout, looks up every view, creates
     * analyseAdapter over the shared analyseEntities list and installs the pager listener. Then it
     * wires clicks, map layers, broadcast receivers and common views in that order, because
     * initClick needs analyseAdapter and the views set up above.
     */
    private void initUI() {
        // The root is inflated with no parent; addLayout attaches it to mUiContainer with
        // match-parent size.
        contentView = (ViewGroup) mInflater.inflate(com.garralin.cloudquery_leader.R.layout.cloud_service_detail_layout2, null);

        subtypeLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_subtype);

        captureLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_capture);

        satelliteImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.iv_cloud_satellite);

        tableTitleLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_title);
        backView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.title_cloud_detail_pic_back);

        shareView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.title_cloud_detail_pic_share);

        picNumText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.title_cloud_detail_pic_num);
        picTypeText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.title_cloud_detail_pic_type);

        editImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.iv_edit);
        // Visible by default; bindCloudService hides it in share, receive and gallery modes.
        editImage.setVisibility(View.VISIBLE);

        shareView.setVisibility(View.VISIBLE);

        tableLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_layout);
        detailLeftArrow = contentView.findViewById(com.garralin.cloudquery_leader.R.id.imgleft_detail);
        detailRightArrow = contentView.findViewById(com.garralin.cloudquery_leader.R.id.imgright_detail);

        tagLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_tag_layout);
        tagOperLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_tag_oper_layout);
        tagLeftArrow = contentView.findViewById(com.garralin.cloudquery_leader.R.id.imgleft_tag);
        tagRightArrow = contentView.findViewById(com.garralin.cloudquery_leader.R.id.imgright_tag);

        segmentControl = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_map_pic_segcontrol);

        addPicOnMapView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_add_pic_on_map);
        // The toggle's selected state mirrors addPicOnMap; because that field survives the view
        // being rebuilt, the choice carries over.
        addPicOnMapView.setSelected(addPicOnMap);

        addPicOnMapView.setVisibility(View.VISIBLE);

        picContentView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloudservice_detail_pic_content);
        photoFrameView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloudservice_detail_photo_frame);
        layerPhotoView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.activity_cloudservice_detail_layer_pic);
        imagePhotoView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.activity_cloudservice_detail_image_pic);

        emptyPicLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.activity_cloudservice_detail_empty_pic);
        longPicLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.activity_cloudservice_detail_long_pic);
        emptyText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_empty_text);
        longText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_long_text);

        analyseTypeView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_analyze_type);
        tableRecyclerView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_recycle_view);
        typeOpenImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_type_open);
        analyseTypeChooseText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_analysetype_choose_tv);

        tableContainer = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_layout);
        tableResultText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_result);
        mjDrawText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_mj_draw);

        mjDrawText.setVisibility(View.GONE);
        mjCalText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_mj_cal);
        tableTopLeftText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_top_left);
        tableTopMidText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_top_mid);
        tableTopRightView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_top_right);
        tableTopRightText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_top_right_tv);
        sortIcon = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_top_right_iv);

        topDividerFirst = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_top_divider_first);
        topDividerSecond = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_top_divider_second);

        totalLayout = contentView.findViewById(com.garralin.cloudquery_leader.R.id.ll_cloud_detail_table_total);
        totalLayout.setVisibility(View.VISIBLE);

        totalBelowLine = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_total_below_line);
        totalBelowLine.setVisibility(View.VISIBLE);

        areasText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_areas);
        tableListView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_table_content_lv);

        viewPager = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_viewpager);

        operView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_oper);

        sourceText = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_source_tv);
        tagOperRecycler = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_tag_oper_recyclerview);
        backButton = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_oper_share_btn);

        focusImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_iv_focus);
        locateImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.cloud_detail_iv_locate);
        analyseImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.iv_cloud_analyse);
        largeModelImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.iv_cloud_largemodel);
        taskImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.task_2_task);

        // The large-model icon appears only when Common.hasCloudLargeModelFun allows the feature
        // for this context.
        largeModelImage.setVisibility(Common.hasCloudLargeModelFun(mContext) ? View.VISIBLE : View.GONE);

        navImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.iv_nav);
        quickSnapImage = contentView.findViewById(com.garralin.cloudquery_leader.R.id.iv_quick_snap);

        segmentControl.setSelectedIndex(0);

        final TextView hintTextView = contentView.findViewById(com.garralin.cloudquery_leader.R.id.hint_swift_right_tv);
        // The swipe hint disappears on its first touch; returning false lets the touch continue to
        // the views below.
        hintTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hintTextView.setVisibility(View.GONE);
                return false;
            }
        });

        // analyseEntities is one list shared by the strip adapter, the table adapter and the grid
        // popup, so any change to it must be followed by a notify call on the adapters.
        analyseEntities.clear();

        tableRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The adapter wraps the same list instance; later clear and add calls affect it directly.
        analyseAdapter = new CloudServiceDetailAnalyseRecyclerAdapter(analyseEntities);
        tableRecyclerView.setAdapter(analyseAdapter);

        // ViewPager treats limits below 1 as its default of 1, so this keeps one page on each
        // side.
        viewPager.setOffscreenPageLimit(-1);

        // Starts tracking the frame height as soon as the view tree exists.
        photoFrameView.getViewTreeObserver().addOnGlobalLayoutListener(layoutChangeListener);

        // Pager swipes feed the same selection path as tab clicks; onPageSelected and
        // onPageScrollStateChanged only log.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil2.debug("haha", "onPageScrollStateChanged: " + state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A page counts as settled when both offsets are 0 and the position differs from
                // the selected analysis, which also catches setCurrentItem moves; at that point
                // the selection is moved to the page.
                if (selectedIndexTemp != position && positionOffset == 0 && positionOffsetPixels == 0) {

                    //滑动表格时，也隐藏图标
                    satelliteImage.setVisibility(View.GONE);

                    analyseEntities.get(selectedIndexTemp).isSel = false;
                    analyseEntities.get(position).isSel = true;

                    selectedIndexTemp = position;

                    // As with tab clicks, the table is redrawn only when the sort actually had to
                    // be reset.
                    if (analyseEntities.get(position).mjSortType != DEFAULT_SORT_TYPE) {
                        analyseEntities.get(position).mjSortType = DEFAULT_SORT_TYPE;

                        tableAdapter.notifyDataSetChanged();
                    }

                    selectAnalyseIndex(selectedIndexTemp);
                    // Swiping resets the segment to initialIndex and clears the previous index, so
                    // the new analysis opens on its screenshot.
                    selectedTabIndex = initialIndex;
                    lastSelectedIndex = -1;

                    segmentControl.setSelectedIndex(selectedTabIndex);

                    if (selectedTabIndex == PIC_TYPE_LAYER || selectedTabIndex == PIC_TYPE_IMAGE) {
                        showPicByType(selectedTabIndex);
                    } else if (selectedTabIndex == PIC_TYPE_HD) {
                        showHdPic();
                    }

                    LogUtil2.debug("haha", "onPageScrolled: " + position + ", " + positionOffset + ", " + positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil2.debug("haha", "onPageSelected: " + position);
            }
        });

        // Listeners are wired only after the adapters and views above exist.
        initClick(); // 处理监听

        // Map layers are prepared before receivers are registered, so a broadcast arriving early
        // finds them ready.
        initLayer(); // 初始化图层

        // 监听消息
        registerReceivers();

        initCommonView();
    }

    /**
     * Ends with the tag bar visible when the page is shared or receiving and leaves it as it is
     * otherwise, then hands the tag list and the root's services to tagAdapter. currentRoot must
     * be set whenever tagAdapter exists.
     */
    private void refreshTagOper() {
        if (shared || receiving) {
            tagOperLayout.setVisibility(View.GONE);
            tagOperRecycler.setVisibility(View.GONE);
            tagOperLayout.setVisibility(View.VISIBLE);
            tagOperRecycler.setVisibility(View.VISIBLE);
        }

        // tagAdapter may not exist yet, in which case only the visibility above changes.
        if (tagAdapter != null) {
            tagAdapter.setData(tagList, currentRoot.getCloudServices());
        }
    }

    /**
     * Shows "数据来源：" (data source) with the datasource of the selected analysis' query item, and
     * hides the line when there is no selection, no item or an empty source.
     */
    private void refreshDatasource() {
        if (CollectionUtils2.isEmpty(analyseEntities) || selectedIndexTemp >= analyseEntities.size()) {
            sourceText.setVisibility(View.GONE);
            return;
        }

        // An entity created without a query item yields an empty source and therefore a hidden
        // line.
        CloudQueryItem cloudQueryItem = analyseEntities.get(selectedIndexTemp).cloudQueryItem;
        String source = cloudQueryItem != null ? cloudQueryItem.getDatasource() : "";

        if (TextUtils.isEmpty(source)) {
            sourceText.setVisibility(View.GONE);
        } else {
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setText("数据来源：" + source);
        }
    }

    /**
     * Maps the three sort states to the drop, rise and neutral icons.
     */
    private void setSortIcon(SortType sortType) {
        switch (sortType) {
            case Desc:
                sortIcon.setImageResource(com.garralin.cloudquery_leader.R.mipmap.drop);
                break;
            case Asc:
                sortIcon.setImageResource(com.garralin.cloudquery_leader.R.mipmap.rise);
                break;
            case None:
                sortIcon.setImageResource(com.garralin.cloudquery_leader.R.mipmap.sort);
                break;
        }
    }

    /**
     * Sets the title from bh, which renameCloud passes the new name into. In normal mode a numeric
     * bh lower than the stored service count plus 2 reads "NO.<bh>" with a query-type label taken
     * from the tag; any other text is shown as it is and the label is hidden. Example: with 10
     * stored services, "5" becomes "NO.5" because 5 < 12, while "Field A" is shown unchanged.
     * Gallery mode shows bh, or the gallery name when bh is empty; other modes are left untouched.
     */
    final void refreshPicTitle(String bh) {
        // Normal mode hides the number entirely for an empty name.
        if (cloudMod == CloudMod.Normal) {
            if (TextUtils.isEmpty(bh)) {
                picNumText.setVisibility(View.GONE);
            } else {
                picNumText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(bh)) {
                    picNumText.setVisibility(View.GONE);
                } else if (NumberUtils.isNumeric(bh) &&
                        NumberUtils.parseInt(bh, 0) < CloudDbManager.getInstance(mContext.getApplicationContext()).queryCloudServiceCount(errorBuffer) + 2) {
                    // Numeric names get the "NO." prefix and a label chosen by the first of basic,
                    // advanced or thematic query that the tag contains, otherwise empty.
                    picNumText.setText("NO." + bh);
                    picTypeText.setVisibility(View.VISIBLE);
                    if (currentService.tag.contains("基础查询")) {
                        picTypeText.setText("基础查询");
                    } else if (currentService.tag.contains("高级查询")) {
                        picTypeText.setText("高级查询");
                    } else if (currentService.tag.contains("专题")) {
                        picTypeText.setText("专题查询");
                    } else {
                        picTypeText.setText("");
                    }
                } else {
                    picTypeText.setVisibility(View.GONE);
                    picNumText.setText(bh);
                }
            }
        } else if (cloudMod == CloudMod.Gallery) {
            // Gallery mode hides the type label and shows the number text in every case.
            picTypeText.setVisibility(View.GONE);
            picNumText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bh)) {
                picNumText.setText(NumberUtils.nullToDefault(galleryName, ""));
            } else {
                picNumText.setText(bh);
            }
        }
    }

    /**
     * Loads one service into the page: it stores the mode and share state, rebuilds the table
     * adapter, loads the HD capture, builds the sorted analysis entities, and sets the share,
     * edit, snap and task controls for the mode. It ends with onServiceBound and
     * selectAnalyseIndex(0). initUI must already have run, since viewPager and analyseAdapter are
     * used here.
     */
    public void bindCloudService(CloudService cloudService, CloudMod cloudMod, String galleryName, boolean receiving, boolean share, String sharerName, String ownerId) {
        this.currentService = cloudService;

        this.cloudMod = cloudMod;

        this.galleryName = galleryName;

        this.receiving = receiving;

        this.shared = share;

        this.sharerName = sharerName;

        this.ownerId = ownerId;

        // Tables span the screen width minus 16 dp; for example 1080 px at density 3 gives 1080 -
        // 48 = 1032 px.
        int tableWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 16f);

        // A new adapter is built on each bind, so earlier listeners and row state do not carry
        // over.
        tableAdapter = new ComonCloudDetailTableRecyAdapter(analyseEntities, "", 0.00, currentService.tag, mApp.getCloudNodeList(), tableWidth);

        tableAdapter.setOnItemClickListener(new ComonCloudDetailTableRecyAdapter.OnItemClickListener() {
            @Override
            public void expand(CloudAnalyseEntity entity, List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> datas) {
                showExpandTable(entity, datas);
            }
        });

        // The pager gets the new adapter before the entity list is filled; the setData call below
        // updates it.
        viewPager.setAdapter(tableAdapter);


        // 详情结果的高清截图
        currentService.imageHDByte = CloudDbManager.getInstance(mContext).queryImageHDBytes(currentService.id, errorBuffer);

        // 图表
        analyseEntities.clear();

        // Only analysis names from analyzeType_exchange that resolve to one of the query items for
        // this tag become entities; unknown names or names that belong to another tag are skipped
        // without notice.
        List<CloudQueryItem> cloudQueryItems = CloudAnalyseTextFormatter.getQueryItems(currentService.tag, mApp.getCloudNodeList());
        String[] analyse_exchange = splitAnalyseTypes(currentService.analyzeType_exchange);
        for (int i = 0; i < analyse_exchange.length; i++) {
            CloudQueryItem temp = CloudAnalyseTextFormatter.findQueryItem(analyse_exchange[i], currentService.tag, mApp.getCloudNodeList());

            // An empty item list or a name that cannot be resolved adds nothing.
            if (CollectionUtils2.isNotEmpty(cloudQueryItems) && temp != null) {
                if (cloudQueryItems.contains(temp)) {
                    CloudAnalyseEntity cloudAnalyseEntity = new CloudAnalyseEntity(temp);
                    String name = CloudAnalyseTextFormatter.getAnalyseName(temp);

                    // queryAnalyseImages fills the entity's imageList with the stored screenshots
                    // for this service and analysis name.
                    boolean b = CloudDbManager.getInstance(mContext).queryAnalyseImages(currentService.id, name, cloudAnalyseEntity.imageList, errorBuffer);
                    if (!b) {
                        ToastUtil.showMessage(mContext, "获取" + cloudAnalyseEntity.showAnalyseName + "结果截图失败：" + errorBuffer);
                    }
                    // A failed screenshot load shows a toast but still adds the entity, which then
                    // displays its empty-picture tip.
                    analyseEntities.add(cloudAnalyseEntity);
                }
            }
        }

        // Sorts by the query item's order in ascending order; entities without an item sort as 99,
        // after normal orders. Example: orders 3, 1 and none come out as 1, 3, 99.
        Collections.sort(analyseEntities, new Comparator<CloudAnalyseEntity>() {
            @Override
            public int compare(CloudAnalyseEntity o1, CloudAnalyseEntity o2) {
                // Plain subtraction is enough because order values are small ints.
                int order1 = o1.cloudQueryItem != null ? o1.cloudQueryItem.getOrder() : 99;
                int order2 = o2.cloudQueryItem != null ? o2.cloudQueryItem.getOrder() : 99;

                return order1 - order2;
            }
        });

        // The strip adapter is notified after the sort so that tab positions match the pager
        // pages.
        analyseAdapter.notifyDataSetChanged();

        // Gives the table adapter the sorted entities together with the service id and area.
        tableAdapter.setData(analyseEntities, currentService.id, currentService.mj);

        // In share or receive mode the share icon is hidden, the accept or cancel button is shown,
        // and the tag bar and rename icon are hidden.
        if (share || receiving) {
            shareView.setVisibility(View.INVISIBLE);

            backButton.setVisibility(View.VISIBLE);
            tagOperLayout.setVisibility(View.GONE);
            tagOperRecycler.setVisibility(View.GONE);
            editImage.setVisibility(View.GONE);

            // The button reads accept when receiving and cancel when sharing, matching what its
            // click handler calls.
            if (receiving) {
                backButton.setText(mContext.getResources().getText(com.garralin.cloudquery_leader.R.string.share_cloud_accept_oper));
            } else {
                backButton.setText(mContext.getResources().getText(com.garralin.cloudquery_leader.R.string.share_cloud_cancel_oper));
            }
        } else {
            // Outside share mode the button is hidden, and sharing is offered only for the user's
            // own results.
            backButton.setVisibility(View.GONE);
            // A result counts as the user's own when it has neither a sharer name nor an owner id.
            if (TextUtils.isEmpty(this.sharerName) && TextUtils.isEmpty(ownerId)) {
                shareView.setVisibility(View.VISIBLE);
            } else {
                shareView.setVisibility(View.INVISIBLE);
            }
        }

        // Gallery mode hides quick snap, task and rename; the task icon is hidden in the other
        // branch as well.
        if (this.cloudMod == CloudMod.Gallery) {
            // 实景图下不显示编辑名字
            quickSnapImage.setVisibility(View.GONE);
            taskImage.setVisibility(View.GONE);
            editImage.setVisibility(View.GONE);
        } else {
            quickSnapImage.setVisibility(View.VISIBLE);
            taskImage.setVisibility(View.GONE);

            if (!share && !receiving) {
                editImage.setVisibility(View.VISIBLE);
            }
        }

        // Lets the base class react to the newly bound service before the first analysis is
        // selected.
        onServiceBound();

        // With an empty entity list, selectAnalyseIndex(0) still runs: the flag loop does nothing,
        // and showPicByType shows the empty placeholder because index 0 is not below size 0.
        selectAnalyseIndex(0);
    }

    /**
     * Draws the album frame behind the photo area at screen width by contentHeight, made
     * translucent with setAlpha level 40; it does nothing until the layout listener has recorded a
     * height.
     */
    private void setFrameBackground() {
        int w = DensityUtil.getScreenWidth(mContext); // 获取屏幕宽度
        int h = contentHeight;

        // Both sizes must be positive; a frame built at 0 px would be useless.
        if (w > 0 && h > 0) {
            Bitmap frameBitmap = com.garralin.cloudquery_leader.util.BitmapUtils.combinateFrame(mContext, w, h,
                    com.garralin.cloudquery_leader.R.drawable.bg_album_left_top, com.garralin.cloudquery_leader.R.drawable.bg_album_left);
            // Only the translucent copy is used as the background drawable.
            Bitmap alphaBitmap = com.garralin.cloudquery_leader.util.BitmapUtils.setAlpha(frameBitmap, 40);

            photoFrameView.setBackground(
                    new BitmapDrawable(mContext.getResources(), alphaBitmap));
        }
    }

    /**
     * Makes index the single selected analysis. It moves the pager and the strip, updates the
     * data-source line, redraws the picture for the current segment, resets the title for the mode
     * and shows the formatted area. currentService must be bound, because its bh, tag and mj are
     * read.
     */
    public void selectAnalyseIndex(int index) {
        selectedIndexTemp = index;

        // Every entity's flag is rewritten, so exactly one entity is selected when index is in
        // range and none is selected otherwise.
        for (int i = 0; i < analyseEntities.size(); i++) {
            analyseEntities.get(i).isSel = i == index;
        }

        analyseAdapter.notifyDataSetChanged();

        // ViewPager
        viewPager.setCurrentItem(index);
        // Scrolls the strip so the selected tab comes into view.
        tableRecyclerView.scrollToPosition(index);

        // Updated after selectedIndexTemp changes, since it reads that field.
        refreshDatasource();

        // PIC_TYPE_HD goes to showHdPic; the map segments leave the picture area as it is.
        if (this.selectedTabIndex == PIC_TYPE_LAYER || this.selectedTabIndex == PIC_TYPE_IMAGE)
            showPicByType(this.selectedTabIndex);
        else if (this.selectedTabIndex == PIC_TYPE_HD) // 高清截图
            showHdPic();

        //标题
        if (cloudMod == CloudMod.Normal) {
            // An empty bh hides the number; the type label below is still set from the tag.
            if (TextUtils.isEmpty(currentService.bh)) {
                picNumText.setVisibility(View.GONE);
            } else {
                picNumText.setVisibility(View.VISIBLE);
                // The same rule as in refreshPicTitle: a numeric bh lower than the stored count
                // plus 2 reads "NO.<bh>", and any other bh is shown raw with the label hidden.
                if (NumberUtils.isNumeric(currentService.bh) &&
                        NumberUtils.parseInt(currentService.bh, 0) < CloudDbManager.getInstance(mContext.getApplicationContext()).queryCloudServiceCount(errorBuffer) + 2) {
                    picNumText.setText("NO." + currentService.bh);
                } else {
                    picTypeText.setVisibility(View.GONE);

                    picNumText.setText(currentService.bh);
                }
            }

            if (currentService.tag.contains("基础查询")) {
                picTypeText.setText("基础查询");
            } else if (currentService.tag.contains("高级查询")) {
                picTypeText.setText("高级查询");
            } else if (currentService.tag.contains("专题")) {
                picTypeText.setText("专题查询");
            } else {
                picTypeText.setText("");
            }
        } else if (cloudMod == CloudMod.Wy) {
            // This mode hides the number view and shows the code inside the type label as
            // "编号：<bh>".
            picNumText.setVisibility(View.GONE);
            picTypeText.setText("编号：" + currentService.bh);
        } else if (cloudMod == CloudMod.Gallery) {

            // Gallery mode shows both views and falls back to the gallery name when bh is empty.
            picTypeText.setVisibility(View.VISIBLE);
            picNumText.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(currentService.bh)) {
                picNumText.setText(NumberUtils.nullToDefault(galleryName, ""));
            } else {
                picNumText.setText(currentService.bh);
            }

        }

        // The area is shown with the shared DF_CLOUD_RESULT_DISPLAY format.
        areasText.setText(Constant.DF_CLOUD_RESULT_DISPLAY.format(currentService.mj));
    }

    /**
     * Opens this page fresh: it hides the page at the top of the stack, runs the base show, tears
     * down any existing view state, and attaches again. It then makes sure a live
     * CompositeDisposable exists for the subscriptions that follow.
     */
    @Override
    public void showLayout() {
        // Only the topmost page is hidden; pages deeper in the stack are already hidden.
        List<BaseLayout> list = mUiMgr.getPages();

        if (list.size() > 0) {
            list.get(list.size() - 1).hiddenLayout();
        }

        super.showLayout();

        // The region and overlay inputs are copied out before destroyLayout and written back after
        // it, so values set on this manager survive the teardown.
        String regionNameString = regionName;
        String regionCodeString = regionCode;
        String imagePathString = imagePath;
        String posJsonString = posJson;

        // Teardown runs only when views already exist from an earlier show.
        if (contentView != null) {
            destroyLayout();
        }

        regionName = regionNameString;
        regionCode = regionCodeString;
        imagePath = imagePathString;
        posJson = posJsonString;

        // addLayout runs initUI only when contentView is null and otherwise reattaches or unhides
        // the existing view.
        addLayout();
        // A disposed composite cannot take new subscriptions, so destroyLayout's dispose requires
        // a new one here.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Brings the page back when a page above it closes: it reattaches the view and the height
     * listener, replays deferred refreshes, puts the map layers back and restores the saved focus
     * and zoom.
     */
    @Override
    public void showLayoutFromStack() {
        // Reattaches the existing view without rebuilding it, so the selection and table state are
        // kept.
        addLayout();

        // Re-adds the listener that hiddenLayout removed.
        if (photoFrameView != null && layoutChangeListener != null) {
            photoFrameView.getViewTreeObserver().addOnGlobalLayoutListener(layoutChangeListener);
        }

        // Replays an analysis-type change that arrived while hidden; analyseEntities must be
        // non-empty for this path.
        if (needRefresh) {
            analyseEntities.get(selectedIndexTemp).mjSortType = DEFAULT_SORT_TYPE;

            tableAdapter.notifyDataSetChanged();

            selectAnalyseIndex(selectedIndexTemp);

            if (selectedTabIndex == PIC_TYPE_LAYER || selectedTabIndex == PIC_TYPE_IMAGE) {
                showPicByType(selectedTabIndex);
            } else if (selectedTabIndex == PIC_TYPE_HD) {
                showHdPic();
            }
            needRefresh = false;
        }

        // Refreshes once for either deferred reason and then clears both flags.
        if (pendingAnalyseRefresh || pendingResultRefresh) {
            refreshCloudRoot();
            pendingAnalyseRefresh = false;
            pendingResultRefresh = false;
        }

        // tileLayer, extraLayer and polygonLayer are put back on the map in that order;
        // polygonLayer was taken off in hiddenLayout.
        if (tileLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(tileLayer);
        }

        if (extraLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(extraLayer);
        }

        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        }

        // The focus point and zoom are applied with a duration of 0, so the map jumps without
        // animating.
        if (focusPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(focusPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(zoomLevel, 0);
        }
    }

    /**
     * Reloads currentRoot's services from the database into the same object, then redraws the tag
     * bar and the analysis icon from it.
     */
    @Override
    protected void refreshCloudRoot() {
        // The root is updated in place, so tagAdapter and the other readers see the new service
        // list.
        CloudDbManager.getInstance(mContext).queryCloudServiceRoot(currentRoot, errorBuffer);

        refreshTagOper();

        refreshAnalyseIcon();
    }

    /**
     * Entry point after showLayout: binds the root and service, draws the service on the map, then
     * refreshes the tag bar and the analysis icon.
     */
    @Override
    public void setData(CloudServiceRoot root, CloudService service, CloudMod cloudMod, String galleryName, boolean receiving, boolean share, String sharerName, String ownerId) {
        // The root is set before binding because refreshTagOper and refreshAnalyseIcon below read
        // it.
        this.currentRoot = root;
        this.bindCloudService(service, cloudMod, galleryName, receiving, share, sharerName, ownerId);

        // Drawing on the map comes after binding so that currentService is already set.
        showServiceOnMap();

        refreshTagOper();

        refreshAnalyseIcon();
    }

    /**
     * Undoes the page: it runs the base teardown, drops the height listener and both overlays,
     * resets the segment state and the frame height, unregisters the receivers and disposes
     * subscriptions. showLayout creates a new composite afterwards.
     */
    @Override
    public void destroyLayout() {
        super.destroyLayout();

        // The listener is removed so a destroyed view does not keep reporting heights.
        if (photoFrameView != null && layoutChangeListener != null) {
            photoFrameView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutChangeListener);
        }

        // The overlay is removed and the reference cleared, so showLayoutFromStack will not put it
        // back.
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null;
        }
        removeSatelliteLayer();

        // The next bind starts on the screenshot segment with no previous index.
        selectedTabIndex = initialIndex;
        lastSelectedIndex = -1;
        contentHeight = 0;
        // After this, broadcasts no longer reach the page.
        unregisterReceivers();
        // Disposing cancels createGallery subscriptions that are still pending.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Hides the page while keeping its state: the height listener is dropped and the analysis
     * overlay is taken off the map but kept, so showLayoutFromStack can add it back.
     */
    @Override
    public void hiddenLayout() {
        super.hiddenLayout();

        if (photoFrameView != null && layoutChangeListener != null) {
            photoFrameView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutChangeListener);
        }

        // The reference is not cleared, unlike in destroyLayout.
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
        }
    }

    /**
     * Back from an advanced query goes to the root's first basic query in state 1, if there is
     * one, instead of closing the page; otherwise the page is torn down and the base back handling
     * runs.
     */
    @Override
    public void backBtnClick() {
        // The redirect is taken only when the current service's tag contains the advanced-query
        // label.
        if (currentRoot != null && currentService != null && currentService.tag.contains("高级查询")) {
            for (CloudService service : currentRoot.getCloudServices()) {
                // The first basic query in state 1 wins; later matches are not checked.
                if (service.tag.contains("基础查询") && service.state == 1) {
                    // 找到了生成状态的基础查询
                    CloudService cService = new CloudService();
                    cService.id = service.id;
                    // The full record is loaded from the database by id; if that fails the user
                    // sees the error and the page stays open.
                    boolean b = CloudDbManager.getInstance(mContext).queryCloudService(cService, errorBuffer);
                    if (!b) {
                        ToastUtil.showMessage(mContext, "获取云查询失败！" + errorBuffer.toString());
                        return;
                    }

                    // The target page receives the region and image inputs before setData, so that
                    // its map segments can draw the region image.
                    hiddenLayout();

                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                    mUiMgr.getCloudServiceDetailMgr().setRegionInfo(regionName, regionCode);
                    mUiMgr.getCloudServiceDetailMgr().setPosImage(posJson, imagePath);
                    mUiMgr.getCloudServiceDetailMgr().setData(
                            currentRoot,
                            cService,
                            cloudMod,
                            null,
                            false,
                            false,
                            null,
                            null
                    );

                    return;
                }
            }
        }

        // Teardown runs before the base back handling pops the page.
        destroyLayout();

        super.backBtnClick();

        // With nothing left on the stack, the map shows its layers again.
        if (mUiMgr.getPages().isEmpty()) {
            ((MainActivity) mContext).showAllLayers();
        }
    }

    /**
     * 添加控件到界面上
     */
    @Override
    protected void addLayout() {
        // Immersive mode is applied on every attach, including attaches from showLayoutFromStack.
        setImmersiveNew(true);
        // The view is built only on first use; if it is already attached it is just made visible
        // again.
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            if (contentView == null) {
                initUI();
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mUiContainer.addView(contentView, lp);

        } else {
            // Covers a view that is still attached but was hidden.
            contentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Waits 500 ms when analyseTypeView's y is still 0, which is its position before layout, so
     * the map move runs after the page is laid out; otherwise 0.
     */
    @Override
    protected long getAnimDelay() {
        return analyseTypeView.getY() == 0 ? 500 : 0;
    }

    /**
     * Top-right corner of the map area left uncovered: full screen width, at the status bar height
     * plus subtypeLayout's y. Example: a 1080 px screen, a 60 px status bar and y 200 give (1080,
     * 260).
     */
    @Override
    protected ScreenPos getVisibleRightTop() {
        return new ScreenPos(DensityUtil.getScreenWidth(mContext), (DensityUtil.getStatusBarHeight(mContext) + subtypeLayout.getY()));
    }

    /**
     * Bottom-right corner of the uncovered map area: screen height minus the status bar and the
     * table container and tab strip heights. Example: 2340 - 60 - 600 - 120 = 1560.
     */
    @Override
    protected ScreenPos getVisibleRightBottom() {
        return new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - DensityUtil.getStatusBarHeight(mContext) -
                        tableContainer.getLayoutParams().height -
                        tableRecyclerView.getLayoutParams().height);
    }

    /**
     * Top-left corner below the status bar, the title bar and the tag bar, using their
     * layout-param heights.
     */
    @Override
    protected ScreenPos getVisibleLeftTop() {
        return new ScreenPos(0,
                DensityUtil.getStatusBarHeight(mContext) + tableTitleLayout.getLayoutParams().height +
                        tagLayout.getLayoutParams().height);
    }

    /**
     * Bottom edge of the title bar at x 0.
     */
    @Override
    protected ScreenPos getTitleBottom() {
        return new ScreenPos(0, tableTitleLayout.getLayoutParams().height);
    }

    /**
     * Names the PDF after the visible title text, or the fixed default name when the title is
     * empty; ".pdf" is appended in both cases.
     */
    @Override
    protected String getPdfFileName(ArchiveTemplateBean archiveTemplateBean) {
        String fileName = TextUtils.isEmpty(picNumText.getText().toString()) ? "国土调查云云查询结果" : picNumText.getText().toString();
        fileName += ".pdf";
        return fileName;
    }

    /**
     * Shows screenshots stored as bytes in picBytesList: it decodes the layer bytes at index 0 and
     * the image bytes at index 1 when present, then shows one view based on type and which images
     * loaded.
     */
    private void showPicFromBytes(int type) {

        // An empty list returns with both views unchanged.
        if (picBytesList == null || picBytesList.size() < 1)
            return;

        // The parent container is made visible before a child image is set.
        if (picBytesList.get(0) != null && picBytesList.get(0).length > 0) {
            picContentView.setVisibility(View.VISIBLE); // 父容器必须显示
            hasLayerPic = true;

            Bitmap layerPicture = BitmapUtil.bytesToBitmap(picBytesList.get(0));

            layerPhotoView.setImageBitmap(layerPicture);
        }

        // The second image is read only when the list has exactly two entries.
        if (picBytesList.size() == 2 && picBytesList.get(1) != null && picBytesList.get(1).length > 0) {
            hasImagePic = true;

            Bitmap imagePicture = BitmapUtil.bytesToBitmap(picBytesList.get(1));

            imagePhotoView.setImageBitmap(imagePicture);
        }

        // LAYER shows the layer view, but only if its bytes loaded.
        if (type == PIC_TYPE_LAYER && hasLayerPic) { // 显示现势图
            this.layerPhotoView.setVisibility(View.VISIBLE);
            this.imagePhotoView.setVisibility(View.INVISIBLE);
            displayedPicIndex = 0;
        } else if (type == PIC_TYPE_HD && hasImagePic) {
            this.layerPhotoView.setVisibility(View.INVISIBLE);
            this.imagePhotoView.setVisibility(View.VISIBLE);
            displayedPicIndex = 1;
        } else {
            this.layerPhotoView.setVisibility(View.INVISIBLE);
            this.imagePhotoView.setVisibility(View.INVISIBLE);
            displayedPicIndex = -1;
        }
    }

    /**
     * Unregisters both receivers and clears the fields, so a second call does nothing.
     */
    private void unregisterReceivers() {
        if (analyseTypeChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(analyseTypeChangeReceiver);
            analyseTypeChangeReceiver = null;
        }

        if (newResultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(newResultReceiver);
            newResultReceiver = null;
        }
    }

    /**
     * Registers new receiver instances on the application context's LocalBroadcastManager, so only
     * broadcasts sent inside this app process reach them.
     */
    private void registerReceivers() {
        analyseTypeChangeReceiver = new AnalyseTypeChangeReceiver();
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(analyseTypeChangeReceiver, new IntentFilter("analyze.type.change"));

        newResultReceiver = new NewCloudResultReceiver();
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(newResultReceiver, new IntentFilter("new.cloud.result"));
    }

    /**
     * Renames the result: it requires a network connection and online login, updates the title
     * right away with the new name, and then runs the rename in the background.
     */
    private void renameCloud(String newName) {
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMessage(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        // The title changes before the background rename finishes, so the user sees the new name
        // at once.
        refreshPicTitle(newName); // 任务标题

        ThreadUtil2.runAsync(new RenameTask(this, newName));
    }

    /**
     * Shows the full-screen rename popup, building it on first use and reusing it after that.
     * Confirm rejects a blank name or one equal to the current bh. Closing the popup clears the
     * text and hides the keyboard right away and again 333 ms later; opening it asks for the
     * keyboard after 333 ms, once the window can take focus.
     */
    private void showRenameDialog(View v) {
        // The popup and its listeners are created once; later calls only show it again.
        if (renamePopup == null) {
            renameView = LayoutInflater.from(mContext).inflate(com.garralin.cloudquery_leader.R.layout.layout_rename_cloud_name, null);

            renameCancelText = renameView.findViewById(com.garralin.cloudquery_leader.R.id.tv_cancel);
            renameConfirmText = renameView.findViewById(com.garralin.cloudquery_leader.R.id.tv_confirm);

            renameEditText = renameView.findViewById(com.garralin.cloudquery_leader.R.id.et_edit);
            renameEditText.setFocusable(true);
            renameEditText.setFocusableInTouchMode(true);
            renameEditText.requestFocus();

            renameCancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renamePopup.dismiss();

                }
            });

            renameConfirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unchanged check compares the untrimmed text with bh, and the untrimmed
                    // text is what gets passed on.
                    if (renameEditText.getText() == null ||
                            renameEditText.getText().toString().trim().equals("")
                            || renameEditText.getText().toString().equals(currentService.bh)) {
                        ToastUtil.showTip(mContext, "请输入新的名称！");
                        return;
                    }
                    renameCloud(renameEditText.getText().toString());
                    renamePopup.dismiss();
                }
            });

            // A match-parent, focusable popup covers the page and takes keyboard input.
            renamePopup = new PopupWindow(renameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            renamePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The field is cleared on every dismiss, so the next open starts empty.
                    renameEditText.getText().clear();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow((((Activity) mContext).getWindow().getDecorView().getWindowToken()), 0);

                    // A second hide on a Timer thread after 333 ms covers a keyboard that is still
                    // closing when the first hide runs.
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow((((Activity) mContext).getWindow().getDecorView().getWindowToken()), 0);
                            timer.cancel();
                        }
                    };
                    timer.schedule(task, 333);
                }
            });
            renamePopup.setFocusable(true);
            renamePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Anchored at the top-left of the given view's window, with no offset.
        renamePopup.showAtLocation(v, Gravity.TOP | Gravity.START, 0, 0);


        // The keyboard is requested after 333 ms, once the popup window is on screen.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(renameEditText, 0);
                timer.cancel();
            }
        };
        timer.schedule(task, 333);
    }

    /**
     * The media directory must be set before the camera opens.
     * AppConfig.USE_SELF_CAMERA chooses between the two camera activities.
     */
    private void startCameraForGallery(Gallery gallery) {
        // Uses the same folder layout as createMediaDir: GALLERY_DIR_PATH/.media/<gallery id>.
        File photoMediaDir = new File(SurveyApp.GALLERY_DIR_PATH);

        photoMediaDir = new File(photoMediaDir.getAbsolutePath() + File.separator + ".media" + File.separator + gallery.getId());
        if (!photoMediaDir.exists()) {
            photoMediaDir.mkdirs();
        }

        // Recorded before either camera starts, as the method comment requires.
        GalleryRecordManager.setMediaDir(photoMediaDir.getAbsolutePath());

        // takeMedia goes through the permission check first; startCameraX opens its camera
        // directly.
        if (AppConfig.USE_SELF_CAMERA) {
            takeMedia(gallery);
        } else {
            startCameraX(gallery);
        }
    }

    /**
     * Pins a bitmap to four map corners as a raster layer. The corners are converted to the base
     * projection; the image width is taken from corners 0 to 1, and its height follows from the
     * bitmap's aspect ratio. The edges 0–3 and 1–2 are then scaled about their midpoints to that
     * height, which keeps the image undistorted. Three scaled corners are paired with three bitmap
     * pixel positions. posList needs at least four points, since get(3) is read.
     */
    private void addPolygonOverlay(Bitmap bitmap, List<MapPos> posList) {
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null;
        }
        // The old overlay is removed even when posList is empty, so an empty call simply clears
        // it.
        if (CollectionUtils2.isEmpty(posList)) return;

        // Converted to the map library's bitmap type, which BitmapOverlayRasterTileDataSource
        // takes.
        com.garralin.mobile.graphics.Bitmap mapBitmap = BitmapUtils.createBitmapFromAndroidBitmap(bitmap);
        MapPosVector mapPosVector = new MapPosVector();

        ScreenPosVector screenPosVector = new ScreenPosVector();
        // Bitmap pixel anchors, in index order: (0, h), (w, h) and (w, 0), matched to the three
        // map points added to mapPosVector.
        ScreenPos northWestScreentPos = new ScreenPos(0, bitmap.getHeight());
        ScreenPos southEastScreenPos = new ScreenPos(bitmap.getWidth(), bitmap.getHeight());
        ScreenPos southWestScreenPos = new ScreenPos(bitmap.getWidth(), 0);
        screenPosVector.add(northWestScreentPos);
        screenPosVector.add(southEastScreenPos);
        screenPosVector.add(southWestScreenPos);

        // The projected points are used for the geometry, and the geographic ones for zooming to
        // the area.
        List<MapPos> posList_p2 = new ArrayList<>();
        ArrayList<GeoPoint> posList_geo = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(posList)) {
            for (MapPos mapPos : posList) {
                posList_p2.add(AreaUtil.toBaseProjection(projection, mapPos));
                posList_geo.add(AreaUtil.toGeoPoint(mapPos));
            }
        }

        // Width in projected units is the distance from corner 0 to corner 1; the map height is
        // the distance from corner 0 to corner 3.
        double p2_map_img_width = Math.sqrt(Math.pow(posList_p2.get(1).getX() - posList_p2.get(0).getX(), 2)
                + Math.pow(posList_p2.get(1).getY() - posList_p2.get(0).getY(), 2));

        double p2_map_img_height = Math.sqrt(Math.pow(posList_p2.get(0).getX() - posList_p2.get(3).getX(), 2)
                + Math.pow(posList_p2.get(0).getY() - posList_p2.get(3).getY(), 2));

        double p2_img_width = p2_map_img_width;
        // Keeps the bitmap's aspect ratio. Example: a 200-unit-wide box with a 400x300 bitmap
        // gives 300 * 200 / 400 = 150 units of image height.
        double p2_img_height = bitmap.getHeight() * p2_img_width / bitmap.getWidth();

        MapPos p2_map_img_northEast = posList_p2.get(0);
        MapPos p2_map_img_northWest = posList_p2.get(1);
        MapPos p2_map_img_southWest = posList_p2.get(2);
        MapPos p2_map_img_southEast = posList_p2.get(3);

        // Each point is the edge midpoint plus half of the edge vector times imgHeight/mapHeight.
        // Example: with a 100-unit edge and a 150-unit image height the ratio is 1.5, so the edge
        // grows from 100 to 150 units around the same centre.
        MapPos p2_img_northEast = new MapPos((p2_map_img_northEast.getX() + p2_map_img_southEast.getX()) / 2
                + (p2_map_img_northEast.getX() - p2_map_img_southEast.getX()) * p2_img_height / p2_map_img_height / 2,
                (p2_map_img_northEast.getY() + p2_map_img_southEast.getY()) / 2
                        + (p2_map_img_northEast.getY() - p2_map_img_southEast.getY()) * p2_img_height / p2_map_img_height / 2);
        // Corner 1 gets the same scaling along the 1–2 edge.
        MapPos p2_img_northWest = new MapPos((p2_map_img_northWest.getX() + p2_map_img_southWest.getX()) / 2
                + (p2_map_img_northWest.getX() - p2_map_img_southWest.getX()) * p2_img_height / p2_map_img_height / 2,
                (p2_map_img_northWest.getY() + p2_map_img_southWest.getY()) / 2
                        + (p2_map_img_northWest.getY() - p2_map_img_southWest.getY()) * p2_img_height / p2_map_img_height / 2);
        // Corner 2 is the other end of that scaled edge: the midpoint minus the half-vector.
        MapPos p2_img_southWest = new MapPos((p2_map_img_northWest.getX() + p2_map_img_southWest.getX()) / 2
                - (p2_map_img_northWest.getX() - p2_map_img_southWest.getX()) * p2_img_height / p2_map_img_height / 2,
                (p2_map_img_northWest.getY() + p2_map_img_southWest.getY()) / 2
                        - (p2_map_img_northWest.getY() - p2_map_img_southWest.getY()) * p2_img_height / p2_map_img_height / 2);

        mapPosVector.add(p2_img_northEast);
        mapPosVector.add(p2_img_northWest);
        mapPosVector.add(p2_img_southWest);

        // Tiles are generated for zoom levels 1 to 18 from the bitmap and the three point pairs in
        // the layer's projection.
        BitmapOverlayRasterTileDataSource bitmapOverlayRasterTileDataSource = new BitmapOverlayRasterTileDataSource(1,
                18, mapBitmap, projection, mapPosVector, screenPosVector);
        polygonLayer = new RasterTileLayer(bitmapOverlayRasterTileDataSource);
        polygonLayer.setTileSubstitutionPolicy(TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE);
        // Drawn at 80% opacity so the base map stays readable beneath it.
        polygonLayer.setLayerOpacity(0.8f);
        ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);

        // Moves the map to the overlay's area without animation.
        zoomToGeoPoints(posList_geo, false);
    }

    /**
     * Returns the first service whose tag equals the tag's name exactly, or null for an empty
     * list, a null tag or a blank name.
     */
    private CloudService findServiceByTag(List<CloudService> list, CloudTag tag) {
        if (!CollectionUtils2.isEmpty(list) && tag != null && !TextUtils.isEmpty(tag.getTag())) {
            for (CloudService item : list) {
                if (tag.getTag().equals(item.tag)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first tag whose name equals name exactly, or null for an empty list or a blank
     * name.
     */
    private CloudTag findTagByName(List<CloudTag> list, String name) {
        if (!CollectionUtils2.isEmpty(list) && !NumberUtils.isBlank(name)) {
            for (CloudTag item : list) {
                if (name.equals(item.getTag())) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Decides whether the large-model page can open: the device must run API 28 or later, the tag
     * list must hold an advanced-query tag, and the current root must contain a service with that
     * exact tag in state 1; the first failing check is returned.
     */
    private LargeModelErrorType checkLargeModelError() {
        int sdkInt = Build.VERSION.SDK_INT;
        String sdk = Build.VERSION.RELEASE;
        new StringBuilder().append("sdkInt=").append(sdkInt).append(", sdk=").append(sdk);

        // API level 27 is Android 8.1, so anything at or below it is reported as too old.
        if (sdkInt <= 27) {
            return LargeModelErrorType.AndroidLow;
        }

        // Without an advanced-query tag in tagList, the no-advanced-query error is returned, the
        // same as when the query is missing.
        CloudTag gaoJiCloudTag = findTagByName(tagList, "高级查询");
        if (gaoJiCloudTag == null) {
            return LargeModelErrorType.NoGaoJi;
        }

        if (currentRoot == null) {
            return LargeModelErrorType.NoGaoJi;
        }

        // The advanced query must be in state 1; any other state gives the same error as a missing
        // query.
        CloudService gaoJiService = findServiceByTag(currentRoot.getCloudServices(), gaoJiCloudTag);
        if (gaoJiService == null || gaoJiService.state != 1) {
            return LargeModelErrorType.NoGaoJi;
        }

        return LargeModelErrorType.None;
    }

    /**
     * Opens CameraXActivity for the gallery with the same extras as the self-camera path, except
     * that the map type uses the key "extra_map_type"; request code 71 is used for the result.
     */
    public void startCameraX(Gallery gallery) {
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.GALLERY_DB_DIR_PATH);
        intent.putExtra("from_tag", 1);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", gallery.getId());
        // The key differs from takeMedia_aroundBody0's "map_type".
        intent.putExtra("extra_map_type", ((MainActivity) mContext).getMapType());

        intent.putExtra("biz_id", gallery.getBizid());
        intent.putExtra("task_state", gallery.getTaskState());

        // The request code is sent as an extra and also used for startActivityForResult.
        intent.putExtra("request_code", 71);
        ((Activity) mContext).startActivityForResult(intent, 71);
    }


    /**
     * Draws the selected analysis' screenshot (type 0) or thematic image (type 1). With the
     * add-to-map toggle on, the image is pinned to the map using the image's own WKT corners;
     * otherwise it is shown in the photo view, from bytes when present or loaded from its path.
     * With no image, it shows the long-shape notice or the analysis' empty tip.
     */
    private void showPicByType(int type) {
        // Any previous overlay is removed first, so switching analyses or segments does not leave
        // an old image on the map.
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null;
        }

        analyseImage.setVisibility(View.VISIBLE);
        focusImage.setVisibility(View.GONE);
        locateImage.setVisibility(View.GONE);

        // With no entities or an index out of range, the empty placeholder is shown and the
        // add-to-map toggle is hidden.
        if (CollectionUtils2.isEmpty(analyseEntities) || selectedIndexTemp >= analyseEntities.size()) { // 显示空内容
            addPicOnMapView.setVisibility(View.GONE);
            picContentView.setVisibility(View.VISIBLE);
            layerPhotoView.setVisibility(View.INVISIBLE);
            imagePhotoView.setVisibility(View.INVISIBLE);
            emptyPicLayout.setVisibility(View.VISIBLE);
            longPicLayout.setVisibility(View.INVISIBLE);
            return;
        }

        ImageEntity analyseResultImageEntity = null;


        // The analysis name is kept for the empty-tip text below.
        String title = analyseEntities.get(selectedIndexTemp).analyseName;

        // Other type values find no image and fall through to the empty or long-shape branch.
        if (type == PIC_TYPE_LAYER) {
            analyseResultImageEntity = findImageByType(analyseEntities.get(selectedIndexTemp), 0);
        } else if (type == PIC_TYPE_IMAGE) {
            analyseResultImageEntity = findImageByType(analyseEntities.get(selectedIndexTemp), 1);
        }

        // An image counts as present when it has a non-empty path or non-empty bytes.
        if (analyseResultImageEntity != null && (!TextUtils.isEmpty(analyseResultImageEntity.imgPath) || (analyseResultImageEntity.layerPic != null && analyseResultImageEntity.layerPic.length != 0))) {
            addPicOnMapView.setVisibility(View.VISIBLE);

            // Map mode hides the photo area; stored bytes win over the file path.
            if (addPicOnMap) {
                picContentView.setVisibility(View.GONE);

                Bitmap bitmap = null;
                if (analyseResultImageEntity.layerPic != null && analyseResultImageEntity.layerPic.length > 0) {
                    bitmap = BitmapUtil.bytesToBitmap(analyseResultImageEntity.layerPic);
                } else {
                    bitmap = BitmapFactory.decodeFile(analyseResultImageEntity.imgPath);
                }
                // The corners come from the image entity; an empty list stops with a toast and no
                // overlay.
                List<MapPos> mapPosList = analyseResultImageEntity.getWktPoses();
                if (CollectionUtils2.isEmpty(mapPosList)) {
                    ToastUtil.showMessage(mContext, "图片四至范围为空");
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                addPolygonOverlay(bitmap, mapPosList);
            } else {
                picContentView.setVisibility(View.VISIBLE);
                layerPhotoView.setVisibility(View.VISIBLE);
                imagePhotoView.setVisibility(View.INVISIBLE);
                emptyPicLayout.setVisibility(View.INVISIBLE);
                longPicLayout.setVisibility(View.INVISIBLE);
                // Bytes are decoded directly; otherwise Glide loads the path, but only while the
                // context is still alive.
                if (analyseResultImageEntity.layerPic != null && analyseResultImageEntity.layerPic.length > 0) {
                    Bitmap picture = BitmapUtil.bytesToBitmap(analyseResultImageEntity.layerPic);
                    layerPhotoView.setImageBitmap(picture);
                } else if (!ContextUtil.isContextDestroyed(mContext)) {
                    // Glide is skipped for a destroyed context, which leaves the layer view
                    // without a new image.
                    Glide.with(mContext).asBitmap()
                            .load(analyseResultImageEntity.imgPath)
                            .into(layerPhotoView);
                }
            }
        } else {
            // No picture: the toggle is hidden and either the long-shape notice or the empty tip
            // is shown.
            addPicOnMapView.setVisibility(View.GONE);
            picContentView.setVisibility(View.VISIBLE);
            layerPhotoView.setVisibility(View.INVISIBLE);
            imagePhotoView.setVisibility(View.INVISIBLE);

            // Long, thin shapes get a notice that names the missing screenshot or thematic image
            // depending on type.
            if (currentService.isLongPolygon) {
                longPicLayout.setVisibility(View.VISIBLE);
                emptyPicLayout.setVisibility(View.INVISIBLE);
                if (type == PIC_TYPE_LAYER) {
                    longText.setText("狭长图形，暂不提供截图！");
                } else if (type == PIC_TYPE_IMAGE) {
                    longText.setText("狭长图形，暂不提供专题图！");
                }
            } else {
                longPicLayout.setVisibility(View.INVISIBLE);
                emptyPicLayout.setVisibility(View.VISIBLE);
                // The tip text is built from the analysis name by CloudAnalyseTextFormatter.
                title = CloudAnalyseTextFormatter.getEmptyTip(title);
                emptyText.setText(title);
            }
        }
    }

    /**
     * Shows the service's HD capture loaded in bindCloudService, or the empty placeholder when
     * there are no bytes; the long-shape notice is hidden in both cases.
     */
    private void showHdPic() {
        analyseImage.setVisibility(View.VISIBLE);
        picContentView.setVisibility(View.VISIBLE);

        // The bytes were loaded once per bind, so switching segments does not query the database
        // again.
        byte[] imageHDByte = currentService.imageHDByte;
        if (imageHDByte != null && imageHDByte.length > 0) {
            Bitmap bitmap = BitmapUtil.bytesToBitmap(imageHDByte);
            imagePhotoView.setImageBitmap(bitmap);
            layerPhotoView.setVisibility(View.INVISIBLE);
            imagePhotoView.setVisibility(View.VISIBLE);
            emptyPicLayout.setVisibility(View.INVISIBLE);
        } else {
            layerPhotoView.setVisibility(View.INVISIBLE);
            imagePhotoView.setVisibility(View.INVISIBLE);
            emptyPicLayout.setVisibility(View.VISIBLE);
        }
        longPicLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes and clears the satellite layer; calling it without a layer does nothing.
     */
    private void removeSatelliteLayer() {
        if (satelliteLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(satelliteLayer);
            satelliteLayer = null;
        }
    }

    /**
     * Picks the report icon from the state of the analysis services that share the request id. Any
     * finished (state 1) service gives the result icon; when not every service failed (state 3),
     * the in-progress icon is used; all failed, or no services, gives the default. Example: states
     * 0, 3 and 3 give 2 failed out of 3, so the in-progress icon is shown. Shared and received
     * pages always use the default.
     */
    private void refreshAnalyseIcon() {
        int iconRes = com.garralin.cloudquery_leader.R.drawable.icon_cloud_analyse2;
        // Only the user's own results are checked; this path needs currentRoot to be set.
        if (!shared && !receiving) {
            CloudServiceRoot resultRoot = new CloudServiceRoot();
            resultRoot.setRequestId(currentRoot.getRequestId());
            CloudDbManager.getInstance(mContext).queryServicesByRequestId(resultRoot, errorBuffer);

            // With no analysis services the method falls through to the default icon at the end.
            if (resultRoot.getCloudServices().size() != 0) {
                List<String> finishedList = new ArrayList<>();
                List<String> failedList = new ArrayList<>();

                for (CloudService cloudService : resultRoot.getCloudServices()) {
                    if (cloudService.state == 1) {
                        finishedList.add(cloudService.tag);
                    } else if (cloudService.state == 3) {
                        failedList.add(cloudService.tag);
                    }
                }

                if (finishedList.size() > 0) {
                    iconRes = com.garralin.cloudquery_leader.R.drawable.icon_cloud_analyse_result2;
                } else if (failedList.size() != resultRoot.getCloudServices().size()) {
                    // Reached when nothing has finished and at least one service is neither
                    // finished nor failed.
                    iconRes = com.garralin.cloudquery_leader.R.drawable.icon_cloud_analyse_ing;
                }
                analyseImage.setImageResource(iconRes);
                return;
            }
        }

        // The default icon applies to shared or received pages and to requests without analysis
        // services.
        analyseImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_cloud_analyse2);
    }

    /**
     * Opens the expanded table dialog for one analysis when it has rows, and otherwise shows an
     * "empty" tip.
     */
    private void showExpandTable(CloudAnalyseEntity entity, List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> datas) {
        if (entity != null && !CollectionUtils2.isEmpty(datas)) {
            CloudExpandTableDialog dialog = new CloudExpandTableDialog(mContext, entity, datas, currentService.tag,
                    mApp.getCloudNodeList());
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is not shown when the activity is finishing.
            if (ContextUtil.isActivityFinishing(mContext)) {
                return;
            }
            dialog.show();
            dialog.setWidth();
            return;
        }

        ToastUtil.showTip(mContext, "内容为空");
    }

    /**
     * 保存截图到本地
     */
    private Boolean saveBitmapToFile(Bitmap bitmap, StringBuffer errorBuffer) {
        // Writes the bitmap to CLOUD_TEMP_PATH/<service id>.png using JPEG at quality 70. It
        // returns FALSE for a null bitmap or for a write error, whose exception is appended to
        // errorBuffer.
        Boolean result = Boolean.FALSE;
        if (bitmap != null) {
            File file;
            // The file is named after the current service id, so each save for the same service
            // overwrites the last one.
            String fileName = SurveyApp.CLOUD_TEMP_PATH + File.separator + currentService.id + ".png";
            try {
                file = new File(fileName);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
                result = Boolean.TRUE;
            } catch (Exception e) {
                errorBuffer.append(e);
            }
        }

        return result;
    }

    /**
     * Opens a four-column grid of the analysis names below v, with the same height as the table
     * container. Picking a different item runs the selection path used by tab clicks and jumps
     * back to segment 0; any pick closes the popup, and dismissing it restores the table views.
     */
    private void showAnalyseTypePopup(View v) {

        GridView gridView = new GridView(mContext);
        // Four names per row; the white background covers the table area behind it.
        gridView.setNumColumns(4);
        gridView.setBackgroundColor(Color.parseColor("#ffffff"));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                tableRecyclerView.scrollToPosition(position);

                // Picking the item that is already selected only scrolls the strip and closes the
                // popup.
                if (position != selectedIndexTemp) {
                    analyseEntities.get(selectedIndexTemp).isSel = false;
                    analyseEntities.get(position).isSel = true;

                    selectedIndexTemp = position;
                    analyseEntities.get(selectedIndexTemp).mjSortType = DEFAULT_SORT_TYPE;

                    tableAdapter.notifyDataSetChanged();

                    selectAnalyseIndex(selectedIndexTemp);
                    selectedTabIndex = initialIndex;
                    lastSelectedIndex = -1;

                    segmentControl.setSelectedIndex(selectedTabIndex);

                    if (selectedTabIndex == PIC_TYPE_LAYER || selectedTabIndex == PIC_TYPE_IMAGE) {
                        showPicByType(selectedTabIndex);
                    } else if (selectedTabIndex == PIC_TYPE_HD) {
                        showHdPic();
                    }
                }
                // The dismiss listener set below then restores the table and the arrow icon.
                detailView.dismiss();
            }

        });

        // A new popup is built on each open, as tall as the table container at the time of the
        // call.
        detailView = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT, tableContainer.getHeight(), true);
        // 设置背景，为了能够点击灰色以外的区域能够关闭
        detailView.setBackgroundDrawable(new BitmapDrawable());
        // popupWindow获取焦点
        detailView.setFocusable(true);

        // The grid adapter reads the shared entity list, so it reflects the current selection
        // flags.
        dropdownAdapter = new AnalyseTypeAdapter(analyseEntities);
        // Restores what the arrow's click handler hid before opening the popup.
        detailView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tableLayout.setVisibility(View.VISIBLE);
                tableRecyclerView.setVisibility(View.VISIBLE);
                analyseTypeChooseText.setVisibility(View.GONE);
                typeOpenImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.v_arrow_round_down);
            }
        });
        gridView.setAdapter(dropdownAdapter);
        PopupWindowUtil.showAsDropDown(detailView, v);
    }

    /**
     * Returns the first image of the given type, or null for a null entity or an empty image list.
     */
    private ImageEntity findImageByType(CloudAnalyseEntity analyseEntity, int type) {
        if (analyseEntity != null && !CollectionUtils2.isEmpty(analyseEntity.imageList)) {
            for (ImageEntity item : analyseEntity.imageList) {
                if (item.imageType == type) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Splits the analysis list on the "、" separator and drops empty parts. Example: "A、、B" gives
     * ["A", "B"]. The input must not be null.
     */
    private String[] splitAnalyseTypes(String analyzeType_exchange) {
        List<String> list = new ArrayList<>();

        // String.split already drops trailing empty strings; the loop below also removes empty
        // strings in the middle.
        String[] analyseTypeArr = analyzeType_exchange.split("、");
        if (analyseTypeArr != null && analyseTypeArr.length > 0) {
            for (int j = 0; j < analyseTypeArr.length; j++) {
                if (!TextUtils.isEmpty(analyseTypeArr[j])) {
                    list.add(analyseTypeArr[j]);
                }
            }
        }

        String[] analyseTypeArray = new String[list.size()];
        analyseTypeArray = list.toArray(analyseTypeArray);

        return analyseTypeArray;
    }

    /**
     * Returns the service centre for navigation. The stored centre is used when both coordinates
     * are non-zero; otherwise the shape's vertices are averaged in 1e6-scaled integers. A toast is
     * shown and null returned when no points are available.
     */
    private GwPoint getCenterPoint() {
        GwPoint point = new GwPoint();
        // A stored 0 in either coordinate counts as missing, so the centre is computed from the
        // shape.
        if (currentService.centerLat != 0 && currentService.centerLon != 0) {
            point.dLat = currentService.centerLat;
            point.dLon = currentService.centerLon;
            return point;
        }

        // A null list means the shape could not be read.
        ArrayList<GeoPoint> outs = CloudMapUtil.getGeoPointList(currentService);
        if (outs == null) {
            ToastUtil.showMessage(mContext, "图斑为空");
            return null;
        }

        // The latitude and longitude sums are accumulated as doubles over E6 values.
        double xTotalDegree = 0.0;
        double yTotalDegree = 0.0;
        for (int i = 0; i < outs.size(); i++) {
            xTotalDegree += outs.get(i).getLatitudeE6();
            yTotalDegree += outs.get(i).getLongitudeE6();
        }
        // The int cast truncates the average. Example: E6 latitudes 30000000 and 30000001 average
        // to 30000000.5, which becomes 30000000 and gives 30.0 degrees. An empty non-null list
        // gives 0.0/0 = NaN, which the cast turns into 0.
        int xDegreeE6 = (int) (xTotalDegree / outs.size());
        int yDegreeE6 = (int) (yTotalDegree / outs.size());

        // Dividing by 1,000,000 turns the E6 values back into degrees.
        point.dLat = (double) xDegreeE6 / 1000000;
        point.dLon = (double) yDegreeE6 / 1000000;
        return point;
    }

    /**
     * Final because the constructor creates it; it shows progress while satellite imagery loads.
     */
    private final ProgressDialog loadingDialog;

    // 切换卫星图
    private void onSatelliteClick(View it) {
        // Turning on shows the "close" icon and the loading dialog, then asks for the latest
        // imagery around the service's centre, area and WKT shape. Turning off restores the "open"
        // icon and removes the layer.
        if (!isSatelliteShown) {
            satelliteImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_focus_satellite_close2);
            loadingDialog.setTitle("加载最新影像中...");
            if (ContextUtil.isActivityFinishing(mContext)) {
                return;
            }
            loadingDialog.show();
            // The second argument is passed as false; errors go to onSatelliteLoadError, and
            // success goes to onSatelliteLoadStart with three strings.
            SatelliteImageryUtil.INSTANCE.getTheLatestSatelliteImagery(
                    mContext,
                    false,
                    currentService.centerLon,
                    currentService.centerLat,
                    currentService.mj,
                    WktUtils.wkbToWkt(currentService.shape),
                    s -> onSatelliteLoadError(s),
                    (s, s1, s2) -> onSatelliteLoadStart(s, s1, s2)
            );

        } else {
            // Removing the layer is immediate; no request is made.
            satelliteImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_focus_satellite_open);

            removeSatelliteLayer();
        }

        // The flag flips once the load has started, before its result is known, so a failed load
        // still leaves the toggle marked as on.
        isSatelliteShown = !isSatelliteShown;
    }

    /**
     * Dismisses the loading dialog and shows the error text; it returns Unit as the Kotlin
     * callback type expects, here as null.
     */
    private Unit onSatelliteLoadError(String error) {
        loadingDialog.dismiss();
        ToastUtil.showMessage(mContext, "加载最新影像出错:" + error);
        return null;
    }

    /**
     * Hides the picture area so the map with the new imagery can be seen, then adds the imagery.
     */
    private Unit onSatelliteLoadStart(String s, String s1, String s2) {
        picContentView.setVisibility(View.GONE);

        onSatelliteBitmapLoaded(s, s1, s2);

        return null;
    }

    /**
     * Decodes the downloaded image from the local path in imageUrl, reads its bounds from geoJson,
     * and pins it on the map; originUrl is not used here.
     */
    private void onSatelliteBitmapLoaded(String originUrl, String imageUrl, String geoJson) {
        // imageUrl is read as a file path by BitmapFactory.decodeFile.
        Bitmap imageBitmap = BitmapFactory.decodeFile(imageUrl);

        loadingDialog.dismiss();

        // SatelliteImageryUtil turns the JSON location into the corner list that the overlay
        // geometry reads.
        List<MapPos> boundPos = SatelliteImageryUtil.INSTANCE.getBoundListByJsonLocation(geoJson);

        addBitmapOnMapBySatellite(imageBitmap, boundPos);
    }

    // 在地图上添加卫星影像图
    private void addBitmapOnMapBySatellite(Bitmap bitmap, List<MapPos> posList) {
        // Same geometry as addPolygonOverlay, but projected with the map view's base projection
        // and at full opacity. The layer is placed at tileLayer's position in the layer list so
        // that it sits in the same slot relative to the other layers.
        if (satelliteLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(satelliteLayer);
            satelliteLayer = null;
        }
        if (CollectionUtils2.isEmpty(posList)) return;

        com.garralin.mobile.graphics.Bitmap mapBitmap = BitmapUtils.createBitmapFromAndroidBitmap(bitmap);
        MapPosVector mapPosVector = new MapPosVector();

        ScreenPosVector screenPosVector = new ScreenPosVector();
        ScreenPos northWestScreentPos = new ScreenPos(0, bitmap.getHeight());
        ScreenPos southEastScreenPos = new ScreenPos(bitmap.getWidth(), bitmap.getHeight());
        ScreenPos southWestScreenPos = new ScreenPos(bitmap.getWidth(), 0);
        screenPosVector.add(northWestScreentPos);
        screenPosVector.add(southEastScreenPos);
        screenPosVector.add(southWestScreenPos);

        List<MapPos> posList_p2 = new ArrayList<>();
        ArrayList<GeoPoint> posList_geo = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(posList)) {
            for (MapPos mapPos : posList) {
                // Projected with the map view's own base projection instead of the projection
                // field that addPolygonOverlay uses.
                posList_p2.add(AreaUtil.toBaseProjection(((MainActivity) mContext).getMapView().getOptions().getBaseProjection(), mapPos));
                posList_geo.add(AreaUtil.toGeoPoint(mapPos));
            }
        }

        double p2_map_img_width = Math.sqrt(Math.pow(posList_p2.get(1).getX() - posList_p2.get(0).getX(), 2)
                + Math.pow(posList_p2.get(1).getY() - posList_p2.get(0).getY(), 2));

        double p2_map_img_height = Math.sqrt(Math.pow(posList_p2.get(0).getX() - posList_p2.get(3).getX(), 2)
                + Math.pow(posList_p2.get(0).getY() - posList_p2.get(3).getY(), 2));

        double p2_img_width = p2_map_img_width;
        double p2_img_height = bitmap.getHeight() * p2_img_width / bitmap.getWidth();

        MapPos p2_map_img_northEast = posList_p2.get(0);
        MapPos p2_map_img_northWest = posList_p2.get(1);
        MapPos p2_map_img_southWest = posList_p2.get(2);
        MapPos p2_map_img_southEast = posList_p2.get(3);

        MapPos p2_img_northEast = new MapPos((p2_map_img_northEast.getX() + p2_map_img_southEast.getX()) / 2
                + (p2_map_img_northEast.getX() - p2_map_img_southEast.getX()) * p2_img_height / p2_map_img_height / 2,
                (p2_map_img_northEast.getY() + p2_map_img_southEast.getY()) / 2
                        + (p2_map_img_northEast.getY() - p2_map_img_southEast.getY()) * p2_img_height / p2_map_img_height / 2);
        MapPos p2_img_northWest = new MapPos((p2_map_img_northWest.getX() + p2_map_img_southWest.getX()) / 2
                + (p2_map_img_northWest.getX() - p2_map_img_southWest.getX()) * p2_img_height / p2_map_img_height / 2,
                (p2_map_img_northWest.getY() + p2_map_img_southWest.getY()) / 2
                        + (p2_map_img_northWest.getY() - p2_map_img_southWest.getY()) * p2_img_height / p2_map_img_height / 2);
        MapPos p2_img_southWest = new MapPos((p2_map_img_northWest.getX() + p2_map_img_southWest.getX()) / 2
                - (p2_map_img_northWest.getX() - p2_map_img_southWest.getX()) * p2_img_height / p2_map_img_height / 2,
                (p2_map_img_northWest.getY() + p2_map_img_southWest.getY()) / 2
                        - (p2_map_img_northWest.getY() - p2_map_img_southWest.getY()) * p2_img_height / p2_map_img_height / 2);

        mapPosVector.add(p2_img_northEast);
        mapPosVector.add(p2_img_northWest);
        mapPosVector.add(p2_img_southWest);

        BitmapOverlayRasterTileDataSource bitmapOverlayRasterTileDataSource = new BitmapOverlayRasterTileDataSource(1,
                18, mapBitmap, ((MainActivity) mContext).getMapView().getOptions().getBaseProjection(), mapPosVector, screenPosVector);
        // No opacity is set, so the layer uses the library default.
        satelliteLayer = new RasterTileLayer(bitmapOverlayRasterTileDataSource);
        satelliteLayer.setTileSubstitutionPolicy(TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE);

        // indexOfLayer finds tileLayer's position among the map's layers.
        int index = indexOfLayer(tileLayer);

        // A non-negative index inserts the imagery at tileLayer's position and shifts tileLayer up
        // by one; otherwise it is appended at the end.
        if (index >= 0) {
            ((MainActivity) mContext).getMapView().getLayers().insert(index, satelliteLayer);

        } else {
            ((MainActivity) mContext).getMapView().getLayers().add(satelliteLayer);
        }

        // Moves the map to the imagery's bounds without animation.
        zoomToGeoPoints(posList_geo, false);
    }

    /**
     * Anchors the rename popup on the page root.
     */
    private void onRenameClick(View it) {
        showRenameDialog(contentView);
    }

    /**
     * Tapping the title opens rename only while the edit icon is visible, so the modes that hide
     * that icon also turn off title taps.
     */
    private void onPicTypeClick(View it) {
        if (editImage.getVisibility() == View.VISIBLE) {
            editImage.callOnClick();
        }
    }

    private void onPicNumClick(View it) {
        if (editImage.getVisibility() == View.VISIBLE) {
            editImage.callOnClick();
        }
    }

    /**
     * Flips between showing pictures in the photo view and pinning them on the map, then redraws
     * the current segment in the new mode.
     */
    private void onAddPicOnMapClick(View it) {
        addPicOnMap = !addPicOnMap;

        addPicOnMapView.setSelected(addPicOnMap);

        // Redraws right away, so turning the toggle off removes the overlay and turning it on
        // removes the photo.
        showPicByType(selectedTabIndex);
    }

    /**
     * Focusing needs a bound service.
     */
    private void onFocusClick(View it) {
        if (currentService != null) {
            focusToShape();
        }
    }

    /**
     * Calls the base class's showLayout2Locate with true.
     */
    private void onLocateClick(View it) {
        showLayout2Locate(true);
    }

    private void onReportClick(View it) {
        startAnalyseReport();
    }

    /**
     * Opens the large-model page only when every check in checkLargeModelError passes; otherwise
     * the matching tip is shown.
     */
    private void onLargeModelClick(View it) {
        LargeModelErrorType type = checkLargeModelError();
        if (type == LargeModelErrorType.None) {
            openLargeModelPage();
        } else {
            showLargeModelError(type);
        }
    }

    private void onNavClick(View it) {
        navToCenter();
    }


    /**
     * Takes a photo for this request: it looks up the gallery linked to the request id and opens
     * the camera for it, or creates a gallery first when none is linked. A failed lookup only
     * shows the error.
     */
    private void onQuickSnapClick(View it) {
        Gallery gallery = new Gallery();
        // queryGalleryByRequestId fills gallery; an empty id after a successful lookup means no
        // gallery is linked yet.
        boolean b0 = GalleryDbManager.getInstance(mContext).queryGalleryByRequestId(currentService.requestId, gallery, errorBuffer);
        if (!b0) {
            ToastUtil.showMessage(mContext, errorBuffer.toString());
            return;
        }

        // createGallery opens the camera itself once the new gallery is saved.
        if (TextUtils.isEmpty(gallery.getId())) {
            createGallery();
        } else {
            startCameraForGallery(gallery);
        }

    }

    private TextView tableResultText;

    /**
     * Scrolls the tab strip by a fixed -100 px.
     */
    private void scrollTableLeft(View it) {
        tableRecyclerView.scrollBy(-100, 0);
    }

    /**
     * Scrolls the tab strip by a fixed +100 px.
     */
    private void scrollTableRight(View it) {
        tableRecyclerView.scrollBy(100, 0);
    }

    private void scrollTagLeft(View it) {
        tagOperRecycler.scrollBy(-100, 0);
    }

    private void scrollTagRight(View it) {
        tagOperRecycler.scrollBy(100, 0);
    }

    /**
     * Sends cloudService to the server again. It needs either a WKT shape, loaded from the
     * database when missing, or a region name and code to query by; then it shows progress and
     * runs AddQueryTask on the pool.
     */
    private void requestAgain(CloudService cloudService) {
        if (cloudService == null) {
            ToastUtil.showMessage(mContext, "无法重新请求！");
            return;
        }

        // A WKT already on the object skips the database lookup.
        if (TextUtils.isEmpty(cloudService.wkt)) {
            boolean b0 = CloudDbManager.getInstance(mContext).queryCloudService(cloudService, errorBuffer);
            if (b0) {
                cloudService.wkt = WktUtils.wkbToWkt(cloudService.shape);
            }

            // Without a shape and without a region, nothing defines the query area, so the request
            // is refused.
            if (TextUtils.isEmpty(cloudService.wkt)) {
                if (TextUtils.isEmpty(regionName) || TextUtils.isEmpty(regionCode)) {
                    ToastUtil.showMessage(mContext, "未获取到查询范围，无法重新请求！");
                    return;
                }
            }
        }

        // The dialog is normally created by initClick; this covers a call made before that.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
        }
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        // The network call and database work run off the UI thread; AddQueryTask dismisses the
        // dialog on the UI thread.
        ThreadUtil2.runOnPool(new AddQueryTask(cloudService));
    }

    /**
     * Retries one analysis type for a result root. A service whose tag contains analyseType gets
     * its tag and analysis list refreshed from the node list and is resent. Otherwise a new
     * service of that type is built from the first stored service's area, centre, mode and sharing
     * fields under a fresh UUID with typeMark 0.
     */
    @Override
    protected void retryAnalyse(CloudServiceRoot resultRoot, String analyseType) {
        // A missing root, an empty type or a root without services cannot be retried.
        if (resultRoot == null || TextUtils.isEmpty(analyseType) || CollectionUtils2.isEmpty(resultRoot.getCloudServices())) {
            ToastUtil.showMessage(mContext, "无法重新请求！");
            return;
        }

        CloudService result = null;

        // The match is a substring test on the tag, and the first match is used.
        for (CloudService cloudService : resultRoot.getCloudServices()) {
            if (cloudService.tag.contains(analyseType)) {
                result = cloudService;
                break;
            }
        }

        if (result != null) {
            // Tag and analysis list are taken from the current cloud node list, so the resend uses
            // the current definitions.
            CloudTag temp = CloudAnalyseTextFormatter.findCloudTag(analyseType, mApp.getCloudNodeList());

            result.tag = temp.getTag();
            result.analyzeType_exchange = CloudAnalyseTextFormatter.getAnalyzeTypeExchange(temp);

            requestAgain(result);
        } else {
            // The template is the root's first service, reloaded from the database for its full
            // record.
            CloudService tempCloudService = new CloudService();
            tempCloudService.id = resultRoot.getCloudServices().get(0).id;

            boolean b0 = CloudDbManager.getInstance(mContext).queryCloudService(tempCloudService, errorBuffer);
            if (!b0) {
                ToastUtil.showMessage(mContext, "无法重新请求：" + errorBuffer);
                return;
            }

            CloudTag temp = CloudAnalyseTextFormatter.findCloudTag(analyseType, mApp.getCloudNodeList());

            result = CloudAnalyseTextFormatter.createCloudService(temp);

            // A fresh UUID marks the new service, while requestId and bh tie it to the same
            // request.
            result.id = UUID.randomUUID().toString();
            result.requestId = tempCloudService.requestId;
            result.bh = tempCloudService.bh;

            // Tablets ask for 530x426 pictures; other devices keep the values createCloudService
            // set.
            if (DeviceUtil.isTablet(mContext)) {
                result.picWidth = 530;
                result.picHeight = 426;
            }

            result.type = tempCloudService.type;
            result.isCoorTrans = tempCloudService.isCoorTrans;

            result.shape = tempCloudService.shape;
            result.wkt = WktUtils.wkbToWkt(result.shape);

            result.mj = tempCloudService.mj;
            result.radius = tempCloudService.radius;
            result.centerLat = tempCloudService.centerLat;
            result.centerLon = tempCloudService.centerLon;
            result.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
            result.mod = tempCloudService.mod;
            result.fromId = tempCloudService.fromId;
            result.shareId = tempCloudService.shareId;
            result.isFavorite = tempCloudService.isFavorite;
            // typeMark 0 is what retries send; requestAnalyse sends 1 for new analysis services.
            result.typeMark = 0;

            requestAgain(result);
        }
    }

    /**
     * Loads the root's first service from the database and converts its stored shape to WKT,
     * stopping with a message if the root is empty, the load fails or there is no shape.
     */
    private void convertToTask(View it) {
        if (currentRoot == null || currentRoot.getCloudServices() == null || currentRoot.getCloudServices().size() <= 0) {
            ToastUtil.showMessage(mContext, "云查询内容为空,不可转换任务！" + errorBuffer.toString());
            return;
        }

        // The service object in currentRoot is filled in place by the query.
        CloudService cloudService = currentRoot.getCloudServices().get(0);
        boolean b0 = CloudDbManager.getInstance(mContext).queryCloudService(cloudService, errorBuffer);
        if (!b0) {
            ToastUtil.showMessage(mContext, "获取云查询失败！" + errorBuffer.toString());
            return;
        }

        if (cloudService.shape == null) {
            ToastUtil.showMessage(mContext, "获取云查询SHAPE图形失败！" + errorBuffer.toString());
            return;
        }

        // The WKT is written back onto the service held in currentRoot.
        cloudService.wkt = WktUtils.wkbToWkt(cloudService.shape);

    }

    /**
     * Creates and saves a photo gallery for the current request and then opens the camera. The
     * gallery gets a new UUID, the service centre and shape, the request id, a media folder and
     * creation times. Its default name is fetched inside an RxJava subscription; on a successful
     * save, the service's missionId is linked to the gallery and the gallery's biz id is updated.
     * disposables must exist, so showLayout must have run.
     */
    private void createGallery() {
        final Gallery gallery = new Gallery();
        // The new id also names the media folder created below.
        gallery.setId(UUID.randomUUID().toString());
        gallery.setLon(currentService.centerLon);
        gallery.setLat(currentService.centerLat);
        gallery.setShape(WktUtils.wkbToWkt(currentService.shape));
        TextUtils.isEmpty(currentService.requestId);
        gallery.setRequestId(currentService.requestId);
        gallery.setEnableDrawShape(false);

        // The media folder must exist before the camera is opened.
        createMediaDir(gallery.getId());

        // Both timestamps are the same epoch-millisecond value written as a string.
        long time = System.currentTimeMillis();

        gallery.setCreatTime(String.valueOf(time));
        gallery.setLastModifyTime(String.valueOf(time));

        // The dialog is created only if initClick has not done it yet.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
        }

        progressDialog.setMessage("请稍后...");
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }

        progressDialog.show();

        // The subscribe body fetches the default name; its success is passed on as one value, and
        // a failure becomes an error unless the subscription has already been disposed.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        StringBuffer buffer = new StringBuffer();
                        // The name comes from the gallery's longitude and latitude.
                        boolean b0 = GalleryDbManager.getInstance(mContext).fetchDefaultName(mApp,
                                gallery.getLon(), gallery.getLat(), buffer, errorBuffer);
                        if (b0) {
                            emitter.onNext(buffer.toString());
                            emitter.onComplete();
                        } else {
                            // Emitting onError after dispose is skipped, since nothing would
                            // receive it.
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Throwable("获取默认名称失败！" + errorBuffer.toString()));
                            }
                        }
                    }
                }).compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    // Success closes the dialog, names the gallery, saves it, links it back to the
                    // service, updates its biz id, and opens the chosen camera.
                    @Override
                    public void accept(String path) throws Exception {
                        if(null != progressDialog && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        // The value emitted above is the fetched default name, stored with
                        // setName; the gallery name field gets the service's bh.
                        gallery.setName(path);
                        gallery.setGalleryName(currentService.bh);
                        // Save failures show the error and do not open the camera.
                        boolean b0 = GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, errorBuffer);
                        if (b0) {
                            // 更新回云查询的missionId
                            currentService.missionId = gallery.getId();
                            // Saving the gallery id as missionId is what lets onQuickSnapClick
                            // find this gallery next time.
                            CloudDbManager.getInstance(mContext).updateCloudService(currentService, errorBuffer);
                            //更新gallery的bizId
                            GalleryDbManager.getInstance(mContext).updateGalleryBizId(
                                    gallery.getBizid(),
                                    gallery.getId(),
                                    gallery.getLastModifyTime(),
                                    errorBuffer
                            );

                            // The same camera choice as startCameraForGallery; the media folder
                            // was set by createMediaDir above.
                            if (AppConfig.USE_SELF_CAMERA) {
                                takeMedia(gallery);
                            } else {
                                startCameraX(gallery);
                            }
                        } else {
                            ToastUtil.showMessage(mContext, "生成随手拍失败：" + errorBuffer.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors close the dialog and show the message built in subscribe.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        if(null != progressDialog && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        ToastUtil.showMessage(mContext, throwable.getMessage());
                    }
                });

        // Registered so that destroyLayout cancels the subscription if the page goes away first.
        disposables.add(disposable);
    }

    /**
     * Returns a bitmap built from the view's drawing cache, or null for a null view.
     */
    private Bitmap captureView(View view) {
        if (null == view) return null;

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // createBitmap(Bitmap) returns an immutable bitmap built from the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        return bitmap;
    }

    /**
     * Sends text through the system share chooser as plain text with a fixed subject.
     */
    private void shareText(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "f分享");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享");
        mContext.startActivity(chooser);
    }

    /**
     * Starts navigation to the service centre. It needs online login and a network connection; any
     * navigation failure is shown with the collected error text.
     */
    private void navToCenter() {
        String errtip = "";

        // Offline login is checked before the network, so an offline user sees the login message.
        if (!mApp.isOnlineLogin()) {
            errtip = "离线登录状态，不支持使用该功能!";
        } else {
            if (NetworkUtil2.isNetworkAvailable(mContext)) {
                // getCenterPoint may return null after its own toast; the point is passed to
                // NavUtil as it is.
                GwPoint point = getCenterPoint();
                boolean b1 = NavUtil.navToCenter(mContext, mApp, point, errorBuffer);
                if (!b1) {
                    ToastUtil.showNotice(mContext, "导航失败：" + errorBuffer);
                }
                return;
            } else {
                errtip = "当前网络连接不可用，请打开网络后再重试！";
            }
        }

        if (!TextUtils.isEmpty(errtip)) {
            ToastUtil.showMessage(mContext, errtip);
        }
    }

    /**
     * Background task for requestAgain: it sends one service, fills in the region code, location
     * name and county name returned by the server, replaces the local record's id with the new
     * one, and then saves it in state 0 and refreshes on the UI thread. On failure only the error
     * is shown.
     */
    private class AddQueryTask implements Runnable {
        private final CloudService cloudService;

        public AddQueryTask(CloudService cloudService) {
            this.cloudService = cloudService;
        }

        /**
         * Runs on the pool thread; the UI work is handed over at the end through runOnUiThread.
         */
        @Override
        public void run() {
            // A one-item list lets this share the loop shape of requestNewQuery.
            List<CloudService> cloudServiceList = new ArrayList<>();
            cloudServiceList.add(cloudService);

            String errtip = null;

            // The login and network checks run again on the worker, since they may have changed
            // since the request was queued.
            if (!mApp.isOnlineLogin()) {
                errtip = "离线登录状态，不支持使用该功能!";
            } else {
                if (NetworkUtil2.isNetworkAvailable(mContext)) {

                    // Output buffers filled by addNewCloudQuery: region code, location name and
                    // the new id.
                    StringBuffer regionCodeBuffer = new StringBuffer();
                    StringBuffer locationNameBuffer = new StringBuffer();
                    final StringBuffer newId = new StringBuffer();

                    for (CloudService service : cloudServiceList) {
                        // With a region name and code set, the shape is dropped so that
                        // buildQueryWkt can build the query from the region.
                        if (!TextUtils.isEmpty(regionName) && !TextUtils.isEmpty(regionCode)) {
                            //如果有区域，则传递codes
                            service.wkt = null;
                            service.shape = null;
                        }

                        // buildQueryWkt chooses between the service's own WKT and the region
                        // values.
                        String wkt = CloudAnalyseTextFormatter.buildQueryWkt(service, regionName, regionCode);

                        // The service's mode string must name a CloudMod constant, or valueOf
                        // throws.
                        boolean b1 = CloudQueryInterface.getInstance(mContext).addNewCloudQuery(
                                service.id,
                                service.nodeId,
                                service.requestId,
                                service.tag,
                                service.typeMark,
                                service.bh,
                                wkt,
                                service.centerLon,
                                service.centerLat,
                                CloudMod.valueOf(service.mod), regionCodeBuffer, locationNameBuffer, newId, errorBuffer);
                        // The first failure ends the loop and its message becomes the error shown
                        // to the user.
                        if (!b1) {
                            errtip = errorBuffer.toString();
                            break;
                        }

                        //获取行政区域
                        PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                        // The county name is filled only when the returned code is found in the
                        // user database; the code and location name are written in either case.
                        boolean b = UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeBuffer.toString(), countyBean, errorBuffer);
                        if (b) {
                            service.regionName = countyBean.name;
                        }

                        service.regionCode = regionCodeBuffer.toString();
                        service.locationName = locationNameBuffer.toString();

                        // The local record under the old id is deleted, since the save on the UI
                        // thread stores the service under the new id.
                        boolean b2 = CloudDbManager.getInstance(mContext).isCloudServiceExist(service.id, errorBuffer);
                        if (b2) {
                            CloudDbManager.getInstance(mContext).deleteCloudService(service.id, errorBuffer);
                        }

                        // The new id comes from the server response in newId.
                        service.id = newId.toString();
                    }

                } else {
                    errtip = "当前网络连接不可用，请打开网络后再重试！";
                }
            }

            // Copied into a final local for the UI-thread runnable.
            final String endtip = errtip;

            // Dismissing, saving and refreshing all touch views or shared state, so they run on
            // the UI thread.
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(endtip)) {
                        ToastUtil.showTimedMessage(mContext, "请求失败：" + endtip, 4000);
                    } else {
                        // Each sent service is reset to state 0 with a fresh request time and
                        // empty result fields before it is saved.
                        for (CloudService service : cloudServiceList) {
                            service.state = 0;
                            service.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());

                            service.resultTime = "";
                            service.analyzeType_choose = "";

                            CloudDbManager.getInstance(mContext).saveCloudService(service, errorBuffer);
                        }

                        refreshCloudRoot();
                    }
                }
            });
        }
    }

    /**
     * Opens the analysis report for this request. It needs a network connection, online login,
     * report permission and a result that is not a received share. With no analysis services yet,
     * or with all of them failed, the type chooser is offered; if any has finished, the report
     * page opens; otherwise the user is told to wait.
     */
    public void startAnalyseReport() {
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMessage(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        // A null tag list means the user has no report permission.
        List<CloudTag> analyseTypelist = CloudAnalyseTextFormatter.getAnalyseTags(mApp.getAnalyseNodeList());
        if (analyseTypelist == null) {
            ToastUtil.showTip(mContext, "没有成果报告权限，无法进行成果报告");
            return;
        }

        // A received share must be accepted and downloaded before it can have reports.
        if (receiving) {
            ToastUtil.showTip(mContext, "接收下载后，才能支持成果报告！");
            return;
        }

        // Analysis services are loaded by the same request id as the current root.
        CloudServiceRoot resultRoot = new CloudServiceRoot();
        resultRoot.setRequestId(currentRoot.getRequestId());
        CloudDbManager.getInstance(mContext).queryServicesByRequestId(resultRoot, errorBuffer);

        // No analysis services yet: the user picks what to request.
        if (resultRoot.getCloudServices().size() == 0) {
            showChooseAnalyseDialog(resultRoot, analyseTypelist, contentView);
            return;
        }

        // States are counted as in refreshAnalyseIcon: 1 finished, 3 failed, anything else still
        // running.
        List<String> finishedList = new ArrayList<>();
        List<String> failedList = new ArrayList<>();

        for (CloudService cloudService : resultRoot.getCloudServices()) {
            if (cloudService.state == 1) {
                finishedList.add(cloudService.tag);
            } else if (cloudService.state == 3) {
                failedList.add(cloudService.tag);
            }
        }

        if (finishedList.size() > 0) {
            mUiMgr.getCloudAnalyseDetailMgr().showLayout();
            mUiMgr.getCloudAnalyseDetailMgr().setData(resultRoot, false, false, null, null);
        } else if (failedList.size() == resultRoot.getCloudServices().size()) {
            // Every service failed, so the chooser is offered again for a retry; for example 2
            // failed out of 2.
            showChooseAnalyseDialog(resultRoot, analyseTypelist, contentView);
        } else {
            ToastUtil.showTip(mContext, "正在分析中，请等待……");
        }
    }

    /**
     * Offers the analysis types in tags for a new request. A single available type is requested at
     * once without a dialog; several types open a full-screen list with per-item toggles,
     * select-all and send. Send needs at least one selected item.
     */
    private void showChooseAnalyseDialog(CloudServiceRoot resultRoot, List<CloudTag> tags, View parent) {
        final List<CloudService> services = new ArrayList<>();
        // Tags that createCloudService cannot turn into a service are left out.
        for (CloudTag tag : tags) {
            CloudService service = CloudAnalyseTextFormatter.createCloudService(tag);
            if (service != null) {
                services.add(service);
            }
        }

        // With no usable types, a message is shown and no dialog opens.
        if (CollectionUtils2.isEmpty(services)) {
            ToastUtil.showMessage(mContext,
                    mContext.getResources().getString(com.garralin.cloudquery_leader.R.string.no_cloud_analyse_item_tips));
            return;
        }

        // One choice needs no dialog, so it is requested directly.
        if (services.size() == 1) {
            List<String> tagNames = new ArrayList<>();
            tagNames.add(services.get(0).tag);
            requestAnalyse(resultRoot, tagNames);
            return;
        }

        // The dialog lives in a PopupWindow stored in analyseTypePopup, which the send and back
        // buttons dismiss.
        View dialogView = LayoutInflater.from(mContext)
                .inflate(com.garralin.cloudquery_leader.R.layout.choose_analyse_type_dialog_layout, null);
        RecyclerView recyclerView = dialogView.findViewById(com.garralin.cloudquery_leader.R.id.recycler_analyse_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        View dialogBack = dialogView.findViewById(com.garralin.cloudquery_leader.R.id.dialog_back);
        final ImageView chooseAllImage = dialogView.findViewById(com.garralin.cloudquery_leader.R.id.iv_choose_analyse_type_all);
        View sendView = (TextView) dialogView.findViewById(com.garralin.cloudquery_leader.R.id.tv_analyse_type_send);

        // Each row shows its tag and selection icon; tapping a row toggles that service's
        // isSelected flag.
        final CommonAdapter<CloudService> adapter = new CommonAdapter<CloudService>(mContext, CloudService.class,
                com.garralin.cloudquery_leader.R.layout.item_cloud_analyse_list_layout) {
            @Override
            protected void convert(ViewHolder holder, CloudService service, int position) {
                View itemLayout = holder.getView(com.garralin.cloudquery_leader.R.id.list_item_layout);
                ImageView selectImage = (ImageView) holder.getView(com.garralin.cloudquery_leader.R.id.iv_select);
                TextView nameText = (TextView) holder.getView(com.garralin.cloudquery_leader.R.id.tv_name);
                selectImage.setImageResource(service.isSelected ? com.garralin.cloudquery_leader.R.drawable.icon_select_yes
                        : com.garralin.cloudquery_leader.R.drawable.icon_select_no);
                nameText.setText(service.tag);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After each toggle the select-all icon shows selected only when every
                        // item is selected.
                        service.isSelected = !service.isSelected;
                        notifyDataSetChanged();
                        chooseAllImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_select_yes);
                        for (CloudService item : services) {
                            if (!item.isSelected) {
                                chooseAllImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_select_no);
                            }
                        }
                    }
                });
            }
        };
        adapter.setItems(services);
        recyclerView.setAdapter(adapter);

        // Select-all sets every item; there is no deselect-all, and single rows are toggled by
        // tapping them.
        chooseAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CloudService item : services) {
                    item.isSelected = true;
                }
                chooseAllImage.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_select_yes);
                adapter.notifyDataSetChanged();
            }
        });

        // Sends the tags of the selected items and closes the dialog; with no selection it only
        // shows a tip.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CloudService> selectedList = new ArrayList<>();
                for (CloudService item : services) {
                    if (item.isSelected) {
                        selectedList.add(item);
                    }
                }

                if (selectedList.size() > 0) {
                    List<String> tagNames = new ArrayList<>();
                    for (CloudService item : selectedList) {
                        tagNames.add(item.tag);
                    }
                    requestAnalyse(resultRoot, tagNames);
                    analyseTypePopup.dismiss();
                } else {
                    ToastUtil.showTip(mContext, "至少选择一个成果报告项");
                }
            }
        });

        // Back closes the popup without sending anything.
        dialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyseTypePopup.dismiss();
            }
        });

        // A new popup is built on each call and replaces the stored one.
        analyseTypePopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        analyseTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Focusable and touchable outside, so a tap outside closes it.
        analyseTypePopup.setFocusable(true);
        analyseTypePopup.setOutsideTouchable(true);
        analyseTypePopup.showAtLocation(parent, Gravity.TOP | Gravity.START, 0, 0);
    }

    /**
     * Builds one request per tag name and sends them together. A service of the root whose tag
     * contains the name is reloaded and given that type's tag and analysis list; otherwise a new
     * service is built from the current root's first service with typeMark 1. A failed reload or
     * creation stops the loop, but the services already collected are still sent.
     */
    private void requestAnalyse(CloudServiceRoot resultRoot, List<String> tagNames) {
        // currentRoot must hold at least one service, because it serves as the template for new
        // analysis services.
        if (resultRoot == null || CollectionUtils2.isEmpty(tagNames) || CollectionUtils2.isEmpty(currentRoot.getCloudServices())) {
            ToastUtil.showMessage(mContext, "无法请求！");
            return;
        }

        List<CloudService> requestList = new ArrayList<>();
        for (String tagName : tagNames) {
            CloudService result = null;
            // Matching is by substring, and the first match is used.
            for (CloudService cloudService : resultRoot.getCloudServices()) {
                if (cloudService.tag.contains(tagName)) {
                    result = cloudService;
                    break;
                }
            }

            // A new service is built when the root has none of this type.
            if (result == null) {
                CloudService tempCloudService = new CloudService();
                tempCloudService.id = currentRoot.getCloudServices().get(0).id;
                // The template is loaded from the database; a failure stops the remaining names.
                if (!CloudDbManager.getInstance(mContext).queryCloudService(tempCloudService, errorBuffer)) {
                    break;
                }

                // The tag is looked up in the analysis node list, not the cloud node list used by
                // retryAnalyse.
                result = CloudAnalyseTextFormatter.createCloudService(
                        CloudAnalyseTextFormatter.findCloudTag(tagName, mApp.getAnalyseNodeList()));
                if (result == null) {
                    break;
                }

                // A fresh UUID for the new service; requestId and bh tie it to the same request.
                result.id = UUID.randomUUID().toString();
                result.requestId = tempCloudService.requestId;
                result.bh = tempCloudService.bh;

                if (DeviceUtil.isTablet(mContext)) {
                    result.picWidth = 530;
                    result.picHeight = 426;
                }

                result.type = tempCloudService.type;
                result.isCoorTrans = tempCloudService.isCoorTrans;

                result.shape = tempCloudService.shape;
                result.wkt = WktUtils.wkbToWkt(result.shape);

                result.mj = tempCloudService.mj;
                result.radius = tempCloudService.radius;
                result.centerLat = tempCloudService.centerLat;
                result.centerLon = tempCloudService.centerLon;
                result.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                result.mod = tempCloudService.mod;
                result.fromId = tempCloudService.fromId;
                result.shareId = tempCloudService.shareId;
                result.isFavorite = tempCloudService.isFavorite;
                // typeMark 1 is used for new analysis services here; retryAnalyse sends 0.
                result.typeMark = 1;
            } else {
                // The existing service is reloaded for its full record before its tag is replaced.
                if (!CloudDbManager.getInstance(mContext).queryCloudService(result, errorBuffer)) {
                    break;
                }

                // The tag and analysis list are refreshed from the analysis node list.
                CloudTag temp = CloudAnalyseTextFormatter.findCloudTag(tagName, mApp.getAnalyseNodeList());
                result.tag = temp.getTag();
                result.analyzeType_exchange = CloudAnalyseTextFormatter.getAnalyzeTypeExchange(temp);
            }

            requestList.add(result);
        }

        // Anything collected is sent; an empty list shows the last error instead.
        if (requestList.size() > 0) {
            requestNewQuery(requestList);
        } else {
            ToastUtil.showMessage(mContext, "无法请求：" + errorBuffer);
        }
    }

    /**
     * Sends a batch of services in the background. Services without a usable WKT are filled from
     * the database or removed when no region is set, which changes the caller's list. Each service
     * is then sent in turn, and those sent before any failure are saved in state 0 before the root
     * is refreshed.
     */
    private void requestNewQuery(final List<CloudService> services) {
        if (CollectionUtils2.isEmpty(services)) {
            ToastUtil.showMessage(mContext, "无法请求！");
            return;
        }

        // Fills in WKT from the stored shape for services that lack it.
        for (int i = 0; i < services.size(); i++) {
            if (TextUtils.isEmpty(services.get(i).wkt)) {
                if (CloudDbManager.getInstance(mContext).queryCloudService(services.get(i), errorBuffer)) {
                    services.get(i).wkt = WktUtils.wkbToWkt(services.get(i).shape);
                }

                // A service with neither a shape nor a region cannot be queried and is removed.
                if (TextUtils.isEmpty(services.get(i).wkt) && (TextUtils.isEmpty(regionName) || TextUtils.isEmpty(regionCode))) {
                    // i-- keeps the scan in step after removal. Example: removing index 1 from [A,
                    // B, C] sets i to 0, and the loop's i++ then examines C at index 1.
                    services.remove(i);
                    i--;
                }
            }
        }

        // If every service was removed, nothing is sent.
        if (CollectionUtils2.isEmpty(services)) {
            ToastUtil.showMessage(mContext, "未获取到查询范围，无法请求！");
            return;
        }

        // The dialog is created only if initClick has not done it yet.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
        }
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        // The network and database work runs on the pool; results return through runOnUiThread.
        ThreadUtil2.runOnPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer regionCodeBuffer = new StringBuffer();
                StringBuffer locationNameBuffer = new StringBuffer();
                StringBuffer newId = new StringBuffer();
                // Only services that the server accepted go here, so a failure partway through
                // still saves the earlier ones.
                List<CloudService> sentList = new ArrayList<>();

                for (CloudService service : services) {
                    // With a region set, the shape is dropped so the query is built from region
                    // codes.
                    if (!TextUtils.isEmpty(regionName) && !TextUtils.isEmpty(regionCode)) {
                        //如果有区域，则传递codes
                        service.wkt = null;
                        service.shape = null;
                    }

                    String wkt = CloudAnalyseTextFormatter.buildQueryWkt(service, regionName, regionCode);

                    // The same call as in AddQueryTask; the output buffers are reused for each
                    // service in the loop.
                    boolean b1 = CloudQueryInterface.getInstance(mContext).addNewCloudQuery(
                            service.id,
                            service.nodeId,
                            service.requestId,
                            service.tag,
                            service.typeMark,
                            service.bh,
                            wkt,
                            service.centerLon,
                            service.centerLat,
                            CloudMod.valueOf(service.mod), regionCodeBuffer, locationNameBuffer, newId, errorBuffer);
                    // The first failure shows its error on the UI thread and stops sending the
                    // rest.
                    if (!b1) {
                        ThreadUtil2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtil.showTimedMessage(mContext, "请求失败：" + errorBuffer, 4000);
                            }
                        });
                        break;
                    }

                    //获取行政区域
                    PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeBuffer.toString(), countyBean, errorBuffer)) {
                        service.regionName = countyBean.name;
                    }

                    // The region code and location name are written whether or not the county
                    // lookup succeeded.
                    service.regionCode = regionCodeBuffer.toString();
                    service.locationName = locationNameBuffer.toString();

                    // The local record under the old id is deleted before the service takes its
                    // new id.
                    if (CloudDbManager.getInstance(mContext).isCloudServiceExist(service.id, errorBuffer)) {
                        CloudDbManager.getInstance(mContext).deleteCloudService(service.id, errorBuffer);
                    }

                    // The new id comes from the server response, and the service is recorded as
                    // sent.
                    service.id = newId.toString();
                    sentList.add(service);
                }

                // On the UI thread every sent service is reset to state 0 with a fresh request
                // time and saved, then the root is reloaded so the icons reflect the new requests.
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        for (CloudService service : sentList) {
                            service.state = 0;
                            service.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                            service.resultTime = "";
                            service.analyzeType_choose = "";
                            CloudDbManager.getInstance(mContext).saveCloudService(service, errorBuffer);
                        }
                        refreshCloudRoot();
                    }
                });
            }
        });
    }

    /**
     * Shows a notice for a large-model check that failed: the advanced-query text for NoGaoJi, the
     * Android-version text for any other value.
     */
    private void showLargeModelError(LargeModelErrorType type) {
        String tip;
        // The tip is chosen before the dialog is built, and the dialog shows it.
        if (type == LargeModelErrorType.NoGaoJi) {
            tip = "您未进行高级查询，无法进行大模型分析。请先进行高级查询！";
        } else {
            tip = "当前设备安卓版本过低，暂不支持该功能";
        }

        GwContentWrapDialog dialog = new GwContentWrapDialog(mContext, "提示", tip);
        dialog.show();
        // The left button gets empty text; only the right button dismisses the dialog.
        dialog.setLeftButtonText("");
        dialog.setRightButtonText("我知道了");
        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Hides this page, keeping it on the stack, then shows the large-model page and binds it to
     * the current service, mode and gallery name.
     */
    private void openLargeModelPage() {
        hiddenLayout();

        mUiMgr.getLargeModelMgr().showLayout();
        mUiMgr.getLargeModelMgr().bindCloudService(currentService, cloudMod, galleryName);
    }
}

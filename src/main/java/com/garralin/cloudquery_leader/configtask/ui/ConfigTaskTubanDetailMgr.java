/*
 * Drives the map-side detail panel for one record of a configured task: a draggable sheet whose
 * photo, basic-info and one or two situation fragments are chosen by task kind (zjd, dcwy, gdzldj,
 * gdhc or default), plus a vector layer holding the record's shape and media markers.
 * showLayout(...) opens the task's database, copies key fields into tuBanKeyValue, builds the
 * fragments and draws the layer. Shape editors report back through the refresh*LayerDatas methods,
 * which update both the TaskField list and tuBanKeyValue and then save. backBtnClick recomputes
 * f_status, stores the record and may start an upload that reports through mHandler. Cloud, video,
 * sync, share and region work runs on worker threads.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.base.bean.GwPoint;
import org.aspectj.lang.JoinPoint;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdhcJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdhcTrxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdzldjJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdzldjSwdyxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdzldjTrxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoWyxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskDcwyFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdhcPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdzldjPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdWy3Fragment;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.configtask.util.ChangeMediaTypetypeListener;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.cloudquery_leader.view.ChoiceDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout.Status;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.base.bean.GeoLocationBean;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;
import garralin.tdtlibrary.util.GeoPoint;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister, ConfigTaskDetailHost {

    private Button bottomSaveShareBtn;//分享预览底部保存本地
    private Button bottomCancelShareBtn;//分享预览底部取消分享
	/**
	 * Share id passed in by the share-aware showLayout overload. saveShareTask and
	 * cancelMyShareTask refuse to run when it is empty, and destroyLayout resets it to null so a
	 * later ordinary showLayout does not reuse it.
	 */
	private String mShareId = null;
    private ImageView ivSync;
    private LinearLayout task_2_task;
	/**
	 * Chat message id handed to afterSaveGallery and afterCancelShareGallery, which mark that
	 * message in ChatDbManager and broadcast share.oper with it. It is set only by the share
	 * overload of showLayout and cleared in destroyLayout.
	 */
	private String mChatMsgId = null;
	private String mUserTarget = null;
    private ScrollLayout scrollLayout;
    private LinearLayout bottomAction;//底部多功能按钮
    private RelativeLayout snapDetailWidgets;
    private ViewGroup snapDetailLayout;
    private PopupWindow popupWindow;
    private View popView;
    private PopupWindow synPopupWindow;
    private TextView tv_syn_cancel;
    private TextView tv_syn_confirm;
    private ImageView snapDetailIvLocate;
    private ImageView snapDetailIvNav;
    private ImageView ivDikuai;
    /**
     * Values compared with taskInfo.f_remark to pick task-specific fragments, button sets and
     * upload numbering. Elsewhere in the class the same literals are also compared directly, so a
     * change here must be matched there.
     */
    public static final String TASK_DCWY = "dcwy";
    public static final String TASK_ZJD = "zjd";
    private static final String F_QLR = "f_qlr";
    private static final String F_ID = "f_id";
    private static final String F_ISMYCREATE = "f_ismycreate";
    private static final String F_LON = "f_lon";
    private static final String F_LAT = "f_lat";
    private static final String F_REQUESTID = "f_requestid";
    private static final String F_TBBH = "f_tbbh";
    private static final String F_ZDWZ = "f_zdwz";
    private static final String F_SFYDJZL = "f_sfydjzl";
    private static final String F_STATUS = "f_status";
    private static final String F_ZDKZXX = "f_zdkzxx";
    private static final String F_CHANGESHAPE = "f_changeshape";
    private static final String F_SHAPE = "f_shape";
    private static final String F_SHAPE1 = "f_shape1";
    private static final String F_YDWD = "f_ydwd";
    private static final String F_YDJD = "f_ydjd";
    /**
     * Tab flags set by the show*FG methods: showSituationFG, showSituation2FG and showWjbsJbxxFG
     * each set exactly one of isShowSituatFG, isShowSituat2FG and isShowJbxxFG, and showPhotoFG
     * clears all three. showBaord and the scroll listener read them to decide which bottom buttons
     * to restore.
     */
    private boolean isShowSituatFG;

    private LinearLayout bottomActionLayout;
    private int maxOffset; // 图斑详细界面上端所能到的位置, 由该位置计算scrollLayoutr该满布的位置
    private int minOffset; // 关闭按钮露出来的修改所能到的位置, 由该位置计算scrollLayout的Exit位置
    /**
     * Set to 104 dp in initUI and pushed to scrollLayout again whenever the content height changes
     * or the layout comes back from the stack.
     */
    private int exitOffset = 0; // 由minOffset转换而来
    private LinearLayout wySnapDetail; // 问题拍照拍照详细界面
    private TextView wyTitle; // 问题拍照标题
    private ImageView backSnapDetail; // 问题拍照退出
    private LinearLayout backPhotoReal;
    private LinearLayout changePhotoReal;
    private LinearLayout delPhotoReal; // 放弃拍照
    private LinearLayout savePhotoReal; // 保存拍照
    private TextView photoTitle; // 拍照界面标题
    private LinearLayout photoSnapDetail; // 拍照的详细界面: 放弃拍照, 保存按钮放置处
    private ImageView iv_satellite;
    private TextView tv_satellite;

    private LinearLayout wjbsJbxxDetail; // 图斑详细界面
    private RegionEntity chosenRegion;// 图斑所在区域
    private ImageView snapDetailIvFocus;
    private ImageView snapDetailIvCloud;
    private AudioRecordButton audioRecordBt; // 语音记录按钮
    /**
     * Set true at the end of showLayout(...). backBtnClick saves the fragments and recomputes the
     * status only when it is true, and the sync popup checks it before saving pending edits.
     */
    private boolean isNeedSave;
    /**
     * Raised by the refresh*LayerDatas callbacks after an editor returns a new shape and reset by
     * showLayout(...). It counts as an unsaved change even when no fragment reports one, so
     * backBtnClick still saves.
     */
    private boolean plotAreaChange;

    /**
     * True while the record has not been inserted into the task table. saveTemp inserts it once
     * and clears the flag; backBtnClick inserts instead of updating and, when no position was set,
     * offers to delete the new row.
     */
    private boolean isNewAdd;

    /**
     * Newest type-6 media (the survey sketch) found by refreshDrawView. When it has a local path
     * the draw button opens the sketch viewer popup instead of the sketch panel.
     */
    private Media drawMedia;

    /**
     * Map focus remembered by locate(). A later locate whose focus is within 10 micro-degrees of
     * it returns true without moving the map again.
     */
    private GeoPoint lastLoca;
    private BasePhotoFragment photoFragment;
    BaseJbxxFragment jbxxFragment;
    BaseWithAudioFragment situation2Fragment;
    BaseWithAudioFragment situationFragment;
    private View dikuaiImg;
    private View view_bg;
    private View view_draw;
    private View view_task_base;
    private View divider_base;
    private TextView tvDikuai;
    private ImageView iv_syn_task_base, iv_syn_task_out, iv_syn_media;
    private View tab2TitleView;
    private TextView tv_draw;
    private TextView tab2TitleTv;
    private LinearLayout task_detail_video_ll;
    private ImageView task_detail_video_iv;
    private TextView task_detail_video_tv;
    /**
     * Footprint polygon and current-position marker for the media being highlighted or played
     * back. setArrowMSEL and updateVideoMSEL remove the old ones from m_vdsPolygon before drawing
     * new ones.
     */
    private Polygon playingPolygon;
    private Marker playingVideoMaker;

    /**
     * Data source behind this manager's own vector layer. Every shape, center marker and media
     * marker drawn here goes into it, so clear() on it wipes the whole record from the map;
     * arrowMarkers must be cleared alongside.
     */
    LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon = null;
    private boolean drawChange = false;
    /**
     * Media id to marker, kept in step with m_vdsPolygon so setArrowMSEL and updateVideoMSEL can
     * restyle, show or hide each media marker. showMediaLayer replaces an existing entry for the
     * same id.
     */
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();

	/**
	 * Record being shown. Its TaskField list is what gets stored; tuBanKeyValue mirrors some of
	 * those fields as strings for quick reads, so code that changes a mirrored field writes both.
	 */
	ConfigTaskTuban configTaskTuban = null;
    ConfigTaskInfo taskInfo;
    ProgressDialog mProgressDialog;
    private ProgressDialog mProgress;
    private UploadProgressDialog uploadDialog;
    ConfigTaskDataManager dataManager;
    private List<CloudService> cloudServices; //图斑支持的
    StringBuffer error = new StringBuffer(); // 错误收集
    private boolean isShowSituat2FG = false;
    private boolean isShowJbxxFG;
    private boolean isDrawShap = false;

    private List<RegionEntity> workAreaList = new ArrayList<RegionEntity>();

    private MyLocationOverlay myLocationOverlay;
    private boolean mIsDeleted = false;
    /**
     * Error buffer shared by upload, save, cloud-query, video and share calls; its text is
     * appended to the failure toasts and to the 112 upload message.
     */
    private StringBuffer strErr = new StringBuffer();
		/**
		 * String copies of selected fields (f_id, f_shape, f_shape1, f_requestid, f_status, f_lat,
		 * f_lon, f_ismycreate and a few others) filled by showLayout(...). Many checks call equals
		 * on f_status and f_ismycreate, so the record's field list must contain both.
		 */
		Map<String, String> tuBanKeyValue = new HashMap<String, String>();

    /**
     * Registered in showLayout() only while null and unregistered and nulled in destroyLayout and
     * removeLayout, so repeated shows register no second copy.
     */
    private CloudResultReceiver cloudResultReciver;
    private GalleryDelReceiver mGalleryDelReceiver;
    /**
     * Written on the worker thread that performs the request and read afterwards when the result
     * is handled on the UI thread.
     */
    private boolean m_bVideoResult = false;
    private boolean m_bResult = false;

    private GpsUtils mGpsUtils;//北斗板子获取gps点
    private GpsUtils.OnSatelliteListener mOnSatelliteListener = null;

    /**
     * Keeps the map widgets and bottom buttons in step with the sheet: CLOSED hides the widget
     * column, EXIT hides every bottom control, and any other state rebuilds the buttons from the
     * visible fragment, the task kind and the preview and cancel flags.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {

        @Override
        public void onChildScroll(int top) {
        }

        @Override
        public void onScrollProgressChanged(float progress) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            // Callbacks that arrive while the detail view is hidden or already removed change
            // nothing.
            if (!isVisible())
                return;
            if (currentStatus == ScrollLayout.Status.CLOSED) {
                //在关闭wg时隐藏问题拍照按钮
                if (snapDetailWidgets != null) {
                    snapDetailWidgets.setVisibility(View.GONE);
                }
            } else {
                if (snapDetailWidgets != null) {
                    snapDetailWidgets.setVisibility(View.VISIBLE);
                }
            }


            // In EXIT only the map is left: action bar, plot button, sketch button, share buttons
            // and the photo action layout are all hidden.
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {

                if (!mIsOnlinePreview && bottomAction != null && bottomAction.getVisibility() == View.VISIBLE) {
                    bottomAction.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && dikuaiImg != null && dikuaiImg.getVisibility() == View.VISIBLE) {
                    dikuaiImg.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && view_draw != null && view_draw.getVisibility() == View.VISIBLE) {
                    view_draw.setVisibility(View.GONE);
                }

                if (mIsOnlinePreview && bottomSaveShareBtn != null && bottomSaveShareBtn.getVisibility() == View.VISIBLE) {
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }
                if (mCanCancel && bottomCancelShareBtn != null && bottomCancelShareBtn.getVisibility() == View.VISIBLE) {
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }

                bottomActionLayout.setVisibility(View.GONE);
            } else {
                // Situation tab rule: zjd shows the plot and sketch buttons and hides the action
                // bar, gdzldj and gdhc show none of them, other kinds show only the action bar;
                // preview or a cancellable share hides all three.
                if (situationFragment != null && situationFragment.isVisible()) {
                    if (!mIsOnlinePreview && !mCanCancel) {
                        if (taskInfo != null && TASK_ZJD.equals(taskInfo.f_remark)) {
                            bottomAction.setVisibility(View.GONE);
                            dikuaiImg.setVisibility(View.VISIBLE);
                            view_draw.setVisibility(View.VISIBLE);
                        } else {
                            if (taskInfo != null && (taskInfo.isGdzldj() || taskInfo.isGdhc())) {
                                bottomAction.setVisibility(View.GONE);
                            } else {
                                bottomAction.setVisibility(View.VISIBLE);
                            }
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                        }
                    } else {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                    }
                }

                // Second situation tab follows the same rule as the first; only gdzldj tasks
                // create it.
                if (situation2Fragment != null && situation2Fragment.isVisible()) {
                    if (!mIsOnlinePreview && !mCanCancel) {
                        if (taskInfo != null && TASK_ZJD.equals(taskInfo.f_remark)) {
                            bottomAction.setVisibility(View.GONE);
                            dikuaiImg.setVisibility(View.VISIBLE);
                            view_draw.setVisibility(View.VISIBLE);
                        } else {
                            if (taskInfo != null && (taskInfo.isGdzldj() || taskInfo.isGdhc())) {
                                bottomAction.setVisibility(View.GONE);
                            } else {
                                bottomAction.setVisibility(View.VISIBLE);
                            }
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                        }
                    } else {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                    }

                }
                // On the basic-info tab the plot button shows only outside preview and outside zjd
                // tasks.
                if (jbxxFragment != null && jbxxFragment.isVisible()) {
                    if (mIsOnlinePreview || (mIsOnlinePreview ||
                            (taskInfo != null && TASK_ZJD.equals(taskInfo.f_remark)))) {
                        dikuaiImg.setVisibility(View.GONE);
                    } else {
                        dikuaiImg.setVisibility(View.VISIBLE);
                    }
                }

                // Preview brings back the save-share button and a cancellable share the
                // cancel-share button, each only if currently gone.
                if (mIsOnlinePreview) {
                    if (bottomSaveShareBtn.getVisibility() == View.GONE) {
                        bottomSaveShareBtn.setVisibility(View.VISIBLE);
                    }
                }

                if (mCanCancel) {
                    if (bottomCancelShareBtn.getVisibility() == View.GONE) {
                        bottomCancelShareBtn.setVisibility(View.VISIBLE);
                    }
                }

                // The photo action bar returns only when neither the situation tab nor basic info
                // is selected, the photo fragment is visible, setSnapSaveBtVisiable asked for the
                // bar, and the record is neither a preview nor a cancellable share.
                if (!isShowSituatFG && !isShowJbxxFG) {
                    if (photoFragment != null && photoFragment.isVisible() && showBottomAction) {
                        if (!mCanCancel && !mIsOnlinePreview)
                            bottomActionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Widget margin follows the new state first; the photo fragment is told about the
            // scroll afterwards.
            refreshWidgetLoc(currentStatus);
            if (photoFragment != null) {
                photoFragment.onScrollChange();
            }

            //当前显示jbxxFragment说明已经打开台账tab页
            //若显示则隐藏按钮
            if (jbxxFragment != null && jbxxFragment.isVisible()) {
                bottomAction.setVisibility(View.GONE);
            }

            //当前显示situationFragment说明已经打开情况tab页
            //若显示则隐藏按钮
            if (situationFragment != null && situationFragment.isVisible()) {
                dikuaiImg.setVisibility(View.GONE);
            }

            //当前显示situationFragment说明已经打开情况tab页
            //若显示则隐藏按钮
            if (situationFragment != null && situationFragment.isVisible()) {
                view_draw.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Inverse of the last setSnapSaveBtVisiable argument. The scroll listener reads it to decide
     * whether the photo action bar may reappear; destroyLayout resets it.
     */
    private boolean showBottomAction = false;

    private List<Media> medias = new ArrayList<Media>();
    /**
     * Media of a shared record that are not yet stored locally, supplied by the share overload of
     * showLayout. In preview they fill medias; saveShareTask downloads each one and inserts it
     * after the record.
     */
    private List<Media> onlineMedias;
    private boolean mIsOnlinePreview; //是否在线预览

	/**
	 * True when the shown record is the user's own share that can be cancelled; every button
	 * routine then hides the normal buttons and shows only the cancel-share button.
	 */
	private boolean mCanCancel = false;

    /**
     * Registered for task.change broadcasts in showLayout(). It reads isAdd (default true) and,
     * when it is false, the taskIds list from the intent.
     */
    class GalleryDelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isAdd = intent.getBooleanExtra("isAdd", true);
			if (!isAdd) {
				ArrayList<String> taskIds = intent.getStringArrayListExtra("taskIds");

			}
		}}

    /**
     * Map projection taken from MainActivity in the constructor. The vector data source and every
     * conversion between WGS84 positions and map positions in this class use it.
     */
    private Projection m_proj=null;
    /**
     * Receives the server id from addNewCloudQuery; that id then replaces the locally generated
     * CloudService id before the service is saved.
     */
    private StringBuffer returnId = new StringBuffer();

    /**
     * 上传结果通知主线程
     */

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                // On success the local copy gets f_status 4 and f_changeshape 0 while its f_id is
                // read; the loop stops once all three fields have been met.
                List<TaskField> taskFields = configTaskTuban.getTaskFields();
                int count = 0;
                String bizid = null;
                for (TaskField field : taskFields) {
                    if (field.f_fieldname.equals("f_status")) {
                        count++;
                        field.setValue(4);
                    } else if (field.f_fieldname.equals("f_id")) {
                        count++;
                        bizid = (String) field.getValue();
                    } else if (field.f_fieldname.equals("f_changeshape")) {
                        count++;
                        field.setValue(0);
                    }
                    if (count == 3) {
                        break;
                    }
                }
                // Without an f_id there is no row to update, so the upload is reported as failed
                // and the panel stays open.
                if (bizid == null) {
                    uploadDialog.dismiss();
                    Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // For dcwy tasks, the number the server assigned (wtbh) to the entry whose bsm
                    // equals this f_id is copied into f_tbbh; entries with an empty wtbh are
                    // skipped.
                    boolean tbbhOpt = "dcwy".equals(taskInfo.f_remark);
                    if (tbbhOpt) {
                        ConfigTaskUploadManager mgr = ConfigTaskUploadManager.getInstance(mContext.getApplicationContext());
                        List<XfjbBackEntitiy> backInfo = mgr.getXfjbBackEntities();
                        if (CollectionUtil.isNotEmpty(backInfo)) {
                            // 后台填写编号
                            XfjbBackEntitiy back = null;
                            for (XfjbBackEntitiy e : backInfo) {
                                if (bizid.equals(e.getBsm())) {
                                    if (!TextUtils.isEmpty(e.getWtbh())) {
                                        back = e;
                                        break;
                                    }
                                }
                            }
                            if (back != null) {
                                for (TaskField field : taskFields) {
                                    if ("f_tbbh".equals(field.f_fieldname)) {
                                        field.setValue(back.getWtbh());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // zjd tasks copy the same server number into f_tbbh, store it with F99990001
                    // appended in f_bdcdydm, and fill f_zdsxh from its tail; the loop ends once
                    // all three fields are seen.
                    boolean zjdOpt = "zjd".equals(taskInfo.f_remark);
                    if (zjdOpt) {
                        ConfigTaskUploadManager mgr = ConfigTaskUploadManager.getInstance(mContext.getApplicationContext());
                        List<XfjbBackEntitiy> backInfo = mgr.getXfjbBackEntities();
                        if (CollectionUtil.isNotEmpty(backInfo)) {
                            // 后台填写编号
                            XfjbBackEntitiy back = null;
                            for (XfjbBackEntitiy e : backInfo) {
                                if (bizid.equals(e.getBsm())) {
                                    if (!TextUtils.isEmpty(e.getWtbh())) {
                                        back = e;
                                        break;
                                    }
                                }
                            }
                            if (back != null) {
                                int cntField = 0;
                                for (TaskField field : taskFields) {
                                    if ("f_tbbh".equals(field.f_fieldname)) {
                                        field.setValue(back.getWtbh());
                                        cntField++;
                                    } else if ("f_bdcdydm".equals(field.f_fieldname)) {
                                        field.setValue(back.getWtbh() + "F99990001");
                                        cntField++;
                                    } else if ("f_zdsxh".equals(field.f_fieldname)) {
                                        // 编号第 14 位之后的部分
                                        if(back.getWtbh().length() > 14){
                                            // Example: a 19-character number keeps its last 5
                                            // characters. A number of 14 characters or fewer
                                            // leaves f_zdsxh untouched, though the field still
                                            // counts toward the three.
                                            field.setValue(back.getWtbh().substring(14));
                                        }
                                        cntField++;
                                    }
                                    if(cntField == 3){
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }

                // The row is found by f_id. Only after it updates are this record's media of types
                // 1, 2 and 3 marked uploaded, and task.uploaded is broadcast with the task's
                // f_bizid.
                if (dataManager.updateData(configTaskTuban, "f_id =? ", new String[]{bizid})) {
                    // 更新媒体状态
                    boolean ok = dataManager.updateMediaStatus(true, " f_galleryid = ? and ( f_type = ? or f_type =? or f_type =? )", new String[]{bizid, String.valueOf(1), String.valueOf(2), String.valueOf(3)});
                    if (!ok) {
                        ToastUtil.showMsg(mContext, "更新媒体信息错误!");
                    }
                    uploadDialog.dismiss();
                    Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("task.uploaded");
                    intent.putExtra("bizid", taskInfo.f_bizid);
                    mContext.sendBroadcast(intent);
                } else {
                    uploadDialog.dismiss();
                    Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // viewBack closes the panel only on this success path; every failure returned
                // earlier and leaves the panel open.
                Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
                viewBack();
            } else if (msg.what == 112) {
                String aux = (String) msg.obj;
                uploadDialog.dismiss();
                Toast.makeText(mContext, "上传失败：" + aux, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 113) {
                uploadDialog.updateProgress(msg.arg1, msg.arg2);
            }
        }

    };

    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();

    /**
     * Initialised after the BaseLayout constructor returns, so it reads the mContext that
     * constructor stored; the context must be a MainActivity or the cast fails.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

    public ConfigTaskTubanDetailMgr(Context context, ViewGroup container, ManagerHub hub) {
        super(context, container, hub);
        // getGps carries the location Permission annotation and is called as soon as the
        // projection is known.
        m_proj = ((MainActivity) context).getBaseProjection2();
        getGps();
    }

    /**
     * Runs on the UI thread after a shared record is saved locally: disables the save button,
     * marks the chat message bizid as saved (flag 1) with msg, the record's f_id, and broadcasts
     * share.oper with the message id and oper 1.
     */
    private void afterSaveGallery(String bizid, String msg) {
        bottomSaveShareBtn.setEnabled(false);
        boolean bl = ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(1, msg, bizid, error);
        if (bl) {
            // 通知消息已保存
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", bizid);
            intent.putExtra("shareoper", 1);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息保存失败：" + error);
        }
    }

    /**
     * Cancel counterpart of afterSaveGallery: disables the cancel button, marks the message with
     * flag 2 and no record id, and broadcasts share.oper with oper 2; a database failure only
     * shows the error.
     */
    private void afterCancelShareGallery(String bizid) {
        bottomCancelShareBtn.setEnabled(false);
        boolean bl = ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(2, null, bizid, error);
        if (bl) {
            // 通知消息已取消
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", bizid);
            intent.putExtra("shareoper", 2);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息取消失败：" + error);
        }
    }


    /**
     * Wires every detail button. Most go to onClick, while sync, audio recording, the two share
     * buttons and task_2_task get their own listeners. Called once from initUI after all views are
     * found.
     */
    private void bindClick() {
        backSnapDetail.setOnClickListener(this);
        photoSnapDetail.setOnClickListener(this);
        tab2TitleView.setOnClickListener(this);
        wySnapDetail.setOnClickListener(this);
        wjbsJbxxDetail.setOnClickListener(this);
        dikuaiImg.setOnClickListener(this);
        view_draw.setOnClickListener(this);
        snapDetailIvFocus.setOnClickListener(this);
        snapDetailIvLocate.setOnClickListener(this);
        snapDetailIvCloud.setOnClickListener(this);
        snapDetailIvNav.setOnClickListener(this);
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard and drops focus from an edited field before the sync popup
                // opens over the panel.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);
                if (((Activity)mContext).getCurrentFocus() != null && ((Activity)mContext).getCurrentFocus() instanceof EditText) {
                    ((Activity)mContext).getCurrentFocus().clearFocus();
                }

                showSyncTip(v);
            }
        });
        delPhotoReal.setOnClickListener(this);
        savePhotoReal.setOnClickListener(this);
        changePhotoReal.setOnClickListener(this);
        backPhotoReal.setOnClickListener(this);

        task_detail_video_ll.setOnClickListener(this);
        //录音

        audioRecordBt.setMaxRecordTime(180);//录音时间180秒
        // Record-audio permission is requested up front; the touch listener below checks it again
        // on every touch.
        checkAudioRecordPermission();


        // Mirrors the current permission into the button's own flag on each touch and asks again
        // when it is missing; returning false leaves the touch to the button itself.
        audioRecordBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Boolean aBoolean = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                if (aBoolean) {
                    //已有权限录音
                    if (!audioRecordBt.isHasRecordPromission()) {
                        audioRecordBt.setHasRecordPromission(true);
                    }
                } else {
                    //请求权限录音
                    if (audioRecordBt.isHasRecordPromission()) {
                        audioRecordBt.setHasRecordPromission(false);
                    }
                    Toast.makeText(mContext,"请打开录音权限，录音功能无法使用！",Toast.LENGTH_SHORT).show();
                    checkAudioRecordPermission();
                }
                return false;
            }
        });

        // Sheet dragging is disabled while recording and enabled again when recording ends, so the
        // press on the button does not move the sheet.
        audioRecordBt.setOnAudioTouchListener(new AudioRecordButton.OnAudioTouchListener() {
            @Override
            public void onRecordStart() {
                scrollLayout.setEnable(false);
            }

            @Override
            public void onRecordEnd() {
                scrollLayout.setEnable(true);
            }
        });

        audioRecordBt.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener(){

            @Override
            public void onAudioFinish(float seconds, final String filePath) {

                // A finished recording becomes a media row only when a situation fragment exists
                // to list it.
                if(situationFragment != null) {

                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                        mProgress.setCanceledOnTouchOutside(false);
                    }
                    mProgress.setMessage("loading...");
                    mProgress.show();
                    Observable.create(new ObservableOnSubscribe<Media>() {
                        @Override
                        public void subscribe(ObservableEmitter<Media> e) throws Exception {
                            // MediaPlayer.create returns null for a file it cannot open, which
                            // ends the stream with an error toast instead of a media row.
                            MediaPlayer mediaPlayer = MediaPlayer.create(mContext, Uri.parse(filePath));
                            //录音
                            if (mediaPlayer != null) {
                                int duration = mediaPlayer.getDuration();
                                mediaPlayer.release();//释放资源
                                //保存媒体文件
                                duration = duration / 1000;
                                if (duration == 0) {
                                    duration = 1;
                                }
                                Media current = new Media();
                                current.setId(UUID.randomUUID().toString());
                                current.setLocalPath(filePath);
                                current.setType(3);//音频文件
                                current.setTime(System.currentTimeMillis() + "");
                                current.setTimeLength(duration);
                                current.setGalleryOrDailyTaskId(tuBanKeyValue.get("f_id"));

                                File file = new File(filePath);
                                String serverPath = "media/" + mApp.getUserID() + "/" + (tuBanKeyValue.get("f_id")) + "/" + current.getTime() + "/3/" + file.getName();
                                current.setServerpath(serverPath);

                                e.onNext(current);
                                e.onComplete();
                            }else{
                                e.onError(new Throwable("录音文件获取失败！"));
                            }
                        }
                    }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<Media>() {
                        @Override
                        public void accept(Media media) throws Exception {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }

                            // The insert happens on the main thread after the media object is
                            // built; only a stored row is added to the situation fragment's audio
                            // list.
                            if(!dataManager.insertMedia(media,error)){
                                Toast.makeText(mContext,"保存语音失败："+error.toString(),Toast.LENGTH_SHORT).show();
                            }else{
                                situationFragment.addAudio(media);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            Toast.makeText(mContext,throwable.toString(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        bottomSaveShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShareTask(mShareId);
            }
        });
        bottomCancelShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMyShareTask(mShareId);
            }
        });

        task_2_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                mUiMgr.getSnapToTaskMgr().showLayout(taskInfo,configTaskTuban);
            }
        });


    }



    /**
     * 取消我的分享任务
     */
    private void cancelMyShareTask(final String shareId){
        if(TextUtils.isEmpty(shareId)){
            ToastUtil.showMsg(mContext,"任务分享id为空");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();
        // The cancel request runs off the main thread; success passes the chat message id to
        // afterCancelShareGallery, failure shows the error text.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                boolean isSuc = mApp.getSurveyLogic().cancelMyShareTask(shareId,error);
                if (isSuc) {
                    e.onNext("取消成功！");
                } else {
                    e.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                afterCancelShareGallery(mChatMsgId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //一些choose处理
    private void chooseWorkArea() {

        // Chooses chosenRegion from workAreaList: by the record's f_xzqdm code when present, else
        // by the current location lying inside a region's bounds, else the first region. An empty
        // list leaves chosenRegion untouched.
        if(workAreaList == null || workAreaList.size() == 0){
            return;
        }

        String dailyTaskWorkAreaCode = "";
        for(TaskField taskField : configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_xzqdm")){
                dailyTaskWorkAreaCode = StringUtil.getString(String.valueOf(taskField.getValue()),"null","");
                break;
            }
        }


        if(!TextUtils.isEmpty(dailyTaskWorkAreaCode)){
            for(RegionEntity regionEntity : workAreaList){
                if(dailyTaskWorkAreaCode.equals(regionEntity.getCode())){
                    chosenRegion = regionEntity;
                    break;
                }
            }
        }else{

            if(myLocationOverlay == null){
                myLocationOverlay = mApp.getMyLocationOverlay();
            }

            double currentLon = 0;
            double currentLat = 0;

            if (myLocationOverlay != null) {
                // 首先查看位置是否有效
                AtomicInteger locatefix = new AtomicInteger();
                 // Fix freshness is judged against a 60-second window; states 3 and 1, which
                 // locate() reports as no position and a stale position, skip the coordinates.
                 LocationFixHelper.updateFixStatus(myLocationOverlay,
                        Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(),
                        60 * 1000, mApp.getGaodedLocationTime(),200, locatefix);
                if (locatefix.get() == 3 || locatefix.get() == 1) {
                    // 定位状态不可用时不取坐标
                } else {
                    GeoPoint xy = myLocationOverlay.getPoint();

                    if (xy != null) {
                        if (0 == xy.getLatitudeE6() || 0 == xy.getLongitudeE6()) {
                            // 坐标无效
                        }else{
                            MapPos mapPos;
                            // With is_gcj02 the point goes through gps84ToGcj02Geo before being
                            // turned into degrees; either way the result is what the bounds test
                            // compares.
                            if (!mApp.is_gcj02) {
                                mapPos = PubDef.GeoPointToMapPos84(xy);
                                currentLon = mapPos.getX();
                                currentLat = mapPos.getY();
                            } else {
                                GeoPoint geoPoint = GCJ02Util.gps84ToGcj02Geo(xy);
                                mapPos = PubDef.GeoPointToMapPos84(geoPoint);
                                currentLon = mapPos.getX();
                                currentLat = mapPos.getY();
                            }
                        }
                    }
                }
            }


            // Zero coordinates mean no usable fix. The bounds test is strict, so a point exactly
            // on a region edge matches no region.
            if(currentLon > 0 && currentLat > 0){

                //1、遍历区域范围，经度在范围内
                for(RegionEntity regionEntity : workAreaList){
                    if(currentLon < regionEntity.getXmax() && currentLon > regionEntity.getXmin()){
                        //2、纬度在范围内
                        if(currentLat < regionEntity.getYmax() && currentLat > regionEntity.getYmin()){
                            chosenRegion = regionEntity;
                            break;
                        }
                    }
                }
            }

            // Falls back to the first region when the location matched none; the check below also
            // covers an f_xzqdm that matched no region code.
            if(chosenRegion == null){
                chosenRegion = workAreaList.get(0);
            }
        }

        if(chosenRegion == null){
            chosenRegion = workAreaList.get(0);
        }
    }


    /**
     * 放大到图斑范围
     */
    private boolean focusAndZoomToGalleryShapeOrMedia(final Gallery gallery) {

        if(gallery == null) return false;

        ArrayList<GeoPoint> gallery_points = null;
        ArrayList<GeoPoint> gallery_points_mask = null;

        ArrayList<GeoPoint> galleryList = new ArrayList<>();

        gallery_points = MapUtil.getGeoPointList(gallery.getShape());
        gallery_points_mask = MapUtil.getGeoPointList(gallery.getShape1());


        if(gallery_points != null){
            galleryList.addAll(gallery_points);
        }

        if(gallery_points_mask != null){
            galleryList.addAll(gallery_points_mask);
        }

        if(CollectionUtil.isNotEmpty(galleryList)){
            zoomToBound(galleryList);
            return true;
        }

        //没有图斑范围时，缩放到媒体位置
        ArrayList<GeoPoint> geoPointArrayList = new ArrayList<>();
        for(Media media : medias){
            if(media.getType() == 1){
                // Degrees become integer millionths, e.g. 30.1234567 gives 30123456; the cast
                // truncates rather than rounds.
                geoPointArrayList.add(new GeoPoint((int)(media.getLat() * 1E06),(int)(media.getLon() * 1E06)));
            }
        }

        if(CollectionUtil.isNotEmpty(geoPointArrayList)){
            zoomToBound(geoPointArrayList);
            return true;
        }

        return false;
    }


    /**
     * Shows a progress dialog and runs SyncCallback on a worker thread with this manager and both
     * flags.
     */
    private void getCloudTaskInfo(final boolean isAutoSync, final boolean isHandSync) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        mProgressDialog.setTitle("数据获取中");
        mProgressDialog.show();
        ThreadUtil.runOnSubThreadC(new SyncCallback(ConfigTaskTubanDetailMgr.this,isAutoSync,isHandSync));
    }


    /**
     * Center-point marker style: ic_center_point scaled with DPI, size 18, anchored at 0,0.
     */
    private MarkerStyleBuilder getCenterMSB() {
        MarkerStyleBuilder msb = new MarkerStyleBuilder();

        msb.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_center_point));
        msb.setScaleWithDPI(true);
        msb.setSize(18f);
        msb.setAnchorPoint(0, 0);
        return msb;
    }







    /**
     * Builds a one-entry JSON object keyed by the display name of analyze mode 1, e.g. {"<name>":
     * value}; a JSONException leaves the object empty.
     */
    private String getDistplayAnalyzeTypeJson(String value) {
        JSONObject alaylzeTypeJSonObj = new JSONObject();
        try {
            alaylzeTypeJSonObj.put(CloudAnalyzeMode
                    .getCloudAnalyzeModeName(mContext, 1), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alaylzeTypeJSonObj.toString();
    }



    /**
     * Removes every type-6 media row (the survey sketch) of this record; the shape callbacks run
     * it before refreshDrawView so the button no longer points to a sketch of the old shape.
     */
    private void deleteDrawScreenShot(){
        //删除地块绘制界面的截屏
        String[] args = new String[]{
                tuBanKeyValue.get("f_id"), String.valueOf(6)
        };
        dataManager.deleteMedia("f_galleryid=? and f_type = ?",args);
    }
    /**
     * Inflates the detail layout once, finds every view, sets sheet offsets and the scroll
     * listener, then binds clicks and adds the vector layer. addLayout calls it only while
     * snapDetailLayout is null.
     */
    private void initUI() {
        if (snapDetailLayout == null) {
            snapDetailLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.configtask_tuban_detail_content, null);
        }
        backSnapDetail = (ImageView) snapDetailLayout.findViewById(R.id.back_snap_detail);
        scrollLayout = (ScrollLayout) snapDetailLayout.findViewById(R.id.tuban_scroll_down_layout);
        photoSnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.photo_detail_content);
        wySnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.tuban_detail_content);
        wyTitle = (TextView) snapDetailLayout.findViewById(R.id.btn_title);
        tab2TitleTv = (TextView) snapDetailLayout.findViewById(R.id.tab2_title);
        tab2TitleView = snapDetailLayout.findViewById(R.id.task_tab2);
        photoTitle = (TextView) snapDetailLayout.findViewById(R.id.cloud_item_title_text_2);

        //基本信息布局，和卫星信号在同一布局，方便展示折叠
        wjbsJbxxDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.wjbs_jbxx_detail);
        iv_satellite = (ImageView)snapDetailLayout.findViewById(R.id.iv_satellite_configtask);
        tv_satellite = (TextView)snapDetailLayout.findViewById(R.id.tv_satellite_configtask);
        // The satellite listener is created once and reused across builds; it is attached only
        // when mGpsUtils exists.
        if (mOnSatelliteListener == null) {
            mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
                @Override
                public void onSatelliteChange() {
                    GpsUtils.refreshSatellite(iv_satellite, tv_satellite);
                }
            };
        }
        if (mGpsUtils != null) {
            mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);
        }

        snapDetailWidgets = (RelativeLayout) snapDetailLayout.findViewById(R.id.layout_widgets);
        snapDetailIvFocus = (ImageView) snapDetailLayout.findViewById(R.id.iv_center);
        snapDetailIvLocate = (ImageView) snapDetailLayout.findViewById(R.id.iv_location);
        snapDetailIvCloud = (ImageView) snapDetailLayout.findViewById(R.id.iv_synced);
        snapDetailIvNav = (ImageView) snapDetailLayout.findViewById(R.id.iv_navigation);
        ivSync = (ImageView)snapDetailLayout.findViewById(R.id.ivSync);

        bottomActionLayout = (LinearLayout)snapDetailLayout.findViewById(R.id.bottomActionLayout);
        delPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_del_real);  //下方垃圾桶
        savePhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_ok_real);  //下方保存
        changePhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_change_real);  //下方换一张
        backPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_back_real);  //下方返回


        // Example: a 2000 px real height at density 3 gives maxOffset = 1000 + 162 = 1162 px, and
        // the exit offset of 104 dp gives 312 px.
        maxOffset = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 54);
        scrollLayout.setMaxOffset(maxOffset);// 相对于拖动到顶部的距离
        exitOffset = DensityUtil.dip2px(mContext, 104);
        scrollLayout.setExitOffset(exitOffset);//相对于拖动到底部的距离
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // The sheet starts opened; refreshWidgetLoc below places the widget column for that state
        // before clicks are bound.
        scrollLayout.setToOpen();

        bottomSaveShareBtn = (Button) snapDetailLayout.findViewById(R.id.btn_bottom_share);
        bottomCancelShareBtn = (Button) snapDetailLayout.findViewById(R.id.btn_bottom_cancel);
        bottomAction = (LinearLayout) snapDetailLayout.findViewById(R.id.bottom_action);
        task_2_task = (LinearLayout)snapDetailLayout.findViewById(R.id.task_2_task);

        audioRecordBt = (AudioRecordButton) snapDetailLayout.findViewById(R.id.bt_audio_input);
        dikuaiImg = snapDetailLayout.findViewById(R.id.dikuaiImg);
        ivDikuai = (ImageView) snapDetailLayout.findViewById(R.id.iv_dikuai);
        tvDikuai = (TextView) snapDetailLayout.findViewById(R.id.tv_dikuai);
        view_draw = snapDetailLayout.findViewById(R.id.view_draw);
        tv_draw = (TextView) snapDetailLayout.findViewById(R.id.tv_draw);
        task_detail_video_ll = (LinearLayout) snapDetailLayout.findViewById(R.id.task_detail_video_ll);
        task_detail_video_iv = (ImageView) snapDetailLayout.findViewById(R.id.task_detail_video_iv);
        task_detail_video_tv = (TextView) snapDetailLayout.findViewById(R.id.task_detail_video_tv);
        //刷新按钮
        refreshWidgetLoc(scrollLayout.getCurrentStatus());
        bindClick();
        initLayer();
    }
    /**
     * Selected media marker style (ic_select_g, size 18). getNomalMSB builds the unselected one
     * and getPlaneMSB a size-26 marker from the given drawable.
     */
    private MarkerStyleBuilder getSelMSB()
    {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_select_g));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18);
        return markerStyleBuilder;
    }
    private MarkerStyleBuilder getNomalMSB()
    {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_select_b));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18);
        return markerStyleBuilder;
    }
    private MarkerStyleBuilder getPlaneMSB(int drawble)
    {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, drawble));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(26);
        return markerStyleBuilder;
    }

    // 由坐标点列表构建闭合的JTS多边形
    private com.vividsolutions.jts.geom.Polygon getWktPolygonByPos(List<MapPos> list) {
        Coordinate[] coordinates = new Coordinate[list.size() + 1];
        for (int i = 0; i < list.size(); i++) {
            coordinates[i] = new Coordinate(list.get(i).getX(), list.get(i).getY());
        }
        // The ring is closed by repeating the first coordinate, e.g. 40 points give 41
        // coordinates; the list needs at least three points for a valid ring.
        coordinates[list.size()] = coordinates[0];
        GeometryFactory factory = new GeometryFactory();
        return factory.createPolygon(factory.createLinearRing(coordinates), null);
    }

    /**
     * Adds a fresh KD-tree-indexed vector layer for this record to the map's layers; its click
     * listener returns false for every click.
     */
    private void initLayer() {
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        //添加图层
        ((MainActivity)mContext).getMapView().getLayers().add(m_layerPolygon);
        m_layerPolygon.setVisible(true);
        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                return false;
            }
        });
    }

    /**
     * Centers the map on a point shifted so it lands in the middle of the visible map strip above
     * the sheet rather than the screen middle. Example: top edge at lat 30.02, bottom at 29.98 and
     * strip bottom at 30.00 move the focus 0.01 south of the point, leaving the point 0.01 north
     * of the screen center, which is the strip's center.
     */
    private void moveToCenter(GeoPoint poit){
        if (mApp.is_gcj02)
            poit = GCJ02Util.gps84ToGcj02Geo(poit);

        ScreenPos top = new ScreenPos(0,DensityUtil.getStatusBarHeight(mContext));
        ScreenPos bottom = new ScreenPos(DensityUtil.getScreenWidth(mContext),DensityUtil.getScreenHeight(mContext));
        MapPos topPos = ((MainActivity)mContext).getMapView().screenToMap(top);
        MapPos bottomPos = ((MainActivity)mContext).getMapView().screenToMap(bottom);
        GeoPoint topGeo = PubDef.getGeoPointFromPosOnMap(m_proj,topPos);
        GeoPoint bottomGeo = PubDef.getGeoPointFromPosOnMap(m_proj,bottomPos);

        // hh is the screen y of the strip's lower edge: screen height minus (maxOffset − 44 dp).
        int hh = DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dip2px(mContext,44));
        ScreenPos top_2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),hh);
        MapPos topPos_2 = ((MainActivity)mContext).getMapView().screenToMap(top_2);
        GeoPoint top_2Geo = PubDef.getGeoPointFromPosOnMap(m_proj,topPos_2);


        int disX = poit.getLongitudeE6();
        // Focus latitude = point + (bottom − top)/2 − (strip bottom − top)/2, all in
        // micro-degrees, which equals point + (bottom − strip bottom)/2.
        int disY = (int) (poit.getLatitudeE6() + (bottomGeo.getLatitudeE6() - topGeo.getLatitudeE6()) * 1.0f / 2 - (top_2Geo.getLatitudeE6() - topGeo.getLatitudeE6()) * 1.0f / 2);

        GeoPoint geo = new GeoPoint(disY,disX);
        MapPos cpose = PubDef.getPosOnMapFromGeoPoint(m_proj,geo);
        ((MainActivity)mContext).getMapView().setFocusPos(cpose, 0.5f);
    }


    /**
     * Navigation destination: the GeoBound center of shape1 (else shape) or the vertex average
     * when it has none; without a shape, f_lon/f_lat when both are positive; otherwise the first
     * photo in medias (preview) or in the database. Returns 0,0 when nothing is found, which
     * navToGallery rejects.
     */
    private GwPoint getGalleryCenter() {
        GwPoint itemPt = new GwPoint();
        String fshape_tuban = tuBanKeyValue.get("f_shape1");
        if (TextUtils.isEmpty(fshape_tuban)) {
            fshape_tuban = tuBanKeyValue.get("f_shape");
        }
        ArrayList<GeoPoint> pointList = MapUtil.getGeoPointList(fshape_tuban);

        if (pointList != null) {
            GeoPoint center = new GeoBound(pointList).mGeoCenter;
            if (center != null) {
                itemPt = PubDef.GeoPointToGwPoint(center);
            } else {
                double x = 0;
                double y = 0;
                for (int i = 0; i < pointList.size(); i++) {
                    x = x + pointList.get(i).getLatitudeE6();
                    y = y + pointList.get(i).getLongitudeE6();
                }
                // Average of integer micro-degrees, e.g. 30000000 and 30000002 give 30000001,
                // which becomes 30.000001; the cast drops any fraction.
                itemPt.dLat = (int) (x / pointList.size()) / 1e6;
                itemPt.dLon = (int) (y / pointList.size()) / 1e6;
            }
        } else {
            if (StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0) > 0 && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0) > 0) {
                itemPt.dLon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
                itemPt.dLat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
            } else {
                if(mIsOnlinePreview){
                    Iterator<Media> mediaIterator = medias.iterator();
                    while(mediaIterator.hasNext()){
                        Media media = mediaIterator.next();
                        if(media.getType() == 1){    // 通过判断第一张照片的地址来判断当前图斑的位置。
                            itemPt.dLat = media.getLat();
                            itemPt.dLon = media.getLon();
                            break;
                        }
                    }
                } else {
                    List<Media> listDBs =dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
                    Iterator<Media> mediaIterator = listDBs.iterator();
                    while(mediaIterator.hasNext()){
                        Media media = mediaIterator.next();
                        if(media.getType() == 1){    // 通过判断第一张照片的地址来判断当前图斑的位置。
                            itemPt.dLat = media.getLat();
                            itemPt.dLon = media.getLon();
                            break;
                        }
                    }
                }

            }
        }
        return itemPt;
    }

    /**
     * 去相应的APP导航
     *
     * @param mapType 1：百度地图
     */
    private void intoGuideMap(int mapType, GwPoint pt) {
        StringBuffer error = new StringBuffer();
        Intent intent = new Intent();
        if (mapType == 1) {
            // The survey logic's Baidu or Amap check must pass first; a failure is toasted and
            // reported, and no app is launched.
            boolean bFlag = mApp.getSurveyLogic().getBaiDu(pt, error);
            if (!bFlag) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());
                ErrorReporter.report(mContext, "百度导航失败" + error.toString());
                return;
            }
            String destination = "baidumap://map/navi?location=" + pt.dLat + "," + pt.dLon;
            intent.setData(Uri.parse(destination));
            mContext.startActivity(intent);
        } else {
            boolean bFlag = mApp.getSurveyLogic().getGaoDe(pt, error);
            if (!bFlag) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());
                ErrorReporter.report(mContext, "高德导航失败" + error.toString());
                return;
            }
            // Any mapType other than 1 uses the Amap route URI; pt.dLat and pt.dLon are inserted
            // as given.
            String destination = "androidamap://route?sourceApplication=softname&dlat="
                    + pt.dLat + "&dlon=" + pt.dLon
                    + "&dname=目的地&dev=0&m=0&t=2&showType=1";
            intent.setData(Uri.parse(destination));
            mContext.startActivity(intent);
        }
    }

    /**
     * Moves the map to the current location at zoom 16 unless the focus is still within 10
     * micro-degrees of the last place it put it. State 3 returns false, state 1 still moves but
     * warns; toasts appear only when bKeepInTheMiddle is true, as on a tap of the locate button.
     */
    final boolean locate(boolean bKeepInTheMiddle) {
        if (myLocationOverlay == null) {
            myLocationOverlay = mApp.getMyLocationOverlay();
        }

        AtomicInteger locWarnType = new AtomicInteger();
        LocationFixHelper.updateFixStatus(myLocationOverlay, Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(), 60000L, mApp.getGaodedLocationTime(),
                200, locWarnType);
        Log.i("setLocate", "locWarnType:" + locWarnType);
        if (locWarnType.get() == 3) {
            if (bKeepInTheMiddle)
                ToastUtil.showMsg(mContext, "暂未定位到您的位置");
            return false;
        } else if ( locWarnType.get() == 1) {
            if (bKeepInTheMiddle)
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
        }

        MapPos pos = ((MainActivity)mContext).getMapView().getFocusPos();
        GeoPoint gpt = PubDef.getGeoPointFromPosOnMap(m_proj,pos);

        // Example: lastLoca lon 120000000 and focus lon 120000015 differ by 15, more than 10, so
        // the map recenters; a gap of 10 or less on both axes returns true without moving.
        if (lastLoca!=null){
            if (Math.abs(lastLoca.getLongitudeE6()-gpt.getLongitudeE6())>10||Math.abs(lastLoca.getLatitudeE6()-gpt.getLatitudeE6())>10){
                zoomToCenter(myLocationOverlay.getPoint(), 16);
                pos = ((MainActivity)mContext).getMapView().getFocusPos();
                gpt = PubDef.getGeoPointFromPosOnMap(m_proj,pos);
            }else {
                return true ;
            }
        }else {
            zoomToCenter(myLocationOverlay.getPoint(), 16);
        }
        // On the first call lastLoca keeps the focus read before zooming; on later moves it keeps
        // the focus read after zooming.
        lastLoca = gpt ;
        return true;
    }

    /**
     * Re-applies the sheet's current state so newly set offsets take effect; states other than
     * OPENED, EXIT and CLOSED are left alone.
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

    //导航到图库中心点
    private void navToGallery() {
        // Needs online login, network and a nonzero center. With both Baidu and Amap installed the
        // user picks one; with one installed it is used directly.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        GwPoint point = getGalleryCenter();
        if (point.dLat == 0 || point.dLon == 0) {
            ToastUtil.showMsg(mContext, "无地块边界或照片，无法设置目的地！");
            return;
        }
        boolean haveBaidu = MapUtil.isInstalled(mContext, "com.baidu.BaiduMap");
        boolean haveGaoDe = MapUtil.isInstalled(mContext, "com.autonavi.minimap");
        if (haveBaidu && haveGaoDe) {//选择百度、高德
            showGuideDialog(point);
        } else if (haveBaidu) {
            intoGuideMap(1, point);
        } else if (haveGaoDe) {
            intoGuideMap(2, point);
        } else {
            ToastUtil.showMsg(mContext, "没有安装百度地图或高德地图");
            ErrorReporter.report(mContext, "没有安装百度地图或高德地图");
        }
    }

    /**
     * 刷新并选择作业范围
     */
    private void refreshAndChooseWorkArea() {
        // Resets the region choice, then loads regions from the server on a worker thread when
        // online, or offline from the cached JSON in preferences file file_task_region<user id>
        // under the task's f_bizid.
        chosenRegion = null;
        workAreaList.clear();
        if (mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
            final StringBuffer error = new StringBuffer();
            final ConfigTaskInfo task = taskInfo;
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    final List<RegionEntity> list = new ArrayList<>();
                    if (mApp.getSurveyLogic().getRegionesByTaskId(task.f_bizid, list, error)) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result that arrives after another task was shown is dropped.
                                if (task != taskInfo) {
                                    return;
                                }
                                workAreaList.clear();
                                workAreaList.addAll(list);
                                chooseWorkArea();
                            }
                        });
                    }
                }
            });

        } else {
            String json = (String) SharedPrefrencesUtil.getData(mContext,
                    "file_task_region" + mApp.getUserID(), taskInfo.f_bizid, "");
            if (!TextUtils.isEmpty(json) && !json.equals("null")) {
                JSONArray arrayRegions;
                try {
                    arrayRegions = new JSONArray(json);
                    if (arrayRegions.length() > 0) {
                        JSONObject jsonObject;
                        for (int i = 0; i < arrayRegions.length(); i++) {
                            RegionEntity region = new RegionEntity();
                            jsonObject = (JSONObject) arrayRegions.get(i);
                            if (jsonObject.has("code"))
                                region.setCode(jsonObject.getString("code"));
                            if (jsonObject.has("name"))
                                region.setName(jsonObject.getString("name"));
                            if (jsonObject.has("x"))
                                region.setLon(StringUtil.getDouble(jsonObject.getString("x"), 0.0));
                            if (jsonObject.has("y"))
                                region.setLat(StringUtil.getDouble(jsonObject.getString("y"), 0.0));
                            if (jsonObject.has("xmin"))
                                region.setXmin(jsonObject.getDouble("xmin"));
                            if (jsonObject.has("ymin"))
                                region.setYmin(jsonObject.getDouble("ymin"));
                            if (jsonObject.has("xmax"))
                                region.setXmax(jsonObject.getDouble("xmax"));
                            if (jsonObject.has("ymax"))
                                region.setYmax(jsonObject.getDouble("ymax"));
                            // A region lacking a code or name is kept only when it has
                            // sub-regions; a JSON error empties the whole list.
                            if ((TextUtils.isEmpty(region.getCode()) || TextUtils.isEmpty(region.getName()))
                                    && !CollectionUtil.isNotEmpty(region.getRegionEntityList())) {
                                continue;
                            }
                            workAreaList.add(region);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    workAreaList.clear();
                }
                if(CollectionUtil.isNotEmpty(workAreaList)){
                    chooseWorkArea();
                }
            }

        }
    }

    /**
     * Sets the plot button's label, background, selected and enabled state from edit rights
     * (f_allownedit 1 or f_ismycreate 1), whether a shape exists and the task kind. zjd then
     * overrides with its own icon and label, stays enabled, and is selected when a shape or
     * positive coordinates exist.
     */
    private void refreshDikuaiView() {
        if (taskInfo.f_allownedit == 1 || tuBanKeyValue.get("f_ismycreate").equals("1") ) {
            dikuaiImg.setBackgroundResource(R.drawable.bullet_blue);      //蓝色
            if (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                if ("zjd".equals(taskInfo.f_remark)) {//宅基地上报
                    tvDikuai.setText("确定宗地位置");
                } else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                    tvDikuai.setText("确定样点位置");
                }else {
                    tvDikuai.setText("勾绘地块范围");
                }
                dikuaiImg.setSelected(false);
            } else {
                if ("zjd".equals(taskInfo.f_remark)) {//宅基地上报
                    tvDikuai.setText("确定宗地位置");
                }else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                    tvDikuai.setText("重新确定样点位置");
                } else {
                    tvDikuai.setText("调整地块范围");
                }
                dikuaiImg.setSelected(true);
            }
            dikuaiImg.setEnabled(true);
        } else {//圆形：灰色
            dikuaiImg.setBackgroundResource(R.drawable.bullet_grey);
            if (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                if ("zjd".equals(taskInfo.f_remark)) {//宅基地上报
                    tvDikuai.setText("确定宗地位置");
                }else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                    tvDikuai.setText("确定样点位置");
                } else {
                    tvDikuai.setText("勾绘地块范围");

                }
            } else {
                if ("zjd".equals(taskInfo.f_remark)) {//宅基地上报
                    tvDikuai.setText("确定宗地位置");
                }else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                    tvDikuai.setText("重新确定样点位置");
                } else {
                    tvDikuai.setText("调整地块范围");

                }
            }
            dikuaiImg.setSelected(true);
            dikuaiImg.setEnabled(false);
        }

        if ("zjd".equals(taskInfo.f_remark)) {//宅基地上报
            ivDikuai.setImageResource(R.drawable.feature_dbg);
            tvDikuai.setText("确定宗地位置");
            dikuaiImg.setBackgroundResource(R.drawable.bullet_blue);

            if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                dikuaiImg.setSelected(true);
            } else {
                double x = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
                double y = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
                if (x > 0 && y > 0) {
                    dikuaiImg.setSelected(true);
                } else {
                    dikuaiImg.setSelected(false);
                }
            }
            dikuaiImg.setEnabled(true);
        } else {
            if (taskInfo.isGdzldj()||taskInfo.isGdhc()) {
                ivDikuai.setImageResource(R.drawable.ztb_red);
            } else {
                ivDikuai.setImageResource(R.drawable.detail_dikuai_dw);
            }
        }
    }


    /**
     * 刷新已打开的相关列表中的数据
     */
    final void refreshListDatas() {
        if (mUiMgr.getConfigTaskListMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskListMgr().refreshData();
        }
        if (mUiMgr.getConfigTaskAutoListMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskAutoListMgr().refreshData();
        }
        if (mUiMgr.getConfigTaskTubanMapMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskTubanMapMgr().refreshDatas();
        }
    }

    /**
     * Opened puts the widget column just above the half-screen sheet (half the real height + 4
     * dp); EXIT puts it 54 dp from the bottom; other states keep the last margin.
     */
    private void refreshWidgetLoc(ScrollLayout.Status status) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snapDetailWidgets.getLayoutParams();
        switch (status) {
            case OPENED:
                params.bottomMargin = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 4);
                break;
            case EXIT:
                params.bottomMargin = DensityUtil.dip2px(mContext, 54);
                break;
            default:
                break;
        }
        snapDetailWidgets.setLayoutParams(params);
    }

    /**
     * 保存分享的任务
     *
     * @param taskId 任务ID
     */
    private void saveShareTask(final String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            ToastUtil.showMsg(mContext, "任务id为空");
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
                boolean isDataColl = false;
                // For tasks limited to work areas, the record's f_xzqdm must equal a configured
                // region code or, for regions with sub-regions, one sub-region code; otherwise
                // receiving is refused. Other tasks accept any record.
                if (taskInfo.configWorkArea()) {
                    String xzqdm = null;
                    for (TaskField taskField : configTaskTuban.getTaskFields()) {
                        if ("f_xzqdm".equals(taskField.f_fieldname)) {
                            xzqdm = String.valueOf(taskField.getValue());
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(xzqdm)) {
                        List<RegionEntity> configRegions = new ArrayList<>();
                        if (mApp.getSurveyLogic().getRegionesByTaskId(taskInfo.f_bizid, configRegions, strErr)) {
                            if (CollectionUtil.isNotEmpty(configRegions)) {
                                //图斑行政区代码是否在任务配置的行政区范围内
                                out:
                                for (RegionEntity region : configRegions) {
                                    if (!CollectionUtil.isEmpty(region.getRegionEntityList())) {
                                        for (RegionEntity entity : region.getRegionEntityList()) {
                                            if (xzqdm.equals(entity.getCode())) {
                                                isDataColl = true;
                                                break out;
                                            }
                                        }
                                    } else {
                                        if (xzqdm.equals(region.getCode())) {
                                            isDataColl = true;
                                            break out;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    isDataColl = true;
                }
                final boolean finalIsDataColl = isDataColl;

                Runnable runnable;

                if (finalIsDataColl) {
                    if (CollectionUtil.isEmpty(onlineMedias)) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                if (!dataManager.insertData(configTaskTuban, strErr)) {
                                    ToastUtil.showMsgInCenterLong(mContext, "保存任务失败：" + strErr);
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "保存成功");
                                    afterSaveGallery(mChatMsgId, tuBanKeyValue.get("f_id"));
                                }
                            }
                        };
                    } else {//下载图库照片到本地
                        // Each online medium is downloaded into GALLERY_DIR_PATH/<f_id>/<last URL
                        // segment>; a failed download keeps its previous local path and the medium
                        // is still inserted.
                        for (Media media : onlineMedias) {
                            if (media != null && !TextUtils.isEmpty(media.getDownloadUrl())) {
                                String name = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                                String localpath = SurveyApp.GALLERY_DIR_PATH + File.separator + tuBanKeyValue.get("f_id");
                                if (mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), name, localpath, error)) {
                                    media.setLocalPath(localpath + File.separator + name);
                                }
                            }
                        }
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                if (!dataManager.insertData(configTaskTuban, strErr)) {
                                    ToastUtil.showMsgInCenterLong(mContext, "保存任务失败：" + strErr);
                                } else {
                                    boolean success = true;
                                    if(CollectionUtil.isNotEmpty(onlineMedias)){
                                        for(Media media:onlineMedias){
                                            if(!dataManager.insertMedia(media,error)){
                                                success=false;
                                            }
                                        }
                                    }
                                    ToastUtil.showMsg(mContext, success ? "保存成功" : "任务部分保存成功："+error);
                                    afterSaveGallery(mChatMsgId, tuBanKeyValue.get("f_id"));
                                }
                            }
                        };
                    }
                } else {//无作业区权限
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtil.showMsgInCenterLong(mContext, "无此图斑作业区权限，无法接收");
                        }
                    };
                }


                // Region checks and downloads ran on the worker thread; dialogs, database inserts
                // and toasts run in this runnable on the UI thread.
                ThreadUtil.runOnUiThread(runnable);
            }
        });
    }

    /**
     * Saves basic info, the first situation fragment and the photo state and resets their change
     * baselines, then inserts a new record once or updates the existing one by f_id. A status of 4
     * becomes 5 on update, and lists are refreshed only after an update.
     */
    private void saveTemp()
    {
        jbxxFragment.save(null);
        jbxxFragment.setOriginPrj(null);//重置原始坐标系
        situationFragment.save(null);
        situationFragment.setOrginGallery(null);//重置多媒体备份list
        photoFragment.resetChange();//重置采集项的原始值

        if(isNewAdd){
            if(!dataManager.insertData(configTaskTuban, strErr)){
                ToastUtil.showMsg(mContext, strErr.toString());
            } else {
                isNewAdd = false;
            }
        }else {
            if(tuBanKeyValue.get("f_status").equals("4"))
            {
                tuBanKeyValue.put("f_status", "5");

                for (TaskField field : configTaskTuban.getTaskFields())
                {
                    if (field.f_fieldname.equals("f_status"))
                    {
                        field.setValue(5);
                        break;
                    }
                }
            }

            dataManager.updateData(configTaskTuban, "f_id=?",
                    new String[] { tuBanKeyValue.get("f_id") });
            refreshListDatas();
        }
    }

    //------------------------------------业务代码----------------------------------------
    /**
     * 发送云查询
     */
    private void sendNewCloudQuery(ConfigTaskTuban configTaskTuban)
    {
        // Needs online login, network and at least one configured cloud service; the query
        // geometry is shape1, or shape when shape1 is empty.
        if(!mApp.isOnlineLogin()){
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }

        //判断网络是否正常
        if (!ConnectUtil.isNetworkConnected(mContext))
        {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        else
        {
            //获取跟云查询相关配置信息
            cloudServices = CloudUtil.getCloudServicesFromNodes(mApp.getCloudNodeList());
            //判断是否配置有云查询服务
            if (CollectionUtil.isEmpty(cloudServices))
            {
                ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.no_cloud_service_tip));
                return;
            }
        }

        //获取空间信息
        String shape="";
        if(TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
            shape = tuBanKeyValue.get("f_shape");
        }else{
            shape = tuBanKeyValue.get("f_shape1");
        }

        WKTReader wktReader = new WKTReader();
        WKBWriter wkbWriter = new WKBWriter();
        double center_lat=0;//纬度
        double center_lon=0;//经度

        Geometry g;
        try
        {
            g = wktReader.read(shape);

            wkbWriter.write(g);
        }
        catch (com.vividsolutions.jts.io.ParseException e)
        {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败："+e.getMessage());
            return;
        }

        if(g==null){
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }

        List<GeoPoint> lstGeo = MapUtil.getGeoPointList(g);

        double findArea = 0;
        // Center is the plain average of vertices, e.g. micro-degree latitudes 30000000 and
        // 30000010 give 30.000005; the area comes from MapUtil.getArea on the WKT.
        if(lstGeo!=null&&lstGeo.size()!=0)
        {
            long points_lat=0,points_lon=0;
            for(GeoPoint ptTemp:lstGeo)
            {
                points_lat+=(long)ptTemp.mLat;
                points_lon+=(long)ptTemp.mLon;
            }
            center_lat=points_lat/lstGeo.size()/1E06;
            center_lon=points_lon/lstGeo.size()/1E06;


            findArea = MapUtil.getArea(shape);//面积
        }

        //如果图斑是图斑整理定界或图斑核查
        if(taskInfo!=null && (taskInfo.isGdzldj()||taskInfo.isGdhc())){
            GeoPoint findCenterPoint = new GeoPoint((int)(center_lat*1000000), (int)(center_lon*1000000));

            // Sample records query a 200 m circle around the center instead of their shape: the
            // radius is converted with getDistOnMap, 40 points are placed on it, and their polygon
            // and area replace the shape and area.
            float findRadius = 200;
            float fRadius = Spatialcalculate.getDistOnMap(findCenterPoint, findRadius);

            MapPos findCenterMapPoint = PubDef.GeoPointToMapPosMec(findCenterPoint);
            ArrayList<MapPos> lstMapPoints = new ArrayList<MapPos>();
            //以中心点为圆心取40个点组成圆
            int findNum = 40;
            double findUnit = Math.PI * 2 / findNum;
            MapPos findTempMapPoint ;
            // Angles run from one step up to 2π, sin giving x and cos giving y, so points start
            // just east of north and go clockwise.
            for (double i = findUnit; i <= Math.PI * 2; i += findUnit)
            {
                findTempMapPoint = new MapPos(findCenterMapPoint.getX() + fRadius * Math.sin(i), findCenterMapPoint.getY() + fRadius * Math.cos(i));

                lstMapPoints.add(PubDef.MapPosMecToPos84(findTempMapPoint));
            }


            g = getWktPolygonByPos(lstMapPoints);

            //组装数据
            findArea = garralin.tdtlibrary.util.Spatialcalculate.toAreaMapPos(lstMapPoints);

            shape = g.toString();
        }

        // Square metres divided by 666.66 and rounded half up to two places, e.g. 1000 m² gives
        // 1.50.
        BigDecimal b = new BigDecimal(findArea / 666.66);
        double area = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();//图斑面积（亩）

        // 云查询公共请求id
        String requestId = UUID.randomUUID().toString();
        // Every service shares one request id, which is later stored in f_requestid; each service
        // gets its own id.
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());//请求时间

        for (CloudService service:cloudServices){
            //主键
            service.id = UUID.randomUUID().toString();//云查询id
            service.requestId = requestId;

            //node id不变
            service.bh = "";//编号
            if (PhoneUtil.isPad(mContext)) {
                service.picWidth = 530;//图片宽度
                service.picHeight = 426;//图片高度
            }
            service.type = 2;
            service.isCoorTrans = 0; //默认0,不转换
            service.wkt = shape;
            service.shape = GeometryUtil.getWkbFromWkt(shape);

            service.mj = area;//亩
            // Radius = √(area / π) with the area in mu, e.g. 3.14 gives about 1.0.
            service.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(area)) / Math.PI);//半径
            service.centerLat = center_lat;//纬度
            service.centerLon = center_lon;//经度
            service.requestTime = requestTime;//请求时间
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("请稍后...");
        mProgressDialog.show();

        // Services are submitted one at a time; the first failure ends the stream with an error
        // and the remaining services are not sent.
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {

            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> e) throws Exception {

                boolean success = true;
                for (CloudService service:cloudServices){
                    String originalPic = CloudUtil.changeNotArrayDateToJson(service);

                    m_bResult = mApp.getSurveyLogic().addNewCloudQuery(service.id, service.nodeId, service.requestId, service.tag, service.typeMark, service.bh, originalPic,
                            service.centerLon, service.centerLat, CloudMod.valueOf(service.mod), strCloudAreaCode, strLocationName, returnId, strErr);

                    //请求没有成功
                    if (!m_bResult){
                        success = false;
                        e.onError(new Throwable("新增云查询请求失败：" + strErr));
                        break;
                    }else {
                        PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                        if(UserDbManager.getInstance(mContext).getCountyNameByCode(strCloudAreaCode.toString(), countyInfo, strErr)){
                            service.regionName = countyInfo.name;
                        }
                        service.regionCode=strCloudAreaCode.toString();
                        service.locationName=strLocationName.toString();

                        // Any stored row under the local id is deleted and the id replaced by the
                        // server's returnId before the services are saved.
                        if(CloudDbManager.getInstance(mContext).isExistCloudId(service.id, strErr))
                        {
                            CloudDbManager.getInstance(mContext).delCloudServiceFromDb(service.id, strErr);
                        }

                        //修改本地对象的主键id
                        service.id = returnId.toString();
                    }
                }

                //新增云查询请求成功
                if (success) {
                    e.onNext(cloudServices);
                    e.onComplete();
                }
            }
        })
                .compose(RxJavaUtil.<List<CloudService>>transformerToMain())
                .subscribe(new Consumer<List<CloudService>>() {
                    @Override
                    public void accept(List<CloudService> cloudServices) throws Exception
                    {
                        // Services are saved locally with state 0 on the UI thread; resetCloudIcon
                        // later reads states 1 and 3 from these rows.
                        for (CloudService service1:cloudServices){
                            //把新增的云查询对象保存到本地
                            service1.state = 0;

                            CloudDbManager.getInstance(mContext).addNewCloudToDb(service1, strErr);
                        }

                        mProgressDialog.dismiss();

                        final LoadingDialog loadingDialog=new LoadingDialog(mContext);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();

                        // 3秒后关闭提示框
                        Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                loadingDialog.dismiss();
                            }
                        });

                        //保存云查询请求id
                        for (CloudService service1:cloudServices){
                            // The first non-empty request id goes into tuBanKeyValue and
                            // f_requestid and the row is updated, linking the record to the query
                            // for later taps on the cloud icon.
                            if(!TextUtils.isEmpty(service1.requestId)){
                                tuBanKeyValue.put("f_requestid",service1.requestId);
                                for (TaskField field : configTaskTuban.getTaskFields())
                                {
                                    if (field.f_fieldname.equals("f_requestid"))
                                    {
                                        field.setValue(service1.requestId);
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        if(!dataManager.updateData(ConfigTaskTubanDetailMgr.this.configTaskTuban, "f_id = ?",
                                new String[]{tuBanKeyValue.get("f_id")})){
                            ToastUtil.showMsg(mContext, "更新云查询错误!");
                        }

                        if(snapDetailIvCloud!=null){
                            snapDetailIvCloud.setImageResource(2131166419);
                        }

                        refreshListDatas();//刷新列表
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mProgressDialog.dismiss();

                        // Errors mentioning the cloud-query permission range get a larger centered
                        // notice; other errors show the raw message.
                        if (!throwable.getMessage().contains("云查询权限范围")){
                            ToastUtil.showMsgLongTime(mContext, "云查询请求失败：" + throwable.getMessage());
                        }else{
                            ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作",17);
                        }
                    }
                });
    }

    /**
     * 发送图斑视频请求
     */
    private void sendVideo() {
        // Posts a video request built from f_id, f_tbbh and the task's biz id and name with state
        // 1; on success the returned id is saved in VideoDb and the video button switches to its
        // waiting look.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        // 判断网络是否正常
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
        }

        mProgressDialog.setTitle("请求中...");
        mProgressDialog.show();

        ThreadUtil.runOnSubThreadC(new Runnable() {

            @Override
            public void run() {
                // 视频请求对象
                VideoInfo video = new VideoInfo();
                video.tubanId = tuBanKeyValue.get("f_id");
                for (TaskField field : configTaskTuban.getTaskFields()) {
                    if (field.f_fieldname.equals("f_tbbh")) {
                        video.tbbh = "" + field.getValue();
                        break;
                    }
                }

                video.bizId = taskInfo.f_bizid;
                video.bizName = taskInfo.f_bizname;

                video.requestTime = String.valueOf(System.currentTimeMillis());

                video.state = 1;

                StringBuffer strVideoId = new StringBuffer();
                m_bVideoResult = mApp.getSurveyLogic().addVideoRequest(video, strVideoId, strErr);

                if (m_bVideoResult) {
                    // 操作数据库
                    video.id = strVideoId.toString();
                    m_bVideoResult = VideoDb.getInstance(mContext).saveVideo(video, strErr);
                }

                ThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressDialog.dismiss();

                        if (m_bVideoResult) {
                            ToastUtil.showMsg(mContext, "1分钟内将收到视频请求回复！");
                            task_detail_video_ll.setBackgroundResource(2131166600);

                            Drawable drawable = mContext.getResources().getDrawable(2131166977);
                            task_detail_video_iv.setImageDrawable(drawable);
                            task_detail_video_tv.setText("等待呼叫");
                        } else {
                            ToastUtil.showMsg(mContext, "请求失败！" + strErr.toString());
                        }
                    }
                });
            }
        });
    }
		
		/**
		 * Adds the record's geometry to the layer: for zjd, gdzldj and gdhc a center marker at
		 * positive f_lon/f_lat, then the polygon of shape1 or shape. On GCJ-02 maps an f_shape_g
		 * field is used as already converted; otherwise the WGS84 shape is converted while
		 * polygons are built.
		 */
		private void showGalleryShapeLayer()
		{
			//绘制中心点
			if(taskInfo!=null&&(taskInfo.isZjd()||taskInfo.isGdzldj()||taskInfo.isGdhc()))
			{
				double lon= StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
				double lat= StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
				
				if(lon>0&&lat>0)
				{
					MapPos pos = null;
					if(mApp.is_gcj02)
					{
						pos = GCJ02Util.gps84ToGcj02(lat, lon);
					}
					else
					{
						pos = new MapPos(lon, lat);
					}
					
					Marker gps_layer_marker = new Marker(PubDef.getPosOnMapFrom84(m_proj, pos), getCenterMSB().buildStyle());
					m_vdsPolygon.add(gps_layer_marker);
				}
			}
			
			String str_shape = null;
			// f_shape_g 已是GCJ02坐标，无需再转换
			boolean gcjFlag = false;
			if(mApp.is_gcj02)
			{
				for(TaskField srcField : configTaskTuban.getTaskFields())
				{
					if("f_shape_g".equals(srcField.f_fieldname))
					{
						str_shape = (String) (srcField.getValue() != null ? srcField.getValue() : null);
						break;
					}
				}
				
				// gcjFlag remembers that the shape came from f_shape_g, so no second conversion is
				// applied below.
				gcjFlag = !TextUtils.isEmpty(str_shape);
				
				if(TextUtils.isEmpty(str_shape))
				{
					str_shape = 
							!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") 
									: (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) ? tuBanKeyValue.get("f_shape") : null);
				}
			}
			else
			{
				str_shape = 
						!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") 
								: (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) ? tuBanKeyValue.get("f_shape") : null);
			}
			
			if (!TextUtils.isEmpty(str_shape))
			{
				// 创建一个读取器
				WKTReader reader = new WKTReader();

				// 得到这个几何对象
				Geometry ge = null;
				try
				{
					ge = reader.read(str_shape);
				} catch (Exception e)
				{
					ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());

					return;
				}

				// 绘制多边形
				List<Polygon> polyGons = null;
				if(mApp.is_gcj02&&!gcjFlag)
				{
					polyGons = MapUtil.getGcj02PolygonListFromGeom(m_proj, ge, null, 0x00ff0000, 0xff000000 | 0x7CFC00);
				}
				else
				{
					polyGons = MapUtil.getPolygonListFromGeom(m_proj, ge, null, 0x00ff0000, 0xff000000 | 0x7CFC00);
				}
				
				if (polyGons != null && polyGons.size() > 0)
				{
					for (Polygon p : polyGons)
					{
						m_vdsPolygon.add(p);
					}

				}

			}
			
			// The default photo fragment receives the record after drawing.
			if(photoFragment != null && photoFragment instanceof ConfigTaskPhotoFragment)
			{
				((ConfigTaskPhotoFragment)photoFragment).setTuban(configTaskTuban);
				
			}
		}
		
		/**
		 * Alternative drawing path: parses shape1 or shape through WKB and draws with fixed
		 * outline colours, without GCJ-02 handling.
		 */
		private void showGalleryShapeLayerBeifen()
			{
				if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))// 图斑多边形
				{
					String mf_shapeStr = tuBanKeyValue.get("f_shape1");
					byte[] bbb = GeometryUtil.getWkbFromWkt(mf_shapeStr);
					WKBReader read = new WKBReader();  

					// 得到这个几何对象
					Geometry g = null;
					try
					{
						g = read.read(bbb);
					} catch (Exception e)
					{
						ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());

						return;
					}

					// 绘制多边形
					List<Polygon> polyGons =MapUtil.getPolygonListFromGeom(m_proj,g,null,0x00ff0000,0xff000000|0x7CFC00);
					if (polyGons != null&&polyGons.size()>0)
					{
						for(Polygon p:polyGons)
						{
							m_vdsPolygon.add(p);
						}
						
					}
				}
				else if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")))
				{
					String mf_shapeStr = tuBanKeyValue.get("f_shape");
					byte[] bbb = GeometryUtil.getWkbFromWkt(mf_shapeStr);
					WKBReader read = new WKBReader();  

					// 得到这个几何对象
					Geometry g = null;
					try
					{
						g = read.read(bbb);
					} catch (Exception e)
					{
						ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());

						return;
					}

					// 绘制多边形
					List<Polygon> polyGons =MapUtil.getPolygonListFromGeom(m_proj,g,null,0x00ff0000,0xffff0000);
					if (polyGons != null&&polyGons.size()>0)
					{
						for(Polygon p:polyGons)
						{
							m_vdsPolygon.add(p);
						}
					}
				
				}
			

		}
		
		/**
		 * Redraws the record's shape, then a marker for each media of type 1, 2, 5 or 7. Only
		 * arrowMarkers is cleared here, so callers clear m_vdsPolygon first to avoid duplicate
		 * shapes.
		 */
		final void showLayerData()
		{
			arrowMarkers.clear();
			
			showGalleryShapeLayer();
			for(Media m : medias)
			{
				boolean bshow=false;

				if (m.getType() == 1) {
				bshow=true;
			}
			else if (m.getType() == 2) {
				bshow=true;
			}
			else if (m.getType() == 5) {
				bshow=true;
			}
			else if (m.getType() == 7)	{
				bshow= true;
			}
			if(bshow)
			{
				showMediaLayer(m);
			}
			}
		}

		/**
		 * Lets the user pick the navigation app and passes the chosen type to intoGuideMap. The
		 * width is set to 85% of the display after show(), once the dialog window exists.
		 */
		private void showGuideDialog(final GwPoint point)
		{
			ChoiceDialog dialog = new ChoiceDialog(
					mContext);
			dialog.setListener(new ChoiceDialog.ChoiceListener()
			{			
				@Override
				public void onTypeSelected(int type)
				{
					 intoGuideMap( type, point);
				}
			});
			dialog.show();
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.85);
			dialog.getWindow().setAttributes(layoutParams);
		}
		

		/**
		 * Shows the photo fragment and hides the others. isEdit selects commitAllowingStateLoss,
		 * used from showLayout, over commit, used from tab clicks.
		 */
		private void showPhotoFG(boolean isEdit)
		{
			FragmentTransaction transaction;
			if (isEdit)
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(situationFragment);
					transaction.hide(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(situationFragment);
				}
				transaction.hide(jbxxFragment);
				transaction.show(photoFragment);
				transaction.commitAllowingStateLoss();
			} else
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(situationFragment);
					transaction.hide(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(situationFragment);
				}
				transaction.hide(jbxxFragment);
				transaction.show(photoFragment);
				transaction.commit();
			}

			photoSnapDetail.setSelected(true);
			wySnapDetail.setSelected(false);
			tab2TitleView.setSelected(false);
			wjbsJbxxDetail.setSelected(false);
			isShowSituatFG = false;
			isShowSituat2FG=false;
			isShowJbxxFG = false;
			// With the sheet in EXIT the buttons stay as the scroll listener left them.
			if(scrollLayout==null ||scrollLayout.getCurrentStatus()==ScrollLayout.Status.EXIT)
			{return;}
			if(mIsOnlinePreview)
			{
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
			}else {
				// A cancellable share returns before the last line so the cancel-share button
				// stays visible.
				if(mCanCancel)
				{
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
					return;
				}else {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
				}
			}
			bottomCancelShareBtn.setVisibility(View.GONE);
		}

	

		/**
		 * Shows the first situation fragment and sets its tab flag; the buttons follow the same
		 * rule as the scroll listener unless the sheet is in EXIT.
		 */
		private void showSituationFG(boolean isEdit)
		{
			FragmentTransaction transaction;
			if (isEdit)
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(photoFragment);

					transaction.hide(jbxxFragment);
					transaction.hide(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(photoFragment);

					transaction.hide(jbxxFragment);
				}

				transaction.show(situationFragment);

				transaction.commitAllowingStateLoss();
			} else
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(photoFragment);

					transaction.hide(jbxxFragment);
					transaction.hide(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.hide(photoFragment);

					transaction.hide(jbxxFragment);
				}

				transaction.show(situationFragment);
				transaction.commit();
			}

			photoSnapDetail.setSelected(false);
			wjbsJbxxDetail.setSelected(false);

			wySnapDetail.setSelected(true);
			tab2TitleView.setSelected(false);
			if(scrollLayout!=null &&scrollLayout.getCurrentStatus()!=ScrollLayout.Status.EXIT)
			{
			if(mIsOnlinePreview)
			{
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			}else {
				if(mCanCancel)
				{
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				}else {
					if(taskInfo!=null&&"zjd".equals(taskInfo.f_remark))
					{
						bottomAction.setVisibility(View.GONE);
						dikuaiImg.setVisibility(View.VISIBLE);
						view_draw.setVisibility(View.VISIBLE);
					}else {
						if(taskInfo!=null&&(taskInfo.isGdzldj()||taskInfo.isGdhc()))
						{
							bottomAction.setVisibility(View.GONE);
						}else {
							bottomAction.setVisibility(View.VISIBLE);
						}
						dikuaiImg.setVisibility(View.GONE);
						view_draw.setVisibility(View.GONE);
					}
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);

				}
			}
			}
		

			isShowSituatFG = true;
			isShowSituat2FG = false;
			isShowJbxxFG = false;
			
		}
		
		private void showSituation2FG(boolean isEdit)
		{
			// Only gdzldj tasks create a second situation fragment; for other kinds this returns
			// at once.
			if (situation2Fragment == null)
			{
				return;
			}

			FragmentTransaction transaction;
			if (isEdit)
			{
				transaction = supportFragmentManager.beginTransaction();
				transaction.hide(photoFragment);
				transaction.hide(jbxxFragment);
				transaction.hide(situationFragment);
				transaction.show(situation2Fragment);

				transaction.commitAllowingStateLoss();
			} else
			{
				transaction = supportFragmentManager.beginTransaction();
				transaction.hide(photoFragment);
				transaction.hide(jbxxFragment);
				transaction.hide(situationFragment);
				transaction.show(situation2Fragment);

				transaction.commit();
			}

			photoSnapDetail.setSelected(false);
			wjbsJbxxDetail.setSelected(false);

			wySnapDetail.setSelected(false);
			tab2TitleView.setSelected(true);
			
			if(scrollLayout!=null &&scrollLayout.getCurrentStatus()!=ScrollLayout.Status.EXIT)
			{
			if(mIsOnlinePreview)
			{
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			}else {
				if(mCanCancel)
				{
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				}else
				{
					if(taskInfo!=null&&"zjd".equals(taskInfo.f_remark))
					{
						bottomAction.setVisibility(View.GONE);
						dikuaiImg.setVisibility(View.VISIBLE);
						view_draw.setVisibility(View.VISIBLE);
					}else {
						if(taskInfo!=null&&(taskInfo.isGdzldj()||taskInfo.isGdhc()))
						{
							bottomAction.setVisibility(View.GONE);
						}else {
							bottomAction.setVisibility(View.VISIBLE);
						}
						dikuaiImg.setVisibility(View.GONE);
						view_draw.setVisibility(View.GONE);
					}
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);
				}
			
			}
			}
			
			
			isShowSituatFG = false;
			isShowSituat2FG = true;
			isShowJbxxFG = false;
			
		}
	
		

	
		/**
		 * With the warning flag the user must confirm that field data will overwrite local data
		 * before fetching; without it fetching starts at once. The second argument to
		 * getCloudTaskInfo records which path was taken.
		 */
		private void showSynDialog(final boolean isReNew,boolean isShowWarn)
		{
			if(isShowWarn)
			{
			TitleMessageDialog titleMessageDialog = new TitleMessageDialog(
					mContext, null, "外业信息会覆盖本地信息，是否继续同步",
					2);
			titleMessageDialog.setButtonTexts("否", "是");
			titleMessageDialog
					.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
						@Override
						public void onPositiveClick(TitleMessageDialog dialog) {
							dialog.dismiss();
							getCloudTaskInfo(isReNew, true);
						}

						@Override
						public void onNegativeClick(TitleMessageDialog dialog) {
							dialog.dismiss();

						}

					});
			titleMessageDialog.show();
			titleMessageDialog.setSize(Double.valueOf(0.95), Double.valueOf(0.24));
			}else {
				getCloudTaskInfo(isReNew, false);
			}
		}

    /**
     * Needs online login and network and is refused in preview. Opens a full-screen popup with
     * three toggles (task base data, field data, media); the popup and its listeners are built
     * once and reused, so toggle states persist between openings.
     */
    private void showSyncTip(View anchor) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (mIsOnlinePreview) {//预览
            ToastUtil.showMsgInCenterLong(mContext, "预览时不可同步");
            return;
        }

        if (synPopupWindow == null) {
            popView = LayoutInflater.from(mContext).inflate(
                    R.layout.synchro_popup, null);
            view_bg = popView.findViewById(R.id.bg_view);
            view_task_base = popView.findViewById(R.id.view_task_base);
            iv_syn_task_base = (ImageView) popView.findViewById(R.id.iv_syn_task_base);
            divider_base = popView.findViewById(R.id.divider_base);
            iv_syn_task_out = (ImageView) popView.findViewById(R.id.iv_syn_task_out);
            iv_syn_media = (ImageView) popView.findViewById(R.id.iv_syn_media);
            tv_syn_cancel = (TextView) popView.findViewById(R.id.tv_syn_cancel);
            tv_syn_confirm = (TextView) popView.findViewById(R.id.tv_syn_confirm);

            view_task_base.setVisibility(View.VISIBLE);
            divider_base.setVisibility(View.VISIBLE);

            iv_syn_task_base.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_syn_task_base.setSelected(!iv_syn_task_base.isSelected());
                }
            });
            iv_syn_task_out.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_syn_task_out.setSelected(!iv_syn_task_out.isSelected());
                }
            });
            iv_syn_media.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_syn_media.setSelected(!iv_syn_media.isSelected());
                }
            });
            tv_syn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synPopupWindow.dismiss();
                }
            });

            tv_syn_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synPopupWindow.dismiss();
                    // Base or field sync first saves pending edits when any fragment, the shape or
                    // the sketch changed; the base toggle then decides isReNew and the field
                    // toggle whether the overwrite warning is shown.
                    if (iv_syn_task_base.isSelected() || iv_syn_task_out.isSelected()) {

                        if (isNeedSave && (jbxxFragment.checkChange()
                                || photoFragment.checkChange()
                                || situationFragment.checkChange()
                                || (situation2Fragment != null && situation2Fragment.checkChange())
                                || plotAreaChange || drawChange)) {
                            saveTemp();
                        }
                        showSynDialog(iv_syn_task_base.isSelected(),
                                iv_syn_task_out.isSelected());
                    }
                    // Media sync is handed to zoomCloudMedia of whichever of the four photo
                    // fragment types is in use.
                    if (iv_syn_media.isSelected()) {
                        if (photoFragment instanceof ConfigZjdPhotoFragment) {
                            ((ConfigZjdPhotoFragment) photoFragment).zoomCloudMedia(true);
                        } else if (photoFragment instanceof ConfigTaskPhotoFragment) {
                            ((ConfigTaskPhotoFragment) photoFragment).zoomCloudMedia(true);
                        } else if (photoFragment instanceof ConfigTaskGdzldjPhotoFragment) {
                            ((ConfigTaskGdzldjPhotoFragment) photoFragment).zoomCloudMedia(true);
                        } else if (photoFragment instanceof ConfigTaskGdhcPhotoFragment) {
                            ((ConfigTaskGdhcPhotoFragment) photoFragment).zoomCloudMedia(true);
                        }
                    }
                }
            });

            view_bg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synPopupWindow.dismiss();
                }
            });

            synPopupWindow = new PopupWindow(popView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            synPopupWindow.setFocusable(true);
            synPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 显示PopupWindow窗口
        }
        synPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);

    }

    /**
     * Shows basic info and sets its tab flag; bShow selects commitAllowingStateLoss over commit.
     * Outside preview and share modes the plot button shows for every kind and the sketch button
     * for zjd.
     */
    private void showWjbsJbxxFG(boolean bShow) {
        if (bShow) {
            FragmentTransaction transaction;
            if (situation2Fragment != null) {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.hide(photoFragment).show(jbxxFragment)
                        .hide(situationFragment).hide(situation2Fragment)
                        .commitAllowingStateLoss();
            } else {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.hide(photoFragment).show(jbxxFragment)
                        .hide(situationFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            FragmentTransaction transaction;
            if (situation2Fragment != null) {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.hide(photoFragment).show(jbxxFragment)
                        .hide(situationFragment).hide(situation2Fragment).commit();
            } else {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.hide(photoFragment).show(jbxxFragment)
                        .hide(situationFragment).commit();
            }

        }
        photoSnapDetail.setSelected(false);
        wySnapDetail.setSelected(false);
        wjbsJbxxDetail.setSelected(true);
        tab2TitleView.setSelected(false);

        isShowSituatFG = false;
        isShowSituat2FG = false;
        isShowJbxxFG = true;
        if (scrollLayout != null && scrollLayout.getCurrentStatus() != Status.EXIT) {
            if (mIsOnlinePreview) {
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.VISIBLE);
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else {
                if (mCanCancel) {
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.VISIBLE);
                } else {
                    bottomAction.setVisibility(View.GONE);
                    //仅ZJD类型时，显示绘制按钮
                    dikuaiImg.setVisibility(View.VISIBLE);
                    if (taskInfo!=null&& "zjd".equals(taskInfo.f_remark)) {
                        view_draw.setVisibility(View.VISIBLE);
                    }
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Packs and uploads this single record on a new thread: initialises the upload database for
     * the task's table, clears stat fields (gdzldj) or try fields (gdhc), builds the media JSON,
     * then starts uploadGallery, which reports through mHandler. Any failed step sends message 112
     * with strErr.
     */
    private void uploadData(final int nLevel, final boolean ifHd) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        uploadDialog = new UploadProgressDialog(mContext);
        String title = " <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">";
        title += "云端";
        title += "</font>";
        uploadDialog.setTitle(Html.fromHtml(title));
        uploadDialog.setShowHeader(true);
        uploadDialog.setCancelable(false);
        uploadDialog.show();
        uploadDialog.setActionVisible(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ConfigTaskTuban> configTaskTubans = new ArrayList<>();
                configTaskTubans.add(configTaskTuban);


                //上传第一步：初始化上传包数据库
                if (!ConfigTaskUploadManager.getInstance(mContext.getApplicationContext())
                        .initUploadDb(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", SurveyApp.CONFIG_TASK_PATH, strErr)) {
                    Message m = new Message();
                    m.what = 112;
                    m.obj = strErr.toString();
                    mHandler.sendMessage(m);
                    return;
                }
                if (taskInfo.isGdzldj()) {
                    if (!ConfigTaskUploadManager.getInstance(mContext).clearStatFields(configTaskTubans, strErr)) {
                        Message m = new Message();
                        m.what = 112;
                        m.obj = strErr.toString();
                        mHandler.sendMessage(m);
                        return;
                    }
                }else if (taskInfo.isGdhc()) {
                    if (!ConfigTaskUploadManager.getInstance(mContext).clearTryFields(configTaskTubans, strErr)) {
                        Message m = new Message();
                        m.what = 112;
                        m.obj = strErr.toString();
                        mHandler.sendMessage(m);
                        return;
                    }
                }


                //第三步：处理初始化值，主要是多媒体照片和语音的json组装
                if (!ConfigTaskUploadManager.getInstance(mContext).initUploadDbDatas(configTaskTubans, strErr)) {
                    Message m = new Message();
                    m.what = 112;
                    m.obj = strErr.toString();
                    mHandler.sendMessage(m);
                    return;
                }
                //打包上传第四步：开启上传线程
                ConfigTaskUploadManager.getInstance(mContext.getApplicationContext())
                        .uploadGallery(mApp, taskInfo.f_bizid, nLevel, ifHd, configTaskTubans, mHandler, strErr);
            }
        }).start();
    }

    /**
     * Tears the layout down, restores the main map layers and hides loading before the base back
     * handling runs.
     */
    private void viewBack() {
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideLoading();
        super.backBtnClick();

    }

    /**
     * Fits the points into the screen area from the status bar down to 90 dp above the sheet's max
     * offset; points are converted to GCJ-02 first when the map uses it.
     */
    private void zoomToBound(ArrayList<GeoPoint> geoPoints) {
        ArrayList<GeoPoint> geoPoints2 = new ArrayList<>();
        if (mApp.is_gcj02) {
            for (GeoPoint p : geoPoints) {
                geoPoints2.add(GCJ02Util.gps84ToGcj02Geo(p));
            }
        } else {
            geoPoints2 = geoPoints;
        }
        MapBounds bound = MapUtil.getMapBounds(m_proj, geoPoints2);
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - scrollLayout.maxOffset
                        - DensityUtil.dip2px(mContext, 90));

        ScreenBounds bound2 = new ScreenBounds(p1, p2);
        ((MainActivity) mContext).getMapView().moveToFitBounds(bound, bound2,
                false, 0.5f);

    }

    /**
     * Sets the zoom, measures the micro-degrees the visible strip covers, then fits a box of that
     * size centered on the point. Example: a strip 20000 high and 30000 wide gives corners at
     * ±10000 latitude and ±15000 longitude around the point.
     */
    private void zoomToCenter(GeoPoint geoPoint, float level) {
        ((MainActivity) mContext).getMapView().setZoom(level, 0);
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dip2px(mContext, 44)));

        MapPos mp1 = ((MainActivity) mContext).getMapView().screenToMap(p1);
        MapPos mp2 = ((MainActivity) mContext).getMapView().screenToMap(p2);

        GeoPoint p11 = PubDef.getGeoPointFromPosOnMap(m_proj, mp1);
        GeoPoint p22 = PubDef.getGeoPointFromPosOnMap(m_proj, mp2);

        int h = Math.abs(p22.getLatitudeE6() - p11.getLatitudeE6());

        int w = Math.abs(p22.getLongitudeE6() - p11.getLongitudeE6());

        GeoPoint p13 = new GeoPoint(geoPoint.getLatitudeE6() + h / 2,
                geoPoint.getLongitudeE6() - w / 2);
        GeoPoint p23 = new GeoPoint(geoPoint.getLatitudeE6() - h / 2,
                geoPoint.getLongitudeE6() + w / 2);

        ArrayList<GeoPoint> geoPoints2 = new ArrayList<>();

        geoPoints2.add(p13);
        geoPoints2.add(p23);
        zoomToBound(geoPoints2);
    }


    /**
     * Adds the detail view to the container once, building it when needed, or makes it visible
     * again; then calls showMap with every flag false.
     */
    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, snapDetailLayout)) {
            if (snapDetailLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(snapDetailLayout, layoutParams);
        } else {
            snapDetailLayout.setVisibility(View.VISIBLE);
        }


        ((MainActivity) mContext).showMap(false, false, false,
                false, false, false, false, false,
                false, false);

    }





    /**
     * Decides what to save on back: a new record without a position prompts for deletion; with
     * unsaved changes each fragment saves (a failed situation save stops here), the status is
     * recomputed and the record stored, and a finished record offers an immediate upload.
     */
    @Override
    public void backBtnClick() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                ((Activity) mContext).getWindow().getDecorView()
                        .getWindowToken(), 0);
        boolean needjudge = false;
        if(isNewAdd){
            //生成的是无效图斑
            if("zjd".equals(taskInfo.f_remark)){
                String val = "";
                String val2 = "";
                if(jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment)
                {
                    val = ((ConfigZjdJbxxFragment) jbxxFragment).getZdlx();
                }
                val2 = "";
                for(TaskField taskField : configTaskTuban.getTaskFields()){
                    if(taskField.f_fieldname.equals("f_zdlx")){
                        val2 = String.valueOf(taskField.getValue());
                        break;
                    }
                }
                if((!TextUtils.isEmpty(val) || !TextUtils.isEmpty(val2))){
                    val = "";
                    val2 ="";
                    if(jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment)
                    {
                        val = ((ConfigZjdJbxxFragment) jbxxFragment).getZdwz();
                    }
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_zdwz")){
                            val2 = String.valueOf(taskField.getValue());
                            break;
                        }
                    }
                    if((!TextUtils.isEmpty(val) || !TextUtils.isEmpty(val2))){
                        needjudge = true;
                    }

                }
            }
            else{
                if((!TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))
                        || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))){
                    needjudge = true;
                }
            }

            if(!needjudge){

                String tipStr = "";
                if(taskInfo.isZjd()){
                    tipStr = "未确定【宗地类型】和【宗地位置】，返回将删除此次新增的宗地，是否继续?";
                }else if(taskInfo.isGdzldj() || taskInfo.isGdhc()){
                    tipStr = "未确定【样点位置】，返回将删除此次新增的样点，是否继续?";
                }else{
                    tipStr = "未勾绘【地块范围】，返回将删除此次新增的地块，是否继续?";
                }

                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null,
                        tipStr,
                        2);
                dialog.setButtonTexts("否", "是");
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog clickedDialog) {
                        // Confirming deletes any row with this f_id and closes the panel;
                        // declining keeps the panel open with nothing saved.
                        dialog.dismiss();

                            //删除此次新增的记录
                            dataManager.deleteData(" f_id  = ? ", new String[]{tuBanKeyValue.get("f_id")});
                            viewBack();

                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
                dialog.setSize(0.95, 0.28);
                return;
            }
        }

        if(isNeedSave){
            // With no fragment, shape or sketch change the panel closes without saving.
            if(!(jbxxFragment.checkChange() || photoFragment.checkChange() || situationFragment.checkChange()
                    || (situation2Fragment != null && situation2Fragment.checkChange())) && !plotAreaChange && !drawChange){
                viewBack();
                return;
            }
            jbxxFragment.save(null);
            jbxxFragment.setOriginPrj(null);
            if(!situationFragment.save(null)){
                return;
            }
            situationFragment.setOrginGallery(null);
            if(situation2Fragment != null ){
                if(!situation2Fragment.save(null)){
                    return;
                }
                situation2Fragment.setOrginGallery(null);
            }

            photoFragment.resetChange();
            //表单必填未填时，则不能更新图版状态
            //影像必拍未满足，则图版状态为未完成，前提是必填项项都是满足的。
            boolean checkPhotoReuqired = true;
            String[] selectionArgs;
            String selections;
            // zjd counts only media of typetype 201, 204 or 205; other tasks count any media of
            // the record.
            if("zjd".equals(taskInfo.f_remark)){
                selectionArgs = new String[]{
                        tuBanKeyValue.get("f_id"),
                        String.valueOf(201),
                        String.valueOf(204),
                        String.valueOf(205)
                };
                selections = "f_galleryid=? and (f_typetype=? or f_typetype=? or f_typetype=?)";
            }else{
                selectionArgs = new String[]{
                        tuBanKeyValue.get("f_id")
                };
                selections = "f_galleryid=?";
            }
            //图版必须有至少一张相片防止
            if(!CollectionUtil.isNotEmpty(dataManager.selectMedias(selections,
                    selectionArgs, "order by f_time desc", null, error))){
                checkPhotoReuqired = false;
            }

            boolean checkPosition = false;
            if("zjd".equals(taskInfo.f_remark)){
                double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0.0);
                double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0.0);
                if (lon > 0 && lat > 0) {
                    checkPosition = true;
                }
            }else{
                if( !TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))
                        || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
                    checkPosition = true;
                }
            }

            //地块、宗地，必须有地理坐标才能认为图斑变为完成态
            if(checkPhotoReuqired && checkPosition){
                if("4".equals(tuBanKeyValue.get("f_status"))){
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_status")){
                            taskField.setValue(5);
                            tuBanKeyValue.put("f_status", String.valueOf(5));
                            break;
                        }
                    }
                }else if("5".equals(tuBanKeyValue.get("f_status"))||"3".equals(tuBanKeyValue.get("f_status"))){

                }
                else{
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_status")){
                            taskField.setValue(3);
                            tuBanKeyValue.put("f_status", String.valueOf(3));
                            break;
                        }
                    }
                }


                //判断必填项
                boolean checkRequired = false;
                // Required means f_nullable 0 and, for own records, f_isoutwork or f_isbase 1,
                // otherwise f_isoutwork 1. gdzldj and gdhc treat empty text, integer 0 and decimal
                // 0.0 as missing; other tasks check only varchar and text fields. f_sfydjzl is
                // also required when not covered above.
                for(TaskField taskField : configTaskTuban.getTaskFields()){
                    boolean isAdd = tuBanKeyValue.get("f_ismycreate").equalsIgnoreCase("1");
                    boolean isBase = false;
                    if(!isAdd){
                        //初始数据，只判断外业字段
                        isBase = taskField.f_isoutwork==1;
                    }else{
                        //自定义数据，外业字段和基础字段都要判断
                        isBase = taskField.f_isoutwork==1  ||  taskField.f_isbase==1;
                    }
                    if (taskField.f_nullable == 0 && isBase) {
                        if(taskInfo.isGdzldj() || taskInfo.isGdhc() ){
                            //空字符串也视为未填
                            if(taskField.isTextInDb()){
                                String value = StringUtil.getString(String.valueOf(taskField.getValue()),"null", "");
                                if(TextUtils.isEmpty(value))
                                {
                                    checkRequired = true;
                                    break;
                                }
                            }
                            else if(taskField.isInt()) {
                                String itemValStr = null;
                                if (taskField.getValue() != null) {
                                    itemValStr = String.valueOf(taskField.getValue());
                                }
                                if (TextUtils.isEmpty(itemValStr) || "0".equals(itemValStr)) {
                                    checkRequired = true;
                                    break;
                                }
                            }
                            else if(taskField.isDecimal()){
                                String itemValStr = null;
                                if (taskField.getValue() != null) {
                                    itemValStr = String.valueOf(taskField.getValue());
                                }
                                if (TextUtils.isEmpty(itemValStr) || "0.0".equals(itemValStr)) {
                                    checkRequired = true;
                                    break;
                                }
                            }

                        }else{
                            if(taskField.f_fieldtype.equals("varchar") || taskField.f_fieldtype.equals("text")){
                                String value = StringUtil.getString(String.valueOf(taskField.getValue()),"null", "");
                                if(TextUtils.isEmpty(value))
                                {
                                    checkRequired = true;
                                    break;
                                }
                            }
                        }
                    }
                    else if(taskField.f_fieldname.equals("f_sfydjzl")){
                        String value = StringUtil.getString(String.valueOf(taskField.getValue()),"null", "");
                        if(TextUtils.isEmpty(value))
                        {
                            checkRequired = true;
                            break;
                        }
                    }
                }

                //没填完成表单，状态也降低
                if(checkRequired){
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_status")){
                            taskField.setValue(6);
                            tuBanKeyValue.put("f_status", String.valueOf(6));
                            break;
                        }
                    }
                }

                //照片不满足要求时，状态也降低
                if(photoFragment instanceof ConfigTaskGdzldjPhotoFragment){
                    if(!((ConfigTaskGdzldjPhotoFragment) photoFragment).isMediaMeetLimitCondition()
                            && !"4".equals(tuBanKeyValue.get("f_status"))
                            && !"5".equals(tuBanKeyValue.get("f_status"))){
                        for(TaskField taskField : configTaskTuban.getTaskFields()){
                            if(taskField.f_fieldname.equals("f_status")){
                                taskField.setValue(6);
                                tuBanKeyValue.put("f_status", String.valueOf(6));
                                break;
                            }
                        }
                    }
                }
                else  if(photoFragment instanceof ConfigTaskGdhcPhotoFragment){
                    if(!((ConfigTaskGdhcPhotoFragment) photoFragment).isMediaMeetLimitCondition()
                            && !"4".equals(tuBanKeyValue.get("f_status"))
                            && !"5".equals(tuBanKeyValue.get("f_status"))){
                        for(TaskField taskField : configTaskTuban.getTaskFields()){
                            if(taskField.f_fieldname.equals("f_status")){
                                taskField.setValue(6);
                                tuBanKeyValue.put("f_status", String.valueOf(6));
                                break;
                            }
                        }
                    }
                }
                //宗地的图斑编号未填完全
                if("zjd".equals(taskInfo.f_remark)){
                    String value = null;
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_tbbh")){
                            value = String.valueOf(taskField.getValue());
                            break;
                        }
                    }
                    // String.valueOf gives "null" for a missing value, which is not empty, so only
                    // an empty string lowers the status here.
                    if(TextUtils.isEmpty(value))
                    {
                        for(TaskField taskField : configTaskTuban.getTaskFields()){
                            if(taskField.f_fieldname.equals("f_status")){
                                taskField.setValue(6);
                                tuBanKeyValue.put("f_status", String.valueOf(6));
                                break;
                            }
                        }
                    }
                }
            }

            // For f_mode 2 tasks f_ismy is raised from 0 to 1; the cast requires the field's value
            // to be an Integer.
            if(taskInfo.f_mode == 2){
                //f_ismy 为0时改为1
                for(TaskField taskField : configTaskTuban.getTaskFields()){
                    if("f_ismy".equals(taskField.f_fieldname)){
                        int f_ismy = (int) taskField.getValue();
                        if(f_ismy == 0){
                            taskField.setValue(1);
                        }
                    }
                }
            }

            if(isNewAdd){
                boolean result = dataManager.insertData(configTaskTuban, strErr);
                if(!result){
                    ToastUtil.showMsg(mContext ,strErr.toString());
                }
            }
            else
                dataManager.updateData(configTaskTuban, "f_id =? ",
                        new String[]{tuBanKeyValue.get("f_id")});
            refreshListDatas();


            // Only status 5 or 3, left after every check passed, offers the upload prompt;
            // uploading uses level 2 without the second flag.
            if("5".equals(tuBanKeyValue.get("f_status")) || "3".equals(tuBanKeyValue.get("f_status"))){
                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "该图斑已调查完毕，是否马上提交？",
                        2);
                dialog.setButtonTexts("稍后提交", "马上提交");
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();
                        uploadData(2, false);

                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();
                        viewBack();

                    }
                });
                dialog.show();
                dialog.setSize(0.91, 0.24);
                return;
            }
        }
        viewBack();
    }

    /**
     * Annotated to request RECORD_AUDIO with request code 12; permissionCancel handles the same
     * code when refused. The body is empty.
     */
    @Permission(value = {Manifest.permission.RECORD_AUDIO}, requestCode = 12)
    public void checkAudioRecordPermission() {
    }

    /** Body of the woven getGps once the location permission is granted: the permission is all it asks for. */
    static final void getGps_aroundBody0(ConfigTaskTubanDetailMgr mgr, JoinPoint joinPoint) {
    }

    /** Body of the woven checkAudioRecordPermission once recording is allowed: the permission is all it asks for. */
    static final void checkAudioRecordPermission_aroundBody2(ConfigTaskTubanDetailMgr mgr, JoinPoint joinPoint) {
    }

    /**
     * Removes the view, clears the layer and media, detaches satellite listeners, unregisters both
     * receivers, resets share and preview state, removes all fragments, releases audio and
     * restores the scale bar padding. scrollLayout must still be set when it is called.
     */
    @Override
    public void destroyLayout() {
        mIsDeleted =false;
        showBottomAction = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }
        if (mGpsUtils != null && mOnSatelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        if (mGpsUtils != null){
            mGpsUtils.removeSatelliteListener();
        }
        if (cloudResultReciver!=null){
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if (mGalleryDelReceiver!=null){
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        medias.clear();
        mIsOnlinePreview = false;
        if (onlineMedias!=null){
            onlineMedias.clear();
        }
        mChatMsgId = null;
        mCanCancel = false;
        mShareId = null;
        mUserTarget = null;
        scrollLayout.setOnScrollChangedListener(null);
        scrollLayout = null;
        FragmentTransaction removeTransaction = supportFragmentManager.beginTransaction();
        if (jbxxFragment != null) {
            removeTransaction.remove(jbxxFragment);
        }
        if (situationFragment != null) {
            removeTransaction.remove(situationFragment);
        }
        if (situation2Fragment != null) {
            removeTransaction.remove(situation2Fragment);
        }
        if (photoFragment != null) {
            removeTransaction.remove(photoFragment);
        }
        removeTransaction.commitAllowingStateLoss();
        jbxxFragment = null;
        situationFragment = null;
        situation2Fragment = null;
        photoFragment = null;
        try {
            AudioPlayer.release();
        }catch (Exception e){
        }
        ((MainActivity)mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,60)));
    }

    /**
     * Gathers f_lon/f_lat when both are positive, the vertices of shape1 (else shape), and every
     * photo with a nonzero position, then fits the map to all of them; false when nothing is
     * found. Photos are inserted before the last point, which leaves the bounds unchanged.
     */
    public boolean focusAndZoomToGalleryShape(){
        ArrayList<GeoPoint> points = new ArrayList<>();
        double lon  = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
        double lat  = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
        GeoPoint point = null;
        if (lon>0 && lat>0){
            point = new GeoPoint((int) (lat*1e6),(int) (lon*1e6));
        }
        if (point!=null){
            points.add(point);
        }
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape1"));
        if (geoPoints != null && geoPoints.size() > 0) {
            points.addAll(geoPoints);
        }else {
            geoPoints = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape"));
            if (geoPoints!=null && geoPoints.size()>0){
                points.addAll(geoPoints);
            }
        }
        for (Media media : medias) {
            if (media.getType() == 1) {
                double photolon = media.getLon();
                double photolat = media.getLat();
                if (photolon != 0 && photolat != 0) {
                    GeoPoint temp = new GeoPoint((int) (photolat * 1e6), (int) (photolon * 1e6));
                    if (CollectionUtil.isNotEmpty(points)){
                        points.add(points.size()-1,temp);
                    }else {
                        points.add(temp);
                    }
                }
            }
        }
        if (CollectionUtil.isNotEmpty(points)){
            zoomToBound(points);
           return true;
        }
        return false;
    }

    /**
     * Like focusAndZoomToGalleryShape but uses only f_shape and the positive f_lon/f_lat point,
     * without media.
     */
    public boolean focusAndZoomToShapeWithoutMedia(){
        double lon  = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
        double lat  = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
        GeoPoint point = null;
        if (lon>0 && lat>0){
            point = new GeoPoint((int) (lat*1e6),(int) (lon*1e6));
        }
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape"));
        if (point!=null){
            if (geoPoints == null){
                geoPoints = new ArrayList<>();
            }
            geoPoints.add(point);
        }
        if (CollectionUtil.isNotEmpty(geoPoints)){
            zoomToBound(geoPoints);
            return true;
        }
        return false;
    }

    public String getBizId(){
        if (taskInfo == null){
            return null;
        }
        return taskInfo.f_bizid;
    }

    /**
     * Annotated to request fine location with request code 233; the body is empty.
     */
    @Permission(value = Manifest.permission.ACCESS_FINE_LOCATION, requestCode = 233)
    public void getGps() {

    }

    public String getTubanId(){
        return tuBanKeyValue.get("f_id");
    }

    @Override
    public void hiddenLayout() {
        if (snapDetailLayout != null) {
            snapDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        return snapDetailLayout != null && snapDetailLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Fits the chosen region's bounds when all four are nonzero, otherwise centers on its lat/lon
     * at zoom 14; false when no region is chosen or it has neither. Positions are converted to
     * GCJ-02 first when the map uses it.
     */
    public boolean locateToMyWorkArea(){
        if (chosenRegion == null){
            return false;
        }
        if (chosenRegion.getXmin()!=0 &&
                chosenRegion.getXmax()!=0 &&
                chosenRegion.getYmin()!=0 &&
                chosenRegion.getYmax()!=0){
            MapPos min,max;
            if (mApp.is_gcj02) {
                min = PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmin(), chosenRegion.getYmin())));
                max = PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmax(), chosenRegion.getYmax())));
            } else {
                min = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmin(),chosenRegion.getYmin()));
                max = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmax(),chosenRegion.getYmax()));
            }
            MapBounds targetMapBound = new MapBounds(min,max);
            ScreenPos lu = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
            ScreenPos rb = new ScreenPos(DensityUtil.getScreenWidth(mContext),DensityUtil.getScreenHeight(mContext));
            ScreenBounds targetScreenBounds = new ScreenBounds(lu,rb);
            ((MainActivity)mContext).getMapView().moveToFitBounds(targetMapBound,targetScreenBounds,false,2/4F);
            return true;
        }else if (chosenRegion.getLat()!=0 && chosenRegion.getLon()!=0){
            ((MainActivity) mContext).getMapView().setZoom(14, 2 / 4F);
            if (mApp.is_gcj02) {
                ((MainActivity) mContext).getMapView().setFocusPos(
                        PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(chosenRegion.getLat(), chosenRegion.getLon())), 2 / 4F);
            } else {
                GeoPoint focus = new GeoPoint((int)(chosenRegion.getLat() * 1e6), (int)(chosenRegion.getLon() * 1e6));
                ((MainActivity) mContext).getMapView().setFocusPos(
                        PubDef.getPosOnMapFrom84(m_proj, PubDef.GeoPointToMapPos84(focus)), 2 / 4F);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each case pairs ids that are handled alike.
        int id = v.getId();
        switch (id) {
            // 返回
            case R.id.iv_title_back:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.camera_back_real:
            case R.id.back_photo_real:
                // Leaving the photo viewer also drops the playing-video marker from the layer.
                if (photoFragment != null) {
                    photoFragment.onBackPhotoClick();
                    if (playingVideoMaker != null) {
                        m_vdsPolygon.remove(playingVideoMaker);
                        playingVideoMaker = null;
                    }
                }
                break;
            case R.id.camera_change_real:
            case R.id.photo_fg_change:
                if(photoFragment!=null){
                    if(photoFragment instanceof ConfigZjdPhotoFragment) {
                        ((ConfigZjdPhotoFragment)photoFragment).onChangePhotoClick();
                    }
                }
                break;

            case R.id.camera_ok_real:
            case R.id.photo_fg_save:
                if(photoFragment!=null){
                    photoFragment.onSavePhotoClick();
                }
                break;
            case R.id.camera_del_real:
            case R.id.photo_fg_del:
                if(photoFragment!=null){
                    photoFragment.onDelPhotoClick();
                }
                break;
            case R.id.wjbs_jbxx_detail:
            case R.id.img_wjbsfg_wjbssj:
                showWjbsJbxxFG(false);
                // Switching tab also runs the photo back handler through the back button's click.
                backPhotoReal.callOnClick();
                break;
            case R.id.photo_detail_content:
            case 2131233198:
                showPhotoFG(false);
                break;
            // 勾绘地块范围 (the button dikuaiImg, whose label tvDikuai reads 勾绘地块范围/调整地块范围)
            case R.id.dikuaiImg:
            case R.id.tv_title_check_in:
                if (mApp.isOnlineLogin()) {
                    if (ConnectUtil.isNetworkConnected(mContext)) {
                        // Drawing needs online login, network and edit rights (f_allownedit 1) or
                        // an own record. The sfydjzl flag comes from the zjd fragment or, when
                        // empty, the stored field.
                        if((taskInfo.f_allownedit==1) || tuBanKeyValue.get("f_ismycreate").equals("1")){
                            String value = "";
                            if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                                value = ((ConfigZjdJbxxFragment)jbxxFragment).getSfydjzl();
                            }
                            for (TaskField field:configTaskTuban.getTaskFields()){
                                if (field.f_fieldname.equals("f_sfydjzl")) {
                                    if (TextUtils.isEmpty(value))
                                        value = String.valueOf(field.getValue());
                                    break;
                                }
                            }
                            boolean isSfydjzl = "1".equals(value);

                            // 判断是否已经勾绘过地块
                            if((TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))) {
                                hiddenLayout();
                                isDrawShap = false;
                                if ("zjd".equals(taskInfo.f_remark)) {
                                    mUiMgr.getConfigZjdPlotAreaMgr().showLayout();
                                    mUiMgr.getConfigZjdPlotAreaMgr().startEditing(taskInfo, configTaskTuban, false, 1, 3,isSfydjzl);
                                } else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                                    mUiMgr.getConfigGdzldjPlotAreaMgr().showLayout();
                                    mUiMgr.getConfigGdzldjPlotAreaMgr().setTaskData(taskInfo,configTaskTuban,false, 1);
                                }else {
                                    mUiMgr.getConfigTaskPlotAreaMgr().showLayout();
                                    mUiMgr.getConfigTaskPlotAreaMgr().setTask(taskInfo, configTaskTuban, false, 0);
                                }
                            } else {
                                String tips;
                                if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                                    tips = "当前项目已确定样点位置，是否确认调整样点位置？";
                                } else {
                                    tips = "当前项目区已有图形存在，是否确认重新调整项目区位置范围？";
                                }
                                final boolean finalIsSfydjzl = isSfydjzl;
                                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, tips, 2);
                                dialog.setButtonTexts("取消", "确认调整");
                                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                                    @Override
                                    public void onPositiveClick(TitleMessageDialog dialog1) {
                                        dialog.dismiss();
                                        hiddenLayout();
                                        isDrawShap = false;
                                        if ("zjd".equals(taskInfo.f_remark)) {
                                            mUiMgr.getConfigZjdPlotAreaMgr().showLayout();
                                            mUiMgr.getConfigZjdPlotAreaMgr().startEditing(taskInfo, configTaskTuban, false, 1, 3, finalIsSfydjzl);
                                        } else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                                            mUiMgr.getConfigGdzldjPlotAreaMgr().showLayout();
                                            mUiMgr.getConfigGdzldjPlotAreaMgr().setTaskData(taskInfo,configTaskTuban,false, 1);
                                        }else {
                                            mUiMgr.getConfigTaskPlotAreaMgr().showLayout();
                                            mUiMgr.getConfigTaskPlotAreaMgr().setTask(taskInfo, configTaskTuban, false, 0);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClick(TitleMessageDialog dialog1) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                dialog.setSize(0.91,0.24);
                            }
                        } else {
                            Toast.makeText(mContext, "任务不支持绘制地块范围！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    }
                } else {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                }
                break;
            // 定位
            case R.id.imgbtn_pref_locate:
            case R.id.iv_location:
                locate(true);
                break;
            // 本期情况
            case R.id.tuban_detail_content:
            case R.id.img_pref_bqqkrl:
                showSituationFG(false);
                backPhotoReal.callOnClick();
                break;
            // 本期情况
            case R.id.task_tab2:
            case R.id.img_preffg_pref_bqqkrl:
                showSituation2FG(false);
                backPhotoReal.callOnClick();
                break;
            // 视频
            case R.id.img_snap_detail_ic_sp:
            case R.id.task_detail_video_ll:
                // Needs a status other than 1 and no existing video request for this task and
                // record in VideoDb.
                if(tuBanKeyValue.get("f_status").equals("1"))
                    ToastUtil.showMsg(mContext,"任务未提交，无法发送视频请求！");
                else {
                    if(VideoDb.getInstance(mContext).hasVideo(taskInfo.f_bizid, tuBanKeyValue.get("f_id")))
                        ToastUtil.showMsg(mContext,"已发送视频请求，无需重复发送！");
                    else
                        sendVideo();
                }
                break;
            // 云查询 (the form's cloud icon iv_synced, snapDetailIvCloud)
            case R.id.iv_synced:
            case R.id.iv_icon_assist:
                if(mIsOnlinePreview)
                    ToastUtil.showMsg(mContext,"接收下载后，才能支持云查询！");
                else {
                    // 判断是否已经勾绘过地块
                    String shape = !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))?tuBanKeyValue.get("f_shape1"):tuBanKeyValue.get("f_shape");
                    // Needs a shape. Without a request id a new query is sent; with one, the
                    // stored query is loaded and, when any service has state 1, the first tag
                    // group found in the order 基础查询, 专题, 高级查询, 时序 opens its result view after the
                    // layer is cleared and the panel hidden.
                    if (!TextUtils.isEmpty(shape)) {//已有地块
                        if(TextUtils.isEmpty(tuBanKeyValue.get("f_requestid")))
                            sendNewCloudQuery(configTaskTuban);
                        else {
                            CloudServiceRoot root = new CloudServiceRoot();
                            root.setRequestId(tuBanKeyValue.get("f_requestid"));
                            if(CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(root, strErr)) {
                                List<String> tagList = new ArrayList<>();
                                List<String> waitList = new ArrayList<>();
                                for (BaseCloudService service:root.getCloudServices()){
                                    if(service.state == 1){
                                        tagList.add(service.tag);
                                    }else if(service.state == 3){
                                        waitList.add(service.tag);
                                    }
                                }

                                if(tagList.size()>0){
                                    m_vdsPolygon.clear();
                                    arrowMarkers.clear();
                                    hiddenLayout();
                                    if(tagList.contains("基础查询")){
                                        for(BaseCloudService service:root.getCloudServices()){
                                            if(service.tag.contains("基础查询")){
                                                CloudService cloudService = new CloudService();
                                                cloudService.id = service.id;
                                                if(CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)){
                                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                                    String tbmc = "待确定";
                                                    for(TaskField field: configTaskTuban.getTaskFields()){
                                                        if(field.f_fieldname.equals("f_tbmc")){
                                                            // Each opened service's bh is set from f_tbmc
                                                            // (default 待确定) and saved in the cloud database
                                                            // before display.
                                                            tbmc = (String) field.getValue();
                                                            break;
                                                        }
                                                    }
                                                    cloudService.bh = tbmc;
                                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService, error);
                                                    mUiMgr.getCloudServiceDetailMgr().setData(root,cloudService, CloudMod.Gallery,null,false,false,null,null);
                                                } else {
                                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                                    return;
                                                }
                                            }
                                        }
                                    }else if(tagList.contains("专题")){
                                        for(BaseCloudService service:root.getCloudServices()){
                                            if(service.tag.contains("专题")){
                                                CloudService cloudService = new CloudService();
                                                cloudService.id = service.id;
                                                if(CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)){
                                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                                    String tbmc = "待确定";
                                                    for(TaskField field: configTaskTuban.getTaskFields()){
                                                        if(field.f_fieldname.equals("f_tbmc")){
                                                            tbmc = (String) field.getValue();
                                                            break;
                                                        }
                                                    }
                                                    cloudService.bh = tbmc;
                                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService, error);
                                                    mUiMgr.getCloudServiceDetailMgr().setData(root,cloudService, CloudMod.Gallery,null,false,false,null,null);
                                                } else {
                                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                                    return;
                                                }
                                            }
                                        }
                                    }else if(tagList.contains("高级查询")){
                                        for(BaseCloudService service:root.getCloudServices()){
                                            if(service.tag.contains("高级查询")){
                                                CloudService cloudService = new CloudService();
                                                cloudService.id = service.id;
                                                if(CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)){
                                                    mUiMgr.getCloudVipDetailMgr().showLayout();
                                                    String tbmc = "待确定";
                                                    for(TaskField field: configTaskTuban.getTaskFields()){
                                                        if(field.f_fieldname.equals("f_tbmc")){
                                                            tbmc = (String) field.getValue();
                                                            break;
                                                        }
                                                    }
                                                    cloudService.bh = tbmc;
                                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService, error);
                                                    // Advanced and time-series results open the VIP view
                                                    // when any analyze item's display name contains 多年,
                                                    // otherwise the ordinary result view.
                                                    List<CloudQueryItem> cloudQueryItems = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(cloudService.analyzeType_exchange,service.tag,mApp.getCloudNodeList());
                                                    if(CollectionUtil.isNotEmpty(cloudQueryItems))
                                                    for(CloudQueryItem item:cloudQueryItems){
                                                        if(item.getDisplayname().contains("多年")) {
                                                            mUiMgr.getCloudVipDetailMgr().showLayout();
                                                            mUiMgr.getCloudVipDetailMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
                                                            return;
                                                        }
                                                    }
                                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                                    mUiMgr.getCloudServiceDetailMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
                                                } else {
                                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                                    return;
                                                }
                                            }
                                        }
                                    }else if(tagList.contains("时序")){
                                        for(BaseCloudService service:root.getCloudServices()){
                                            if(service.tag.contains("时序")){
                                                CloudService cloudService = new CloudService();
                                                cloudService.id = service.id;
                                                if(CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)){
                                                    mUiMgr.getCloudVipDetailMgr().showLayout();
                                                    String tbmc = "待确定";
                                                    for(TaskField field: configTaskTuban.getTaskFields()){
                                                        if(field.f_fieldname.equals("f_tbmc")){
                                                            tbmc = (String) field.getValue();
                                                            break;
                                                        }
                                                    }
                                                    cloudService.bh = tbmc;
                                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService, error);
                                                    List<CloudQueryItem> cloudQueryItems = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(cloudService.analyzeType_exchange,service.tag,mApp.getCloudNodeList());
                                                    if(CollectionUtil.isNotEmpty(cloudQueryItems))
                                                    for(CloudQueryItem item:cloudQueryItems){
                                                        if(item.getDisplayname().contains("多年")) {
                                                            mUiMgr.getCloudVipDetailMgr().showLayout();
                                                            mUiMgr.getCloudVipDetailMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
                                                            return;
                                                        }
                                                    }
                                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                                    mUiMgr.getCloudServiceDetailMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
                                                } else {
                                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    return;
                                }else{
                                    // With no state-1 service, a new query is sent when every
                                    // service is in state 3; otherwise the user is told analysis
                                    // is still running.
                                    if(waitList.size()==root.getCloudServices().size()){
                                        sendNewCloudQuery(configTaskTuban);
                                        return;
                                    }else{
                                        ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                                    }

                                }
                            }
                        }
                    } else {
                        Toast.makeText(mContext,"您还未勾绘地块范围",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_geostar_gallery:
            case R.id.iv_navigation:
                // The nav icon is selected when refreshNavIcon found no shape, point or located
                // photo; then only a warning appears.
                if(snapDetailIvNav.isSelected()){
                    if(mApp.getContentView()!=null) {
                        TSnackbar snackbar = TSnackbar.make(mApp.getContentView(),
                                "无地块边界或照片，无法设置目的地！", 0, 0);
                        snackbar.setMinHeight(0, DensityUtil.dip2px(mContext,50.0F));
                        snackbar.setPromptThemBackground(Prompt.WARNING);
                        snackbar.show();
                    }
                    else
                        ToastUtil.showMsgInCenterShort(mContext, "无地块边界或照片，无法设置目的地！");
                }
                else
                    navToGallery();
                break;
            case R.id.iv_icon_miniMap:
                // The overview zoom needs a shape or positive f_lon/f_lat.
                if((!TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))||!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))
                    ||(StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0.0)>0
                        && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0.0)>0))
                    focusAndZoomToGalleryShape();
                else
                    Toast.makeText(mContext,"您还未勾绘地块范围",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_hcxg_save:
            case R.id.view_draw:
                // An existing sketch opens the viewer. Otherwise the sketch panel opens with
                // fields from the zjd fragment or stored values, provided the record has an f_id
                // and either a positive point or an f_shape.
                if(drawMedia!=null && !TextUtils.isEmpty(drawMedia.getLocalPath())){
                    showDrawPopupView();
                    break;
                }

                double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0.0);
                double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0.0);

                String shape = tuBanKeyValue.get("f_shape");

                if(taskInfo==null || tuBanKeyValue == null || tuBanKeyValue.get("f_id")==null
                        || TextUtils.isEmpty(tuBanKeyValue.get("f_id")) ||
                        (lon <= 0 || lat <=0) && TextUtils.isEmpty(shape)){
                    ToastUtil.showMsgInCenterLong(mContext,"未勾绘宗地范围");
                }else{
                    String jcy = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                    String sfydjzl = "";
                    if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                        sfydjzl = ((ConfigZjdJbxxFragment)jbxxFragment).getSfydjzl();
                    }
                    String tbbh = "";
                    if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                        tbbh = ((ConfigZjdJbxxFragment)jbxxFragment).getValue("f_tbbh");
                    }
                    String zdwz = "";
                    String tbh = "";
                    //取值
                    int index=0;

                    // The loop stops after four fields; f_zdkzxx becomes tbh and f_zdwz becomes
                    // zdwz for the panel, while fragment values for tbbh and sfydjzl take
                    // priority.
                    for(TaskField field: configTaskTuban.getTaskFields()){
                        if(field.f_fieldname.equals("f_zdkzxx")){
                            tbh = String.valueOf(field.getValue());
                            index++;
                        }
                        else if(field.f_fieldname.equals("f_tbbh")) {
                            if(TextUtils.isEmpty(tbbh))
                                tbbh = String.valueOf(field.getValue());
                            index++;
                        }
                        else if(field.f_fieldname.equals("f_sfydjzl")) {
                            if(TextUtils.isEmpty(sfydjzl))
                                sfydjzl = String.valueOf(field.getValue());
                            index++;
                        }
                        else if(field.f_fieldname.equals("f_zdwz")) {
                            zdwz = String.valueOf(field.getValue());
                            index++;
                        }
                        if(index==4)
                            break;
                    }
                    boolean bSfydjzl = "1".equals(sfydjzl);
                    hiddenLayout();
                    mUiMgr.getZjdSurveyMgr().showLayout(taskInfo,tuBanKeyValue.get("f_id"),shape,lon, lat, bSfydjzl, zdwz, tbbh, jcy, tbh);
                }
                break;
        }
    }

    /**
     * Re-applies the offsets and current state when the container height changes, then moves the
     * widget column.
     */
    @Override
    public void onContentLayoutHeightChange(int len) {
        super.onContentLayoutHeightChange(len);
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);
            invalidateScrollLayout(scrollLayout.getCurrentStatus());
            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }
    }


    /**
     * Runs when the code-12 permission is refused; clears the button's flag and warns only when
     * the flag was set.
     */
    @PermissionCancel(rquestCode = 12)
    public void permissionCancel() {
        if (audioRecordBt.isHasRecordPromission()) {
            audioRecordBt.setHasRecordPromission(false);
            ToastUtil.showMsg(mContext, "权限拒绝后,可能导致功能无法正常使用!");
        }
    }

    /**
     * zjd only: the newest type-6 media by f_time becomes drawMedia and the button reads view
     * sketch or create sketch accordingly.
     */
    public void refreshDrawView() {
        if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
            List<Media> medias = dataManager.selectMedias("f_galleryid=? and f_type = ?", new String[]{tuBanKeyValue.get("f_id"), String.valueOf(6)}, "order by f_time desc", null, error);
            if (CollectionUtil.isNotEmpty(medias)) {
                drawMedia = medias.get(0);
                tv_draw.setText("查看调查草图");
                view_draw.setSelected(true);
            } else {
                drawMedia = null;
                tv_draw.setText("生成调查草图");
                view_draw.setSelected(false);
            }
        }
    }

    /**
     * Sample-point editor callback: writes lat into f_lat and f_ydwd, lon into f_lon and f_ydjd,
     * the shape into both shape fields, and region and sample fields; updates the basic-info
     * fragment, redraws and saves. f_requestid is refreshed from its field first.
     */
    public void refreshGdzldjLayerDatas(double lon, double lat, String shape, String xzqdm, String xzqmc, String xzqdmsys, String ydbh, String zlwz, String szzrq, String sz) {
        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (taskField.f_fieldname.equals("f_requestid")) {
                tuBanKeyValue.put("f_requestid", taskField.getValue() == null ? null : (String) taskField.getValue());
                break;
            }
        }
        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if ("f_lat".equals(taskField.f_fieldname) || "f_ydwd".equals(taskField.f_fieldname)) {
                taskField.setValue(lat);
                tuBanKeyValue.put(taskField.f_fieldname, String.valueOf(lat));
            } else if ("f_lon".equals(taskField.f_fieldname) || "f_ydjd".equals(taskField.f_fieldname)) {
                taskField.setValue(lon);
                tuBanKeyValue.put(taskField.f_fieldname, String.valueOf(lon));

            } else if ("f_shape1".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname)) {
                taskField.setValue(shape);
                // f_shape and f_shape1 each store under their own key in tuBanKeyValue.
                tuBanKeyValue.put("f_shape".equals(taskField.f_fieldname) ? "f_shape" : "f_shape1", shape);

            } else if ("f_ydbh".equals(taskField.f_fieldname)) {
                taskField.setValue(ydbh);
                tuBanKeyValue.put("f_ydbh", ydbh);

            } else if ("f_xzqdm".equals(taskField.f_fieldname)) {
                taskField.setValue(xzqdm);
                tuBanKeyValue.put("f_xzqdm", xzqdm);

            } else if ("f_xzqmc1".equals(taskField.f_fieldname)) {
                taskField.setValue(xzqmc);
                tuBanKeyValue.put("f_xzqmc1", xzqmc);

            } else if ("f_zlwz".equals(taskField.f_fieldname)) {
                taskField.setValue(zlwz);
                tuBanKeyValue.put("f_zlwz", zlwz);

            } else if ("f_szzrq".equals(taskField.f_fieldname)) {
                taskField.setValue(szzrq);
                tuBanKeyValue.put("f_szzrq", szzrq);

            } else if ("f_sz".equals(taskField.f_fieldname)) {
                taskField.setValue(sz);
                tuBanKeyValue.put("f_sz", sz);

            }
        }

        if (!TextUtils.isEmpty(xzqdmsys)) {
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_xzqdmsys")) {
                    taskField.setValue(xzqdmsys);
                    break;
                }
            }
        }

        if (jbxxFragment != null) {
            if (jbxxFragment instanceof ConfigGdzldjJbxxFragment) {
                ConfigGdzldjJbxxFragment gdzldjJbxxFragment = (ConfigGdzldjJbxxFragment) jbxxFragment;
                gdzldjJbxxFragment.refreshYdInfo(ydbh, xzqdm, xzqmc,zlwz,szzrq,sz);
            } else if (jbxxFragment instanceof ConfigGdhcJbxxFragment) {
                ConfigGdhcJbxxFragment gdhcJbxxFragment = (ConfigGdhcJbxxFragment) jbxxFragment;
                gdhcJbxxFragment.refreshYdInfo(ydbh, xzqdm, xzqmc,zlwz,szzrq,sz);
            }
        }
        //更新地块区域
        refreshDikuaiView();

        isDrawShap = true;
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        showLayerData();
        // jbxxFragment.save runs before saveTemp, which saves it again together with the other
        // fragments.
        jbxxFragment.save(null);
        saveTemp();
        focusAndZoomToShapeWithoutMedia();
    }

    /**
     * 更新当前图斑的多边形图形信息
     *
     * @param shape
     */
    public void refreshLayerDatas(String shape, String xzqdm, String xzqmc, String xzqdmsys) {
        // Default plot editor callback: validates the WKT, computes the vertex-average center,
        // stores the shape in f_shape and f_shape1 with f_changeshape 1, drops the old sketch,
        // redraws, then sets f_lat, f_lon, f_tbmj, f_xzqdm, f_xzqmc and, for dcwy, f_zlwz before
        // saving.
        if (shape == null) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        byte[] arrWKB = GeometryUtil.getWkbFromWkt(shape);
        WKBReader wr = new WKBReader();
        Geometry geo = null;
        try {
            geo = wr.read(arrWKB);
        } catch (Exception e2) {
            ToastUtil.showMsg(mContext, "加载多边形失败！" + e2.toString());
            return;
        }

        ArrayList<GeoPoint> plotAreaGeoPoints = MapUtil.getGeoPointList(geo);

        if (plotAreaGeoPoints == null || plotAreaGeoPoints.size() == 0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }

        long pointx = 0;
        long pointy = 0;
        for (GeoPoint geoPoint : plotAreaGeoPoints) {
            pointx += geoPoint.mLat;
            pointy += geoPoint.mLon;
        }
        // Integer division of summed micro-degrees, e.g. 30000000 and 30000003 average to
        // 30000001, i.e. 30.000001; a zero average counts as lost data.
        pointx /= plotAreaGeoPoints.size();
        pointy /= plotAreaGeoPoints.size();
        double lat2 = pointx / 1000000.0;
        double lon2 = pointy / 1000000.0;
        if (lat2 == 0.0 || lon2 == 0.0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }

        if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_requestid")) {
                    tuBanKeyValue.put("f_requestid", taskField.getValue() == null ? null : (String) taskField.getValue());
                    break;
                }
            }
        }
        tuBanKeyValue.put("f_shape", shape);

        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (taskField.f_fieldname.equals("f_shape")) {
                taskField.setValue(shape);
                break;
            }
        }
        tuBanKeyValue.put("f_shape1", shape);

        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (taskField.f_fieldname.equals("f_shape1")) {
                taskField.setValue(shape);
                break;
            }
        }

        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (taskField.f_fieldname.equals("f_changeshape")) {
                taskField.setValue(1);
                break;
            }
        }

        if (!TextUtils.isEmpty(xzqdmsys)) {
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_xzqdmsys")) {
                    taskField.setValue(xzqdmsys);
                    break;
                }
            }
        }
        //更新地块区域
        refreshDikuaiView();

        //先删除之前的调查草图
        deleteDrawScreenShot();
        refreshDrawView();

        isDrawShap = true;
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        showLayerData();
        jbxxFragment.save(null);
        int fieldCount = 0;
        int num=0;
        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (("f_lat".equals(taskField.f_fieldname))) {
                taskField.setValue(lat2);
                tuBanKeyValue.put("f_lat", String.valueOf(lat2));
                num++;
            } else if (("f_lon".equals(taskField.f_fieldname))) {
                taskField.setValue(lon2);
                tuBanKeyValue.put("f_lon", String.valueOf(lon2));
                num++;

            }if(num==2) break;
        }

        // Square metres to mu with one decimal, e.g. 1333.32 m² gives 2.0.
        double mi = Spatialcalculate.toArea(plotAreaGeoPoints);
        String mu = "";
        DecimalFormat dff = new DecimalFormat("##0.0");

        if (configTaskTuban != null)
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_tbmj")) {
                    mu = dff.format(mi / 666.66);
                    taskField.setValue(Double.parseDouble(mu));
                    if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                        ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashTbmj(Double.parseDouble(mu));
                    }

                } else if ((taskField.f_fieldname.equals("f_xzqdm"))) {
                    if (!TextUtils.isEmpty(xzqdm)) {
                        taskField.setValue(xzqdm);
                        if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                            ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashXzqdm(xzqdm);
                        }
                    }

                } else if ((taskField.f_fieldname.equals("f_xzqmc"))) {
                    if (!TextUtils.isEmpty(xzqmc)) {
                        taskField.setValue(xzqmc);
                        if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                            ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashXzqmc(xzqmc);
                        }
                    }
                } else if ((taskField.f_fieldname.equals("f_zlwz"))) {
                    // dcwy tasks also take the region name as f_zlwz.
                    if ("dcwy".equals(taskInfo.f_remark) && !TextUtils.isEmpty(xzqmc)) {
                        taskField.setValue(xzqmc);
                        if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                            ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashZlwz(xzqmc);
                        }
                    }
                } else {
                    continue;
                }
                fieldCount++;
                // Each of the four branches counts once even when its value was empty and not
                // written, so the loop ends after f_tbmj, f_xzqdm, f_xzqmc and f_zlwz have all
                // been seen.
                if(fieldCount==4) break;
            }
        saveTemp();
        resetCloudIcon();
        focusAndZoomToShapeWithoutMedia();
    }

    /**
     * 刷新图层和能够查看到的图斑
     */
    public void refreshLayerDatas(boolean locate) {
        // Redraws the shape and, outside preview, reloads this record's media from the database
        // and draws their markers; optionally recenters on the user without toasts.
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        showGalleryShapeLayer();

        if (!mIsOnlinePreview) {
            medias.clear();
            List<Media> selectMedias = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
            medias.addAll(selectMedias);
            for (Media m : medias) {
                if (m.getType() == 1 || m.getType() == 2
                        || m.getType() == 5 || m.getType() == 7) {
                    showMediaLayer(m);
                }
            }
            if (locate) {
                locate(false);
            }
        }
    }

    /** 用户编辑，重新刷新图斑信息
     * @param f_shape 图斑最新的shape
     * @param f_xzqdm 行政区代码
     * @param f_qsdw 权属单位
     */
    public void refreshLayerDatasBeifen(String f_shape,String f_xzqdm,String f_qsdw) {
        // Alternative shape callback: stores the shape in both fields, redraws, sets center and
        // area, fills a missing xzqdm or qsdw from RegionDb at the center, saves and zooms, then
        // shows a progress dialog that the Observable below dismisses.
        if(TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_requestid")){
                    tuBanKeyValue.put("f_requestid", taskField.getValue()==null?null:(String)taskField.getValue());
                    break;
                }
            }
        }
        tuBanKeyValue.put("f_shape",f_shape);
        for(TaskField taskField :configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_shape")){
                taskField.setValue(f_shape);
                break;
            }
        }
        //自定义任务存储字段 ，存储到字段1中了
        tuBanKeyValue.put("f_shape1",f_shape);
        for(TaskField taskField :configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_shape1")){
                taskField.setValue(f_shape);
                break;
            }
        }

        if(f_shape!=null&&!f_shape.equals("")){

        }
        //刷新地块区域
        refreshDikuaiView();

        //删除原地块区域快照
        deleteDrawScreenShot();

        refreshDrawView();

        isDrawShap = true;

        m_vdsPolygon.clear();

        arrowMarkers.clear();

        plotAreaChange = true;

        showLayerData();

        //刷新基本信息
        jbxxFragment.save(null);

        if(f_shape!=null){
            //由wkb转geo
            byte[] wkb = GeometryUtil.getWkbFromWkt(f_shape);
            WKBReader reader = new WKBReader();
            Geometry dlGeometry = null;
            try {
                dlGeometry = reader.read(wkb);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！"+e.toString());
                return;
            }

            //获取地理中心点
            ArrayList<GeoPoint> point3Ds = MapUtil.getGeoPointList(dlGeometry);
            if(point3Ds != null && point3Ds.size() != 0) {
                long latSum = 0;
                long lonSum = 0;
                for (GeoPoint point3D : point3Ds) {
                    latSum += point3D.mLat;
                    lonSum += point3D.mLon;
                }
                latSum = latSum / point3Ds.size();
                lonSum = lonSum / point3Ds.size();

                //刷新经纬度
                double lat = latSum / 1000000.0d;
                double lon = lonSum / 1000000.0d;
                int count0 = 0;
                for(TaskField taskField:configTaskTuban.getTaskFields()){
                    if(taskField.f_fieldname.equals("f_lat")){
                        taskField.setValue(lat);
                        tuBanKeyValue.put("f_lat", String.valueOf(lat));
                        count0++;
                    }else if(taskField.f_fieldname.equals("f_lon")){
                        taskField.setValue(lon);
                        tuBanKeyValue.put("f_lon", String.valueOf(lon));
                        count0++;
                    }
                    if(count0==2){
                        break;
                    }
                }
                //面积
                double mj = Spatialcalculate.toArea(point3Ds);
                DecimalFormat df = new DecimalFormat( "##0.0");
                DecimalFormat df2 = new DecimalFormat("##0.00");
                int count = 0;
                if(configTaskTuban!=null){
                    String xzqdm = f_xzqdm;
                    String qsdw = f_qsdw;
                    for(TaskField taskField :configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_tbmj")){
                            double tbms = mj/666.66 ;//平方米 转 亩
                            taskField.setValue(Double.parseDouble(df.format(tbms)));

                            if(jbxxFragment!=null&&jbxxFragment instanceof ConfigTaskAutoJbxxFragment){
                                /** 刷新图斑面积*/
                                ((ConfigTaskAutoJbxxFragment)jbxxFragment).refreashTbmj(Double.parseDouble(df.format(tbms)));
                            }else if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                                // zjd basic info overrides f_tbmj with square metres to two
                                // decimals, e.g. 812.346 gives 812.35.
                                taskField.setValue(StringUtil.getDouble(df2.format(mj),0));
                                ((ConfigZjdJbxxFragment)jbxxFragment).refreashTbmj(StringUtil.getDouble(df2.format(mj),0));
                            }
                            count++;
                        }else if(taskField.f_fieldname.equals("f_xzqdm")){
                            if((xzqdm==null||TextUtils.isEmpty(xzqdm))){
                                List<String> codes=new ArrayList<String>();
                                // Only the first region code found at the center is used; qsdw
                                // below likewise takes the first name.
                                if(RegionDb.getInstance(mContext).getRegionCodesAt(lon,lat,codes,error)
                                        && CollectionUtil.isNotEmpty(codes)){
                                    xzqdm = codes.get(0);
                                }
                            }

                            if(xzqdm!=null&&!TextUtils.isEmpty(xzqdm)){
                                taskField.setValue(xzqdm);

                                if(jbxxFragment!=null&&jbxxFragment instanceof ConfigTaskAutoJbxxFragment){
                                    /** 刷新行政区代码*/
                                    ((ConfigTaskAutoJbxxFragment)jbxxFragment).refreashXzqdm(xzqdm);
                                }else if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                                    ((ConfigZjdJbxxFragment)jbxxFragment).refreashXzqdm(xzqdm);
                                }
                            }
                            count++;
                        }else if(taskField.f_fieldname.equals("f_qsdw")){
                            if((qsdw==null||TextUtils.isEmpty(qsdw))){
                                List<String> names=new ArrayList<String>();
                                if(RegionDb.getInstance(mContext).getRegionNamesAt(lon,lat,names,error)
                                        && CollectionUtil.isNotEmpty(names)){
                                    qsdw = names.get(0);
                                }
                            }

                            if(qsdw!=null&&!TextUtils.isEmpty(qsdw)){
                                taskField.setValue(qsdw);
                                if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                                    /** 刷新权属单位*/
                                    ((ConfigZjdJbxxFragment)jbxxFragment).refreashQsdw(qsdw);
                                }
                            }
                            count++;
                        }

                        if(count==3){
                            break;
                        }
                    }
                }
            }
        }

        saveTemp();
        resetCloudIcon();

        //放大到地块
        focusAndZoomToGalleryShape();

        if(mProgress==null){
            mProgress = new ProgressDialog(mContext);
        }
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("请稍后...");
        mProgress.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuffer xxxx = new StringBuffer();
                /** 重新需要从后台来定位经纬度,地点名称*/
                xxxx.append("重新需要从后台来定位经纬度");
                xxxx.append(",地点名称");
                xxxx.append("?");
                e.onNext(xxxx.toString());
                e.onComplete();
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if(mProgress!=null&&mProgress.isShowing()){
                    mProgress.dismiss();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(mProgress!=null&&mProgress.isShowing()){
                    mProgress.dismiss();
                }
                Toast.makeText(mContext,throwable.toString(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 重置定位按钮*/
    public void refreshNavIcon() {
        // The nav icon is left unselected when the record has a parsable shape, positive
        // f_lon/f_lat or a photo with a nonzero position, and selected otherwise, which onClick
        // treats as no destination.
        boolean havePoint = false;
        String f_shape1 = tuBanKeyValue.get("f_shape1");
        String wkt = !TextUtils.isEmpty(f_shape1)?f_shape1:tuBanKeyValue.get("f_shape");
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(wkt);
        if(geoPoints==null){
            //判断图斑经纬度是否存在
            if(StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0.0)>0&&
                    StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0.0)>0){
                havePoint = true;
            }
        }else{
            havePoint = true;
        }

        /**有无相关的举证中的照片*/
        boolean havemedia = false;
        if(!havePoint){
            List<Media> medias = mIsOnlinePreview?this.medias:dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"),error);
            for(Media media:medias){
                // 类型1为照片
                if(media.getType()==1&&media.getLat()!=0&&media.getLon()!=0){
                    havemedia = true;
                    break;
                }
            }
        }

        if(havePoint||havemedia){
            snapDetailIvNav.setSelected(false);
        }else{
            snapDetailIvNav.setSelected(true);
        }
    }

    /** 刷新宅基地图斑信息
     * @param lon
     * @param lat
     * @param shape
     * @param f_xzqdm
     * @param f_zdwz
     * @param f_xzqdmsys 行政区代码
     */
    public void refreshZjdLayerDatas(double lon,double lat,String shape,String f_xzqdm,String f_zdwz,String f_xzqdmsys) {
        // zjd editor callback: writes lon, lat, both shapes and f_changeshape 1, f_xzqdmsys when
        // given, refreshes buttons and sketch, redraws, fills f_xzqdm and f_zdwz, saves and zooms,
        // then refreshes the position-dependent fragments and calls getBhByZdlx when zdlx is set.
        for(TaskField taskField:configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_requestid")){
                tuBanKeyValue.put("f_requestid", taskField.getValue()==null?null:(String)taskField.getValue());
                break;
            }
        }
        int count = 0;
        for(TaskField taskField:configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_lat")){
                taskField.setValue(lat);
                tuBanKeyValue.put("f_lat", String.valueOf(lat));
                count++;
            }else if(taskField.f_fieldname.equals("f_lon")){
                taskField.setValue(lon);
                tuBanKeyValue.put("f_lon", String.valueOf(lon));
                count++;
            }else if(taskField.f_fieldname.equals("f_shape1")){
                taskField.setValue(shape);
                tuBanKeyValue.put("f_shape1", shape);
                count++;
            }else if(taskField.f_fieldname.equals("f_shape")){
                taskField.setValue(shape);
                tuBanKeyValue.put("f_shape", shape);
                count++;
            }else if(taskField.f_fieldname.equals("f_changeshape")){
                taskField.setValue(1);
                count++;
            }
            // The loop stops once all five fields have been seen.
            if(count==5){
                break;
            }
        }

        if(!TextUtils.isEmpty(f_xzqdmsys)){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_xzqdmsys")){
                    taskField.setValue(f_xzqdmsys);
                    break;
                }
            }
        }

        //刷新地块区域
        refreshDikuaiView();

        //删除原地块区域快照
        deleteDrawScreenShot();

        refreshDrawView();

        isDrawShap = true;

        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        showLayerData();
        //刷新基本信息
        jbxxFragment.save(null);
        count = 0;
        if(configTaskTuban!=null){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_xzqdm")){
                    if(!TextUtils.isEmpty(f_xzqdm)){
                        taskField.setValue(f_xzqdm);
                        if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                            /** 刷新行政区代码*/
                            ((ConfigZjdJbxxFragment)jbxxFragment).refreashXzqdm(f_xzqdm);
                        }
                    }
                    count++;
                }else if(taskField.f_fieldname.equals("f_zdwz")){
                    /**自拟宅基地，需要反写宅基地坐落*/
                    if("zjd".equals(taskInfo.f_remark)&&!TextUtils.isEmpty(f_zdwz)){
                        taskField.setValue(f_zdwz);
                        if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                            ((ConfigZjdJbxxFragment)jbxxFragment).refreashZdwz(f_zdwz);
                        }
                    }
                    count++;
                }
                if(count==2){
                    break;
                }
            }
        }


        saveTemp();
        resetCloudIcon();

        //放大到形状
        focusAndZoomToShapeWithoutMedia();

        if(situationFragment!=null&&situationFragment instanceof ConfigZjdWy3Fragment){
            ((ConfigZjdWy3Fragment)situationFragment).refreshZdFwTipView();
        }

        String curentDataDesc = "";
        if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
            curentDataDesc = ((ConfigZjdJbxxFragment)jbxxFragment).getZdlx();
        }
        if(TextUtils.isEmpty(curentDataDesc)){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_zdlx")){
                    curentDataDesc = String.valueOf(taskField.getValue());
                    break;
                }
            }
        }
        String f_zdlx = curentDataDesc;
        if(!TextUtils.isEmpty(f_zdlx)){
            if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                ((ConfigZjdJbxxFragment)jbxxFragment).getBhByZdlx(f_zdlx);
            }
        }

        if(photoFragment!=null&&photoFragment instanceof ConfigZjdPhotoFragment){
            ((ConfigZjdPhotoFragment)photoFragment).refreshDatas();
        }

    }


    @Override
    public void removeLayout() {
        super.removeLayout();
        mIsDeleted = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }

        if(mGpsUtils != null){
            if(mOnSatelliteListener != null){
                mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
            }
        }
        if(mGpsUtils != null){
            mGpsUtils.removeSatelliteListener();
        }
        if(cloudResultReciver!=null){
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if(mGalleryDelReceiver!=null){
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        try {
            AudioPlayer.stop();
        } catch (Exception e) {
        }
    }
    /**
     * Keeps the request id of the cloud query started for this record in f_requestid (form values
     * and field) and shows its cloud icon.
     */
    @Override
    public void setRequestId(String requestId) {
        tuBanKeyValue.put("f_requestid", requestId);
        if (configTaskTuban != null) {
            configTaskTuban.setFieldValue("f_requestid", requestId);
        }
        resetCloudIcon();
    }

    @Override
    public void showYdbhTip() {
        ToastUtil.showMsgInCenterLong(mContext, "样点编号不属于本任务，请重新选择样点位置");
    }

    /**
     * Icon states: plain when previewing or no request id; doing when any service has state 1;
     * plain when every service has state 3; stop otherwise. A failed lookup leaves the icon
     * unchanged.
     */
    public void resetCloudIcon(){
        if(mIsOnlinePreview || TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))){
            snapDetailIvCloud.setImageResource(R.drawable.cloud_result_icon);
            return;
        }
        CloudServiceRoot root = new CloudServiceRoot();
        root.setRequestId(tuBanKeyValue.get("f_requestid"));
        CloudDbManager dbMgr = CloudDbManager.getInstance(mContext);
        if(dbMgr.getRootCloudQueryFromDbByRequestId(root, strErr)){
            List<String> executing = new ArrayList<String>();
            List<String> executed = new ArrayList<String>();
            for (CloudService service : root.getCloudServices()) {
                if (service.state == 1) {
                    executing.add(service.tag);
                } else if (service.state == 3) {
                    executed.add(service.tag);
                }
            }

            if (executing.size() > 0) {
                snapDetailIvCloud.setImageResource(R.drawable.cloud_result_doing_icon);
            } else {
                if (executed.size() == root.getCloudServices().size())
                    snapDetailIvCloud.setImageResource(R.drawable.cloud_result_icon);
                else {
                    snapDetailIvCloud.setImageResource(R.drawable.cloud_result_stop_icon);
                }
            }
        }
    }

    public void resetVideoIcon(){
        // The video button shows waiting or request depending on whether VideoDb holds a request
        // for this task and record.
        boolean hasVideo = VideoDb.getInstance(mContext).hasVideo(taskInfo.f_bizid, tuBanKeyValue.get("f_id"));
        if (hasVideo) {
            task_detail_video_ll.setBackgroundResource(R.drawable.task_doing_status_bg);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_icon_waitcall));
            task_detail_video_tv.setText("等待呼叫");
        }else{
            task_detail_video_ll.setBackgroundResource(R.drawable.task_unstart_status_bg);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_icon_videorequest));
            task_detail_video_tv.setText("视频请求");
        }
    }

    /**
     * Highlights the marker of media sel and recenters on its position, shows every marker in its
     * normal style for an empty sel, and hides all others otherwise. Type 5 media also get a
     * footprint polygon from altitude, azimuth and yuntai.
     */
    public void setArrowMSEL(String sel) {
        if (playingVideoMaker != null) {
            m_vdsPolygon.remove(playingVideoMaker);
            playingVideoMaker = null;
        }
        if( playingPolygon != null ){
            m_vdsPolygon.remove(playingPolygon);
            playingPolygon = null;
        }

        for(String key:arrowMarkers.keySet())
        {
        	if(key.equals(sel)){
        		for(Media media:medias){
        			if(media.getId().equals(key)){
        				MapPos loc = null;
        				if(media.getType() == 1){
        					arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
        					arrowMarkers.get(key).setVisible(true);
                    		if(0 != media.getLon() && 0 != media.getLat()){
                               loc = new MapPos(media.getLon(), media.getLat());
                            }
        				}else if(media.getType() == 2){
        					arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
        					arrowMarkers.get(key).setVisible(true);
        					if(media.getVideoLocation() != null && media.getVideoLocation().items != null &&
        							media.getVideoLocation().items.size() > 0) {
                                loc = new MapPos(media.getVideoLocation().items.get(0).x, media.getVideoLocation().items.get(0).y);
                            }
    					}else if (media.getType() == 5) {
    						arrowMarkers.get(key).setStyle(getPlaneMSB(R.drawable.plane_selected).buildStyle());
        					arrowMarkers.get(key).setVisible(true);
                            if (0 != media.getLon() && 0 != media.getLat()) {
                                loc = new MapPos(media.getLon(), media.getLat());
                            }
                            double photoAzimuthInner = Double.valueOf(media.getAzimuth());
                            double photoAzimuth = Double.valueOf(media.getAzimuth());
                            // A negative azimuth is shifted by 360, e.g. −30 becomes 330.
                            if (photoAzimuthInner < 0) {
                                photoAzimuth += 360;
                            }
                            MapPosVectorVector vectorPos = new MapPosVectorVector();
                            PolygonStyleBuilder polyBuilder = new PolygonStyleBuilder();
                            polyBuilder.setColor(new Color(0x33FF0000));
                            LineStyleBuilder lsBuilder = new LineStyleBuilder();
                            lsBuilder.setColor(new Color(0xff0000ff));
                            lsBuilder.setWidth(2);
                            polyBuilder.setLineStyle(lsBuilder.buildStyle());
                            this.playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj,
                                    media.getAltitude(), photoAzimuth, media.getYuntai(),
                                    77.0,
                                    media.getLon(), media.getLat(),
                                    polyBuilder.buildStyle());

                            if (this.playingPolygon != null) {
                                m_vdsPolygon.add(this.playingPolygon);
                            }
    					}else if (media.getType() == 7) {
    						arrowMarkers.get(key).setStyle(getPlaneMSB(R.drawable.plane_selected).buildStyle());
        					arrowMarkers.get(key).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().items != null &&
                            		media.getVideoLocation().items.size() > 0) {
                                loc = new MapPos(media.getVideoLocation().items.get(0).x, media.getVideoLocation().items.get(0).y);
                            }
                        }
        				// Media without a position keep the highlight but the map does not move.
        				if(loc != null){
    	                    moveToCenter(PubDef.MapPos84ToGeoPoint(loc));
                        }
        				break;
        			}
        		}
        	}else if(sel.equals(""))
        	{
        		for(Media media:medias){
        			if(media.getId().equals(key)){
        				if(media.getType() == 5 || media.getType() == 7){
            				arrowMarkers.get(key).setStyle(getPlaneMSB(R.drawable.plane).buildStyle());
            			}else{
        					arrowMarkers.get(key).setStyle(getNomalMSB().buildStyle());
            			}
        			}
        		}
    			arrowMarkers.get(key).setVisible(true);
        	}else{
        		arrowMarkers.get(key).setVisible(false);
        	}
        }
    }

    public void setBottomActionVisiable(boolean showDel, boolean showSave) {
        if (delPhotoReal != null) {
            delPhotoReal.setVisibility(showDel ? View.VISIBLE : View.GONE);
        }
        if (savePhotoReal != null) {
            savePhotoReal.setVisibility(showSave ? View.VISIBLE : View.GONE);
        }
    }

    public void setDrawChange(boolean drawChange){
        this.drawChange = drawChange;
    }

    public void setScanMedias(List<Media> scanMedias){

        if (situationFragment != null && situationFragment instanceof ConfigZjdWy3Fragment) {
            ((ConfigZjdWy3Fragment)situationFragment).setScanMedias(scanMedias);
        }
    }

    /*控制快照/录像的保存按钮是否显示*/
    public void setSnapSaveBtVisiable(boolean showSave ) {
    	// showBottomAction records the request even when preview or cancel mode keeps the bar
    	// hidden.
    	showBottomAction = !showSave;
    	if(!showSave && (mCanCancel || mIsOnlinePreview))
    		return ;
        bottomActionLayout.setVisibility(showSave ? View.GONE : View.VISIBLE);
    }

    /**
     * Keyboard callback from the fragments: showing the keyboard closes and locks the sheet and
     * hides the bottom buttons; hiding it unlocks the sheet and, unless in EXIT, restores the
     * buttons for the selected tab.
     */
    @Override
    public void showBaord(boolean isshow) {
        if (scrollLayout == null
                || scrollLayout.getVisibility() != View.VISIBLE)
            return;
        if (isshow) {
            scrollLayout.setToClosed();
            scrollLayout.setEnable(false);
            if(!mIsOnlinePreview){
                if(bottomAction.getVisibility() == View.VISIBLE){
                    bottomAction.setVisibility(View.GONE);
                }
                if(dikuaiImg.getVisibility() == View.VISIBLE) {
                    dikuaiImg.setVisibility(View.GONE);
                }
                if(view_draw.getVisibility() == View.VISIBLE){
                    view_draw.setVisibility(View.GONE);
                }
            }else{
                if(bottomSaveShareBtn.getVisibility() == View.VISIBLE){
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }
            }
            if(mCanCancel){
                if(bottomCancelShareBtn.getVisibility() == View.VISIBLE){
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }
        } else {
        	scrollLayout.setEnable(true);
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT)
                return;
        	if (situationFragment != null && isShowSituatFG) {
                if(!mIsOnlinePreview) {
                    if(mCanCancel){//无保存共享
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.GONE);
                        bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        return ;
                    }
                    if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.VISIBLE);
                        view_draw.setVisibility(View.VISIBLE);
                    } else {
                            if(taskInfo != null && (taskInfo.isGdzldj() ||
                                    taskInfo.isGdhc())){

                                bottomAction.setVisibility(View.GONE);
                            }else{
                                bottomAction.setVisibility(View.VISIBLE);
                            }
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                    }
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (situation2Fragment != null && isShowSituat2FG) {
                if(!mIsOnlinePreview) {
                    if(mCanCancel){//无保存共享
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.GONE);
                        bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        return ;
                    }
                    if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.VISIBLE);
                        view_draw.setVisibility(View.VISIBLE);
                    } else {
                            if(taskInfo != null && (taskInfo.isGdzldj() ||
                                    taskInfo.isGdhc())){

                                bottomAction.setVisibility(View.GONE);
                            }else{
                                bottomAction.setVisibility(View.VISIBLE);
                            }
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                    }
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (jbxxFragment != null && isShowJbxxFG) {
                if(!mIsOnlinePreview) {
                    if(mCanCancel){//无保存共享
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.GONE);
                        bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        return ;
                    }
                    bottomAction.setVisibility(View.GONE);
                    if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
                        dikuaiImg.setVisibility(View.GONE);
                    } else {
                        dikuaiImg.setVisibility(View.VISIBLE);
                    }
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else {
                return;
            }

        }
    }

    /**
     * Shows the survey sketch in a full-screen popup. Its confirm button gathers the tuban's
     * fields and opens the survey sketch panel again.
     */
    public void showDrawPopupView() {
        if (drawMedia == null || TextUtils.isEmpty(drawMedia.getLocalPath())) {
            ToastUtil.showMsgInCenterLong(mContext, "调查草图路径为空");
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_delete, null);
        View guanbiView = view.findViewById(R.id.iv_dialog_close);
        View startChangeView = view.findViewById(R.id.tv_dialog_content_sure);

        TextView titleView = view.findViewById(R.id.tv_dialog_title);
        ImageView ivEdittext = view.findViewById(R.id.iv_draw_image);
        titleView.setText("查看调查草图");
        // Glide loads the sketch image from its local path into the popup.
        Glide.with(mContext).load(drawMedia.getLocalPath()).into(ivEdittext);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        guanbiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        startChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
                double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
                String wkt = tuBanKeyValue.get("f_shape");
                // The panel opens only with an f_id and either a positive point or an f_shape;
                // otherwise the popup stays open with a warning.
                if (taskInfo == null || tuBanKeyValue == null || tuBanKeyValue.get("f_id") == null || TextUtils.isEmpty(tuBanKeyValue.get("f_id"))
                        || ((lon <= 0 || lat <= 0) && TextUtils.isEmpty(wkt))) {
                    ToastUtil.showMsgInCenterLong(mContext, "未勾绘宗地范围");
                    return;
                }
                String f_lxr = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                String sfydjzl = "";
                if (jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment) {
                    sfydjzl = ((ConfigZjdJbxxFragment) jbxxFragment).getSfydjzl();
                }
                String tbbh = "";
                if (jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment) {
                    tbbh = ((ConfigZjdJbxxFragment) jbxxFragment).getValue("f_tbbh");
                }
                String f_zxqk = "";
                String f_zdtzm = "";
                int findCount = 0;
                for (TaskField taskField : configTaskTuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals("f_zdkzxx")) {
                        f_zxqk = String.valueOf(taskField.getValue());
                        findCount++;
                    } else if (taskField.f_fieldname.equals("f_tbbh")) {
                        if (TextUtils.isEmpty(tbbh)) {
                            tbbh = String.valueOf(taskField.getValue());
                        }
                        findCount++;
                    } else if (taskField.f_fieldname.equals("f_sfydjzl")) {
                        if (TextUtils.isEmpty(sfydjzl)) {
                            sfydjzl = String.valueOf(taskField.getValue());
                        }
                        findCount++;
                    } else if (taskField.f_fieldname.equals("f_zdwz")) {
                        f_zdtzm = String.valueOf(taskField.getValue());
                        findCount++;
                    }
                    if (findCount == 4) {
                        break;
                    }
                }
                boolean isDjzl = "1".equals(sfydjzl);
                // Close the popup before hiding this layout and handing the tuban over to the sketch
                // manager.
                popupWindow.dismiss();

                hiddenLayout();
                mUiMgr.getZjdSurveyMgr().showLayout(taskInfo, tuBanKeyValue.get("f_id"), wkt, lon, lat, isDjzl, f_zdtzm, tbbh, f_lxr, f_zxqk);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.showAtLocation(snapDetailLayout, Gravity.TOP | Gravity.START, 0, 0);
    }

    @Override
    public void showLayout() {
        super.showLayout();
        if (cloudResultReciver == null) {
            cloudResultReciver = new CloudResultReceiver();
            mContext.registerReceiver(cloudResultReciver, new IntentFilter("new.cloud.result"));
        }
        if (mGalleryDelReceiver == null) {
            mGalleryDelReceiver = new GalleryDelReceiver();
            mContext.registerReceiver(mGalleryDelReceiver, new IntentFilter("task.change"));
        }
        if (mGpsUtils != null) {
            mGpsUtils.addSatelliteListener();
        }
        addLayout();

        ((MainActivity) mContext).hideSobotButton();
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.getRealHeight(mContext) * 0.5f + DensityUtil.dip2px(mContext, 120)));
    }

    /**
     * 显示界面
     * @param taskInfo
     * @param configTaskTuban
     * @param isNewAdd
     * @param isOnlinePreview
     */
    public void showLayout(ConfigTaskInfo taskInfo, ConfigTaskTuban configTaskTuban,
                           boolean isNewAdd, boolean isOnlinePreview) {
        // showLayout() runs first so initUI has created the views; it runs again after media load,
        // when receivers are already registered and addLayout only re-shows the view.
        showLayout();

        this.taskInfo = taskInfo;
        this.configTaskTuban = configTaskTuban;
        // Voice notes are recorded beside the plot's photos (the camera's CONFIG_TASK_PATH/media/<f_id>).
        GalleryRecordUtil.setRecordDir(SurveyApp.CONFIG_TASK_PATH + File.separator + "media" + File.separator + configTaskTuban.getFid());
        this.isNewAdd = isNewAdd;
        this.mIsOnlinePreview = isOnlinePreview;

        // Each task keeps its rows in CONFIG_TASK_PATH/<f_tablename>.db; f_altitude and f_yuntai
        // columns are added when missing.
        String taskDBFile = SurveyApp.CONFIG_TASK_PATH + File.separator
                + taskInfo.f_tablename + ".db";
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, taskDBFile,
                taskInfo.f_tablename, configTaskTuban.getTaskFields());
        if (!dataManager.isFieldExist("f_altitude", new StringBuffer())) {
            dataManager.addFieldtoTable("f_altitude", "DOUBLE", new StringBuffer());
        }
        // 增加云台角度
        if (!dataManager.isFieldExist("f_yuntai", new StringBuffer())){
            dataManager.addFieldtoTable("f_yuntai", "DOUBLE", new StringBuffer());
        }
        List<TaskField> taskFields= configTaskTuban.getTaskFields();
        //图斑数据
        tuBanKeyValue.clear();
        // f_lon and f_ismycreate use String.valueOf directly, so a null value is stored as the
        // text "null"; the other keys store null.
        for (TaskField temp: taskFields) {
            if (temp.f_fieldname.equals("f_id")){
                tuBanKeyValue.put("f_id",temp.getValue()!=null?(String)temp.getValue():null);
            }else if (temp.f_fieldname.equals("f_shape")){
                tuBanKeyValue.put("f_shape",temp.getValue()!=null?(String)temp.getValue():null);
            }else if (temp.f_fieldname.equals("f_shape1")){
                tuBanKeyValue.put("f_shape1", temp.getValue()!=null?(String)temp.getValue():null);
            }else if (temp.f_fieldname.equals("f_requestid")){
                tuBanKeyValue.put("f_requestid",temp.getValue()!=null?(String)temp.getValue():null);
            }else if (temp.f_fieldname.equals("f_status")){
                tuBanKeyValue.put("f_status",temp.getValue()!=null?String.valueOf(temp.getValue()):null);
            }else if (temp.f_fieldname.equals("f_lat")){
                tuBanKeyValue.put("f_lat",temp.getValue()!=null?String.valueOf(temp.getValue()):null);
            }else if (temp.f_fieldname.equals("f_lon")){
                tuBanKeyValue.put("f_lon",String.valueOf(temp.getValue()));
            }
            else if (temp.f_fieldname.equals("f_ismycreate")){
                tuBanKeyValue.put("f_ismycreate",String.valueOf(temp.getValue()));
            }else if (temp.f_fieldname.equals("f_tbbh")){
                tuBanKeyValue.put("f_tbbh",temp.getValue()!=null?String.valueOf(temp.getValue()):null);
            }else if (temp.f_fieldname.equals("f_qlr")){
                tuBanKeyValue.put("f_qlr",temp.getValue()!=null?String.valueOf(temp.getValue()):null);
            }else if (temp.f_fieldname.equals("f_sfydjzl")){
                tuBanKeyValue.put("f_sfydjzl",temp.getValue()!=null?String.valueOf(temp.getValue()):null);
            }else if (temp.f_fieldname.equals("f_zdwz")){
                tuBanKeyValue.put("f_zdwz",temp.getValue()!=null?String.valueOf(temp.getValue()):null);
            }else if (temp.f_fieldname.equals("f_cjsj")){
                tuBanKeyValue.put("f_cjsj",temp.getValue()!=null?String.valueOf(temp.getValue()):null);
            }
        }
        medias.clear();
        // Preview fills medias from onlineMedias given by the share overload; otherwise every
        // media row of this f_id is loaded.
        if (!mIsOnlinePreview){
            List<Media> temp = dataManager.selectMedias("f_galleryid = ?", new String[]{tuBanKeyValue.get("f_id")}, null, null, error);
            if (temp != null && temp.size() > 0) {
                medias.addAll(temp);
            }
        }
        else {
            if (CollectionUtil.isNotEmpty(onlineMedias)) {
                medias.addAll(onlineMedias);
            }
        }

        showLayout();

        photoTitle.setText("实地照片");
        tab2TitleView.setVisibility(View.GONE);

        // Fragment choice by kind: basic info for zjd, gdzldj, gdhc or default; situation for zjd,
        // dcwy, gdzldj (plus a second tab), gdhc or default; photos for zjd, gdzldj, gdhc or
        // default.
        if ("zjd".equals(this.taskInfo.f_remark)){
            jbxxFragment = new ConfigZjdJbxxFragment(this.taskInfo, configTaskTuban);
            ((ConfigZjdJbxxFragment)jbxxFragment).setChangeZsListener(new ConfigZjdJbxxFragment.changeZsListener() {
                @Override
                public void onChangeZs(boolean isZS) {
                    if(situationFragment!=null && situationFragment instanceof ConfigZjdWy3Fragment){
                        wySnapDetail.setVisibility(View.VISIBLE);
                        wyTitle.setText(isZS?"登记资料":"勘丈信息");
                        ((ConfigZjdWy3Fragment)situationFragment).setZs(isZS);
                    }
                }

                @Override
                public void onChose() {
                    if(situationFragment!=null && situationFragment instanceof ConfigZjdWy3Fragment){
                        wySnapDetail.setVisibility(View.GONE);
                    }
                }
            });
        }
        else if (this.taskInfo.isGdzldj()) {
            jbxxFragment = new ConfigGdzldjJbxxFragment(this.taskInfo, configTaskTuban);
            ((ConfigGdzldjJbxxFragment) jbxxFragment).setOnTakeMediaClickListner(new ConfigGdzldjTrxxFragment.OnTakeMediaClickListner() {
                @Override
                public void toTakeMedia() {
                    photoSnapDetail.callOnClick();
                    // The switch to the matching photo group is posted 100 ms after the photo tab
                    // click, whose fragment transaction runs first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoFragment instanceof ConfigTaskGdzldjPhotoFragment) {
                                ((ConfigTaskGdzldjPhotoFragment) photoFragment).switchToJbxxPhoto();
                            }
                        }
                    }, 100);
                }
            });
            photoTitle.setText("照片视频");
            tab2TitleView.setVisibility(View.VISIBLE);
            tab2TitleTv.setText("土壤信息");
            wyTitle.setText("生物多样性");
            bottomAction.setVisibility(View.GONE);
        }
        else if(this.taskInfo.isGdhc())
        {
            jbxxFragment = new ConfigGdhcJbxxFragment(this.taskInfo, configTaskTuban);
            ((ConfigGdhcJbxxFragment) jbxxFragment).setOnTakeMediaClickListner(new ConfigGdhcTrxxFragment.OnTakeMediaClickListner() {
                @Override
                public void toTakeMedia() {
                    photoSnapDetail.callOnClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoFragment instanceof ConfigTaskGdhcPhotoFragment) {
                                ((ConfigTaskGdhcPhotoFragment) photoFragment).switchToJbxxPhoto();
                            }
                        }
                    }, 100);
                }
            });
            photoTitle.setText("照片视频");
            wyTitle.setText("分类信息");
            bottomAction.setVisibility(View.GONE);
        }
        else {
            jbxxFragment = new ConfigTaskAutoJbxxFragment(scrollLayout, this.taskInfo, configTaskTuban);
        }

        if ("zjd".equals(this.taskInfo.f_remark)){
            situationFragment = new ConfigZjdWy3Fragment(this.taskInfo,configTaskTuban,isOnlinePreview);
            wySnapDetail.setVisibility(View.GONE);
            ((ConfigZjdWy3Fragment) situationFragment).setChangeMediaTypetypeListener(new ChangeMediaTypetypeListener() {
                @Override
                public void onChange(int mediatype) {
                    if(mediatype == 205 || mediatype == 204){
                        if(photoFragment!=null && photoFragment instanceof ConfigZjdPhotoFragment){
                            ((ConfigZjdPhotoFragment)photoFragment).refreshDatas();
                        }
                    }
                }
            });
        }
        else if ("dcwy".equals(taskInfo.f_remark)){
            situationFragment =new ConfigTaskDcwyFragment(taskInfo,configTaskTuban,mIsOnlinePreview);
        }
        else if (this.taskInfo.isGdzldj()) {
            situationFragment = new ConfigGdzldjSwdyxFragment(this.taskInfo, configTaskTuban);
            ((ConfigGdzldjSwdyxFragment) situationFragment).setOnTakeMediaClickListner(new ConfigGdzldjTrxxFragment.OnTakeMediaClickListner() {
                @Override
                public void toTakeMedia() {
                    photoSnapDetail.callOnClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoFragment instanceof ConfigTaskGdzldjPhotoFragment) {
                                ((ConfigTaskGdzldjPhotoFragment) photoFragment).switchToSwdyxPhoto();
                            }
                        }
                    }, 100);
                }
            });
            situation2Fragment = new ConfigGdzldjTrxxFragment(this.taskInfo, configTaskTuban);
            ((ConfigGdzldjTrxxFragment) situation2Fragment).setOnTakeMediaClickListner(new ConfigGdzldjTrxxFragment.OnTakeMediaClickListner() {
                @Override
                public void toTakeMedia() {
                    photoSnapDetail.callOnClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoFragment instanceof ConfigTaskGdzldjPhotoFragment) {
                                ((ConfigTaskGdzldjPhotoFragment) photoFragment).switchToTrxxPhoto();
                            }
                        }
                    }, 100);
                }
            });
        }
        else if(this.taskInfo.isGdhc())
        {
            situationFragment = new ConfigGdhcTrxxFragment(this.taskInfo, configTaskTuban);
            ((ConfigGdhcTrxxFragment) situationFragment).setOnTakeMediaClickListner(new ConfigGdhcTrxxFragment.OnTakeMediaClickListner() {
                @Override
                public void toTakeMedia() {
                    photoSnapDetail.callOnClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoFragment instanceof ConfigTaskGdhcPhotoFragment) {
                                ((ConfigTaskGdhcPhotoFragment) photoFragment).switchToTrxxPhoto();
                            }
                        }
                    }, 100);
                }
            });
        }
        else {
            situationFragment = new ConfigTaskAutoWyxxFragment(scrollLayout, this.taskInfo, configTaskTuban, mIsOnlinePreview);
        }
        if ("zjd".equals(this.taskInfo.f_remark)){
            photoFragment = new ConfigZjdPhotoFragment(mApp, scrollLayout, this.taskInfo,configTaskTuban,this.mIsOnlinePreview,onlineMedias);
        }
        else if(this.taskInfo.isGdzldj()){
            photoFragment = new ConfigTaskGdzldjPhotoFragment(mApp,scrollLayout,this.taskInfo,configTaskTuban,this.mIsOnlinePreview,onlineMedias);
        }
        else if(this.taskInfo.isGdhc()){
            photoFragment = new ConfigTaskGdhcPhotoFragment(mApp,scrollLayout,this.taskInfo,configTaskTuban,this.mIsOnlinePreview,onlineMedias);
        }
        else
        {
            photoFragment = new ConfigTaskPhotoFragment(mApp, scrollLayout, this.taskInfo,configTaskTuban,this.mIsOnlinePreview,onlineMedias);
        }

        situationFragment.setOnKeyBoardLister(this);
        if (situation2Fragment != null) {
            situation2Fragment.setOnKeyBoardLister(this);
        }
        jbxxFragment.setOnKeyBoardLister(this);
        // all fragments share one container; showPhotoFG / showWjbsJbxxFG pick the visible one
        if (situation2Fragment != null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_task_tuban, photoFragment)
                    .add(R.id.fragment_task_tuban, situationFragment)
                    .add(R.id.fragment_task_tuban, situation2Fragment)
                    .add(R.id.fragment_task_tuban, jbxxFragment)
                    .commitAllowingStateLoss();
        } else {
            supportFragmentManager.beginTransaction().add(R.id.fragment_task_tuban, photoFragment)
                    .add(R.id.fragment_task_tuban, situationFragment)
                    .add(R.id.fragment_task_tuban, jbxxFragment)
                    .commitAllowingStateLoss();
        }

        // New records and zjd, gdzldj and gdhc records open on basic info; others open on photos.
        if (isNewAdd || "zjd".equals(this.taskInfo.f_remark)||this.taskInfo.isGdzldj() || this.taskInfo.isGdhc()) {
            showWjbsJbxxFG(true);
        } else {
            showPhotoFG(true);
        }


        // Change tracking starts clean once fragments are added and the layer is drawn next.
        isNeedSave = true;
        plotAreaChange = false;
        drawChange = false;
        showLayerData();
        resetCloudIcon();
        resetVideoIcon();
        refreshNavIcon();
        refreshDikuaiView();
        refreshDrawView();
        if (!focusAndZoomToGalleryShape()) {
            locate(false);
        }

        // Sync is hidden for own records not at status 4 or 5 and for dcwy tasks; otherwise it is
        // shown.
        if (tuBanKeyValue.get("f_ismycreate").equals("1") && !tuBanKeyValue.get("f_status").equals("4") &&
                !tuBanKeyValue.get("f_status").equals("5")) {
            ivSync.setVisibility(View.GONE);
        } else {
            ivSync.setVisibility(View.VISIBLE);
        }
        if (taskInfo != null && taskInfo.isZjd()){
            task_2_task.setVisibility(View.GONE);
            changePhotoReal.setVisibility(View.VISIBLE);
        }
        else {
            changePhotoReal.setVisibility(View.GONE);
        }
        // task_2_task ends hidden for every task kind.
        task_2_task.setVisibility(View.GONE);

        if(taskInfo != null && "dcwy".equals(taskInfo.f_remark)){
            ivSync.setVisibility(View.GONE);
        }
        if (taskInfo != null && taskInfo.configWorkArea()){
            refreshAndChooseWorkArea();
        }
    }


	/**
	 * On new.cloud.result with an ids list, refreshes the cloud icon when any id belongs to this
	 * record's stored request.
	 */
	class CloudResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || configTaskTuban == null) {
				return;
			}
			final ArrayList<String> ids = intent.getStringArrayListExtra("ids");
			if(CollectionUtil.isEmpty(ids)){
				return;
			}
			// 广播中的服务属于当前请求时，重置图标
			String requestId = tuBanKeyValue.get("f_requestid");
			if (!TextUtils.isEmpty(requestId)) {
				CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
				cloudServiceRoot.setRequestId(requestId);
				if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(cloudServiceRoot, strErr)) {
					List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
					if(CollectionUtil.isNotEmpty(cloudServices)){
						for(CloudService cloudService : cloudServices){
							for(String id : ids){
								if(cloudService.id.equals(id)){
									resetCloudIcon();
									break;
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Stores the share state (online media, chat message id, cancel flag, share id, target) before
	 * the main showLayout, which reads onlineMedias and the flags.
	 */
	public void showLayout(ConfigTaskInfo configTaskInfo, ConfigTaskTuban configTaskTuban, boolean isRequest,
						   boolean isOnlinePreview, List<Media> onlineMedias, boolean canCancel, String shareId,
						   String userTarget, String mChatMsgId) {
		this.onlineMedias = onlineMedias;
		this.mChatMsgId = mChatMsgId;
		this.mCanCancel = canCancel;
		this.mShareId = shareId;
		this.mUserTarget = userTarget;
		showLayout(configTaskInfo, configTaskTuban, isRequest, isOnlinePreview);
	}

	@Override
	public void showLayoutFromStack() {
		addLayout();
		if (scrollLayout != null) {
			scrollLayout.setMaxOffset(maxOffset);// 设置ScrollLayout最大偏移值
			scrollLayout.setExitOffset(exitOffset);
			invalidateScrollLayout(scrollLayout.getCurrentStatus());
			refreshWidgetLoc(scrollLayout.getCurrentStatus());
		}
		((MainActivity)mContext).hideSobotButton();
		((MainActivity)mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.getRealHeight(mContext)*0.5f+ DensityUtil.dip2px(mContext, 120)));
	}

	/**
	 * Adds or replaces the marker for one media: photos and type 5 need an azimuth and are rotated
	 * by it, types 2 and 7 need a parsable video record and use its first location and angle. The
	 * media is then put into medias by id, replacing an older copy.
	 */
	public void showMediaLayer(Media media) {
		if(arrowMarkers!=null&& !TextUtils.isEmpty(media.getId())&&arrowMarkers.containsKey(media.getId())) {
			m_vdsPolygon.remove(arrowMarkers.get(media.getId()));
			arrowMarkers.remove(media.getId());
		}
		Marker marker=null;
		if(media.getType()== 1&&!TextUtils.isEmpty(media.getAzimuth())) {
			MapPos mapPos;
			if (mApp.is_gcj02) {
				mapPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
			} else {
				mapPos = new MapPos(media.getLon(), media.getLat());
			}
			marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),getNomalMSB().buildStyle());
			// Rotation is (360 − azimuth) mod 360, e.g. 90 gives 270 and 0 gives 0.
			marker.setRotation((360-Float.parseFloat(media.getAzimuth()))%360);
		}
		if(media.getType()==5){
			if(!TextUtils.isEmpty(media.getAzimuth())){
				MapPos mapPos;
				if (mApp.is_gcj02) {
					mapPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
				} else {
					mapPos = new MapPos(media.getLon(), media.getLat());
				}
				marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),
						getPlaneMSB(R.drawable.ic_map_plane).buildStyle());
				marker.setRotation((360-Float.parseFloat(media.getAzimuth()))%360);
			}
		}else if(media.getType()==2|| media.getType()==7){
			if(!TextUtils.isEmpty(media.getVideorecord())) {
				GeoLocationBean videoLocation = null;

				JSONObject vRecordObj = null;
				try {
					vRecordObj = new JSONObject(media.getVideorecord());
					videoLocation = new GeoLocationBean();
					// Both starttime and startime are accepted, x/y or lon/lat per item, and the
					// angle is read from the key angel.
					if (vRecordObj.has("starttime")) {
						videoLocation.startTime = (long) vRecordObj.getDouble("starttime");
					} else {
						videoLocation.startTime = (long) vRecordObj.getDouble("startime");
					}
					videoLocation.endTime = (long) vRecordObj.getDouble("endtime");
					videoLocation.timeInterval = vRecordObj.getInt("timeinterval");

					JSONArray array = vRecordObj.getJSONArray("items");
					videoLocation.items = new ArrayList<GeoLocationBean.LocationItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObj = (JSONObject) array.get(i);
						GeoLocationBean.LocationItem item = videoLocation.new LocationItem();
						item.position = itemObj.getInt("position");
						if(itemObj.has("x")){
							item.x = itemObj.getDouble("x");
						}else{
							item.x = itemObj.getDouble("lon");
						}
						if(itemObj.has("y")){
							item.y = itemObj.getDouble("y");
						}else{
							item.y = itemObj.getDouble("lat");
						}
						item.angle = itemObj.getDouble("angel");
						if (itemObj.has("altitude")) {
							item.altitude = itemObj.getDouble("altitude");
						}
						if (itemObj.has("yuntai")) {
							item.yuntai = itemObj.getDouble("yuntai");
						}

						videoLocation.items.add(item);
					}
					media.setVideoLocation(videoLocation);
				} catch (JSONException e) {
					e.printStackTrace();
					videoLocation = null;
				}

				if (videoLocation != null && videoLocation.items != null
						&& videoLocation.items.size() > 0) {
					MapPos mapPos;
					if(mApp.is_gcj02){
						// gps84ToGcj02 takes latitude first, so y is passed before x.
						mapPos=GCJ02Util.gps84ToGcj02(videoLocation.items.get(0).y , videoLocation.items.get(0).x);
					}else {
						mapPos=new MapPos(videoLocation.items.get(0).x, videoLocation.items.get(0).y);
					}
					if(media.getType()==7){
						marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),getPlaneMSB(R.drawable.ic_map_plane).buildStyle());
					}else{
						marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),getNomalMSB().buildStyle());
					}
					marker.setRotation((float) (360 - videoLocation.items.get(0).angle) % 360);
				}
			}
		}
		if(marker!=null) {
			m_vdsPolygon.add(marker);
			arrowMarkers.put(media.getId(), marker);
		}
		if(media.getType()== 1||media.getType()== 2||media.getType()== 5||media.getType()== 7) {
			boolean isRep=false;
			for(int i=0;i<medias.size();i++){
				Media me=medias.get(i);
				if(media.getId().equals(me.getId())){
					medias.set(i,media);
					isRep=true;
				}
			}
			if(!isRep){
				medias.add(media);
			}
		}
	}

	public void snapBackBtnClick() {
		backBtnClick();
	}

	/**
	 * During playback hides every media marker and draws a marker at the track item whose index
	 * equals videoTime; type 7 also gets a footprint polygon. A videoTime beyond the track leaves
	 * nothing drawn.
	 */
	public void updateVideoMSEL(String id,int videoTime){
		for(Media media:medias){
			if(id.equals(media.getId())){
				for(String mediaId:arrowMarkers.keySet()){
					arrowMarkers.get(mediaId).setVisible(false);
				}
				if(playingVideoMaker!=null){
					m_vdsPolygon.remove(playingVideoMaker);
					playingVideoMaker=null;
				}
				if(playingPolygon!=null) {
					m_vdsPolygon.remove(playingPolygon);
					playingPolygon=null;
				}
				if(media.getVideoLocation()!=null&&media.getVideoLocation().items!=null&&media.getVideoLocation().items.size()>0){
					if(videoTime<media.getVideoLocation().items.size()){
						MapPos mapPos;
						if(mApp.is_gcj02){
							mapPos=GCJ02Util.gps84ToGcj02(media.getVideoLocation().items.get(videoTime).y, media.getVideoLocation().items.get(videoTime).x);
						}else {
							mapPos=new MapPos(media.getVideoLocation().items.get(videoTime).x,media.getVideoLocation().items.get(videoTime).y);
						}
						if(media.getType() == 7){
							// Negative angles are moved into 0–360, e.g. −45 becomes 315.
							double heading = media.getVideoLocation().items.get(videoTime).angle < 0 ? 360f + media.getVideoLocation().items.get(videoTime).angle : media.getVideoLocation().items.get(videoTime).angle;
							MapPosVectorVector mapPosVector = new MapPosVectorVector();
							PolygonStyleBuilder styleBuilder = new PolygonStyleBuilder();
							styleBuilder.setColor(new Color(872349696));
							LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
							lineStyleBuilder.setColor(new Color(-16776961));
							lineStyleBuilder.setWidth(2.0f);
							styleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
							playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj, media.getVideoLocation().items.get(videoTime).altitude,
									heading, media.getVideoLocation().items.get(videoTime).yuntai, 77, media.getVideoLocation().items.get(videoTime).x, media.getVideoLocation().items.get(videoTime).y, styleBuilder.buildStyle());
							m_vdsPolygon.add(playingPolygon);
							playingVideoMaker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos), getPlaneMSB(R.drawable.ic_map_cur_plane).buildStyle());
						}else{
							playingVideoMaker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos), getSelMSB().buildStyle());
						}
						playingVideoMaker.setRotation((float) (360 - media.getVideoLocation().items.get(videoTime).angle) % 360);
						m_vdsPolygon.add(playingVideoMaker);
					}
				}
				break;
			}
		}
	}}

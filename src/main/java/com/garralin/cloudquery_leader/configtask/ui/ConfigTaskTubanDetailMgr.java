package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Detail panel for one ConfigTaskTuban, shown in a ScrollLayout over the map. Which bottom
 * controls are visible depends on the scroll status, the visible tab fragment, the task type and
 * whether the panel is in online preview or share-cancel mode.
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private Button bottomSaveShareBtn;//分享预览底部保存本地
    private Button bottomCancelShareBtn;//分享预览底部取消分享
    private String mShareId; //取消分享ID
    private ImageView ivSync;
    private LinearLayout task_2_task;
    private String mChatMsgId; //取消分享消息ID
    private String mUserTarget; //聊天用户标识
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
     * Compared against taskInfo.f_remark. TASK_ZJD makes the situation tabs show the dikuai and
     * draw controls instead of bottomAction.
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
    private boolean isShowSituatFG;

    private LinearLayout bottomActionLayout;
    private int maxOffset; // 图斑详细界面上端所能到的位置, 由该位置计算scrollLayoutr该满布的位置
    private int minOffset; // 关闭按钮露出来的修改所能到的位置, 由该位置计算scrollLayout的Exit位置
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
    private boolean isNeedSave;
    private boolean plotAreaChange;

    private boolean isNewAdd;

    private Media drawMedia;

    private GeoPoint lastLoca;
    private BasePhotoFragment photoFragment;
    BaseJbxxFragment jbxxFragment;
    BaseWithAudioFragment situation2Fragment;
    BaseWithAudioFragment situationFragment;
    private View dikuaiImg, view_bg, view_draw, view_task_base;
    private View divider_base;
    private TextView tvDikuai;
    private ImageView iv_syn_task_base, iv_syn_task_out, iv_syn_media;
    private View tab2TitleView;
    private TextView tv_draw, tab2TitleTv;
    private LinearLayout task_detail_video_ll;
    private ImageView task_detail_video_iv;
    private TextView task_detail_video_tv;
    private Polygon playingPolygon;
    private Marker playingVideoMaker;

    LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon = null;
    private boolean drawChange;
    /**
     * Hashtable rejects null keys and values, so every marker put here needs a non-null id and
     * instance.
     */
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
    ConfigTaskTuban configTaskTuban;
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
    private StringBuffer strErr = new StringBuffer();

    Map<String, String> tuBanKeyValue = new HashMap<>();

    private CloudResultReceiver cloudResultReciver;
    private GalleryDelReceiver mGalleryDelReceiver;
    private boolean m_bVideoResult = false;
    private boolean m_bResult = false;

    private GpsUtils mGpsUtils;//北斗板子获取gps点
    private GpsUtils.OnSatelliteListener mOnSatelliteListener = null;

    /**
     * Only onScrollFinished acts; visibility is decided once the scroll settles, not while it
     * moves.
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
            // When the panel is hidden, a finished scroll changes nothing, not even widget
            // positions.
            if (!isVisible())
                return;
            // Any status other than CLOSED brings the snap widgets back, so they reappear as soon
            // as the panel is dragged open.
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


            // On EXIT, only the controls that belong to the current mode are hidden. Local editing
            // controls go only outside preview, the save button only in preview, and the cancel
            // button only when mCanCancel is set.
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

                // Not null-checked, so bottomActionLayout must be bound before the first scroll
                // finishes.
                bottomActionLayout.setVisibility(View.GONE);
            } else {
                // The rules are applied in order. Preview or cancel mode hides all three controls.
                // A zjd task shows dikuai and draw. gdzldj or gdhc tasks hide bottomAction. Any
                // other task shows it.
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

                // Same rules as the first situation tab. Both blocks run, so if both fragments
                // report visible, the second one decides.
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
                // Dikuai is hidden in preview or for a zjd task and shown otherwise.
                if (jbxxFragment != null && jbxxFragment.isVisible()) {
                    if (mIsOnlinePreview || (mIsOnlinePreview ||
                            (taskInfo != null && TASK_ZJD.equals(taskInfo.f_remark)))) {
                        dikuaiImg.setVisibility(View.GONE);
                    } else {
                        dikuaiImg.setVisibility(View.VISIBLE);
                    }
                }

                // These buttons are only ever shown here, never hidden. Hiding them happens only
                // on EXIT.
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

                // bottomActionLayout is shown only on the photo tab. Both tab flags must be false,
                // showBottomAction must be set, and the panel must be in neither preview nor
                // cancel mode. Otherwise it keeps its previous visibility.
                if (!isShowSituatFG && !isShowJbxxFG) {
                    if (photoFragment != null && photoFragment.isVisible() && showBottomAction) {
                        if (!mCanCancel && !mIsOnlinePreview)
                            bottomActionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs for every status, including CLOSED and EXIT, after all visibility changes
            // above.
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
     * Read only in the photo-tab check of onScrollFinished; until set true, bottomActionLayout is
     * never shown there.
     */
    private boolean showBottomAction = false;

    private List<Media> medias = new ArrayList<Media>();
    private List<Media> onlineMedias;
    private boolean mIsOnlinePreview; //是否在线预览
    /**
     * Each share-mode button is tied to one of these flags: the save button to mIsOnlinePreview
     * and the cancel button to mCanCancel.
     */
    private boolean mCanCancel; //false为后台审批看不到按钮 true为发送者看到按钮

    /**
     * A missing isAdd extra counts as an add, so taskIds is read only when the sender sets isAdd
     * to false.
     */
    class GalleryDelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean minAdd = intent.getBooleanExtra("isAdd", true);
            if (!minAdd) {
                intent.getStringArrayListExtra("taskIds");
            }
        }

    }

}

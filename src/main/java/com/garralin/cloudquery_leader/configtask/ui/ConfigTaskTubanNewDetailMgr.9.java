package com.garralin.cloudquery_leader.configtask.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.vectorelements.Marker;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Detail layout for one config-task tuban record. It handles the photo, tab, cloud query, drawing,
 * locate, video-request and navigation clicks. Record values are read by field name from
 * tuBanKeyValue.
 */
public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {


    private TextView wyTitle;
    private TextView tab1Tv;
    private TextView tab2Tv;

    private LinearLayout backPhotoReal;

    private View view_draw;  //生成草图
    private TextView tv_draw;  //生成草图

    private BasePhotoFragment photoFragment;

    private ScrollLayout scrollLayout;

    ConfigTaskInfo taskInfo;

    // 录音
    private AudioRecordButton audioRecordBt;
    private ImageView snapDetailIvNav;

    private Marker playingVideoMaker;

    ConfigTaskTuban configTaskTuban;

    private Media drawMedia;

    ConfigTaskDataManager dataManager;

    private int maxOffset;
    private int exitOffset;

    private boolean mIsOnlinePreview;

    LocalVectorDataSource m_vdsPolygon = null;
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<>();

    StringBuffer error = new StringBuffer();
    private StringBuffer strErr = new StringBuffer();

    private boolean isDrawShap = false;

    /**
     * Record values keyed by field name, such as f_shape, f_shape1, f_requestid, f_status and
     * f_id. All values are strings and are compared as text ("1").
     */
    Map<String, String> tuBanKeyValue = new HashMap<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.layout_muban_til_left: {
                showPhotoFG(false);
                break;
            }
            case R.id.photo_save_real: {
                if (photoFragment != null) {
                    photoFragment.onSavePhotoClick();
                }
                break;
            }
            case R.id.photo_del: {
                if (photoFragment != null) {
                    photoFragment.onDelPhotoClick();
                }
                break;
            }

            case R.id.photo_back: {
                if (photoFragment != null) {
                    photoFragment.onBackPhotoClick();
                    // The playing video marker is removed from the polygon source only when the
                    // photo fragment exists. The field is then cleared so it is not removed twice.
                    if (playingVideoMaker != null) {
                        m_vdsPolygon.remove(playingVideoMaker);
                        playingVideoMaker = null;
                    }
                }
                break;
            }

            case R.id.detail_tab_wyttce: {
                showTabFragment(wyTitle.getText().toString());
                // Switching tabs also fires the photo back button. That closes any open photo view
                // and drops the video marker.
                backPhotoReal.callOnClick();
                break;
            }
            case R.id.detail_tab_sjjhd: {
                showTabFragment(tab1Tv.getText().toString());
                backPhotoReal.callOnClick();
                break;
            }
            case R.id.detail_tab_dyc: {
                showTabFragment(tab2Tv.getText().toString());
                backPhotoReal.callOnClick();
                break;
            }
            case R.id.snap_detail_iv_cloud: {
                if (mIsOnlinePreview) {
                    ToastUtil.showMsg(mContext, "接收下载后，才能支持云查询！");
                    return;
                }
                // f_shape1 is used when it is non-empty, otherwise f_shape. The query needs at
                // least one of the two.
                if (TextUtils.isEmpty(!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") : tuBanKeyValue.get("f_shape"))) {
                    //没有绘制
                    Toast.makeText(mContext, "您还未勾绘地块范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                //开启云查询
                if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
                    //没有发送云查询
                    sendNewCloudQuery(configTaskTuban);
                    return;
                }
                CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
                cloudServiceRoot.setRequestId(tuBanKeyValue.get("f_requestid"));
                // If the root cannot be loaded by request id, nothing is shown and the click ends
                // silently.
                if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(cloudServiceRoot, strErr)) {
                    List<String> services = new ArrayList<>();
                    List<String> runingServices = new ArrayList<>();
                    // Tags of services in state 1 go to services and those in state 3 go to
                    // runingServices. Any other state is counted in neither list.
                    for (CloudService cService : cloudServiceRoot.getCloudServices()) {
                        if (cService.state == 1) {
                            services.add(cService.tag);
                        } else if (cService.state == 3) {
                            runingServices.add(cService.tag);
                        }
                    }
                    // A detail view opens only when at least one service is in state 1. The
                    // polygon source and arrow markers are cleared and this layout is hidden
                    // first.
                    if (services.size() > 0) {
                        m_vdsPolygon.clear();
                        arrowMarkers.clear();
                        hiddenLayout();
                        // Only the first kind found in this order is opened: 基础查询, then 专题, 高级查询,
                        // 时序. The loops below match on the tag text of every service, whatever its
                        // state.
                        if (services.contains("基础查询")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("基础查询")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;
                                    // On a failed load the toast is shown and break ends the
                                    // service loop. No detail data is set in that case.
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    // The display name falls back to "待确定" unless a field named
                                    // f_tbmc exists. That field's value is cast to String.
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    mUiMgr.getCloudDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, null, false, false, null, null);
                                }
                            }
                        } else if (services.contains("专题")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("专题")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;//云查询id
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    mUiMgr.getCloudDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, null, false, false, null, null);
                                }
                            }
                        } else if (services.contains("高级查询")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("高级查询")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;//云查询id
                                    // The multi-period layout is shown here before the item types
                                    // are checked. The single-period layout is shown below as well
                                    // when no item matches.
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudMultiDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    // Any query item whose display name contains "多年" selects the
                                    // multi-period view. The return then skips the remaining
                                    // services.
                                    List<CloudQueryItem> phototypes = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(localCloudService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                    if (CollectionUtil.isNotEmpty(phototypes)) {
                                        for (CloudQueryItem tp :
                                                phototypes) {
                                            if (tp.getDisplayname().contains("多年")) {
                                                //显示多年影像详情
                                                mUiMgr.getCloudMultiDetailMgr().showLayout();
                                                mUiMgr.getCloudMultiDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                                return;
                                            }
                                        }
                                    }
                                    //显示单时相影像详情
                                    mUiMgr.getCloudDetailMgr().showLayout();
                                    mUiMgr.getCloudDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                }
                            }
                        } else if (services.contains("时序")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("时序")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;//云查询id
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudMultiDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    // Same selection as the 高级查询 branch: an item containing "多年"
                                    // opens the multi-period view and returns.
                                    List<CloudQueryItem> phototypes = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(localCloudService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                    if (CollectionUtil.isNotEmpty(phototypes)) {
                                        for (CloudQueryItem tp :
                                                phototypes) {
                                            if (tp.getDisplayname().contains("多年")) {
                                                //显示多年影像详情
                                                mUiMgr.getCloudMultiDetailMgr().showLayout();
                                                mUiMgr.getCloudMultiDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                                return;
                                            }
                                        }
                                    }
                                    //显示单时相影像详情
                                    mUiMgr.getCloudDetailMgr().showLayout();
                                    mUiMgr.getCloudDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                }
                            }
                        }
                    } else {
                        // A new query is sent only when every service is in state 3. For example,
                        // 3 of 3 running resends. An empty service list also resends, because 0
                        // equals 0. Otherwise the user is told to wait.
                        if (runingServices.size() == cloudServiceRoot.getCloudServices().size()) {
                            sendNewCloudQuery(configTaskTuban);
                        } else {
                            ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                        }
                    }
                }
                break;
            }
            case R.id.snap_detail_bt_location: {
                locate(true);
                break;
            }
            case R.id.snap_detail_iv_draw_tuban: {
                //绘制图斑
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                // Drawing is allowed when the task has f_allownedit == 1, or when the record's
                // f_ismycreate is "1".
                if (taskInfo.f_allownedit == 1 || tuBanKeyValue.get("f_ismycreate").equals("1")) {
                    //走绘制图斑逻辑
                    if (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                        hiddenLayout();
                        // isDrawShap is reset before the draw layout takes over, on both paths.
                        isDrawShap = false;
                        mUiMgr.getConfigTaskDrawMgr().showLayout();
                        mUiMgr.getConfigTaskDrawMgr().setData(taskInfo, configTaskTuban, false, 0);
                    } else {
                        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "当前项目区已有图形存在，是否确认重新调整项目区位置范围？", 2);
                        dialog.setButtonTexts("取消", "确认调整");
                        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog dialog1) {
                                dialog.dismiss();
                                hiddenLayout();
                                isDrawShap = false;
                                mUiMgr.getConfigTaskDrawMgr().showLayout();
                                mUiMgr.getConfigTaskDrawMgr().setData(taskInfo, configTaskTuban, false, 0);

                            }

                            @Override
                            public void onNegativeClick(TitleMessageDialog dialog1) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // The size is set after show(), in the same order on every call.
                        dialog.setSize(0.91D, 0.24D);
                    }
                } else {
                    Toast.makeText(mContext, "任务不支持绘制地块范围！", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }

            case R.id.snap_detail_center: {
                //缩放至图斑
                if (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                    if (StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0) > 0 && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0) > 0) {
                        focusAndZoomToGalleryShape();
                    } else {
                        Toast.makeText(mContext, "您还未勾绘地块范围", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    focusAndZoomToGalleryShape();
                }
                break;
            }
            case R.id.snap_detail_submit: {
                //视频请求
                if (tuBanKeyValue.get("f_status").equals("1")) {
                    //未提交任务
                    ToastUtil.showMsg(mContext, "任务未提交，无法发送视频请求！");
                    return;
                }
                // At most one video request is sent per task f_bizid and record f_id pair.
                if (VideoDb.getInstance(mContext).hasVideo(taskInfo.f_bizid,tuBanKeyValue.get("f_id"))) {
                    //已经发送过视频请求
                    ToastUtil.showMsg(mContext, "已发送视频请求，无需重复发送！");
                } else {
                    sendVideo();
                }
                break;
            }
            case R.id.snap_detail_iv_nav: {
                // A selected nav icon marks a record with no boundary or photo, so navigation is
                // refused.
                if (snapDetailIvNav.isSelected()) {
                    if (mApp.getContentView() != null) {
                        // The snackbar is offset 50dp. The centered toast is used when the app has
                        // no content view.
                        TSnackbar snackbar = TSnackbar.a(mApp.getContentView(), "无地块边界或照片，无法设置目的地！", 0, 0);
                        snackbar.a(0, DensityUtil.dip2px(mContext, 50));
                        snackbar.a(Prompt.WARNING);
                        snackbar.b();
                    } else ToastUtil.showMsgInCenterShort(mContext, "无地块边界或照片，无法设置目的地！");
                    return;
                }
                // There is no break here; control falls into default, which only breaks.
                navToGallery();
            }
            default:
                break;
        }
    }

    @Override
    public void onContentLayoutHeightChange(int height) {
        // After the content height changes, the stored offsets are reapplied. Position and widgets
        // are then refreshed for the current scroll status.
        super.onContentLayoutHeightChange(height);
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);
            invalidateScrollLayout(scrollLayout.getCurrentStatus());
            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }
    }

    /**
     * Runs when permission request 12 is cancelled. It resets the record button's flag only if the
     * button still believed it had permission.
     */
    @PermissionCancel(rquestCode = 12)
    public void permissionCancel() {
        if (audioRecordBt.hasRecordPermission()) {
            audioRecordBt.setHasRecordPromission(false);
            ToastUtil.showMsg(mContext, "权限拒绝后,可能导致功能无法正常使用!");
        }
    }

    /**
     * Does nothing until taskInfo is set. The newest type-6 media of this record by f_time becomes
     * drawMedia, and the label and selected state follow it.
     */
    public void refreshDrawView(){
        if(taskInfo == null)return ;
        String[] args = new String[]{
                tuBanKeyValue.get("f_id"),
                String.valueOf(6)
        };
        // Sorted newest first, so index 0 is the latest sketch. Older ones are ignored.
        List<Media> list = dataManager.selectMedias("f_galleryid=? and f_type = ?", args, "order by f_time desc", null, error);

        if (CollectionUtil.isNotEmpty(list)) {
            drawMedia = list.get(0);
            tv_draw.setText("查看调查草图");
            view_draw.setSelected(true);
        } else {
            drawMedia = null;
            tv_draw.setText("生成调查草图");
            view_draw.setSelected(false);
        }

    }

}

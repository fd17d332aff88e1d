package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    ConfigTaskTuban configTaskTuban;
    ConfigTaskDataManager dataManager;
    ConfigTaskInfo taskInfo;
    StringBuffer error = new StringBuffer();


    private List<Media> onlineMedias;
    private String mChatMsgId;
    private RegionEntity chosenRegion;//选中的作业范围
    private List<RegionEntity> workAreaList = new ArrayList<>();// 作业范围
    private StringBuffer strErr = new StringBuffer();
    private TextView tvDikuai;
    private RelativeLayout snapDetailWidgets;
    private View dikuaiImg;

    Map<String, String> tuBanKeyValue = new HashMap<>();
    ProgressDialog mProgressDialog;
    private ImageView ivDikuai;

    //导航到图库中心点
    private void navToGallery() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        PubDef.GwPoint point = getGalleryCenter();
        // A zero latitude or longitude is taken as "no center available", because the center comes
        // from the parcel boundary or photos.
        if (point.dLat == 0 || point.dLon == 0) {
            ToastUtil.showMsg(mContext, "无地块边界或照片，无法设置目的地！");
            return;
        }
        // Both map apps are looked up by package name. If both are installed the user picks one;
        // otherwise 1 opens Baidu and 2 opens Gaode.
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
        // The previous choice and list are cleared first, so regions from an earlier load never
        // mix with the new ones.
        chosenRegion = null;
        workAreaList.clear();
        if (mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
            final StringBuffer error = new StringBuffer();
            // The region query runs off the UI thread. chooseWorkArea is called only when the
            // query succeeds.
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    List<RegionEntity> list = new ArrayList<>();
                    if (mApp.getSurveyLogic().getRegionesByTaskId(taskInfo.f_bizid, list, error)) {
                        workAreaList.addAll(list);
                        chooseWorkArea();
                    }
                }
            });

        } else {
            // The offline cache is kept per user, in a file named by user ID and keyed by task ID.
            // A stored literal "null" is treated the same as no cache.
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
                            // An entry without a code or a name is kept only if it already has
                            // sub-regions.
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

    private void refreshDikuaiView() {
        // Editing is allowed when the task permits it or when this parcel was created by the
        // current user. tuBanKeyValue must already hold f_ismycreate here. In both branches the
        // selected state means a shape exists in f_shape or f_shape1.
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

        // This block runs last and overrides everything set above for homestead tasks: the button
        // is always blue and enabled, and it counts as done when a shape exists or both f_lon and
        // f_lat parse to values above zero.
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
        // Only lists still in the layout stack are refreshed; closed ones reload when they are
        // reopened.
        if (mUiMgr.getTubanListMgr().isLayoutInStack()) {
            mUiMgr.getTubanListMgr().refreshData();
        }
        if (mUiMgr.getTaskListMgr().isLayoutInStack()) {
            mUiMgr.getTaskListMgr().refreshData();
        }
        if (mUiMgr.getRecordListMgr().isLayoutInStack()) {
            mUiMgr.getRecordListMgr().refreshDatas();
        }
    }

    private void refreshWidgetLoc(ScrollLayout.Status status) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snapDetailWidgets.getLayoutParams();
        switch (status) {
            case OPENED:
                // When the panel is opened, the widgets sit just above half the real screen
                // height. For example, with a 1920 px height and density 3: 960 + 12 = 972 px
                // bottom margin.
                params.bottomMargin = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 4);
                break;
            case EXIT:
                params.bottomMargin = DensityUtil.dip2px(mContext, 54);
                break;
            // Any other status keeps the current margin.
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
        // The dialog is created once and reused on later saves.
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
                // Only tasks with a configured work area restrict which parcels can be received;
                // every other task accepts the parcel.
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
                // The final copy lets the chosen outcome be read after the branch below.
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
                        // Downloads run on this background thread before anything is posted to the
                        // UI. Each file goes to GALLERY_DIR_PATH/<f_id>/ and is named after the
                        // last URL segment, e.g. ".../img/123.jpg" becomes "123.jpg". A failed
                        // download leaves that media's local path unset.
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
                                // Media rows are written only after the parcel row is saved. One
                                // failed media insert does not stop the rest; it turns the message
                                // into a partial-success one.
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


                // Every branch ends here, so the dialog is dismissed and the database insert
                // happens on the UI thread.
                ThreadUtil.runOnUiThread(runnable);
            }
        });
    }

}

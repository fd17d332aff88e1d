package com.garralin.cloudquery_leader.configtask.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    private RelativeLayout snapDetailWidgets;
    private TextView tvDikuai;
    private ImageView ivDikuai;
    private View dikuaiImg;

    /**
     * 任务实例
     */
    ConfigTaskInfo taskInfo;

    private ConfigTaskGroupHelper groupHelper;
    ConfigTaskTuban configTaskTuban;


    private int maxOffset;


    private void moveToCenter(GeoPoint targetCenter) {
        // The offset below is computed after the conversion, so the target and the screen corners
        // are in the same coordinate system.
        if (mApp.is_gcj02) {
            targetCenter = GCJ02Util.gps84ToGcj02Geo(targetCenter);
        }
        ScreenPos ponit1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos ponit2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
        MapPos resMapPos1 = ((MainActivity) mContext).getMapView().screenToMap(ponit1);
        MapPos resMapPos2 = ((MainActivity) mContext).getMapView().screenToMap(ponit2);
        GeoPoint backGeopoint1 = PubDef.getGeoPointFromPosOnMap(m_proj, resMapPos1);
        GeoPoint backGeopoint2 = PubDef.getGeoPointFromPosOnMap(m_proj, resMapPos2);

        // Screen point at the top edge of the bottom panel, which is maxOffset minus a 44dp strip
        // above the screen bottom.
        ScreenPos ponit3 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dip2px(mContext, 44)));
        MapPos resMapPos3 = ((MainActivity) mContext).getMapView().screenToMap(ponit3);
        GeoPoint backGeopoint3 = PubDef.getGeoPointFromPosOnMap(m_proj, resMapPos3);

        int vlon = (int) (targetCenter.getLongitudeE6() + 0);
        // Shifts the focus south by half the latitude span hidden under the bottom panel, so the
        // target sits in the middle of the visible map. Example: top 40,000,000, screen bottom
        // 39,900,000, panel top 39,960,000 gives 0.5·(−100,000) − 0.5·(−40,000) = −30,000, which
        // is the distance from the screen center (39,950,000) to the visible center (39,980,000).
        // Longitude is unchanged.
        int vlat = (int) (targetCenter.getLatitudeE6() + 1.0f / 2 * (backGeopoint2.getLatitudeE6() - backGeopoint1.getLatitudeE6()) - 1.0f / 2 * (backGeopoint3.getLatitudeE6() - backGeopoint1.getLatitudeE6()));
        targetCenter = new GeoPoint(vlat, vlon);
        ((MainActivity) mContext).getMapView().setFocusPos(PubDef.getPosOnMapFromGeoPoint(m_proj, targetCenter), 0.5f);
    }
    private void navToGallery() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        PubDef.GwPoint galleryCenter = getGalleryCenter();
        // A zero latitude or longitude means no boundary or photo gave a location.
        if (galleryCenter.dLat == 0 || galleryCenter.dLon == 0) {
            ToastUtil.showMsg(mContext, "无地块边界或照片，无法设置目的地！");
            return;
        }
        // With both map apps installed the user chooses. Otherwise the code 1 opens Baidu Maps and
        // 2 opens Amap.
        if (MapUtil.isInstalled(mContext, "com.baidu.BaiduMap") && MapUtil.isInstalled(mContext, "com.autonavi.minimap")) {
            // 两者都已安装，让用户选择
            showGuideDialog(galleryCenter);
        } else if (MapUtil.isInstalled(mContext, "com.baidu.BaiduMap")) {
            // 进入百度
            intoGuideMap(1, galleryCenter);
        } else if (MapUtil.isInstalled(mContext, "com.autonavi.minimap")) {
            // 进入高德
            intoGuideMap(2, galleryCenter);
        } else {
            String err = "没有安装百度地图或高德地图";
            ToastUtil.showMsg(mContext, err);
            ErrorReporter.report(mContext, err);
        }
    }


    private RegionEntity chosenRegion;
    private List<RegionEntity> workAreaList = new ArrayList<>();

    private void refreshAndChooseWorkArea() {
        // The previous choice and list are cleared first, so a failed or empty load leaves nothing
        // selected.
        chosenRegion = null;
        workAreaList.clear();
        if (!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            //离线处理
            String regionString = (String) SharedPrefrencesUtil.getData(mContext, "file_task_region" + mApp.getUserID(), taskInfo.f_bizid, "");
            // The cache can hold the literal text "null", which is treated the same as no cache.
            if (!TextUtils.isEmpty(regionString) && !regionString.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(regionString);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RegionEntity regionEntity = new RegionEntity();
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            if (jsonObject.has("code")) {
                                regionEntity.setCode(jsonObject.getString("code"));
                            }
                            if (jsonObject.has("name")) {
                                regionEntity.setName(jsonObject.getString("name"));
                            }
                            if (jsonObject.has("x")) {
                                // x and y are read as strings and fall back to 0 if they are not
                                // numbers.
                                regionEntity.setLon(StringUtil.getDouble(jsonObject.getString("x"), 0));
                            }
                            if (jsonObject.has("y")) {
                                regionEntity.setLat(StringUtil.getDouble(jsonObject.getString("y"), 0));
                            }
                            if (jsonObject.has("xmin")) {
                                regionEntity.setXmin(jsonObject.getDouble("xmin"));
                            }
                            if (jsonObject.has("ymin")) {
                                regionEntity.setYmin(jsonObject.getDouble("ymin"));
                            }
                            if (jsonObject.has("xmax")) {
                                regionEntity.setXmax(jsonObject.getDouble("xmax"));
                            }
                            if (jsonObject.has("ymax")) {
                                regionEntity.setYmax(jsonObject.getDouble("ymax"));
                            }
                            // An entry without a code or name is kept only if it has sub-regions.
                            // Entries built here never set a sub-region list.
                            if (TextUtils.isEmpty(regionEntity.getCode()) || TextUtils.isEmpty(regionEntity.getName())) {
                                //没有编码或名称时，有下级区域才加入
                                if (CollectionUtil.isNotEmpty(regionEntity.getRegionEntityList())) {
                                    workAreaList.add(regionEntity);
                                }
                            } else {
                                workAreaList.add(regionEntity);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the partly filled list is dropped, so no region is chosen
                    // from half-read data.
                    workAreaList.clear();
                }
                if (CollectionUtil.isNotEmpty(workAreaList)) {
                    chooseWorkArea();
                }
            }
            return;
        }
        // Online, the regions are fetched on a worker thread, and chooseWorkArea runs on that
        // thread too. Nothing is chosen if the fetch fails.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                StringBuffer errorInfo = new StringBuffer();
                List<RegionEntity> tempList = new ArrayList<RegionEntity>();
                if (mApp.getSurveyLogic().getRegionesByTaskId(taskInfo.f_bizid, tempList, errorInfo)) {
                    workAreaList.addAll(tempList);
                    chooseWorkArea();
                }
            }
        });
    }


    private void refreshDikuaiView() {
        // f_ismycreate is read only when f_allownedit is not 1, and it must be present then.
        if (taskInfo.f_allownedit == 1 || tuBanKeyValue.get("f_ismycreate").equals("1")) {//允许编辑
            //地块按钮可编辑
            dikuaiImg.setBackgroundResource(R.drawable.selector_select_view);
            if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("调整地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
                dikuaiImg.setSelected(true);
            } else {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("勾绘地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
                dikuaiImg.setSelected(false);
            }
            dikuaiImg.setEnabled(true);
        } else {
            //地块按钮不可编辑
            dikuaiImg.setBackgroundResource(R.drawable.selector_select_disable_view);
            if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("调整地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
            } else {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("勾绘地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
            }
            dikuaiImg.setSelected(true);
            dikuaiImg.setEnabled(false);
        }
        // This block runs last and overrides the text, background, selected and enabled state set
        // above, so "zjd" tasks are always editable. It must stay after the edit check.
        if ("zjd".equals(taskInfo.f_remark)) {
            ivDikuai.setImageResource(R.drawable.icon_point);
            tvDikuai.setText("确定宗地位置");
            dikuaiImg.setBackgroundResource(R.drawable.selector_select_view);
            // In "zjd" mode a positive f_lon and f_lat count as a chosen location even without a
            // shape.
            if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) || (StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0) > 0 && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0) > 0)) {
                dikuaiImg.setSelected(true);
            } else {
                dikuaiImg.setSelected(false);
            }
            dikuaiImg.setEnabled(true);
        } else {
            ivDikuai.setImageResource(R.drawable.dikuai_icon);
        }
    }

    /**
     * 刷新列表
     */
    final void refreshListDatas() {
        // Only list screens still on the layout stack are refreshed.
        if (mUiMgr.getConfigTaskListMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskListMgr().refreshData();
        }
        if (mUiMgr.getConfigTaskTubanListMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskTubanListMgr().refreshData();
        }
        if (mUiMgr.getConfigTaskTubanAllListMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskTubanAllListMgr().refreshDatas();
        }
    }

    final void refreshTabFrg() {
        if(groupHelper != null){
            List<TabTaskInfo> tabInfos = groupHelper.getTabInfos();
            initTabInfos(tabInfos);
            for (TabTaskInfo tabTaskInfo : tabInfos) {
                ConfigTaskTab3Fragment frg = tabFragments.get(tabTaskInfo.tabName);
                // Tabs that have no fragment yet are skipped.
                if(frg != null){
                    frg.initDatas(tabTaskInfo);
                }
            }
        }
    }
    /**
     * Keyed by tab name. As a Hashtable, it accepts neither null keys nor null values.
     */
    private Map<String, ConfigTaskTab3Fragment> tabFragments = new Hashtable<>();

    private void refreshWidgetLoc(ScrollLayout.Status state) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snapDetailWidgets.getLayoutParams();
        switch (state) {
            case OPENED:
                // Opened panel: the widgets sit 4dp above half the real screen height. States
                // other than OPENED and EXIT keep the current margin.
                params.bottomMargin = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 4);
                break;
            case EXIT:
                params.bottomMargin = DensityUtil.dip2px(mContext, 54);
                break;
        }
        snapDetailWidgets.setLayoutParams(params);
    }

    private void saveConfigTuBan() {
        // No open tabs means nothing to write back.
        if (tabFragments.size() == 0) {
            return;
        }
        for (String key : tabFragments.keySet()) {
            ConfigTaskTab3Fragment frg = tabFragments.get(key);
            // Each tab saves its fields, then its original gallery is reset before its values are
            // copied into the in-memory record.
            frg.save(null);
            frg.setOrginGallery(null);
            //内存保存
            TabTaskInfo tabInfo = frg.getTabInfo();
            saveConfigTuBan(tabInfo);
        }
    }

    private void saveConfigTuBan(TabTaskInfo tabInfo) {
        if (tabInfo != null) {
            for (TaskField tf : tabInfo.fields) {
                if (configTaskTuban != null) {
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        // Fields are matched by name, and only the first match is updated.
                        if (tf.f_fieldname.equals(field.f_fieldname)) {
                            field.setValue(tf.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }

    Map<String, String> tuBanKeyValue = new HashMap<>();

    private Projection m_proj;
}

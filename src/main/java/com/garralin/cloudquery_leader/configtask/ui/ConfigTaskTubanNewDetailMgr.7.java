package com.garralin.cloudquery_leader.configtask.ui;

import android.app.Activity;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister  {
    //region 属性字段
    ConfigTaskDataManager dataManager;
    ConfigTaskInfo taskInfo;
    private ViewGroup snapDetailLayout;

    private LinearLayout photoSnapDetail;
    private boolean isNeedSave;
    private BasePhotoFragment photoFragment;
    private boolean plotAreaChange = false;
    private boolean drawChange = false;
    private Map<String, ConfigTaskTab3Fragment> tabFragments = new Hashtable<>();
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
    StringBuffer error = new StringBuffer();
    private StringBuffer strErr = new StringBuffer();
    Map<String, String> tuBanKeyValue = new HashMap<>();
    ConfigTaskTuban configTaskTuban;
    private boolean isNewAdd;
    private boolean mIsOnlinePreview = false;
    private boolean mCanCancel = false;

    private UploadProgressDialog uploadDialog;
    private LinearLayout bottomAction;
    private Button bottomSaveShareBtn, bottomCancelShareBtn;

    private View view_draw;
    private View dikuaiImg;
    private ScrollLayout scrollLayout;
    private int maxOffset;

    private Map<String, View> nameTabView = new HashMap<>();

    private Projection m_proj;
    //endregion

    private void showTabFragment(String tabName) {
        FragmentTransaction localFragmentTransaction = supportFragmentManager.a();
        localFragmentTransaction.c(photoFragment);
        for (String name : tabFragments.keySet()) {
            if (name.equals(tabName)) {
                localFragmentTransaction.e(tabFragments.get(name));
            } else {
                localFragmentTransaction.c(tabFragments.get(name));
            }
        }
        localFragmentTransaction.c();

        //设置选中状态
        if (nameTabView.size() != 0) {
            for (String name : nameTabView.keySet()) {
                if (name.equals(tabName)) {
                    nameTabView.get(name).setSelected(true);
                } else {
                    nameTabView.get(name).setSelected(false);
                }
            }
        }

        // The photo tab is unselected whenever a named tab is shown.
        photoSnapDetail.setSelected(false);

        //隐藏抽屉时，不需要显示其它按钮
        if(scrollLayout != null && scrollLayout.getCurrentStatus() != ScrollLayout.Status.EXIT){
            if (mIsOnlinePreview) {
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.VISIBLE);
            } else if (mCanCancel){
                //可以撤销
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.GONE);
                bottomCancelShareBtn.setVisibility(View.VISIBLE);
                // The early return keeps the cancel button visible, while the other branches hide
                // it below.
                return;
            } else {
                // The outline image shows only on the tab named by showWktTabName, and the bottom
                // actions only on showAudioTabName.
                if(tabName.equals(showWktTabName)){
                    dikuaiImg.setVisibility(View.VISIBLE);
                }else{
                    dikuaiImg.setVisibility(View.GONE);
                }

                if(tabName.equals(showAudioTabName)){
                    bottomAction.setVisibility(View.VISIBLE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                }

                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.GONE);
            }
            bottomCancelShareBtn.setVisibility(View.GONE);

        }

    }

    private void viewBack(){
        // Teardown order is: destroy the layout, show the map layers again, hide the loading view,
        // then run the base back handling.
        destroyLayout();
        //显示图层
        ((MainActivity)mContext).showAllLayers();


        //隐藏进度条
        ((MainActivity) mContext).hideLoading();

        super.backBtnClick();


        if (tabFragments.size() != 0) {
            for (String name : tabFragments.keySet()) {
                ConfigTaskTab3Fragment fragment = tabFragments.get(name);
            }
        }
    }

    private String showWktTabName = "";
    private String showAudioTabName = "";

    @Override
    public void backBtnClick() {
        //先收起键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);

        // The keyboard is hidden before any dialog or navigation so it does not stay open over the
        // next screen.
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);

        // A new record with neither f_shape nor f_shape1 filled cannot be kept. Confirming deletes
        // its row by f_id and leaves, and "否" only closes the dialog and stays here.
        if(isNewAdd && (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))){
            String msg="未勾绘【地块范围】，返回将删除此次新增的地块，是否继续?";
            if("zjd".equals(taskInfo.f_remark)){
                msg="未确定【宗地类型】和【宗地位置】，返回将删除此次新增的宗地，是否继续?";
            }

            // The last argument selects the two-button form that setButtonTexts fills.
            final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, msg, 2);
            dialog.setButtonTexts("否","是");
            dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog dlg) {
                    dialog.dismiss();

                    dataManager.deleteData(" f_id  = ? ",new String[]{tuBanKeyValue.get("f_id")});

                    viewBack();
                }

                @Override
                public void onNegativeClick(TitleMessageDialog dlg) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The size is set after show().
            dialog.setSize(0.95, 0.28);

            return;
        }

        // Saving runs only when isNeedSave is set and the photos, plot area, drawing or a tab
        // changed. Otherwise the view is simply left.
        if (isNeedSave && (photoFragment.checkChange()||plotAreaChange || drawChange || checkTabFrgsChange())) {
            saveConfigTuBan();
            // Photo changes are reset right after saving, so a later back press does not save them
            // again.
            photoFragment.resetChange();

            //照片数量和绘制的范围需要符合
            boolean isImageGood = false;
            boolean isoRangeGood = false;
            String[] args = new String[]{tuBanKeyValue.get("f_id")};
            String sql = "f_galleryid=?";

            // For zjd records only media of the three listed f_typetype values count as photos.
            if("zjd".equals(taskInfo.f_remark)){
                args = new String[]{tuBanKeyValue.get("f_id") ,String.valueOf(201),String.valueOf(204),String.valueOf(205)};
                sql = "f_galleryid=? and (f_typetype=? or f_typetype=? or f_typetype=?)";
            }


            String orderBy = "order by f_time desc";
            List<?> listGalleryMedias = dataManager.selectMedias(sql, args, orderBy, null, error);

            if(CollectionUtil.isNotEmpty(listGalleryMedias)){
                isImageGood = true;
            }

            //如果有位置并且有图
            if("zjd".equals(taskInfo.f_remark)){
                // A missing or unparsable f_lon or f_lat falls back to 0.0. Both must be strictly
                // positive for the location to count.
                Double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0.0);
                Double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0.0);
                if(lon>0&& lat>0){
                    isoRangeGood = true;
                }
            }else{
                if(TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))&&TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
                    isoRangeGood = false;
                }else{
                    isoRangeGood = true;
                }
            }



            //region 判断照片和照片地址以及状态是否符合要求
            if (isImageGood && isoRangeGood && isAllNotNullableFieldHasValue()) {

                //开始判断状态
                if (String.valueOf(4).equals(tuBanKeyValue.get("f_status"))) {
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_status")) {
                            field.setValue(5);
                            tuBanKeyValue.put("f_status", String.valueOf(5));
                            break;
                        }
                    }
                } else {
                    if (!(String.valueOf(5).equals(tuBanKeyValue.get("f_status")) || String.valueOf(3).equals(tuBanKeyValue.get("f_status")))) {
                        for (TaskField field : configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_status")) {
                                field.setValue(3);
                                tuBanKeyValue.put("f_status", String.valueOf(3));
                                break;
                            }
                        }
                    }
                }

                // This runs after the status rule above, so a missing required value overrides 3
                // or 5 with 6.
                boolean needChangeToErrorStatus = false;
                for (TaskField field : configTaskTuban.getTaskFields()) {
                    //判断必填字段是否有值
                    boolean isMyCreate = tuBanKeyValue.get("f_ismycreate").equalsIgnoreCase("1");
                    //如果是我创建的，判断 f_isoutwork == 1 || f_isbase == 1，否则只判断 f_isoutwork == 1
                    if (field.f_nullable == 0 && (isMyCreate ? (field.f_isoutwork == 1 || field.f_isbase == 1) : (field.f_isoutwork == 1))) {
                        //文本字段为空时标记
                        switch (field.f_fieldtype) {
                            case "varchar":
                            case "text":
                                // String.valueOf turns a null value into the text "null". That
                                // text is passed to getString together with an empty fallback.
                                String value = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                                if (TextUtils.isEmpty(value)) {
                                    needChangeToErrorStatus = true;
                                }
                                break;
                        }
                    } else if(field.f_fieldname.equals("f_sfydjzl")){
                        String value = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                        if (TextUtils.isEmpty(value)) {
                            needChangeToErrorStatus = true;
                            break;
                        }

                    }
                }
                //如果缺少必填项，改为错误状态
                if (needChangeToErrorStatus) {
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_status")) {
                            field.setValue(6);
                            tuBanKeyValue.put("f_status", String.valueOf(6));
                            break;
                        }
                    }
                }
            }
            //endregion


            //f_mode 为 2 时 f_ismy 都设为1
            if (taskInfo.f_mode == 2) {
                for (TaskField field : configTaskTuban.getTaskFields()) {
                    // The cast needs the f_ismy value to be an Integer. A null value here would
                    // throw.
                    if ("f_ismy".equals(field.f_fieldname) && (int) field.getValue() == 0) {
                        field.setValue(1);
                    }
                }
            }

            // A failed insert only shows a toast. The list refresh and the status prompt still
            // follow.
            if (isNewAdd) {
                boolean ifSuccess = dataManager.insertData(configTaskTuban, strErr);
                if (!ifSuccess) {
                    ToastUtil.showMsg(mContext, strErr.toString());
                }
            } else {
                dataManager.updateData(configTaskTuban, "f_id =? ", new String[]{tuBanKeyValue.get("f_id")});
            }
            refreshListDatas();

            // The submit prompt appears only for status 5 or 3. "马上提交" uploads in mode 2 without
            // voice, and "稍后提交" just leaves the view.
            if ("5".equals(tuBanKeyValue.get("f_status")) || "3".equals(tuBanKeyValue.get("f_status"))) {
                String msg="该图斑已调查完毕，是否马上提交？";

                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, msg, 2);
                dialog.setButtonTexts("稍后提交", "马上提交");
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dlg) {
                        dialog.dismiss();

                        uploadData(2, false);
                    }
                    @Override
                    public void onNegativeClick(TitleMessageDialog dlg) {
                        dialog.dismiss();

                        viewBack();
                    }
                });
                dialog.show();
                dialog.setSize(0.91, 0.24);
            } else {
                viewBack();
            }
        } else {
            viewBack();
        }

    }

    //上传数据
    private void uploadData(int mode, boolean voice){

        //判断是否在线登录和网络是否连接
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        uploadDialog = new UploadProgressDialog(mContext);
        final String ss = " <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">" +
                "云端" + "</font>";
        uploadDialog.setTitle(Html.fromHtml(ss));
        uploadDialog.setShowHeader(true);
        // The progress dialog cannot be cancelled. It stays until the upload reports back through
        // mHandler.
        uploadDialog.setCancelable(false);
        uploadDialog.show();
        uploadDialog.setActionVisible(false);

        // Database work and the upload run off the UI thread. Each init failure posts what = 112
        // with the strErr text and stops before uploading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ConfigTaskTuban> taskTubans = new ArrayList<>();
                taskTubans.add(configTaskTuban);
                //初始化上传数据库
                if(!ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).initUploadDb(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", SurveyApp.CONFIG_TASK_PATH, strErr)){
                    Message msg = new Message();
                    msg.what = 112;
                    msg.obj = strErr.toString();
                    mHandler.sendMessage(msg);
                    return;
                }
                if(!ConfigTaskUploadManager.getInstance(mContext).initUploadDbDatas(taskTubans, strErr)){
                    Message msg = new Message();
                    msg.what = 112;
                    msg.obj = strErr.toString();
                    mHandler.sendMessage(msg);
                    return;
                }
                ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).uploadGallery(mApp, taskInfo.f_bizid, mode, voice, taskTubans, mHandler, strErr);
            }
        }).start();
    }
    //显示图斑
    private void zoomToBound(ArrayList<GeoPoint> pts) {
        //GCJ02坐标系需要转换
        if (mApp.is_gcj02) {
            ArrayList<GeoPoint> pt2s = new ArrayList<>();
            for (GeoPoint pt : pts) {
                pt2s.add(GCJ02Util.gps84ToGcj02Geo(pt));
            }
            pts = pt2s;
        }
        MapBounds mapBounds = MapUtil.getMapBounds(m_proj, pts);

        // 屏幕大小
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        // The fit area runs from below the status bar down to the screen height minus the drawer's
        // maxOffset and a further 90dp, so the feature is not hidden under the drawer.
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext)-scrollLayout.maxOffset-DensityUtil.dip2px(mContext,90));

        ScreenBounds screenBounds = new ScreenBounds(p1, p2);

        ((MainActivity)mContext).getMapView().moveToFitBounds(mapBounds, screenBounds, false, 0.5f);
    }
    //缩放到
    private void zoomToCenter(GeoPoint pt, float zoom) {

        ((MainActivity)mContext).getMapView().setZoom(zoom, 0f);

        // 屏幕大小
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        // Here the bottom edge uses this class's maxOffset less 44dp, not the drawer's maxOffset
        // less 90dp as in zoomToBound.
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext)-(maxOffset-DensityUtil.dip2px(mContext,44)));

        MapPos mapPos1 = ((MainActivity)mContext).getMapView().screenToMap(p1);
        MapPos mapPos2 = ((MainActivity)mContext).getMapView().screenToMap(p2);

        GeoPoint geoPoint1 = PubDef.getGeoPointFromPosOnMap(m_proj, mapPos1);
        GeoPoint geoPoint2 = PubDef.getGeoPointFromPosOnMap(m_proj, mapPos2);
        // Half the visible span is placed on each side of pt in E6 integer units. For example, a
        // visible latitude span of 2000 puts the corners at pt ± 1000.
        GeoPoint leftTopGeoPoint = new GeoPoint(pt.getLatitudeE6() + Math.abs(geoPoint2.getLatitudeE6() - geoPoint1.getLatitudeE6()) / 2, pt.getLongitudeE6() - Math.abs(geoPoint2.getLongitudeE6() - geoPoint1.getLongitudeE6()) / 2);
        GeoPoint rightBottomGeoPoint = new GeoPoint(pt.getLatitudeE6() - Math.abs(geoPoint2.getLatitudeE6() - geoPoint1.getLatitudeE6()) / 2, pt.getLongitudeE6() + Math.abs(geoPoint2.getLongitudeE6() - geoPoint1.getLongitudeE6()) / 2);

        ArrayList<GeoPoint> pts = new ArrayList<>();
        pts.add(leftTopGeoPoint);
        pts.add(rightBottomGeoPoint);
        zoomToBound(pts);
    }

    @Override
    protected void addLayout() {
        //加入布局
        if (!ViewUtil.checkViewAdded(mUiContainer, snapDetailLayout)) {
            // The UI is built only once. Later calls add the existing view again or just make it
            // visible.
            if (snapDetailLayout == null) {
                initUI();
            }
            // -1 is MATCH_PARENT for both width and height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            mUiContainer.addView(snapDetailLayout, layoutParams);
        } else {
            snapDetailLayout.setVisibility(View.VISIBLE);
        }

        ((MainActivity) mContext).showMap(false, false, false, false, false, false, false, false, false, false);
    }


    //录音权限由权限切面检查
    @Permission(requestCode = 12, value = "android.permission.RECORD_AUDIO")
    public void checkAudioRecordPermission() {
    }
}

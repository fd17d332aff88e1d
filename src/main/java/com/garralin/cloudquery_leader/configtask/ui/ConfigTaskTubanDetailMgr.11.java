package com.garralin.cloudquery_leader.configtask.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdPhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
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
 * Detail panel for one ConfigTaskTuban. It routes clicks to the drawing, cloud-query, navigation,
 * video and survey managers. Field values are read from tuBanKeyValue by keys such as f_id,
 * f_shape, f_shape1, f_lon and f_lat.
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener,BaseFragment.OnKeyBoardLister{

    ConfigTaskTuban configTaskTuban;

    ConfigTaskInfo taskInfo;
    Map<String,String> tuBanKeyValue = new HashMap<>();

    BaseJbxxFragment jbxxFragment;

    private BasePhotoFragment photoFragment;

    private boolean mIsOnlinePreview;

    private ImageView snapDetailIvNav;

    private LinearLayout backPhotoReal;

    private Media drawMedia;

    private Marker playingVideoMaker;

    LocalVectorDataSource m_vdsPolygon = null;

    private Hashtable<String, Marker> arrowMarkers = new Hashtable<>();

    StringBuffer error = new StringBuffer();

    private boolean isDrawShap = false;

    private StringBuffer strErr = new StringBuffer();

    /**
     * Dispatches on the clicked view id. Each case ends with break, or returns early after handing
     * off to another manager.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 返回
            case R.id.iv_title_back:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.back_photo_real:
                if (photoFragment != null) {
                    photoFragment.onBackPhotoClick();
                    // The video marker is removed only when a photo fragment exists.
                    if (playingVideoMaker != null) {
                        m_vdsPolygon.remove(playingVideoMaker);
                        playingVideoMaker = null;
                    }
                }
                break;
            case R.id.photo_fg_change:
                if(photoFragment!=null){
                    if(photoFragment instanceof ConfigZjdPhotoFragment) {
                        ((ConfigZjdPhotoFragment)photoFragment).onChangePhotoClick();
                    }
                }
                break;

            case R.id.photo_fg_save:
                if(photoFragment!=null){
                    photoFragment.onSavePhotoClick();
                }
                break;
            case R.id.photo_fg_del:
                if(photoFragment!=null){
                    photoFragment.onDelPhotoClick();
                }
                break;
            case R.id.img_wjbsfg_wjbssj:
                showWjbsJbxxFG(false);
                // Clicking back_photo_real afterwards closes any open photo view. It also removes
                // the playing-video marker through that case.
                backPhotoReal.callOnClick();
                break;
            case 2131233198:
                showPhotoFG(false);
                break;
            // 勾绘地块范围
            case R.id.tv_title_check_in:
                if (mApp.isOnlineLogin()) {
                    if (ConnectUtil.isNetworkConnected(mContext)) {
                        // Drawing is allowed when the task permits editing (f_allownedit == 1) or
                        // when f_ismycreate is "1".
                        if((taskInfo.f_allownedit==1) || tuBanKeyValue.get("f_ismycreate").equals("1")){
                            String value = "";
                            // The value currently in the form wins. The stored f_sfydjzl field
                            // value is used only when the form gives an empty string.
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
                            // Only the exact text "1" counts as true. A null field value becomes
                            // "null" through String.valueOf and counts as false.
                            boolean isSfydjzl = "1".equals(value);

                            // 判断是否已经勾绘过地块
                            if((TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))) {
                                // The panel is hidden and the shape flag reset before a draw
                                // manager is shown. The confirm branch below does the same.
                                hiddenLayout();
                                isDrawShap = false;
                                // The routing order matters. A "zjd" remark goes to ZjdDrawMgr
                                // even if isGdzldj or isGdhc is also true.
                                if ("zjd".equals(taskInfo.f_remark)) {
                                    mUiMgr.getZjdDrawMgr().showLayout();
                                    mUiMgr.getZjdDrawMgr().setData(taskInfo, configTaskTuban, false, 1, 3,isSfydjzl);
                                } else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                                    mUiMgr.getSamplePointDrawMgr().showLayout();
                                    mUiMgr.getSamplePointDrawMgr().setData(taskInfo,configTaskTuban,false, 1);
                                }else {
                                    mUiMgr.getConfigDrawMgr().showLayout();
                                    mUiMgr.getConfigDrawMgr().setData(taskInfo, configTaskTuban, false, 0);
                                }
                            } else {
                                String tips;
                                if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                                    tips = "当前项目已确定样点位置，是否确认调整样点位置？";
                                } else {
                                    tips = "当前项目区已有图形存在，是否确认重新调整项目区位置范围？";
                                }
                                // This is the copy captured by the dialog listener.
                                final boolean finalIsSfydjzl = isSfydjzl;
                                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, tips, 2);
                                dialog.setButtonTexts("取消", "确认调整");
                                // The confirm branch repeats the routing used when no shape
                                // exists, so both places must change together.
                                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                                    @Override
                                    public void onPositiveClick(TitleMessageDialog dialog1) {
                                        dialog.dismiss();
                                        hiddenLayout();
                                        isDrawShap = false;
                                        if ("zjd".equals(taskInfo.f_remark)) {
                                            mUiMgr.getZjdDrawMgr().showLayout();
                                            mUiMgr.getZjdDrawMgr().setData(taskInfo, configTaskTuban, false, 1, 3, finalIsSfydjzl);
                                        } else if(taskInfo.isGdzldj()||taskInfo.isGdhc()){
                                            mUiMgr.getSamplePointDrawMgr().showLayout();
                                            mUiMgr.getSamplePointDrawMgr().setData(taskInfo,configTaskTuban,false, 1);
                                        }else {
                                            mUiMgr.getConfigDrawMgr().showLayout();
                                            mUiMgr.getConfigDrawMgr().setData(taskInfo, configTaskTuban, false, 0);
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
                locate(true);
                break;
            // 本期情况
            case R.id.img_pref_bqqkrl:
                showSituationFG(false);
                backPhotoReal.callOnClick();
                break;
            // 本期情况
            case R.id.img_preffg_pref_bqqkrl:
                showSituation2FG(false);
                backPhotoReal.callOnClick();
                break;
            // 视频
            case R.id.img_snap_detail_ic_sp:
                // f_status "1" blocks the video request.
                if(tuBanKeyValue.get("f_status").equals("1"))
                    ToastUtil.showMsg(mContext,"任务未提交，无法发送视频请求！");
                else {
                    // A request already recorded for this bizid and tuban id is not sent again.
                    if(VideoDb.getInstance(mContext).hasVideo(taskInfo.f_bizid, tuBanKeyValue.get("f_id")))
                        ToastUtil.showMsg(mContext,"已发送视频请求，无需重复发送！");
                    else
                        sendVideo();
                }
                break;
            case R.id.iv_icon_assist:
                // In online preview mode the cloud query is refused.
                if(mIsOnlinePreview)
                    ToastUtil.showMsg(mContext,"接收下载后，才能支持云查询！");
                else {
                    // 判断是否已经勾绘过地块
                    String shape = !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))?tuBanKeyValue.get("f_shape1"):tuBanKeyValue.get("f_shape");
                    if (!TextUtils.isEmpty(shape)) {//已有地块
                        // With no request id stored, a fresh cloud query is sent instead of
                        // reading results from the database.
                        if(TextUtils.isEmpty(tuBanKeyValue.get("f_requestid")))
                            sendNewCloudQuery(configTaskTuban);
                        else {
                            CloudServiceRoot root = new CloudServiceRoot();
                            root.setRequestId(tuBanKeyValue.get("f_requestid"));
                            if(CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(root, strErr)) {
                                List<String> tagList = new ArrayList<>();
                                List<String> waitList = new ArrayList<>();
                                for (BaseCloudService service:root.getCloudServices()){
                                    // State 1 services are collected as showable tags and state 3
                                    // services as waiting. Services in any other state go into
                                    // neither list.
                                    if(service.state == 1){
                                        tagList.add(service.tag);
                                    }else if(service.state == 3){
                                        waitList.add(service.tag);
                                    }
                                }

                                // Old polygons and arrow markers are cleared before a result
                                // manager takes over the map.
                                if(tagList.size()>0){
                                    m_vdsPolygon.clear();
                                    arrowMarkers.clear();
                                    hiddenLayout();
                                    // Tag kinds are tried in a fixed order: 基础查询, 专题, 高级查询, 时序.
                                    // Only the first kind present in tagList is shown. The inner
                                    // loop then walks every service whose tag contains that text,
                                    // not only those in state 1.
                                    if(tagList.contains("基础查询")){
                                        for(BaseCloudService service:root.getCloudServices()){
                                            if(service.tag.contains("基础查询")){
                                                CloudService cloudService = new CloudService();
                                                cloudService.id = service.id;
                                                if(CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)){
                                                    mUiMgr.getCloudResultMgr().showLayout();
                                                    // "待确定" stays as the name when no f_tbmc field
                                                    // exists. The name is written to bh and saved
                                                    // through updateCloud before the result is shown.
                                                    // The (String) cast requires the f_tbmc value to be
                                                    // a String.
                                                    String tbmc = "待确定";
                                                    for(TaskField field: configTaskTuban.getTaskFields()){
                                                        if(field.f_fieldname.equals("f_tbmc")){
                                                            tbmc = (String) field.getValue();
                                                            break;
                                                        }
                                                    }
                                                    cloudService.bh = tbmc;
                                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService, error);
                                                    mUiMgr.getCloudResultMgr().setData(root,cloudService, CloudMod.Gallery,null,false,false,null,null);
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
                                                    mUiMgr.getCloudResultMgr().showLayout();
                                                    String tbmc = "待确定";
                                                    for(TaskField field: configTaskTuban.getTaskFields()){
                                                        if(field.f_fieldname.equals("f_tbmc")){
                                                            tbmc = (String) field.getValue();
                                                            break;
                                                        }
                                                    }
                                                    cloudService.bh = tbmc;
                                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService, error);
                                                    mUiMgr.getCloudResultMgr().setData(root,cloudService, CloudMod.Gallery,null,false,false,null,null);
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
                                                    mUiMgr.getCloudMultiYearResultMgr().showLayout();
                                                    String tbmc = "待确定";
                                                    for(TaskField field: configTaskTuban.getTaskFields()){
                                                        if(field.f_fieldname.equals("f_tbmc")){
                                                            tbmc = (String) field.getValue();
                                                            break;
                                                        }
                                                    }
                                                    cloudService.bh = tbmc;
                                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService, error);
                                                    // For 高级查询 and 时序, the query items come from
                                                    // analyzeType_exchange. If any item's display name
                                                    // contains "多年", the multi-year manager is used and
                                                    // the method returns. Otherwise the plain result
                                                    // manager is shown.
                                                    List<CloudQueryItem> cloudQueryItems = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(cloudService.analyzeType_exchange,service.tag,mApp.getCloudNodeList());
                                                    if(CollectionUtil.isNotEmpty(cloudQueryItems))
                                                    for(CloudQueryItem item:cloudQueryItems){
                                                        if(item.getDisplayname().contains("多年")) {
                                                            mUiMgr.getCloudMultiYearResultMgr().showLayout();
                                                            mUiMgr.getCloudMultiYearResultMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
                                                            return;
                                                        }
                                                    }
                                                    mUiMgr.getCloudResultMgr().showLayout();
                                                    mUiMgr.getCloudResultMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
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
                                                    mUiMgr.getCloudMultiYearResultMgr().showLayout();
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
                                                            mUiMgr.getCloudMultiYearResultMgr().showLayout();
                                                            mUiMgr.getCloudMultiYearResultMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
                                                            return;
                                                        }
                                                    }
                                                    mUiMgr.getCloudResultMgr().showLayout();
                                                    mUiMgr.getCloudResultMgr().setData(root, cloudService, CloudMod.Gallery, root.getName(),false,false,null,null);
                                                } else {
                                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // Once any showable tag exists, the method ends here whether
                                    // or not a matching service was displayed.
                                    return;
                                }else{
                                    // Only state 1 and state 3 are sorted into lists, so any other
                                    // state keeps this from matching. With three services all in
                                    // state 3, a new query is sent. With two in state 3 and one in
                                    // state 2, the "analysing" toast shows. An empty service list
                                    // gives 0 == 0, so a new query is sent.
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
                // A selected nav icon blocks navigation. The warning uses a snackbar when a
                // content view exists and a toast otherwise.
                if(snapDetailIvNav.isSelected()){
                    if(mApp.getContentView()!=null) {
                        TSnackbar snackbar = TSnackbar.a(mApp.getContentView(),
                                "无地块边界或照片，无法设置目的地！", 0, 0);
                        snackbar.a(0, DensityUtil.dip2px(mContext,50.0F));
                        snackbar.a(Prompt.WARNING);
                        snackbar.b();
                    }
                    else
                        ToastUtil.showMsgInCenterShort(mContext, "无地块边界或照片，无法设置目的地！");
                }
                else
                    navToGallery();
                break;
            case R.id.iv_icon_miniMap:
                // The mini map needs a shape, or both lon and lat strictly above zero. A missing
                // value falls back to 0.0 and so fails this test.
                if((!TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))||!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))
                    ||(StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0.0)>0
                        && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0.0)>0))
                    focusAndZoomToGalleryShape();
                else
                    Toast.makeText(mContext,"您还未勾绘地块范围",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_hcxg_save:
                // A pending drawn media item with a local path takes precedence over the survey.
                // This break leaves the whole switch.
                if(drawMedia!=null && !TextUtils.isEmpty(drawMedia.getLocalPath())){
                    showDrawPopupView();
                    break;
                }

                double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0.0);
                double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0.0);

                String shape = tuBanKeyValue.get("f_shape");

                // && binds tighter than ||, so the last clause reads "(lon <= 0 or lat <= 0) and
                // no f_shape". With lon 0, lat 30 and an empty f_shape the toast shows. With lon 0
                // and a non-empty f_shape the survey opens. Only f_shape is checked here; f_shape1
                // is not.
                if(taskInfo==null || tuBanKeyValue == null || tuBanKeyValue.get("f_id")==null
                        || TextUtils.isEmpty(tuBanKeyValue.get("f_id")) ||
                        (lon <= 0 || lat <=0) && TextUtils.isEmpty(shape)){
                    ToastUtil.showMsgInCenterLong(mContext,"未勾绘宗地范围");
                }else{
                    // The inspector name is read from the "user" preferences key "rname", with ""
                    // when absent.
                    String jcy = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                    String sfydjzl = "";
                    // As with f_sfydjzl and f_tbbh below, the form value wins and the stored field
                    // value is only a fallback when the form value is empty.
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

                    for(TaskField field: configTaskTuban.getTaskFields()){
                        if(field.f_fieldname.equals("f_zdkzxx")){
                            // String.valueOf on a null value yields the text "null", not an empty
                            // string. A later field value therefore never overwrites it, since
                            // there is no isEmpty check on this branch.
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
                    // This panel is hidden before the survey manager is shown.
                    hiddenLayout();
                    mUiMgr.getZjdSurveyMgr().showLayout(taskInfo,tuBanKeyValue.get("f_id"),shape,lon, lat, bSfydjzl, zdwz, tbbh, jcy, tbh);
                }
                break;
        }
    }

}

package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.ActivityUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.TaskGroupDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.ui.dialog.ModifyReasonDialog;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.view.ImgLoseTipDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import config.PathConstants;

/**
 * 新版配置化任务图斑详情管理类
 *
 * <p>负责多Tab页面的切换、图斑图形的更新以及任务数据的保存等。
 */
public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    // ==================== 常量定义 ====================
    private final static String FIELD_QLR = "f_qlr";
    private final static String FIELD_ZDWZ = "f_zdwz";

    // ==================== 核心属性 ====================
    /** 自动化任务数据库助手 */
    private TaskGroupDbHelper autoHelper;
    
    /** Tab3级别Fragment映射表 (Tab名称 -> Tab3Fragment) */
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();
    
    /** Tab视图映射表 (Tab名称 -> Tab视图) */
    private final Map<String, View> tabViews = new HashMap<String, View>();
    
    /** 当前选中的Tab key */
    private String currentTabKey = "";
    
    /** 当前选中的Tab名称 */
    private String currentTabName = "";
    
    /** 图斑坐标点列表 */
    private List<MapPos> mapPositions = new ArrayList<>();
    /** 巡查图片的本地路径 */
    String currentTabName2 = null;

    /**
     * 通知所有Tab Fragment数据变更
     * <p>用于同步更新各个Tab页面的字段数据
     * 
     * @param field 字段名称
     * @param object 字段值
     */
    private void notifyTabFragments(String field, Object object){
        // Every tab receives the value, so all tabs showing the same field stay in step after a
        // geometry change.
        if (tab3Fragments.size() == 0) return;
        for (String key :tab3Fragments.keySet()){
            ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
            tab3Fragment.updateFieldValue(field, object);
        }
    }

    /**
     * 下载巡查图片
     * <p>本地已有图片时直接使用，否则下载当前图斑关联的巡查照片到本地
     */
    private void downloadXcImage(){
        prepareXcImageData();
        if (CollectionUtils2.isEmpty(mapPositions)) return;

        String url = getIxcjgtpd();
        if (TextUtils.isEmpty(url)) return;

        if (!TextUtils.isEmpty(getTaskId()) && !TextUtils.isEmpty(getTubanId())){
            String rootPath = PathConstants.ROOT_PATH;
            // The cached file is ROOT_PATH/.media/<taskId>/<tubanId>/xc/<tubanId>.jpg. When it
            // already exists it is overlaid straight away with no download.
            String path = rootPath + File.separator + ".media" + File.separator + getTaskId() + File.separator + getTubanId() + File.separator + "xc";
            String fileName = getTubanId() + ".jpg";

            File fileTmp = new File(path, fileName);
            if (fileTmp.exists()){
                currentTabName2  = path+File.separator+fileName;
               overlayImageFile(currentTabName2);
            }else {
                File dirs = new File(path);
                // The download starts only if the directory exists or can be created. If not,
                // nothing happens and no message is shown.
                if (dirs.exists() || dirs.mkdirs()){
                    ThreadUtil2.execute(new ImageDownloadTask(ConfigTaskTubanNewDetailMgr.this, url, path, fileTmp));
                }
            }
        }
    }

    /**
     * 显示图片丢失提示对话框
     * <p>当检测到本地图片文件丢失时提示用户
     * 
     * @param selectType 用户选择类型
     */
    private void showImgLoseTipDialog(int selectType) {
        final ImgLoseTipDialog dialog = new ImgLoseTipDialog(mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is built first but is shown only while the activity is still running.
        if (ContextUtil.isActivityFinished(mContext)) return;
        dialog.show();
        dialog.setContent("是: 系统将遗失照片的记录删除,保障正常提交!\n否: 终止提交!");
        dialog.setOnClickListener(new ImgLoseTipDialog.OnClickListener() {

            @Override
            public void onOk() {
                if (ContextUtil.isActivityFinished(mContext))return;
                dialog.dismiss();
                // Only unapplied, undeleted media of this tuban are checked. Records whose local
                // file is invalid are deleted before the submit is repeated.
                List<Media> mediaList = mediaDao.selectMedias("f_galleryid = ? and f_isApply = 0 and f_isdel != 1", new String[]{getTubanId()},
                        null, null, errorBuffer);
                if (CollectionUtils2.isNotEmpty(mediaList)){
                    for (Media media : mediaList){
                        if (!media.isLocalMediaValid()){
                          mediaDao.deleteMedia("f_id=?", new String[]{media.getId()});
                        }
                    }
                }
                packAndUpload(2, selectType, false, false);
            }

            @Override
            public void onNo() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示修改原因对话框
     * <p>要求用户选择图斑修改的原因
     * 
     * @param originList 原始数据列表
     */
    private void showModifyReasonDialog(String pBhdl, List<BhdlAndMjBean> originList) {
        // A missing or unparsable f_tbmj becomes 0.0 in the dialog.
        double tbMianJi = NumberUtils.parseDouble(taskTuban.getFieldValue("f_tbmj"), 0.0);
        final ModifyReasonDialog dialog = new ModifyReasonDialog(mContext, tbMianJi, pBhdl, originList);
        if (ContextUtil.isActivityFinished(mContext)) return;
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width, 90% of the top activity's display, is applied after show().
        p.width = (int) (ActivityUtil.getTopActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.9);    //宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setOnModifyReasonClickListener(new ModifyReasonDialog.OnModifyReasonClickListener() {
            @Override
            public void onModifyReasonClicked(int selectIndex, List<BhdlAndMjBean> selectList) {
                dialog.dismiss();
                // The chosen change classes are stored as a JSON string in f_bhdl before
                // submitTask runs.
                String bhdlLists = JSON.toJSONString(selectList);
                taskTuban.setFieldValue("f_bhdl", bhdlLists);
                submitTask(false, selectIndex);
            }
        });
    }

    /**
     * 显示确认对话框
     * <p>通用的确认操作对话框
     * 
     * @param tip 提示信息
     * @param listener 确认回调监听器
     */
    private void showConfirmDialog(String tip, Callback listener) {
        final GwContentWrapDialog dialog = new GwContentWrapDialog(mContext, null, tip);
        if (ContextUtil.isActivityFinished(mContext)) return;
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (ActivityUtil.getTopActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.9);    //宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setLeftButtonText("否");
        dialog.setRightButtonText("是");
        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                // Only "是" calls the listener, with true. "否" just dismisses, and a null listener
                // is allowed.
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        jbxxTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        cbwcTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        baxxTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        slcyTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        sljfxyTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        zlbscTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        kbsjsTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        zlscTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        csyzscTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
    }

    @Override
    protected void showPhotoTab(boolean show) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(photoFragment);
        if (attachFragment != null) transaction.hide(attachFragment);
        if (tab3Fragments.size() != 0){
            for (String key : tab3Fragments.keySet()){
                transaction.hide(tab3Fragments.get(key));
            }
        }
        // Every fragment is hidden first, so only the photo tab stays visible.
        // commitAllowingStateLoss does not throw after state is saved, but the change may be lost
        // on restore.
        transaction.show(photoFragment)
                .commitAllowingStateLoss();
        photoTab.setSelected(true);
        jbxxTab.setSelected(false);
        cbwcTab.setSelected(false);
        baxxTab.setSelected(false);
        attachTab.setSelected(false);
        onScrollStatusChanged(backButton.getCurrentStatus());
    }

    @Override
    public void reloadData(boolean refreshMap) {
        mapOverlays.clear();
        mapMarkers.clear();
        initLayer();
        refreshMapLayer();

        // Overlays and markers are rebuilt even when disposables is set. Only the media reload is
        // skipped.
        if (disposables)return;
        this.galleryMedias.clear();
        List<Media> tmpList = this.mediaDao.selectMediasByGalleryId(getTubanId(), this.errorBuffer);
        if (tmpList != null) galleryMedias.addAll(tmpList);

        for (Media media : galleryMedias) {
            // Only phone and plane photos and videos are placed on the map.
            if (media.isPhonePhoto() || media.isPhoneVideo() || media.isPlanePhoto() || media.isPlaneVideo()){
                addMediaToMap(media);
            }
        }
        if (refreshMap){
            this.refreshMediaOnMap(false);
        }
    }


    @Override
    protected void saveData() {
        // Each tab collects its values and then validates them. The first tab that fails ends the
        // save before the change check and before any write. Hashtable iteration order does not
        // follow insertion, so which tab is checked first is not fixed.
        if (tab3Fragments.size() != 0){
            for (String key : tab3Fragments.keySet()){
                ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
                tab3Fragment.collectFieldValues();
                if (tab3Fragment.checkFieldValues()) continue;
                return;
            }
        }

        if (!this.isDataChanged()) {
            ToastUtil.showMsg(mContext, "系统检测到信息未改变");
            return;
        }
        // Tabs are refreshed and the photo and field change flags are cleared before the media and
        // the tuban row are written.
        refreshTabFragments();
        this.photoFragment.onSaved();
        this.isPhotoChanged = false;
        this.isFieldChanged = false;
        this.saveMedias(this.errorBuffer);
        // In MODE_RL, f_ismy is forced to 1 when it is null or 0. The cast expects the stored
        // value to be an Integer.
        if (taskInfo.f_mode == TaskMode.MODE_RL){
            List<TaskField> taskFields = taskTuban.getTaskFields();
            for (TaskField taskField : taskFields){
                if ("f_ismy".equals(taskField.f_fieldname)){
                    if (taskField.getValue() == null || ((Integer)taskField.getValue()).intValue() == 0){
                        taskField.setValue(1);
                    }
                    break;
                }
            }
        }
        // A new tuban is inserted. An existing one is updated by f_id and marked updated only when
        // the update succeeds. onSaveFinished and refreshTubanList run whether or not the write
        // succeeded.
        if (isNewTuban) {
            if (getTubanDao().insertData(taskTuban, errorBuffer)) {
                ToastUtil.showMsg(mContext, "已保存");
            } else {
                ToastUtil.showMsg(mContext, "抱歉，保存出错：" + errorBuffer.toString());
            }
        } else{
            if (!getTubanDao().updateData(taskTuban, "f_id =? ", new String[]{getTubanId()})){
                ToastUtil.showMsg(mContext, "抱歉，保存出错");
            }
            else {
                getTubanDao().markUpdated(getTubanId());
                ToastUtil.showMsg(mContext, "已保存");
            }
        }
        this.onSaveFinished();
        this.refreshTubanList();
    }

    @Override
    protected void refreshTabs() {
        fillTabData();
    }

    @Override
    protected boolean hasUnsavedTabChanges() {
        if (tab3Fragments.size() != 0){
            for (String key : tab3Fragments.keySet()){
                ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
                // Any single tab with changes counts as unsaved.
                if (tab3Fragment.hasChanged()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void fillTabData() {
        // Tab fields and names are bound first. Fragments are then matched by tabName, and tabs
        // without a fragment are skipped.
        if (autoHelper != null){
            List<TabTaskInfo> tabTaskInfos = autoHelper.getTabInfos();
            bindTabFieldsAndTabNames(tabTaskInfos);
            for (TabTaskInfo tabTaskInfo : tabTaskInfos){
                ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(tabTaskInfo.tabName);
                if (tab3Fragment != null){
                    tab3Fragment.setTabInfo(tabTaskInfo);
                }
            }
        }
    }

    @Override
    public void handleBackKey() {
        backBtnClick();
    }

    @Override
    protected boolean hasCurrentTab() {
        return !TextUtils.isEmpty(currentTabKey) && tab3Fragments.get(currentTabKey) != null;
    }

    @Override
    protected boolean canCollapseCurrentTab(ScrollLayout.Status currentStatus) {
        // The current tab must be both known by key and selected in the tab views.
        return currentStatus != ScrollLayout.Status.EXIT && !disposables && !isMapSelecting && !isDrawing() && !isEditing()
                && tab3Fragments != null && !tab3Fragments.isEmpty() && !TextUtils.isEmpty(currentTabKey)
                && tabViews != null && tabViews.get(currentTabKey) != null && tabViews.get(currentTabKey).isSelected();
    }

    @Override
    protected boolean canDragUp(ScrollLayout.Status currentStatus) {
        // Dragging up is never allowed in this detail view.
        return false;
    }

    @Override
    protected boolean canDragDownTab(ScrollLayout.Status currentStatus) {
        if (!(currentStatus != ScrollLayout.Status.EXIT && !disposables && !isMapSelecting && !isDrawing() && !isEditing()
                && isEditableInCurrentState()))
            return false;
        if (tab3Fragments == null || tab3Fragments.isEmpty())
            return false;

        // 检查是否有任何Tab被选中
        for (String key : tab3Fragments.keySet()) {
            if (tabViews != null && tabViews.get(key) != null && tabViews.get(key).isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setAllFragmentsEnabled(boolean enabled) {
        if (tab3Fragments != null && !tab3Fragments.isEmpty()) {
            for (ConfigTaskTab3Fragment tab3Fragment : tab3Fragments.values()) {
                if (tab3Fragment != null) {
                    tab3Fragment.setEditable(enabled);
                }
            }
        }
    }

    @Override
    protected boolean canDragTabMode(ScrollLayout.Status status) {
        boolean canDrag = (status != ScrollLayout.Status.EXIT && !disposables && !isMapSelecting && !isDrawing() && !isEditing() && !isMeasuring());
        if (canDrag) {
            // 检查任何Tab是否被选中
            if (photoTab.isSelected()) {
                // The photo tab can be dragged only while no preview is open.
                if (photoFragment != null && !photoFragment.isPreviewing()) {
                    return true;
                }
            }
            if (tab3Fragments != null && !tab3Fragments.isEmpty()) {
                for (String key : tab3Fragments.keySet()) {
                    if (tabViews != null && tabViews.get(key) != null && tabViews.get(key).isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断当前图斑是否为本人创建
     *
     * @return f_ismycreate 字段值为1时返回true
     */
    public boolean isMyCreate() {
        ConfigTaskTuban tuban = taskTuban;
        if (tuban != null) {
            List<TaskField> taskFields = tuban.getTaskFields();
            if (CollectionUtils2.isNotEmpty(taskFields)) {
                for (TaskField field : taskFields) {
                    if ("f_ismycreate".equals(field.f_fieldname)) {
                        return NumberUtils.parseInt(field.getStrValue(), 0) == 1;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected boolean canDragPendingTab(ScrollLayout.Status currentStatus) {
        // The pending tab is looked up in tabViews by currentTabName, not by currentTabKey.
        return currentStatus != ScrollLayout.Status.EXIT && !disposables && !isMapSelecting && !isDrawing() && !isEditing() && !isMeasuring()
                && tab3Fragments != null && !tab3Fragments.isEmpty() && !TextUtils.isEmpty(currentTabName)
                && tabViews != null && tabViews.get(currentTabName) != null && tabViews.get(currentTabName).isSelected()
                && isPendingTabDraggable();
    }

    @Override
    protected void handleBackPress() {
        // While tuban coordinates exist, back zooms to them and never leaves the detail view.
        if (CollectionUtils2.isNotEmpty(mapPositions)){
            zoomToPoints(mapPositions, false);
            return;
        }
        super.handleBackPress();
    }

    @Override
    protected void exitDetail() {
        // The layout is destroyed before the main bars come back. mContext must be a MainActivity.
        destroyLayout();
        ((MainActivity) this.mContext).restoreMainLayout();
        ((MainActivity) this.mContext).showTopBar();
        ((MainActivity) this.mContext).showBottomBar();
        super.backBtnClick();
    }

    /**
     * 复制历史媒体文件到当前任务
     * 
     * <p>将历史查询或其他任务中的媒体文件复制到当前任务中。
     *
     * @param historyList 历史图斑数据列表
     */
    private void copyHistoryMedia(List<IQueryBean> historyList){
        List<String> mediaList = new ArrayList<>();
        List<Media> tmpList = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(historyList)){
            for (IQueryBean queryBean : historyList){
                // Media are deduplicated by id across all history entries. Entries with an empty
                // id are skipped.
                if (!CollectionUtils2.isNotEmpty(queryBean.mediaList)) continue;
                for (Media media : queryBean.mediaList){
                    if (TextUtils.isEmpty(media.getId()) || mediaList.contains(media.getId())) continue;
                    mediaList.add(media.getId());
                    tmpList.add(media);
                }
            }
        }

        if (CollectionUtils2.isNotEmpty(tmpList)){
            for (Media media : tmpList){
                List<Media> mediaArr = mediaDao.selectMedias("f_id=? and f_isdel != 1"
                        , new String[]{media.getId()}, null, null, errorBuffer);
                // With no undeleted local record, the history media itself is attached to this
                // tuban as applied and cloud.
                if (CollectionUtils2.isEmpty(mediaArr)) {

                    media.setGalleryOrDailyTaskId(getTubanId());
                    media.setApplied(true);
                    media.setCloud(true);
                    if (!mediaDao.insertMedia(media, errorBuffer)){
                        LogUtil2.d("iquery", "history media insert fail: " + errorBuffer);
                    }
                }else {
                    // Existing records are reassigned to this tuban and take the server path from
                    // the history copy. Insert failures are only logged.
                    for (Media resultMedia : mediaArr) {
                        resultMedia.setGalleryOrDailyTaskId(getTubanId());
                        resultMedia.setServerpath(media.getServerpath());
                        resultMedia.setApplied(true);
                        resultMedia.setCloud(true);
                        if (!mediaDao.insertMedia(resultMedia, errorBuffer)) {
                            LogUtil2.d("iquery", "history media insert fail: " + errorBuffer);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void applyGeometry(String mapWkt, boolean isCalculateTBMJ, String addressCode, String address, String xzqdm) {
        if (mapWkt == null) {
            ToastUtil.showMsgInCenter(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        // mapWkt is read as hex-encoded WKB. A parse failure shows a toast and returns before any
        // field is touched.
        byte[] geomwkb = WktUtils.hexToBytes(mapWkt);
        WKBReader wkbReader = new WKBReader();
        Geometry geom;
        try {
            geom = wkbReader.read(geomwkb);
        } catch (Exception e) {
            ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
            return;
        }
        ArrayList<GeoPoint> pointList = AreaUtil.toGeoPoints(geom);
        if (pointList == null || pointList.size() == 0) {
            ToastUtil.showMsgInCenter(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        long dblLat = 0L;
        long dblLon = 0L;
        for (GeoPoint point : pointList) {
            dblLat += (long) point.mLat;
            dblLon += (long) point.mLon;
        }
        // 坐标点均值，单位由微度换算为度
        double lat = dblLat * 1.0F / pointList.size() / 1E06;
        // Each point's microdegree value is cut to a whole number before summing, and the mean is
        // divided by 1E06. For example, mLat 39000000 and 41000000 sum to 80000000, average
        // 40000000 and give 40.0 degrees.
        double lon = dblLon * 1.0F / pointList.size() / 1E06;
        // A mean latitude or longitude of exactly zero is treated as a lost drawing, so nothing in
        // the fields has been changed yet when this returns.
        if (lat == 0.0D || lon == 0.0D) {
            ToastUtil.showMsgInCenter(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        // An f_requestid that is missing or empty in fieldValues is copied from the tuban, so the
        // pending edits keep the request id.
        if (TextUtils.isEmpty(fieldValues.get("f_requestid"))) {
            fieldValues.put("f_requestid", taskTuban.getFieldValue("f_requestid"));
        }
        // f_shape and f_shape1 both get the same geometry, in the pending values and in the tuban.
        fieldValues.put("f_shape", mapWkt);
        taskTuban.setFieldValue("f_shape", mapWkt);
        fieldValues.put("f_shape1", mapWkt);
        taskTuban.setFieldValue("f_shape1", mapWkt);

        if (!TextUtils.isEmpty(xzqdm)) {
            taskTuban.setFieldValue("f_xzqdmsys", xzqdm);
        }
        // The loop stops once both f_lat and f_lon have been written. If either field is missing,
        // the whole field list is scanned.
        int nFound = 0;
        for (TaskField field : taskTuban.getTaskFields()) {
            if ("f_lat".equals(field.f_fieldname)) {
                field.setValue(lat);
                fieldValues.put("f_lat", String.valueOf(lat));
                ++nFound;
            } else if ("f_lon".equals(field.f_fieldname)) {
                field.setValue(lon);
                fieldValues.put("f_lon", String.valueOf(lon));
                ++nFound;
            }
            if (nFound == 2) {
                break;
            }
        }
        double tbmj = Spatialcalculate.toArea(pointList);
        DecimalFormat mDf = new DecimalFormat("##0.0");
        if (taskTuban != null) {
            nFound = 0;
            for (TaskField field : taskTuban.getTaskFields()) {
                if ("f_tbmj".equals(field.f_fieldname)) {
                    // 平方米换算为亩
                    if (isCalculateTBMJ) {
                        // Square metres are divided by 666.66 to give mu, then rounded to one
                        // decimal through the "##0.0" format. For example, 2000 m² gives 3.00003,
                        // which is stored as 3.0.
                        field.setValue(Double.parseDouble(mDf.format(tbmj / 666.66)));
                        notifyTabFragments(field.f_fieldname, field.getValue());
                    }
                    ++nFound;
                } else if ("f_xzqdm".equals(field.f_fieldname)) {
                    if (!TextUtils.isEmpty(addressCode)) {
                        field.setValue(addressCode);
                        notifyTabFragments(field.f_fieldname, field.getValue());
                    }
                    ++nFound;
                } else if ("f_xzqmc".equals(field.f_fieldname) || "f_xzqmc1".equals(field.f_fieldname)) {
                    if (!TextUtils.isEmpty(address)) {
                        field.setValue(address);
                        notifyTabFragments(field.f_fieldname, field.getValue());
                    }
                    ++nFound;
                }
                // The loop stops after four name matches (f_tbmj, f_xzqdm, f_xzqmc, f_xzqmc1). A
                // match counts even when its value is left unchanged, so the early stop does not
                // depend on the flags or on empty strings.
                if (nFound == 4) {
                    break;
                }
            }
        }

        // When isGdbhcc2023 is true, the new geometry goes to loadBasicInfo. Otherwise the view
        // refreshes directly.
        if (taskInfo.isGdbhcc2023()){
            loadBasicInfo(mapWkt);
        }else {
            refreshAfterUpdate();
        }
    }

    /**
     * 切换Tab
     */
    private void switchTab(String key) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(photoFragment);
        if (attachFragment != null) transaction.hide(attachFragment);
        if (tab3Fragments.size() != 0){
            for (String k : tab3Fragments.keySet()){
                transaction.hide(tab3Fragments.get(k));
            }
        }

        // Only the fragment whose key matches is shown. An unknown key leaves every tab fragment
        // hidden.
        for (String k : tab3Fragments.keySet()){
            if (k.equals(key)){
                transaction.show(tab3Fragments.get(k));
                break;
            }
        }
        transaction.commitAllowingStateLoss();
        if (tabViews.size() != 0){
            for (String k : tabViews.keySet()){
                // Exactly the tab view for key is selected. The photo and attach tabs are always
                // deselected.
                tabViews.get(k).setSelected(k.equals(key));
            }
        }
        photoTab.setSelected(false);
        attachTab.setSelected(false);
        onScrollStatusChanged(backButton.getCurrentStatus());
    }
}

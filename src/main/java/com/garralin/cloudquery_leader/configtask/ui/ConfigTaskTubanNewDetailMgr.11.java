package com.garralin.cloudquery_leader.configtask.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    /**
     * Hashtable rejects null keys and values, so a tab with a null tabName throws on put. Its
     * iteration order is unspecified, so fragments are added in no fixed order.
     */
    private Map<String,ConfigTaskTab3Fragment> tabFragments = new Hashtable<>();


    private List<Media> medias = new ArrayList();


    StringBuffer error = new StringBuffer();

    /**
     * Field initializers run after the BaseLayout constructor, so mContext must already be a
     * MainActivity here, or the cast throws ClassCastException.
     */
    private FragmentManager supportFragmentManager = ((MainActivity)mContext).getSupportFragmentManager();


    ConfigTaskInfo taskInfo;
    ConfigTaskDataManager dataManager;

    ConfigTaskTuban configTaskTuban;
    private boolean isNewAdd;

    private ConfigTaskGroupHelper groupHelper;

    private BasePhotoFragment photoFragment;

    private boolean mIsOnlinePreview;//是否在线预览

    //查看与分享业务数据
    private boolean mCanCancel;
    private String mShareId;
    private String mUserTarget;
    private String mChatMsgId;

    Map<String,String> tuBanKeyValue = new HashMap<>();




    class TaskChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // When the extra is absent, isAdd defaults to true. taskIds is read only for removals.
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            ArrayList<String> taskIds = null;
            if (!isAdd){
                taskIds = intent.getStringArrayListExtra("taskIds");
            }
        }
    }

    private ScrollLayout scrollLayout;
    private int maxOffset;
    private int exitOffset;
    private boolean isNeedSave;
    private boolean drawChange, plotAreaChange; //标绘图元发生改变, 图斑面积清空

    private LinearLayout wjbsJbxxDetail, wySnapDetail,tab2,task_2_task;

    private ImageView ivSync;


    private TextView wyTitle,tab1Tv,tab2Tv;

    private LinearLayout bottomAction;
    private View dikuaiImg;

    private Button bottomSaveShareBtn,bottomCancelShareBtn;

    private View view_draw;


    @Override
    public void showBaord(boolean isShow) {
        if(null!=scrollLayout&&scrollLayout.getVisibility()==View.VISIBLE){
            // While the keyboard is up, the panel is closed and its dragging is disabled, so it
            // cannot be pulled over the input. All bottom controls for the current mode are
            // hidden.
            if (isShow){
                scrollLayout.setToClosed();
                scrollLayout.setEnable(false);
                if (!mIsOnlinePreview && bottomAction.getVisibility()== View.VISIBLE){
                    bottomAction.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && dikuaiImg.getVisibility()==View.VISIBLE){
                    dikuaiImg.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && view_draw.getVisibility()== View.VISIBLE){
                    view_draw.setVisibility(View.GONE);
                }
                if (mIsOnlinePreview && bottomSaveShareBtn.getVisibility()== View.VISIBLE){
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }
                if (mCanCancel && bottomCancelShareBtn.getVisibility()== View.VISIBLE){
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }else {
                scrollLayout.setEnable(true);
                // Once the panel has exited, the bottom controls stay as they are when the
                // keyboard closes.
                if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT) {
                    return;
                }
                // Hashtable.get throws on a null key, so an empty name is looked up instead.
                Fragment fragment = tabFragments.get(TextUtils.isEmpty(showAudioTabName) ? "" : showAudioTabName);
                if (fragment != null && fragment.isVisible()) {

                    if (mIsOnlinePreview) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.VISIBLE);
                        bottomCancelShareBtn.setVisibility(View.GONE);
                    }else {
                        if (mCanCancel){
                            bottomAction.setVisibility(View.GONE);
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        }else {
                            // For "zjd" tasks, the dikuai and draw views replace the bottom action
                            // bar.
                            if (taskInfo!=null && "zjd".equals(taskInfo.f_remark)){
                                bottomAction.setVisibility(View.GONE);
                                dikuaiImg.setVisibility(View.VISIBLE);
                                view_draw.setVisibility(View.VISIBLE);
                            }else {
                                bottomAction.setVisibility(View.VISIBLE);
                                dikuaiImg.setVisibility(View.GONE);
                                view_draw.setVisibility(View.GONE);
                            }
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.GONE);
                        }
                    }
                }
                // This guard protects only the second lookup. The first lookup already returns
                // null on an empty map.
                if (tabFragments == null || tabFragments.size() <= 0) {
                    return;
                }
                fragment = tabFragments.get(showWktTabName);
                if (fragment != null && fragment.isVisible()) {

                    if (mIsOnlinePreview) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.VISIBLE);
                        bottomCancelShareBtn.setVisibility(View.GONE);
                    } else {
                        if (mCanCancel){
                            bottomAction.setVisibility(View.GONE);
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        }else {
                            bottomAction.setVisibility(View.GONE);
                            // On the wkt tab this is reversed: dikuaiImg is hidden for "zjd" tasks
                            // and shown for all others.
                            if (taskInfo!=null && "zjd".equals(taskInfo.f_remark)){
                                dikuaiImg.setVisibility(View.GONE);
                            }else {
                                dikuaiImg.setVisibility(View.VISIBLE);
                            }
                            view_draw.setVisibility(View.GONE);
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private String showAudioTabName = "";//当前显示音频属性或者
    private String showWktTabName = "";//当前显示wkt属性或者

    private CloudResultReceiver cloudResultReciver;
    private TaskChangeReceiver mGalleryDelReceiver;
    private GpsUtils mGpsUtils;
    @Override
    public void showLayout() {
        super.showLayout();
        // Receivers are created and registered only once, so repeated calls do not register
        // duplicates.
        if(null==cloudResultReciver) {
            cloudResultReciver = new CloudResultReceiver();

            IntentFilter localIntentFilter = new IntentFilter("new.cloud.result");
            mContext.registerReceiver(cloudResultReciver, localIntentFilter);
        }

        if(null==mGalleryDelReceiver){
            mGalleryDelReceiver = new TaskChangeReceiver();

            IntentFilter filter3 = new IntentFilter("task.change");
            mContext.registerReceiver(mGalleryDelReceiver, filter3);
        }

        if(null!=mGpsUtils){
            mGpsUtils.addSatelliteListener();
        }

        addLayout();


        ((MainActivity)mContext).hideSobotButton();
    }

    public void showLayout(ConfigTaskInfo taskInfo,
                           ConfigTaskTuban tuban, boolean isNewAdd, boolean isOnlinePreview,
                           List<Media> onlineMedias,
                           boolean mCanCancel, String mShareId, String mUserTarget, String mChatMsgId
                           ){
        // These are stored before delegating because the delegate reads onlineMedias for the media
        // list and the photo fragment. showBaord reads mCanCancel.
        this.onlineMedias = onlineMedias;
        this.mChatMsgId = mChatMsgId;
        this.mCanCancel = mCanCancel;
        this.mShareId = mShareId;
        this.mUserTarget = mUserTarget;

        showLayout(taskInfo, tuban, isNewAdd, isOnlinePreview);

    }


    private List<Media> onlineMedias;
    public void showLayout(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isNewAdd, boolean isOnlinePreview) {

        this.taskInfo = taskInfo;
        this.configTaskTuban = tuban;
        this.isNewAdd = isNewAdd;
        this.mIsOnlinePreview = isOnlinePreview;
        // Tab names are reset so tabs from a previously shown item cannot drive button visibility.
        showAudioTabName = "";
        showWktTabName = "";


        // For example, f_tablename "abc" gives CONFIG_TASK_PATH/abc.db. groupHelper is opened on
        // the same path below.
        String tablePath = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";

        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, tablePath, taskInfo.f_tablename, configTaskTuban.getTaskFields());

        // Older task databases may lack these columns, so they are added as DOUBLE before any read
        // or write touches them.
        if (!dataManager.isFieldExist("f_altitude", new StringBuffer())){
            dataManager.addFieldtoTable("f_altitude", "DOUBLE", new StringBuffer());
        }

        if (!dataManager.isFieldExist("f_yuntai", new StringBuffer())){
            dataManager.addFieldtoTable("f_yuntai", "DOUBLE", new StringBuffer());
        }

        List<TaskField> fields = configTaskTuban.getTaskFields();

        // Cleared so keys from a previously shown item do not remain.
        tuBanKeyValue.clear();
        for (TaskField taskField : fields) {
            if (taskField.f_fieldname.equals("f_id")){
                tuBanKeyValue.put("f_id", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }else if (taskField.f_fieldname.equals("f_shape")){
                tuBanKeyValue.put("f_shape", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }else if (taskField.f_fieldname.equals("f_shape1")){
                tuBanKeyValue.put("f_shape1", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }else if (taskField.f_fieldname.equals("f_requestid")){
                tuBanKeyValue.put("f_requestid", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }
            else if (taskField.f_fieldname.equals("f_status")){
                tuBanKeyValue.put("f_status", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }

            else if (taskField.f_fieldname.equals("f_lat")){
                tuBanKeyValue.put("f_lat", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }else if (taskField.f_fieldname.equals("f_lon")){
                // Unlike most keys, a null value is stored here as the string "null", not as null.
                tuBanKeyValue.put("f_lon", String.valueOf(taskField.getValue()));
            }
            else if (taskField.f_fieldname.equals("f_ismycreate")){
                tuBanKeyValue.put("f_ismycreate", String.valueOf(taskField.getValue()));
            }


            // This is a separate chain from the one above. Each field name matches at most one
            // branch, so both chains together still store each key once.
            if (taskField.f_fieldname.equals("f_tbbh")){
                tuBanKeyValue.put("f_tbbh", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }else if (taskField.f_fieldname.equals("f_qlr")){
                tuBanKeyValue.put("f_qlr", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }else if (taskField.f_fieldname.equals("f_sfydjzl")){
                tuBanKeyValue.put("f_sfydjzl", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }
            else if (taskField.f_fieldname.equals("f_zdwz")){
                tuBanKeyValue.put("f_zdwz", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }
        }

        // Local mode loads only media rows whose f_galleryid equals this item's f_id. Online
        // preview uses the passed list, and an empty or null list leaves media empty.
        medias.clear();
        if (!mIsOnlinePreview){
            List<Media> list = dataManager.selectMedias("f_galleryid = ?", new String[]{tuBanKeyValue.get("f_id")}, null, null, error);
            medias.addAll(list);
        }else {
            if (CollectionUtil.isNotEmpty(onlineMedias)) {
                medias.addAll(onlineMedias);
            }
        }

        showLayout();

        // tab3 显示
        groupHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename);

        List<TabTaskInfo> tabs = groupHelper.getTabInfos();

        initTabInfos(tabs);

        if (CollectionUtil.isNotEmpty(tabs)){
            // Only the first three tabs get a header view and an entry in nameTabView. Later tabs
            // still get a fragment.
            for(int index = 0; index < tabs.size(); index++){
                TabTaskInfo info = tabs.get(index);
                //动态添加VIEW
                ConfigTaskTab3Fragment fg = new ConfigTaskTab3Fragment(taskInfo, info, tuban, isNewAdd,
                        scrollLayout,
                        mIsOnlinePreview);
                // A duplicate tabName replaces the fragment stored earlier under that name.
                tabFragments.put(info.tabName, fg);
                if (index == 0){
                    nameTabView.put(info.tabName, wjbsJbxxDetail);
                    tab1Tv.setText(info.tabName);
                    wjbsJbxxDetail.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.GONE);
                    wySnapDetail.setVisibility(View.GONE);
                }else if (index == 1){
                    nameTabView.put(info.tabName, tab2);
                    tab2Tv.setText(info.tabName);
                    tab2.setVisibility(View.VISIBLE);
                    wySnapDetail.setVisibility(View.GONE);
                }else if (index == 2){
                    nameTabView.put(info.tabName, wySnapDetail);
                    wyTitle.setText(info.tabName);
                    wySnapDetail.setVisibility(View.VISIBLE);
                }
            }
        }

        photoFragment = new ConfigTaskAutoUiPhotoFragment(mApp, scrollLayout,
                taskInfo,
                tuban,
                mIsOnlinePreview, onlineMedias);



        {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();

            transaction.add(R.id.tag_fragment, photoFragment);
            if (tabFragments.size() != 0) {
                Set<String> tabNames = tabFragments.keySet();
                Iterator<String> iterator = tabNames.iterator();
                while (iterator.hasNext()){
                    String name = iterator.next();
                    // A fragment that is already added is detached before being added again in the
                    // same transaction.
                    if(tabFragments.get(name).isAdded()){
                        transaction.detach(tabFragments.get(name));
                    }
                    transaction.add(R.id.tag_fragment, tabFragments.get(name));
                    tabFragments.get(name).setOnKeyBoardLister(this);
                }
            }
            transaction.commit();
            // 立即执行，使各fragment的视图随即可用
            supportFragmentManager.executePendingTransactions();
        }

        // New items open on the first tab. Existing items open on the photo view.
        if(isNewAdd){
            showTabFragment(tab1Tv.getText().toString());
        }else {
            showPhotoFG(true);
        }

        // Saving is allowed again, and drawing and area changes start out unchanged for the newly
        // shown item.
        isNeedSave =  true;
        plotAreaChange = drawChange = false;
        showLayerData();

        resetCloudIcon();
        resetVideoIcon();
        refreshNavIcon();

        refreshDikuaiView();
        refreshDrawView();

        // If the view cannot focus on the item's shape, it falls back to locating the current
        // position.
        if(!focusAndZoomToGalleryShape()){
            locate(false);
        }

        {//处理分享功能
            // f_ismycreate is stored with String.valueOf, so a null value reads as "null" and the
            // sync icon shows. The icon is hidden only for self-created items whose f_status is
            // neither 4 nor 5.
            if (tuBanKeyValue.get("f_ismycreate").equals("1")//自己发起
                    && !String.valueOf(4).equals(tuBanKeyValue.get("f_status"))
                    && !String.valueOf(5).equals(tuBanKeyValue.get("f_status"))){//没有提交
                ivSync.setVisibility(View.GONE);
            }else{
                ivSync.setVisibility(View.VISIBLE);

            }
        }

        if (taskInfo!=null && "zjd".equals(taskInfo.f_remark)){
            task_2_task.setVisibility(View.GONE);
        }else {
            task_2_task.setVisibility(View.GONE);
        }

        // Work areas are refreshed only for tasks configured to use them.
        if (taskInfo!=null && taskInfo.configWorkArea()){
            refreshAndChooseWorkArea();
        }
    }

    /**
     * Returning from the stack reapplies the stored offsets and restores widgets for the panel's
     * current status, without reloading data.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();

        if(null!=scrollLayout){
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);

            invalidateScrollLayout(scrollLayout.getCurrentStatus());

            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }

        ((MainActivity)mContext).hideSobotButton();
    }

    /**
     * This maps tab names to header views. Only the first three tabs have an entry.
     */
    private Map<String,View> nameTabView = new HashMap<>();

}

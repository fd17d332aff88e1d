package com.garralin.cloudquery_leader.configtask.ui;

import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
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
import com.garralin.cloudquery_leader.configtask.util.ChangeMediaTypetypeListener;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail panel for one tuban of a config task. It holds the jbxx, situation and photo fragments in
 * one container and picks their types from the task kind.
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    ConfigTaskInfo taskInfo;
    ConfigTaskTuban configTaskTuban;
    BaseJbxxFragment jbxxFragment;
    BaseWithAudioFragment situationFragment;
    BaseWithAudioFragment situation2Fragment;
    ConfigTaskDataManager dataManager;
    private boolean isNewAdd;
    private BasePhotoFragment photoFragment;
    private List<Media> medias = new ArrayList<Media>();
    StringBuffer error = new StringBuffer();
    private boolean mIsOnlinePreview;
    private List<Media> onlineMedias;
    private LinearLayout task_2_task;

    private TextView photoTitle;

    private TextView tab2TitleTv;
    private TextView wyTitle;

    private View tab2TitleView;
    private ScrollLayout scrollLayout;

    private LinearLayout photoSnapDetail;
    private LinearLayout wySnapDetail;

    private LinearLayout changePhotoReal;
    private ImageView ivSync;
    /**
     * Casts mContext in a field initializer, so this layout only works inside a MainActivity. Any
     * other host throws ClassCastException.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
    private LinearLayout bottomAction;

    Map<String, String> tuBanKeyValue = new HashMap<String, String>();
    private boolean isNeedSave;
    private boolean plotAreaChange; // 绘制区域变化
    private boolean drawChange;//绘制变化

    /**
     * 显示界面
     * @param taskInfo
     * @param configTaskTuban
     * @param isNewAdd
     * @param isOnlinePreview
     */
    public void showLayout(ConfigTaskInfo taskInfo, ConfigTaskTuban configTaskTuban,
                           boolean isNewAdd, boolean isOnlinePreview) {
        // The base layout is shown again after the media are loaded, before the tab views are set
        // up.
        showLayout();

        this.taskInfo = taskInfo;
        this.configTaskTuban = configTaskTuban;
        this.isNewAdd = isNewAdd;
        this.mIsOnlinePreview = isOnlinePreview;

        // The database file is named after the task table. For example, table t1 gives
        // CONFIG_TASK_PATH/t1.db.
        String taskDBFile = SurveyApp.CONFIG_TASK_PATH + File.separator
                + taskInfo.f_tablename + ".db";
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, taskDBFile,
                taskInfo.f_tablename, configTaskTuban.getTaskFields());
        // Adds the altitude and gimbal columns to older task tables before any read or write.
        // Error text goes to throwaway buffers and is not checked.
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
        // Only the listed field names are copied and all other fields are ignored. If a name
        // appears twice, the last value wins.
        for (TaskField temp: taskFields) {
            if (temp.f_fieldname.equals("f_id")){
                // These string fields are cast, so a value that is not a String throws
                // ClassCastException instead of being converted.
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
                // Unlike the other keys, a null value is stored as the string "null" here, because
                // String.valueOf(Object) does not return null.
                tuBanKeyValue.put("f_lon",String.valueOf(temp.getValue()));
            }
            else if (temp.f_fieldname.equals("f_ismycreate")){
                // Like f_lon, a null value becomes "null". The key therefore always holds a
                // non-null string once the field is present.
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
        // Cleared first so that media from a previous tuban are not shown with this one.
        medias.clear();
        if (!mIsOnlinePreview){
            // Loads local media keyed by the tuban's f_id. In online preview the database is not
            // queried.
            List<Media> temp = dataManager.selectMedias("f_galleryid = ?", new String[]{tuBanKeyValue.get("f_id")}, null, null, error);
            if (temp != null && temp.size() > 0) {
                medias.addAll(temp);
            }
        }
        else {
            // In online preview the shown media come only from onlineMedias. If that list is null
            // or empty, no media are shown.
            if (CollectionUtil.isNotEmpty(onlineMedias)) {
                medias.addAll(onlineMedias);
            }
        }

        showLayout();

        // Default titles and a hidden second tab. The gdzldj and gdhc branches below override
        // them, so these defaults must be set first.
        photoTitle.setText("实地照片");
        tab2TitleView.setVisibility(View.GONE);

        // The branch order (zjd remark, then isGdzldj, isGdhc, and default) is repeated for the
        // situation and photo fragments. Keep the three chains aligned so the photoFragment type
        // matches the instanceof casts in the media callbacks.
        if ("zjd".equals(this.taskInfo.f_remark)){
            jbxxFragment = new ConfigZjdJbxxFragment(this.taskInfo, configTaskTuban);
            ((ConfigZjdJbxxFragment)jbxxFragment).setChangeZsListener(new ConfigZjdJbxxFragment.changeZsListener() {
                @Override
                public void onChangeZs(boolean isZS) {
                    // The listener reads situationFragment when it is called, not when it is
                    // created. The field is assigned only after this jbxx fragment, so calls made
                    // before then are ignored by the instanceof check.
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
                    // The sub-page switch is posted 100 ms after the photo tab click has been
                    // dispatched. The instanceof check makes it do nothing when photoFragment is
                    // of another type.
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
            // For zjd the situation tab starts hidden. onChangeZs shows it and onChose hides it
            // again.
            wySnapDetail.setVisibility(View.GONE);
            ((ConfigZjdWy3Fragment) situationFragment).setChangeMediaTypetypeListener(new ChangeMediaTypetypeListener() {
                @Override
                public void onChange(int mediatype) {
                    // Only media types 204 and 205 refresh the photo list. Every other type is
                    // ignored.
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
            // situation2Fragment is assigned only in this branch, which is the only one with a
            // second situation tab.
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
        // Only the gdzldj branch sets a second situation fragment, so it needs its own null check.
        if (situation2Fragment != null) {
            situation2Fragment.setOnKeyBoardLister(this);
        }
        jbxxFragment.setOnKeyBoardLister(this);
        // all fragments share one container; showPhotoFG / showWjbsJbxxFG pick the visible one
        if (situation2Fragment != null) {
            // Fragments are added in the order photo, situation, optional second situation, then
            // jbxx.
            supportFragmentManager.a().a(R.id.fragment_task_tuban, photoFragment)
                    .a(R.id.fragment_task_tuban, situationFragment)
                    .a(R.id.fragment_task_tuban, situation2Fragment)
                    .a(R.id.fragment_task_tuban, jbxxFragment)
                    .b();
        } else {
            supportFragmentManager.a().a(R.id.fragment_task_tuban, photoFragment)
                    .a(R.id.fragment_task_tuban, situationFragment)
                    .a(R.id.fragment_task_tuban, jbxxFragment)
                    .b();
        }

        // New tubans and zjd, gdzldj and gdhc tasks open on the jbxx tab. All others open on the
        // photo tab.
        if (isNewAdd || "zjd".equals(this.taskInfo.f_remark)||this.taskInfo.isGdzldj() || this.taskInfo.isGdhc()) {
            showWjbsJbxxFG(true);
        } else {
            showPhotoFG(true);
        }


        // Change flags start cleared for each shown tuban.
        isNeedSave = true;
        plotAreaChange = false;
        drawChange = false;
        showLayerData();
        resetCloudIcon();
        resetVideoIcon();
        refreshNavIcon();
        refreshDikuaiView();
        refreshDrawView();
        // When the tuban shape cannot be focused, the map falls back to locating the device.
        if (!focusAndZoomToGalleryShape()) {
            locate(false);
        }

        // Requires f_ismycreate and a non-null f_status among the task fields, or this throws
        // NullPointerException. The sync icon is hidden only for tubans created here whose status
        // is neither "4" nor "5".
        if (tuBanKeyValue.get("f_ismycreate").equals("1") && !tuBanKeyValue.get("f_status").equals("4") &&
                !tuBanKeyValue.get("f_status").equals("5")) {
            ivSync.setVisibility(View.GONE);
        } else {
            ivSync.setVisibility(View.VISIBLE);
        }
        // changePhotoReal is shown only for zjd tasks.
        if (taskInfo != null && taskInfo.isZjd()){
            task_2_task.setVisibility(View.GONE);
            changePhotoReal.setVisibility(View.VISIBLE);
        }
        else {
            changePhotoReal.setVisibility(View.GONE);
        }
        task_2_task.setVisibility(View.GONE);

        // This must run after the status check above, because for dcwy tasks it overrides that
        // result and always hides the sync icon.
        if(taskInfo != null && "dcwy".equals(taskInfo.f_remark)){
            ivSync.setVisibility(View.GONE);
        }
        // The work area is refreshed only for tasks that configure one.
        if (taskInfo != null && taskInfo.configWorkArea()){
            refreshAndChooseWorkArea();
        }
    }

}

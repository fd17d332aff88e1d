/*
 * Screen for submitting an unblock appeal, made of one AppealBean per DicBean passed in through
 * start(). AppealAdapter shows each bean as a row, and the row widgets, grid listeners and picker
 * result fill in its choice, description and pictures. On submit the inputs are checked and every
 * bean's media is gathered into totalMedias. A worker thread then fetches cloud storage
 * credentials and uploads pending files one at a time before posting the appeal as JSON. Results
 * return to the main thread as Handler messages that close the progress dialog and show either an
 * error or the success dialog, whose button logs the user out and opens login.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import multitype.SingleTypeAdapter;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageSimpleDialog;
import com.garralin.cloudquery_leader.workmate.bean.AppealBean;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 解封申请
  */
public class PersonAppealActivity extends BaseActivity {
    /**
     * Pictures allowed per bean; the placeholder kept in the same list is why the check uses
     * MAX_MEDIA_NUM + 1.
     */
    private static final int MAX_MEDIA_NUM = 9;
    /**
     * Message codes posted by worker code to mHandler; every one ends the flow except
     * UPLOAD_SUCCESS, which continues it.
     */
    private static final int POST_SUCCESS = 24;
    private static final int POST_FAIL = 25;
    private static final int GET_OSS_FAIL = 21;
    private static final int UPLOAD_SUCCESS = 22;
    private static final int UPLOAD_FAIL = 23;
    /**
     * Must equal the request code MediaItemClickListener uses when starting the picker.
     */
    private static final int PHOTO_CODE = 113;

    private RecyclerView recycler_view;
    private Button btn_commit;
    /**
     * Package-visible because AppealAdapter reads its size to decide on numbered titles.
     */
    List<AppealBean> appealBeans = new ArrayList<>();
    private List<DicBean> dicBeans;
    private SingleTypeAdapter commonAdapter;
    /**
     * Set by MediaItemClickListener before launching the picker; onActivityResult adds pictures to
     * it.
     */
    AppealBean chosenBean;//选择的bean
    /**
     * Placeholder for the add cell in each bean's media list; code tells it apart from real
     * pictures by equals against this object.
     */
    Media addMedia = new Media();
    private OSSAndOBS ossAndOBS;
    /**
     * Flat list of every bean's media, rebuilt per submit and walked by index during upload.
     */
    private List<Media> totalMedias = new ArrayList<>();
    /**
     * Reused scratch copy of the media currently being uploaded.
     */
    private Media m_media = new Media();
    /**
     * Index into totalMedias of the current upload, shared by upLoadMediaToOss and the upload
     * callback.
     */
    private int ossFileNumber;
    /**
     * Error text filled by the credential, upload and submit calls; cleared at the start of each
     * submit and shown by the failure messages.
     */
    private StringBuffer strErr = new StringBuffer();
    /**
     * Created on the main thread, so messages posted from worker threads are handled there and can
     * touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_OSS_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    ToastUtil.showMsgInCenterLong(mContext, "获取云盘信息失败：" + strErr.toString());
                    break;
                case UPLOAD_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    ToastUtil.showMsgInCenterLong(mContext, "上传附件到云盘失败：" + strErr.toString());
                    break;
                case UPLOAD_SUCCESS:
                    // The submit call blocks, so it is moved back onto a worker thread instead of
                    // running in the handler.
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            reportToServer();
                        }
                    });
                    break;
                case POST_SUCCESS:
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    submitSuccess();
                    break;
                case POST_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    ToastUtil.showMsgInCenterLong(mContext, "发送申请失败：" + strErr.toString());
                    break;
            }
        }
    };
    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList.
     */
    public static void start(Context mContext, List<DicBean> bean){
        Intent intent = new Intent(mContext, PersonAppealActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dicBeans", (Serializable) bean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_appeal);
        setTitle("解封申请");
        // Views are looked up first because initClick and initRecycler use the fields set by
        // initView.
        initView();
        initClick();
        initData();
    }

    private void initData() {
        dicBeans = (List<DicBean>) getIntent().getExtras().getSerializable("dicBeans");
        // Each DicBean becomes one appeal row; when the list is empty, no adapter is attached.
        if(CollectionUtil.isNotEmpty(dicBeans)){
            for(DicBean bean : dicBeans){
                AppealBean appealBean = new AppealBean();
                appealBean.setDicBean(bean);
                appealBeans.add(appealBean);
            }
            initRecycler();
        }
    }

    private void initClick() {
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkInput()){
                    submitAppeal();
                }
            }
        });
    }

    private boolean checkInput() {
        // Every bean needs a description and the first empty one stops the check; the choice and
        // pictures are not checked.
        for(AppealBean bean : appealBeans){
            if(TextUtils.isEmpty(bean.getDesc())){
                ToastUtil.showMsgInCenterLong(mContext, "请填写解封申诉");
                return false;
            }
        }
        // The keyboard is hidden only after the input passes, just before the submit begins.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return true;
    }

    private void initRecycler() {
        commonAdapter = new AppealAdapter(this, mContext, AppealBean.class, R.layout.item_list_person_appeal);
        commonAdapter.setItems(appealBeans);
        recycler_view.setAdapter(commonAdapter);
    }

    private void initView(){
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    /**
     * 上传附件到云盘，获取授权
     */
    private void getOssAndUpload() {
        //1.获得授权
        if (app.getApplyOss() == null) {
            // ApplyOss is created on first use and filled by getapplyOSS, which reports failure
            // through its return value and strErr.
            app.setApplyOss(new PubDef.ApplyOss());
        }
        boolean b = app.getSurveyLogic().getapplyOSS(app.getApplyOss(), strErr);
        if (!b) {
            mHandler.sendEmptyMessage(GET_OSS_FAIL);
            return;
        }

        //2.获取成功,上传附件
        ossAndOBS = new OSSAndOBS(mContext, app.getApplyOss());
        // The listener is set before the first putFile; each success marks the current media as
        // uploaded and advances the index, so files upload strictly one after another.
        ossAndOBS.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
            @Override
            public void onFailure(String msg) {
                strErr.append("云端—").append(msg);
                mHandler.sendEmptyMessage(UPLOAD_FAIL);
            }

            @Override
            public void onSuccess() {
                totalMedias.get(ossFileNumber).setCloud(true);
                ossFileNumber++;
                if (ossFileNumber < totalMedias.size()) {
                    upLoadMediaToOss();
                } else {
                    mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                }
            }
        });

        // Reset so the chain starts at the first collected media.
        ossFileNumber = 0;
        //3.上传附件
        upLoadMediaToOss();
    }

    /**
     * Either starts one upload, whose callback resumes the chain, or skips the current entry and
     * recurses to the next; passing the end posts UPLOAD_SUCCESS.
     */
    private void upLoadMediaToOss() {
        // Already uploaded media and the placeholder are skipped.
        if (totalMedias.get(ossFileNumber).isCloud() || totalMedias.get(ossFileNumber).equals(addMedia)) {
            //已经存在于云端
            ossFileNumber++;
            if (ossFileNumber < totalMedias.size()) {
                upLoadMediaToOss();
            } else {
                mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
            }
            return;
        }
        m_media.setId(totalMedias.get(ossFileNumber).getId());
        m_media.setType(totalMedias.get(ossFileNumber).getType());
        m_media.setServerpath(totalMedias.get(ossFileNumber).getServerpath());
        m_media.setLocalPath(totalMedias.get(ossFileNumber).getLocalPath());
        m_media.setMediaSize(totalMedias.get(ossFileNumber).getMediaSize());
        // A missing local file is skipped without being marked uploaded, so it is left out of the
        // images field.
        File file = new File(m_media.getLocalPath());
        if (file.exists()) {
            ossAndOBS.putFile(m_media.getLocalPath(), m_media.getServerpath(), m_media.getType());
        } else {
            ossFileNumber++;
            if (ossFileNumber < totalMedias.size()) {
                upLoadMediaToOss();
            } else {
                mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
            }
        }
    }

    /**
     * 上传申请
     */
    private void reportToServer(){
        if (CollectionUtil.isNotEmpty(totalMedias)) {
            for (Media m : totalMedias) {
                if (!TextUtils.isEmpty(m.getServerpath()) && !m.getServerpath().startsWith("http")  && app.getApplyOss() != null) {
                    if (!TextUtils.isEmpty(app.getApplyOss().bucket) && !TextUtils.isEmpty(app.getApplyOss().endpoint))
                             m.setServerpath(String.format(Locale.getDefault(), "http://%s.%s/%s", app.getApplyOss().bucket, app.getApplyOss().endpoint, m.getServerpath()));
                }
            }
        }
        JSONArray jsonArray = new JSONArray();
        try{
            for (AppealBean bean : appealBeans) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", bean.getDicBean().getId());//查封类型id
                // The true/false choice is sent as 1 or 0.
                jsonObject.put("state", bean.isTrue()?1:0);
                if(CollectionUtil.isNotEmpty(bean.getMedias())){
                    StringBuilder images = new StringBuilder();
                    for (Media m : bean.getMedias()) {
                        // Only media marked as uploaded go into the comma-separated images field.
                        if (m.isCloud()) {
                            images.append(m.getServerpath()).append(",");
                        }
                    }
                    // Drops the trailing comma, e.g. "a,b," becomes "a,b"; a bean with no media
                    // omits the images key entirely.
                    if (images.length() > 0)
                        images.deleteCharAt(images.length() - 1);
                    jsonObject.put("images", images.toString());
                }
                jsonObject.put("remark", bean.getDesc());
                jsonArray.put(jsonObject);
            }
            // Runs on a worker thread, so the outcome goes to mHandler instead of being shown
            // here.
            boolean b = app.getSurveyLogic3().submitAppealApply(jsonArray.toString(), strErr);
            if(b) mHandler.sendEmptyMessage(POST_SUCCESS);
            else mHandler.sendEmptyMessage(POST_FAIL);
        }catch (JSONException e){
            e.printStackTrace();
            mHandler.sendEmptyMessage(POST_FAIL);
        }
    }

    private void submitAppeal() {
        // Both checks run before the progress dialog opens, so a refusal only shows a toast.
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.show();
        // Clears the previous attempt's error text, so any message shows only this attempt's
        // failure.
        strErr.setLength(0);

        // Rebuilt on each submit so that later picture changes are included; media already marked
        // as uploaded in an earlier try are skipped during upload.
        totalMedias.clear();
        for(AppealBean bean : appealBeans){
            if(CollectionUtil.isNotEmpty(bean.getMedias())){
                totalMedias.addAll(bean.getMedias());
            }
        }
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                //只要附件没上传到云盘，第一步就获取云盘授权，然后再上传申请
                boolean needGetOSS = false;
                for (Media m : totalMedias) {
                    if (!m.isCloud()) {
                        needGetOSS = true;
                        break;
                    }
                }
                // When every collected media is already marked uploaded, no credentials are
                // fetched and the appeal is posted directly.
                if (needGetOSS) {
                    getOssAndUpload();
                } else {
                    reportToServer();
                }
            }
        });
    }

    private void submitSuccess() {
        // Both buttons close the dialog, but only the negative one signs the user out.
        TitleMessageSimpleDialog dialog = new TitleMessageSimpleDialog(mContext, null, " 已发送解封申请，请等待审核后登录", 2);
        dialog.setCallback(new TitleMessageSimpleDialog.TitleMessageSimpleDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageSimpleDialog simpleDialog) {
                simpleDialog.dismiss();

            }

            @Override
            public void onNegativeClick(TitleMessageSimpleDialog simpleDialog) {
                simpleDialog.dismiss();
                //返回登录页面
                SharedPreferences preferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                // The stored password and login token are blanked before the rest of the session
                // state is cleared.
                SharedPreferences.Editor edit_saveuser = preferences.edit();
                edit_saveuser.putString("password", "");
                edit_saveuser.putString("login_token", "");
                edit_saveuser.apply();
                //清除SharedPreferences缓存的作业图层名称
                SharedPrefrencesUtil.saveData(mContext, "task_layer_filename", "task_layer_key", "");
                //清除出数据库中后,退出activity
                AllConfigTaskInfoHelper.clear();
                ActivityCollector.finishAll();
                SurveyApp app = (SurveyApp) getApplication();
                app.clearDbManager();
                //清除cache
                app.getSurveyLogic().clearSessions();
                //解绑个推
                app.setCanContinueSendRequest(false);
                // After the collected activities are finished and sessions cleared, the push alias
                // is unbound and flagged for rebinding, the NIM AuthService is logged out, and
                // LoginActivity is started.
                app.unBindGetuiAlias(app.getUserID());    //解绑个推别名
                app.setNeedBindAlias(true);
                //网易云信
                NIMClient.getService(AuthService.class).logout();
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });
        dialog.setButtonTexts(null, "知道了");
        dialog.show();
        dialog.setWidthRatio(0.9D);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for PHOTO_CODE that carry the literal result code checked here are handled;
        // all others pass straight to super.
        if (requestCode == PHOTO_CODE && resultCode == 19901026) {
            if (data == null) {
                ToastUtil.showMsg(mContext, "抱歉，文件丢失，请重新选择！");
                return;
            }
            List<Media> mediaList = chosenBean.getMedias();
            // Each selected item of the picker's own Media type is converted into this app's
            // Media.
            ArrayList<com.dmcbig.mediapicker.entity.Media> selectPaths = data.getParcelableArrayListExtra("select_result");
            for (com.dmcbig.mediapicker.entity.Media temp : selectPaths) {
                // The limit counts the placeholder in the same list, so nine pictures plus the add
                // cell fill it; any further selections are dropped.
                if(mediaList.size() <  MAX_MEDIA_NUM+1){
                    Media media = new Media();
                    media.setId(UUID.randomUUID().toString());
                    media.setTime(String.valueOf(System.currentTimeMillis()));
                    media.setLocalPath(temp.path);//path
                    // The upload key combines user id, DicBean id, time, type and id, e.g.
                    // media/<user>/<dic>/<time>/<type>/<uuid>.jpg.
                    media.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s", app.getUserID(),chosenBean.getDicBean().getId(), media.getTime(), media.getType(), media.getId(), "jpg"));
                    // Marked not uploaded so the next submit fetches credentials and uploads it.
                    media.setCloud(false);
                    mediaList.add(media);
                    // Rebinding the appeal rows rebuilds each picture grid from its bean's list.
                    commonAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Lets the user report another user: it loads a list of report reasons, shows a form for the
 * chosen reason with up to nine evidence photos and an optional description, then submits it. Data
 * moves from getData (reason list) through initRecycler and initSubmitView (form) to releaseNotice
 * on a background thread. That thread uploads local photos one at a time via upLoadMediaToOss,
 * then reportToServer posts the report and refreshMag pulls new notices. Each stage hands control
 * to the next through mHandler messages. The shared strErr buffer collects the error text, medias
 * holds the photo list, and ossFileNumber tracks the upload cursor.
 */
package com.garralin.cloudquery_leader.workmate;

import com.garralin.base.bean.GwMessage;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dmcbig.mediapicker.PickerActivity;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.PicShowActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.view.EditTextWithScrollView;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PersonReportActivity extends BaseActivity {

    /**
     * Request code for the media picker; onActivityResult only handles results carrying this code.
     */
    private static final int PHOTO_CODE=113;

    /**
     * What mHandler can receive: upload, post and refresh outcomes, plus failure to fetch cloud
     * storage credentials.
     */
    private static final int UPLOAD_SUCCESS = 22;
    private static final int UPLOAD_FAIL = 23;
    private static final int POST_SUCCESS = 24;
    private static final int POST_FAIL = 25;
    private static final int GET_OSS_FAIL = 21;
    private static final int REFRESH_MSG = 26;
    /**
     * Photo limit; medias also holds the add tile, so the list is capped at ten entries.
     */
    private static final int MAX_MEDIA_NUM = 9;

    private SingleTypeAdapter commonAdapter;
    private SingleTypeAdapter mediaAdapter;

    /**
     * Shared error buffer filled by the logic calls and upload callbacks, shown in failure toasts.
     * releaseNotice clears it before each submission.
     */
    private StringBuffer strErr = new StringBuffer();
    private OSSAndOBS ossAndOBS;
    // 当前上传到云盘的文件序号
    private int ossFileNumber;
    private String userName;
    private String userId;

    /**
     * Reason dictionary, filled in place by getTreeEnumByKey on a background thread and then
     * handed to the reason adapter.
     */
    private List<DicBean> dicBeans = new ArrayList<>();
    private List<Media> medias = new ArrayList<>();
    /**
     * Reason picked in the list; reportToServer sends its id, and initSubmitView does nothing
     * while it is null.
     */
    private DicBean chosenDic;

    /**
     * Placeholder shown as the add tile at index 0 of medias; matched by equals to draw the add
     * icon and to skip it in uploads and counts.
     */
    private Media addMedia = new Media();
    /**
     * Reused scratch object copied from the current medias entry before each upload; the upload
     * success callback marks the entry in medias, not this copy.
     */
    private Media m_media = new Media();

    // region UI
    private View view_refresh;
    private View view_dic;
    private TextView tv_notice_tips;
    private RecyclerView recycler_dic;
    private View view_submit;
    private TextView tv_user;
    private TextView tv_reason;
    private TextView tv_pic_num;
    private RecyclerView recycler_pic;
    private EditTextWithScrollView ets_desc;
    private Button btn_commit;

    // endregion

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Context context;
            StringBuilder strMsg;
            // Success messages start the next step on a worker thread: upload done leads to
            // reportToServer, post done leads to refreshMag. Every failure message and the final
            // refresh dismiss the progress dialog first.
            switch (msg.what) {
                case GET_OSS_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    context = mContext;
                    strMsg = new StringBuilder();
                    strMsg.append("获取云盘信息失败：");
                    strMsg.append(strErr.toString());
                    ToastUtil.showMsgInCenterLong(context, strMsg.toString());
                    break;
                // Reached after every photo is uploaded or skipped; the report is posted off the
                // UI thread because reportToServer makes a blocking call.
                case UPLOAD_SUCCESS:
                    Runnable reportRunnable = new Runnable() {
                        @Override
                        public void run() {
                            reportToServer();
                        }
                    };
                    ThreadUtil.runOnSubThreadC(reportRunnable);
                    break;
                case UPLOAD_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    context = mContext;
                    strMsg = new StringBuilder();
                    strMsg.append("上传附件到云盘失败：");
                    strMsg.append(strErr.toString());
                    ToastUtil.showMsgInCenterLong(context, strMsg.toString());
                    break;
                // After the report is accepted, notices are fetched in the background; REFRESH_MSG
                // follows whether or not that fetch works, so the screen always closes.
                case POST_SUCCESS: {
                    Runnable refreshRunnable = new Runnable() {
                        @Override
                        public void run() {
                            refreshMag();
                        }
                    };
                    ThreadUtil.runOnSubThreadC(refreshRunnable);

                    break;
                }
                case POST_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    context = mContext;
                    strMsg = new StringBuilder();
                    strMsg.append("提交失败：");
                    strMsg.append(strErr.toString());
                    ToastUtil.showMsgInCenterLong(context, strMsg.toString());
                    break;
                case REFRESH_MSG:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    ToastUtil.showMsgInCenterLong(mContext, "举报成功！");
                    finish();
                    break;
            }
        }
    };

    /**
     * Entry point that passes the reported user's id and display name as the extras onCreate
     * reads.
     */
    public static void start(Context context, String uid, String uname) {
        Intent starter = new Intent(context, PersonReportActivity.class);
        starter.putExtra("userId", uid);
        starter.putExtra("name", uname);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_report);

        // 初始化标题栏
        this.setTitle("举报");
        // May be null if started without start(); userId goes into photo paths and the report,
        // userName only into tv_user.
        userId=this.getIntent().getStringExtra("userId");
        userName=this.getIntent().getStringExtra("name");

        initView();
        initClick();
        getData();
    }

    private void initView() {
        view_refresh=findViewById(R.id.view_refresh);
        view_dic = findViewById(R.id.view_dic);
        tv_notice_tips = findViewById(R.id.tv_notice_tips);
        recycler_dic = findViewById(R.id.recycler_dic);
        recycler_dic.setLayoutManager(new LinearLayoutManager(mContext));
        view_submit = findViewById(R.id.view_submit);
        tv_user = findViewById(R.id.tv_user);
        tv_reason = findViewById(R.id.tv_reason);
        tv_pic_num = findViewById(R.id.tv_pic_num);
        // The counter leaves out the add tile, so it starts at zero.
        tv_pic_num.setText(0+"/9张");
        recycler_pic = findViewById(R.id.recycler_pic);
        // Four columns to match the item size set in the media adapter, which is a quarter of the
        // screen width.
        recycler_pic.setLayoutManager(new GridLayoutManager(mContext, 4));
        ets_desc = findViewById(R.id.ets_desc);
        btn_commit = findViewById(R.id.btn_commit);
    }

    private void initClick() {
        /**
         * 标题栏-返回
         */
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the form returns to the reason list, keeping the chosen photos; back on
                // the list closes the screen.
                if (view_submit.getVisibility() == View.VISIBLE) {
                    view_submit.setVisibility(View.GONE);
                    view_dic.setVisibility(View.VISIBLE);
                } else
                    finish();
            }
        });


        tv_notice_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotice(view_dic);
            }
        });

        ets_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Toasts only when the length equals exactly 200; this listener doesn't cut the
                // text.
                if (length == 200) {
                    ToastUtil.showMsg(mContext, "最多输入200字");
                }
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput())
                    releaseNotice();
            }
        });
    }

    /**
     * 获取用户举报类型字典
     */
    private void getData() {
        // Shows the loading view until the background fetch reports back on the UI thread.
        view_refresh.setVisibility(View.VISIBLE);
        view_dic.setVisibility(View.GONE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Blocking call that fills dicBeans and returns false on failure, with details
                // added to strErr.
                boolean success = app.getSurveyLogic().getTreeEnumByKey("DIC_JBLX", dicBeans, strErr);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_refresh.setVisibility(View.GONE);
                        view_dic.setVisibility(View.VISIBLE);
                        if (success)
                            initRecycler();
                        else
                            ToastUtil.showMsgInCenterLong(mContext, "获取举报理由失败，请退出重试");
                    }
                });
            }
        };
        ThreadUtil.runOnSubThreadC(runnable);
    }

    private void initRecycler() {
        // One row per reason; tapping a row stores it as chosenDic and switches to the form.
        commonAdapter = new SingleTypeAdapter<DicBean>(mContext, DicBean.class, R.layout.layout_item_dic) {
            @Override
            protected void convert(ItemViewHolder holder, final DicBean dicBean, int position) {
                View rootView = holder.getRootView();
                TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                tv_content.setText(dicBean.getText());
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_dic.setVisibility(View.GONE);
                        view_submit.setVisibility(View.VISIBLE);
                        chosenDic = dicBean;
                        initSubmitView();
                    }
                });
            }
        };
        commonAdapter.setItems(dicBeans);
        recycler_dic.setAdapter(commonAdapter);
    }

    private void initSubmitView() {
        // Guard for the case where no reason has been chosen.
        if(null==chosenDic) return;
        tv_user.setText(userName);
        tv_reason.setText(chosenDic.getText());
        // Built only on first entry, so choosing another reason later keeps the photos already
        // added and only updates the two labels.
        if(null==mediaAdapter) {
            mediaAdapter = new SingleTypeAdapter<Media>(mContext, Media.class, R.layout.item_media_add) {
                @Override
                protected void convert(final ItemViewHolder holder, final Media media, final int position) {
                    // Sizes each cell to a quarter of the screen width, matching the four-column
                    // grid.
                    holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(mContext) / 4, DensityUtil.getScreenWidth(mContext) / 4));
                    ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                    ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);

                    // The add tile has no delete badge.
                    iv_delete.setVisibility(addMedia.equals(media) ? View.GONE : View.VISIBLE);

                    final RequestBuilder<Bitmap> builder;
                    final RequestOptions options;
                    if (media.equals(addMedia)) {
                        builder = Glide.with(mContext).asBitmap().load(R.drawable.black_add2);
                        options=new RequestOptions().centerCrop();
                    } else {
                        String strPic;
                        if (!TextUtils.isEmpty(media.getLocalPath())) {
                            strPic = media.getLocalPath();
                        } else {
                            strPic = media.getServerpath();
                            // For a remote image of type 1 whose URL contains "obs", a resize
                            // parameter is added so a small thumbnail is fetched.
                            if (media.getType() == 1 && strPic.contains("obs")) {
                                strPic = strPic + "?x-image-process=image/resize,m_fixed,h_100";
                            }
                        }
                        builder = Glide.with(mContext).asBitmap().load(strPic);
                        options=new RequestOptions().centerCrop().placeholder(R.drawable.loading2).error(R.drawable.photo_load_fail);
                    }
                    builder.apply(options).into(iv_select);

                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by object identity through Media.equals; the counter below
                            // subtracts one for the add tile.
                            medias.remove(media);
                            mediaAdapter.notifyDataSetChanged();

                            // 删除，记录数减一
                            tv_pic_num.setText((medias.size() - 1) + "/9张");
                        }
                    });

                    iv_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (media.equals(addMedia)) {
                                Intent intent = new Intent(mContext, PickerActivity.class);
                                intent.putExtra("select_mode", 100);
                                // The select mode and size limit are values the picker reads; the
                                // count limit follows.
                                intent.putExtra("max_select_size", 188743680L);
                                // 可选的最大数调用约束条件
                                intent.putExtra("max_select_count", MAX_MEDIA_NUM - medias.size() + 1);
                                // Example: with three photos plus the add tile, medias.size() is
                                // 4, so the picker allows 9 - 4 + 1 = 6 more, keeping the total at
                                // 9.
                                startActivityForResult(intent, PHOTO_CODE);
                            } else {
                                List<QuestionAnswerPic> picList = new ArrayList<>();
                                for (Media mmedia : medias) {
                                    if (!addMedia.equals(mmedia)) {
                                        QuestionAnswerPic qaPic = new QuestionAnswerPic();
                                        qaPic.setLocalPath(mmedia.getLocalPath());
                                        qaPic.setServerPath(mmedia.getServerpath());
                                        picList.add(qaPic);
                                    }
                                }
                                Intent intent = new Intent(mContext, PicShowActivity.class);
                                intent.putExtra("tag", 2);
                                // Subtracts one because the add tile sits at adapter position 0
                                // and is left out of picList.
                                intent.putExtra("pos", position - 1);
                                ((SurveyApp) getApplication()).setPicList(picList);
                                startActivity(intent);
                            }
                        }
                    });
                }
            };

            // Puts the add tile first, once, so it stays at index 0 ahead of picked photos.
            if (!medias.contains(addMedia))
                medias.add(0, addMedia);

            mediaAdapter.setItems(medias);
            recycler_pic.setAdapter(mediaAdapter);
        }
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // The reason label is empty until a reason row has been tapped.
        if (TextUtils.isEmpty(tv_reason.getText().toString().trim())) {
            ToastUtil.showMsgInCenterLong(mContext, "请选择举报理由");
            return false;
        }

        // 列表中的添加按钮项不算作图片
        if (CollectionUtil.isEmpty(medias) || (medias.size() == 1 && medias.contains(addMedia))) {
            ToastUtil.showMsgInCenterLong(mContext, "请选择举证图片");
            return false;
        }

        // Hides the soft keyboard before the progress dialog appears.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);
        return true;
    }

    /**
     * 提交举报
     */
    private void releaseNotice() {
        // Submitting requires an online login and a live network; either failure only shows a
        // toast, with no dialog shown.
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (null == progressDialog) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.show();
        // Clears text left over from a previous attempt so failure toasts show only this attempt's
        // errors.
        strErr.setLength(0);

        Runnable releaseRunnable = new Runnable() {
            @Override
            public void run() {
                boolean uploadEX = false;

                // Uploads are needed as soon as any entry is not yet marked as in the cloud;
                // otherwise the report is posted directly.
                for (Media media : medias) {
                    if (!media.isCloud()) {
                        // 上传OSS
                        uploadEX = true;
                        break;
                    }
                }

                if (uploadEX) {
                    getOssAndUpload();
                } else {
                    reportToServer();
                }
            }
        };
        ThreadUtil.runOnSubThreadC(releaseRunnable);
    }

    private void getOssAndUpload() {
        // Creates the credentials holder on first use so getapplyOSS can fill it in place.
        if (app.getApplyOss() == null) {
            app.setApplyOss(new PubDef.ApplyOss());
        }

        // Runs on the worker thread; if the credentials can't be fetched, the flow stops and
        // GET_OSS_FAIL shows strErr.
        if (!app.getSurveyLogic().getapplyOSS(app.getApplyOss(), strErr)) {
            mHandler.sendEmptyMessage(GET_OSS_FAIL);
            return;
        }

        // A new uploader per submission; its callbacks move the cursor forward and chain the next
        // upload.
        ossAndOBS = new OSSAndOBS(mContext, app.getApplyOss());
        ossAndOBS.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {

            @Override
            public void onSuccess() {
                // Marks the uploaded entry so a retry after a later failure skips it and
                // reportToServer includes it.
                medias.get(ossFileNumber).setCloud(true);

                ossFileNumber++;
                if (ossFileNumber < medias.size()) {
                    upLoadMediaToOss();
                } else {
                    mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failure stops the chain; entries already marked as in the cloud stay marked
                // for the next attempt.
                strErr.append("云端—").append(error);
                mHandler.sendEmptyMessage(UPLOAD_FAIL);
            }
        });
        // The scan starts at index 0, the add tile, which upLoadMediaToOss skips.
        ossFileNumber = 0;
        upLoadMediaToOss();
    }

    /**
     * 上传服务器
     */
    private void reportToServer() {
        StringBuilder builder = new StringBuilder();
        for(Media media:medias){
            if(!TextUtils.isEmpty(media.getServerpath())&&!media.getServerpath().startsWith("http")){
                if(null!=app.getApplyOss()&&!TextUtils.isEmpty(app.getApplyOss().bucket)&&!TextUtils.isEmpty(app.getApplyOss().endpoint)) {
                    String serverPath = String.format(Locale.getDefault(), "http://%s.%s/%s", app.getApplyOss().bucket, app.getApplyOss().endpoint, media.getServerpath());
                    media.setServerpath(serverPath);
                }
            }
            // Only entries marked as in the cloud are sent, as one comma-separated string.
            if(media.isCloud()){
                builder.append(media.getServerpath());
                builder.append(",");
            }
        }

        // Removes the trailing comma left by the loop.
        if(builder.length()>0)
            builder.deleteCharAt(builder.length()-1);

        String desc=TextUtils.isEmpty(ets_desc.getText())?"":ets_desc.getText().toString();

        // Blocking call on the worker thread; its result picks POST_SUCCESS or POST_FAIL, with
        // details in strErr.
        boolean submitUserProsecute = app.getSurveyLogic3().submitUserProsecute(userId,chosenDic.getId(), builder.toString(), desc, strErr);
        mHandler.sendEmptyMessage(submitUserProsecute ? POST_SUCCESS : POST_FAIL);
    }

    /**
     * 刷新消息
     */
    private void refreshMag() {
        List<GwMessage> messageList = new ArrayList<>();
        // Saves the fetched notices locally, then confirms their ids on the server as one
        // comma-joined list; ids are confirmed only if the local save succeeds.
        if (app.getSurveyLogic3().getProsecuteNotices(messageList, strErr)) {
            if (UserDbManager.getInstance(mContext).saveTextMessage(messageList, strErr)) {
                StringBuilder builder = new StringBuilder();
                for(GwMessage m:messageList){
                    // Skips messages without an id and adds a comma only between ids, so there is
                    // no trailing separator.
                    if(!TextUtils.isEmpty(m.id)) {
                        if(builder.length()>0) builder.append(",");
                        builder.append(m.id);
                    }
                }
                if(builder.length()>0)
                    app.getSurveyLogic().confirmMessage(builder.toString(),strErr);
            }
            // Sent whenever the notice fetch succeeds, even if saving or confirming fails.
            Intent intent = new Intent("new.msg");
            sendBroadcast(intent);
        }

        // Sent even if the refresh failed, so the success toast and finish always follow a
        // successful post.
        mHandler.sendEmptyMessage(REFRESH_MSG);
    }

    private void showNotice(View view) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.tips_notice, null, false);

        // Full-screen, focusable popup; only the close view inside it dismisses it from code.
        PopupWindow popupWindow = new PopupWindow(popupView, -1, -1, true);

        View v_close=popupView.findViewById(R.id.view_close);
        TextView title=(TextView) popupView.findViewById(R.id.tv_title);
        title.setText("举报须知");
        v_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with this exact result code are handled; anything else goes straight
        // to the superclass.
        if(requestCode==PHOTO_CODE&&resultCode==19901026){
            if(null==data){
                ToastUtil.showMsg(mContext,"抱歉，文件丢失，请重新选择！");
                return;
            }else{
                List<com.dmcbig.mediapicker.entity.Media> list = data.getParcelableArrayListExtra("select_result");
                for(com.dmcbig.mediapicker.entity.Media media:list){
                    // Ten is the add tile plus nine photos; extra picks beyond the limit are
                    // dropped silently.
                    if(medias.size()<10){
                        Media m=new Media();
                        m.setId(UUID.randomUUID().toString());
                        m.setTime(String.valueOf(System.currentTimeMillis()));
                        m.setLocalPath(media.path);

                        // Object key made from the app user id, reported user id, time, type and a
                        // random id, always with a jpg extension. reportToServer later turns it
                        // into a URL.
                        m.setServerpath(String.format(Locale.getDefault(),"media/%s/%s/%s/%s/%s.%s",
                                app.getUserID(),userId,m.getTime(),m.getType(),m.getId(),"jpg"));
                        m.setCloud(false);
                        medias.add(m);
                        mediaAdapter.notifyDataSetChanged();
                    }
                }
                // 添加，记录数加一
                tv_pic_num.setText((medias.size()-1)+"/9张");
            }
        }
        // Runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back key follows the same two-step path as the title bar back button.
        m_back.callOnClick();
    }

    /**
     * 上传文件到云盘
     */
    private void upLoadMediaToOss() {
        // Skips the add tile and entries already uploaded, recursing to the next index; past the
        // end it reports UPLOAD_SUCCESS. This runs again from each onSuccess callback.
        if (medias.get(ossFileNumber).isCloud() || medias.get(ossFileNumber).equals(addMedia)) {
            ossFileNumber++;
            if (ossFileNumber < medias.size()) {
                upLoadMediaToOss();
            } else {
                mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
            }
            return;
        }

        // Copies the current entry into m_media so the upload uses its key, type and local path.
        m_media.setId(medias.get(ossFileNumber).getId());
        m_media.setType(medias.get(ossFileNumber).getType());
        m_media.setServerpath(medias.get(ossFileNumber).getServerpath());
        m_media.setLocalPath(medias.get(ossFileNumber).getLocalPath());
        m_media.setMediaSize(medias.get(ossFileNumber).getMediaSize());

        File file = new File(m_media.getLocalPath());
        // A local file that no longer exists is skipped rather than failing the submission; it
        // stays unmarked, so reportToServer leaves it out.
        if (!file.exists()) {
            ossFileNumber++;
            if (ossFileNumber < medias.size()) {
                upLoadMediaToOss();
            } else {
                mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
            }
            return;
        }
        // Starts the upload and returns; the listener set in getOssAndUpload then moves the cursor
        // forward.
        ossAndOBS.putFile(m_media.getLocalPath(), m_media.getServerpath(), m_media.getType());

    }
}

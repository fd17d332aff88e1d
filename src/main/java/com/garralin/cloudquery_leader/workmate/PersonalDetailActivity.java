/*
 * Shows a colleague's profile in one of three modes chosen by the type extra: add (send a friend
 * request and report), chat (open a chat, invite, or go to the more page) and delete (remove the
 * contact or report them). start and startFromChat pack the mode, the work-group flag, the
 * Personal object and the from-chat flag into a Bundle. onCreate reads it and picks the layout,
 * then initUI and initClick bind views and listeners for that same mode. Server calls run on plain
 * threads that post result codes to mHandler, which hides the shared progress dialog and reacts on
 * the UI thread. Error text reaches the handler through the shared strErr buffer.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.TwoButtonDialog3;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalDetailActivity extends Activity {
    /**
     * Result codes that worker threads post to mHandler; each pair reports the success or failure
     * of one server call.
     */
    private static final int POST_SUCCESS = 1;// 添加成功
    private static final int POST_FAIL = 2;// 添加失败
    private static final int DELETE_SUCCESS = 3;// 删除成功
    private static final int DELETE_FAIL = 4;// 删除失败
    private static final int INVITE_SUCCESS = 5;// 邀请成功
    private static final int INVITE_FAIL = 6;// 邀请失败
    private static final int CHECK_SUCCESS = 7;//查询用户是否被举报成功
    private static final int CHECK_FAIL = 8;//查询用户是否被举报失败
    /**
     * Bundle key for the from-chat flag; only startFromChat stores true under it.
     */
    private static final String IS_FROM_CHAT = "IS_FROM_CHAT";//从聊天跳转来的
    /**
     * Values of the type extra. onCreate, initUI and initClick each branch on all three, so a new
     * mode needs a branch in each of them.
     */
    public final static int ADD = 1;// 添加操作
    public final static int CHAT = 2;// 聊天操作
    public final static int DELETE = 3;// 删除操作

    /**
     * Bundle key for the work-group flag; a value of 1 hides the delete button in delete mode.
     */
    public static final String GROUP_TYPE = "groupType";//人员是否属于工作组成员
    private int workGroupType;//1--为工作组成员


    public static final String S_TYPE = "type";
    public static final String S_PER = "per";

    private RelativeLayout ly_report;
    private RelativeLayout ly_recommend;
    private Button btn_add;
    private Button btn_chat;
    private Button btn_delete;
    private ImageView iv_more;


    private Context mContext;
    private SurveyApp app;
    private ProgressDialog progressDialog;
    /**
     * Server calls on worker threads write error text here, and mHandler appends it to the failure
     * toasts for add, delete and invite.
     */
    private StringBuffer strErr = new StringBuffer();
    /**
     * Filled by sendInvite with the invite link, which is appended to the shared text.
     */
    private StringBuffer urlBuf = new StringBuffer();
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_id;
    private TextView tv_dep_name;
    private TextView tv_job_name;
    private TextView tv_phone;
    private TextView tv_beizhu;
    private TextView tv_business_area;
    private View title_back;
    private Personal personal;
    private int type;
    /**
     * Set only when the report check succeeds; checkUserReport treats a non-empty value as an
     * existing report.
     */
    private String appealRecords;//上报记录返回结果
    /**
     * The report check fills this list; a non-empty list also counts as an existing report in
     * checkUserReport.
     */
    private List<DicBean> dicBeans = new ArrayList<>();

    /**
     * True only when opened through startFromChat; changes how the chat button and the more icon
     * behave.
     */
    private boolean isStartFromChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);

        // The extras come from start or startFromChat, which always set all four keys read below.
        Bundle bundle = getIntent().getExtras();

        type = bundle.getInt(S_TYPE);
        workGroupType = bundle.getInt(GROUP_TYPE);
        personal = (Personal) bundle.getSerializable(S_PER);
        isStartFromChat = bundle.getBoolean(IS_FROM_CHAT);

        // The layout must match type, because initUI looks up ids that exist only in the layout
        // for that mode.
        if (type == ADD) {
            setContentView(R.layout.activity_personal_add);
        } else if (type == CHAT) {
            setContentView(R.layout.activity_personal_chat);
        } else if (type == DELETE) {
            setContentView(R.layout.activity_personal_delete);
        }

        mContext = this;
        app = (SurveyApp) getApplication();
        // Runs before initUI, so the Glide caches are cleared before the avatar load for this
        // screen starts.
        clearGlideCache();
        // initUI must run first, because initClick attaches listeners to the views it finds.
        initUI();
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * Looks up only the views of the current mode's layout and fills them from personal; fields
     * used only by other modes stay null.
     */
    private void initUI() {
        title_back = findViewById(R.id.title_back);

        if (type == ADD) {// type == 1添加操作
            iv_icon = (ImageView) findViewById(R.id.iv_Touxiang);
            tv_name = (TextView) findViewById(R.id.tv_Name);
            tv_id = (TextView) findViewById(R.id.tv_id);
            tv_dep_name = (TextView) findViewById(R.id.tv_DepName);
            tv_job_name = (TextView) findViewById(R.id.tv_JobName);
            tv_business_area = (TextView) findViewById(R.id.tv_business_area);
            btn_add = (Button) findViewById(R.id.btn_add);

            tv_business_area.setText(StringUtil.getString(personal.getBusiness(), "null", ""));
            tv_name.setText(StringUtil.getString(personal.getName(), "null", ""));
            tv_id.setText("ID：" + StringUtil.getString(personal.getId(), "null", ""));
            tv_dep_name.setText(StringUtil.getString(personal.getDepId(), "null", ""));
            tv_job_name.setText(StringUtil.getString(personal.getPost(), "null", ""));

            // The same default avatar is used while the image loads and when the load fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.img_peopleicon)
                    .error(R.drawable.img_peopleicon);
            Glide.with(mContext).load(personal.getIconUrl()).apply(options).into(iv_icon);

            ly_report = (RelativeLayout) findViewById(R.id.ly_report);
        } else if (type == CHAT) {
            iv_icon = (ImageView) findViewById(R.id.iv_Touxiang);
            tv_name = (TextView) findViewById(R.id.tv_Name);
            tv_id = (TextView) findViewById(R.id.tv_id);
            tv_dep_name = (TextView) findViewById(R.id.tv_DepName);
            tv_job_name = (TextView) findViewById(R.id.tv_JobName);
            // The chat layout uses a different id for the business-area view than the add layout
            // does.
            tv_business_area = (TextView) findViewById(R.id.tv_business_area1);
            tv_phone = (TextView) findViewById(R.id.tv_phone);
            tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
            btn_chat = (Button) findViewById(R.id.btn_chat);
            iv_more = (ImageView) findViewById(R.id.btn_more);

            tv_business_area.setText(StringUtil.getString(personal.getBusiness(), "null", ""));
            tv_name.setText(StringUtil.getString(personal.getName(), "null", ""));
            tv_id.setText("ID：" + StringUtil.getString(personal.getId(), "null", ""));
            tv_dep_name.setText(StringUtil.getString(personal.getDepId(), "null", ""));
            tv_job_name.setText(StringUtil.getString(personal.getPost(), "null", ""));
            tv_phone.setText(StringUtil.getString(personal.getPhone(), "null", ""));
            tv_beizhu.setText(StringUtil.getString(personal.getDesc(), "null", ""));

            RequestOptions options = new RequestOptions().placeholder(R.drawable.img_peopleicon)
                    .error(R.drawable.img_peopleicon);
            Glide.with(mContext).load(personal.getIconUrl()).apply(options).into(iv_icon);
            // The more icon's visibility changes only when the screen was opened from a chat;
            // otherwise the layout default stays.
            if (isStartFromChat) {//如果是聊天窗口跳转过来 判断以下是否为自己的好友
                if (personal.isMyFriend()) {//用户的好友
                    iv_more.setVisibility(View.VISIBLE);
                } else {//不是好友 不显示更多按钮
                    iv_more.setVisibility(View.INVISIBLE);
                }
            }
            // On the user's own profile, the chat button and more icon are hidden. This runs after
            // the friend check, so it overrides it; the null check on the id keeps equals safe.
            if (personal.getId() != null && personal.getId().equals(app.getUserID())) {
                btn_chat.setVisibility(View.GONE);
                iv_more.setVisibility(View.INVISIBLE);
            }
        } else if (type == DELETE) {
            ly_recommend = (RelativeLayout) findViewById(R.id.ly_recommend);
            ly_report = (RelativeLayout) findViewById(R.id.ly_report);
            btn_delete = (Button) findViewById(R.id.btn_delete);
            // Only the value 1 hides the button; startFromChat stores 2, so the delete page
            // reached from a chat keeps it visible.
            if (workGroupType==1){//如果是工作组成员 不显示按钮
                btn_delete.setVisibility(View.GONE);
            }

        }
    }

    private void initClick() {
        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (type == ADD) {
            btn_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The guards check online login first, then the network; delDialog,
                    // inviteSinglePerson and reportToServer use the same order.
                    if (!app.isOnlineLogin()) {// 在线登录
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                        return;
                    }
                    if (!ConnectUtil.isNetworkConnected(mContext)) {// 网络有效性判断
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        return;
                    }
                    if (progressDialog == null) {
                        progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                    }
                    progressDialog.show();
                    // The friend request runs off the UI thread; only the result code is posted,
                    // and the handler reads strErr for the failure text.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (app.getSurveyLogic().addFriendToServer(personal.getId(), "", strErr)) {
                                mHandler.sendEmptyMessage(POST_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(POST_FAIL);
                            }
                        }
                    }).start();

                }
            });

            ly_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportToServer();
                }
            });

        } else if (type == CHAT) {
            btn_chat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // From a chat, this screen finishes and ActivityCollector is asked to remove
                    // ChatActivity. Control then still reaches ChatActivity.start below, which
                    // opens a chat with this person.
                    if (isStartFromChat){//判断跳转前的页面是否是ChatActivity 是-直接返回 finish
                        finish();
                        ActivityCollector.romoveActivity(ChatActivity.class);
                    }else {
                        // An accid that is empty or the literal text "null" means no chat account,
                        // so an invite is offered and return skips opening the chat. This check
                        // runs only when the screen was not opened from a chat.
                        if (TextUtils.isEmpty(personal.getAccid()) || "null".equals(personal.getAccid())) {//判断云信id不在或为null 邀请聊天
                            inviteSinglePerson();
                            return;
                        }
                    }
                    ChatActivity.start(mContext, 1, personal, null);
                }
            });
            // Opens this same activity again in delete mode for the same person and passes the
            // current work-group flag through.
            iv_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //进入更多界面
                    PersonalDetailActivity.start(mContext, personal, PersonalDetailActivity.DELETE,workGroupType);
                }
            });
        } else if (type == DELETE) {
            ly_recommend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            ly_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //举报操作
                    reportToServer();
                }
            });
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog();
                }
            });
        }
    }

    /**
     * After the online and network guards, asks for confirmation. A positive answer runs the
     * server delete on a worker thread, followed by local chat cleanup.
     */
    private void delDialog() {
        if (!app.isOnlineLogin()) {// 在线登录
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {// 网络有效性判断
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定将联系人“" + personal.getName() + "”删除，将同时删除与该联系人的聊天记录", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dlg) {
                // dialog and dlg refer to the same dialog here, so either dismiss closes it.
                dialog.dismiss();
                if (progressDialog == null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (app.getSurveyLogic().deleteFriendToServer(personal.getId(), strErr)) {
                            mHandler.sendEmptyMessage(DELETE_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(DELETE_FAIL);
                        }
                        // The contact's local media paths and basic chat records, keyed by accid,
                        // are removed after the result is posted, whether or not the server delete
                        // succeeded.
                        ChatDbManager.getInstance(mContext).deleteMediaLocalPath(personal.getAccid(), strErr);
                        ChatDbManager.getInstance(mContext).deleteBasicByID(personal.getAccid(), strErr);
                    }
                }).start();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dlg) {
                dlg.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.91, 0.24);
    }


    /**
     * Deletes children depth-first, each with deleteThisPath true, then removes this path if it is
     * a file or a directory that is now empty. With false the top directory stays, but its
     * contents are emptied. Example: directory a holding file b: b is deleted, and a is then empty
     * and deleted if the flag is true. Any exception is printed and stops the walk.
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so these cases can touch views, dialogs and toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POST_SUCCESS:
                    // The dialog may never have been created, or may already be hidden, so each
                    // case checks before dismissing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterShort(mContext, "添加成功");
                    break;
                case POST_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterShort(mContext, "添加失败：" + strErr.toString());
                    break;
                case DELETE_SUCCESS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterShort(mContext, "删除成功");
                    // Broadcasts action com.contacts.activity with is_refresh true, then asks
                    // ActivityCollector to close every detail and chat screen, since the contact
                    // no longer exists.
                    Intent intent = new Intent();
                    intent.putExtra("is_refresh", true);
                    intent.setAction("com.contacts.activity");
                    mContext.sendBroadcast(intent);
                    ActivityCollector.romoveActivity(PersonalDetailActivity.class);
                    ActivityCollector.romoveActivity(ChatActivity.class);
                    break;
                case DELETE_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterShort(mContext, "删除失败：" + strErr.toString());
                    break;
                case INVITE_SUCCESS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Builds the same share text as sendInvite from urlBuf.
                    String content = "我正在使用国土调查云，功能很强大，您也来看看吧！";

                    content += urlBuf.toString();
                    shareLink(content);
                    break;
                case INVITE_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "邀请失败：" + strErr.toString());
                    break;
                // Both check results lead to checkUserReport. After a failure, appealRecords keeps
                // its earlier value, which is null before any successful check.
                case CHECK_SUCCESS:
                    //查询住户成功
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //跳转住户上报界面
                    checkUserReport();
                    break;
                case CHECK_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //查询住户失败
                    checkUserReport();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 把链接分享出去。让别人可以通过链接使用本机软件
     */
    private void shareLink(String context) {
        // Wraps a plain-text ACTION_SEND in a chooser so the user picks the app that sends the
        // invite text.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "f分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, context);
        shareIntent = Intent.createChooser(shareIntent, "分享");
        mContext.startActivity(shareIntent);
    }

    /**
     * 提示对方无法接收消息，可邀请其使用本软件
     */
    private void inviteSinglePerson() {
        // Shown when the person has no chat account. The dialog is built on the top activity, and
        // its width is set to the display width after show; the right button sends the invite.
        if (!app.isOnlineLogin()) {// 在线登录
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {// 网络有效性判断
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        TwoButtonDialog3 dialog = new TwoButtonDialog3(ActivityCollector.getTopActivity(), "无法发送消息！", "对方版本过低或还未使用本软件");
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置宽度
        params.width = ActivityCollector.getTopActivity().getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setLeftText("知道了");
        dialog.setRightText("邀请使用");
        dialog.setCallback(new TwoButtonDialog3.TwoButtonListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                sendInvite();
            }
        });
    }

    /**
     * 发送邀请给对方，邀请其使用本软件
     */
    private void sendInvite() {
        // Checks the network before login, the reverse of the other guards. The call that fills
        // urlBuf runs on the calling thread, and the text is shared straight away without going
        // through mHandler.
        if (!ConnectUtil.isNetworkConnected(mContext)) {// 网络有效性判断
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (!app.isOnlineLogin()) {// 在线登录
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        app.getSurveyLogic().sendInvite(personal.getId(), urlBuf);
        String content = "我正在使用国土调查云，功能很强大，您也来看看吧！";
        content += urlBuf.toString();
        shareLink(content);
    }

    /**
     * Builds a confirmation dialog with "知道了" and "邀请使用" as button labels and the given callback;
     * its size is set after show.
     */
    private void showConfirmDlg(String description, TitleMessageDialog.TitleMessageDialogListener callback) {
        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, description, 2);
        dialog.setCallback(callback);
        dialog.setButtonTexts("知道了", "邀请使用");
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }


    /**
     * context must be an Activity because of the cast for startActivityForResult, which uses
     * request code 10. IS_FROM_CHAT is always false on this path.
     */
    public static void start(Context context, Personal per, int type,int workGroupType) {
        Intent intent = new Intent(context, PersonalDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(S_TYPE, type);
        bundle.putInt(GROUP_TYPE, workGroupType);
        bundle.putSerializable(S_PER, per);
        bundle.putBoolean(IS_FROM_CHAT, false);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 10);
    }

    /**
     * Always opens chat mode, with the from-chat flag true and work-group value CHAT (2). It uses
     * a plain startActivity, so no result is returned.
     */
    public static void startFromChat(Context context, Personal per) {
        Intent intent = new Intent(context, PersonalDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(S_TYPE, CHAT);
        bundle.putInt(GROUP_TYPE, CHAT);
        bundle.putSerializable(S_PER, per);
        bundle.putBoolean(IS_FROM_CHAT, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Glide needs clearMemory on the main thread and clearDiskCache off it. Each branch runs one
     * call directly and sends the other to the thread it needs.
     */
    private boolean clearGlideCache() {
        File file = Glide.getPhotoCacheDir(mContext);//获取缓存目录
        if (file != null) {
            Log.i("haha", "clearGlideCache: " + file.getAbsolutePath());
        }
        try {
            // On the main thread, memory is cleared directly and the disk cache on a new thread.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行 非UI主线程只需要清理磁盘缓存即可，Glide缓存机制在更新的时候会自动替换内容
                Glide.get(mContext).clearMemory(); //清空内存缓存  跟UI有交互 必须在主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //必须在子线程进行清理
                        Glide.get(mContext).clearDiskCache();//清除磁盘缓存 如果是在主线程就放在子线程中执行，防止卡顿
                    }
                }).start();

            } else {
                // Off the main thread, the disk cache is cleared directly and memory clearing is
                // posted to the UI thread through ThreadUtil.
                Glide.get(mContext).clearDiskCache(); //清除磁盘缓存 如果是在主线程就放在子线程中执行，防止卡顿
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearMemory(); //清空内存缓存  跟UI有交互 必须在主线程
                    }
                });

            }
            // true means both steps were started; a failure inside the spawned thread or the
            // posted task is not seen by this catch.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After the online and network guards, checks on a worker thread whether the person already
     * has reports, then posts CHECK_SUCCESS or CHECK_FAIL.
     */
    private void reportToServer() {
        if (!app.isOnlineLogin()) {// 在线登录
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {// 网络有效性判断
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer appealBuffer = new StringBuffer();
                // The call fills appealBuffer and dicBeans; appealRecords is updated only when it
                // returns true.
                if (app.getSurveyLogic3().findUserProsecuteinfo(personal.getId(), appealBuffer, dicBeans, strErr)) {
                    appealRecords = appealBuffer.toString();
                    mHandler.sendEmptyMessage(CHECK_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(CHECK_FAIL);
                }
            }
        }).start();
    }

    /**
     * Goes straight to the report screen only when appealRecords is empty and dicBeans is empty.
     * Example: after the first successful check with an empty buffer and no entries, the dialog is
     * skipped. Otherwise a notice is shown, and its positive button still opens the report screen.
     */
    private void checkUserReport() {
        if (TextUtils.isEmpty(appealRecords) && !CollectionUtil.isNotEmpty(dicBeans)) {      //直接进入上报
            PersonReportActivity.start(PersonalDetailActivity.this, personal.getId(), personal.getName());
        } else {
            TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, " 该账户已被举报，请稍后举报！", 2);
            dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog dlg) {
                    dlg.dismiss();
                    PersonReportActivity.start(PersonalDetailActivity.this, personal.getId(), personal.getName());
                }

                @Override
                public void onNegativeClick(TitleMessageDialog dlg) {
                    dlg.dismiss();
                }
            });
            // The first label is null and only the second button gets "知道了"; pressing it opens the
            // report screen through onPositiveClick.
            dialog.setButtonTexts(null, "知道了");
            dialog.show();
            dialog.setSize(0.85, 0.22);
        }
    }


}

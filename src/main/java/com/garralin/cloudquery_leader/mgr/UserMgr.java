/*
 * Builds and runs the user-centre panel that sits over the main map screen. The panel shows the
 * user's name and ID, unread-message badges and a menu of entries. Most entries start another
 * activity or show a toast. The view tree is inflated lazily on first show and torn down by
 * destroyLayout, so the next show inflates it again and re-attaches every listener. Cloud-query
 * sync runs in two stages. A raw thread fetches the service list into mCloudServices and signals
 * mHandler. The handler stores the list and calls synCloud, whose thread downloads and imports
 * each entry and reports through updateProgress. mCloudServices, mStrErr, mSynedNum, mSynFailed
 * and mProgressDialog are shared between those background threads and the UI thread.
 */
package com.garralin.cloudquery_leader.mgr;

import com.garralin.base.bean.GwMessage;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.AboutActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ModifyPwdActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.PersonInfoActivity;
import com.garralin.cloudquery_leader.PersonQRActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.activity.QueryConfigActivity;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.dataload.DailyTaskLoadActivity;
import com.garralin.cloudquery_leader.help.HelpActivity;
import com.garralin.cloudquery_leader.message.MessageActivity;
import com.garralin.cloudquery_leader.repository.FileDisplayActivity;
import com.garralin.cloudquery_leader.repository.RepositoryActivity;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.QRDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.workmate.ContactsActivity;
import com.garralin.cloudquery_leader.workmate.SearchPersonalActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Implements the BaseLayout show, hide and destroy hooks for this panel. Here a null userLayout
 * means the panel's views have not been built or were destroyed.
 */
public class UserMgr extends BaseLayout{

    private static final String TAG = "UserMgr";
    /**
     * Root of the inflated panel. It is null until initUI runs and is set back to null by
     * destroyLayout. The other view fields keep their old references after destroy and are only
     * replaced when initUI runs again.
     */
    private ViewGroup userLayout;

    private View userView;
    private View addWorkmateView;
    private View backView;

    private View qrView;//二维码

    private View configView;
    private View synCloudView;

    private View msgView;//新消息

    private View tempTaskView;//临时办案

    private LinearLayout userMyworkgroup;//我的工作组
    private LinearLayout userMytask;//我的任务
    private LinearLayout userOfflinetianmap;//离线天地图

    private View msgNewView;//消息
    private TextView new_tv_message;//消息内容

    /**
     * Only read by the download branches of mHandler, which call updateProgress and dismiss on it,
     * so it must already be showing when those messages arrive.
     */
    private UploadProgressDialog uploadDialog;

    private View videoAppointView;

    private Button bt_new;

    private TextView tv_msg_num;

    /**
     * The "what" code the list-fetch thread in getAllClouds sends to mHandler once
     * getAllCloudResult has returned, whether it succeeded or not.
     */
    private static final int SERVER_GET_ALL_CLOUD = 1;

    private View wyView;
    private View wyDivider;

    private View aboutView;
    private View logoffView;

    private View userQrView;
    private View copyUseridTv;
    private TextView usernameTv;
    private TextView useridTv;
    private TextView user_messsage_tv;
    private LinearLayout userModifypwd;

    private View helpView;
    private View restoreView;

    /**
     * Filled by the getAllClouds thread. It is then read on the UI thread by mHandler and
     * updateProgress, and on the synCloud thread while it loops. Each fetch clears it first.
     */
    private List<CloudService> mCloudServices = new ArrayList<>();
    /**
     * Count of services already handled in the current sync run, failures included. It is reset to
     * 0 by synCloud and is what tells updateProgress that the run is finished.
     */
    private int mSynedNum = 0;
    /**
     * Holds the list-fetch result until mHandler reads it, then is overwritten by the result of
     * storing the basic infos in the database.
     */
    private boolean m_bResult = false;
    /**
     * Sticky failure flag for one sync run. Any service that fails sets it, and only synCloud
     * clears it, so one failure among ten services still ends in the failure toast.
     */
    private boolean mSynFailed = false;
    /**
     * One error buffer shared by the fetch, store, download and import calls. Its text is shown in
     * the failure toasts.
     */
    private StringBuffer mStrErr = new StringBuffer();

    /**
     * Shared by the QR fetch, the list fetch and the sync. mHandler sets it to null after the list
     * fetch so that synCloud creates a fresh dialog in progress-bar style.
     */
    private ProgressDialog mProgressDialog;

    private View userManual;

    private View taskDataLoadView;

    public UserMgr(Context context, ViewGroup uiContainer, PanelManager panelMgr) {
        super(context, uiContainer, panelMgr);
    }

    @Override
    protected void addLayout() {
        // If the root is not in the container, it is built when needed and added at full size. If
        // it is already attached, for example after hiddenLayout set it to GONE, it is only made
        // visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, userLayout)) {
            if (userLayout == null) {
                initUI();
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(userLayout, params);
        } else {
            userLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        // The panel is removed before MainActivity restores its map layers, so the map is not left
        // covered. Setting the map state happens before the base class handles the back action.
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).getMapMgr().setStateShow(6);
        super.backBtnClick();
    }

    @Override
    public void destroyLayout() {
        // Removing the view and dropping the reference makes the next addLayout inflate a new
        // tree. That also re-reads the username and user ID from preferences.
        if (userLayout != null) {
            mUiContainer.removeView(userLayout);
            userLayout = null;
        }
    }

    @Override
    public void hiddenLayout() {
        if (userLayout!=null) {
            userLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        // False both when the panel was destroyed (null root) and when it is only hidden (GONE).
        return userLayout != null && userLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Counts the text messages from UserDbManager whose isNew flag is set and shows that number on
     * the message entry. For example, five messages with two new show "2", while none new hides
     * the counter but keeps its space. The error buffer is a throwaway, so a load failure just
     * looks like zero new messages. Nothing happens while the panel is not visible.
     */
    public void refreshMessage() {
        if (isVisible()){
            List<GwMessage> mlist = new ArrayList<>();
            UserDbManager.getInstance(mContext).getTextMessage(mlist, new StringBuffer());
            int size = 0;
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).isNew) {
                    size++;
                }
            }
            if (size == 0) {
                user_messsage_tv.setVisibility(View.INVISIBLE);
            } else {
                user_messsage_tv.setVisibility(View.VISIBLE);
                user_messsage_tv.setText(String.valueOf(size));
            }
        }
    }

    /**
     * Shows the unread chat count from ChatDbManager, capped at 99, so 150 unread shows "99" and
     * sets the launcher badge to 99. Any pending friend requests are then added by getReqFriNum.
     * There is no visibility check here, so tv_msg_num must already have been found by initUI.
     * Both show paths make sure of this by calling addLayout first.
     */
    public void refreshMsgView() {
        int allMessageNumFromDb = ChatDbManager.getInstance(mContext).getAllMessageNumFromDb();
        if (allMessageNumFromDb > 0) {
            if (allMessageNumFromDb > 99) {
                allMessageNumFromDb = 99;
            }
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(""+allMessageNumFromDb);
            // The launcher badge is set to the count when it is positive. A zero count hides
            // the text view and resets the badge.
            ShortcutBadger.applyCount(mContext, allMessageNumFromDb);
        } else {
            tv_msg_num.setVisibility(View.INVISIBLE);
            ShortcutBadger.removeCount(mContext);
        }

        // The already-capped count is passed on, so the friend-request total is added to at most
        // 99.
        int finalAllMessageNumFromDb = allMessageNumFromDb;
        getReqFriNum(finalAllMessageNumFromDb);
    }

    /**
     * 获取未处理的好友申请数量
     * @param messageNum
     */
    private void getReqFriNum(int messageNum) {
        // Returns without changing the badge when the login was offline or there is no network,
        // leaving the chat count from refreshMsgView in place.
        if(!mApp.isOnlineLogin())
        {
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            return;
        }
        // Filled on the worker thread and then read on the UI thread. The list is only read after
        // the server call has returned.
        List<Personal>   req_friends_list = new ArrayList<>();
        // 获取好友申请列表(需前后台交互，开子线程获取)
        ThreadUtil.runOnSubThreadC(new Runnable() {

            @Override
            public void run() {
                // Uses the class-level strErr buffer, which the manual-download failure branch of
                // mHandler also reads. A failed call leaves the badge untouched.
                boolean ret = mApp.getSurveyLogic().getWaitApplyFriendListFromServer(req_friends_list,strErr );
                if(ret) {
                    // 更新UI更新提示框

                    ThreadUtil.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Only entries whose friend-apply status is 0 are counted. For
                            // example, chat count 99 plus 3 such requests shows "102", so this
                            // total can go above the 99 cap. With no such requests the text set by
                            // refreshMsgView stays, and the launcher badge is never changed here.
                            List<Personal> download_friends_list = new ArrayList<>();
                            for (Personal personal : req_friends_list) {
                                if(personal.getFriendApplyStatus() == 0){
                                    download_friends_list.add(personal);
                                }
                            }
                            if(download_friends_list.size() > 0) {
                                tv_msg_num.setVisibility(View.VISIBLE);
                                tv_msg_num.setText("" + (download_friends_list.size()+messageNum));
                            }
                        }
                    });
                }
            }
        });
    }



    @Override
    public void showLayout() {
        Log.i(TAG, "showLayout: ");
        // The base-class show runs first. addLayout must come before the refresh calls, because
        // they write to text views that exist only after inflation.
        super.showLayout();
        addLayout();
        ((MainActivity) mContext).hideLoading();
        refreshMessage();
        refreshMsgView();
    }

    @Override
    public void showLayoutFromStack() {
        Log.i(TAG, "showLayoutFromStack: ");
        // Same as showLayout without the base-class call and without hiding the main activity's
        // loading view.
        addLayout();
        refreshMessage();
        refreshMsgView();
    }

    private void initUI() {
        // Inflated with no parent. The layout params are supplied later by addLayout when the root
        // is added to the container.
        userLayout = (ViewGroup)mInflater.inflate(R.layout.layout_user_manage, null);
        userView = userLayout.findViewById(R.id.user_manage_layout);
        backView = userLayout.findViewById(R.id.back_layout);
        addWorkmateView = userLayout.findViewById(R.id.user_manage_add_iv);
        usernameTv = userLayout.findViewById(R.id.username_tv);
        useridTv = userLayout.findViewById(R.id.userid_tv);
        copyUseridTv = userLayout.findViewById(R.id.copy_btn);
        // The username and user ID are read from the "user" preferences only at inflation. A
        // change to them shows up only after the panel is destroyed and built again.
        String username = mContext.getSharedPreferences("user",mContext.MODE_PRIVATE).getString("username", "");
        usernameTv.setText(username);
        String userid = (String) SharedPrefrencesUtil.getData(mContext,"user","userId","");
        useridTv.setText(userid);
        userQrView = userLayout.findViewById(R.id.user_manage_qr_view);
        userModifypwd = userLayout.findViewById(R.id.user_manage_modify_pwd);
        userModifypwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ModifyPwdActivity.class));
            }
        });
        userMyworkgroup= userLayout.findViewById(R.id.user_manage_myworkgroup_layout);
        tv_msg_num = userLayout.findViewById(R.id.tv_msg_num);
        userMytask= userLayout.findViewById(R.id.user_manage_mytask_layout);
        userOfflinetianmap= userLayout.findViewById(R.id.user_manage_offlinetianmap_layout);
        msgNewView = userLayout.findViewById(R.id.user_manage_new_message_ll);
        new_tv_message= userLayout.findViewById(R.id.new_tv_message);
        tempTaskView = userLayout.findViewById(R.id.user_manage_temp_task_view);

        msgView = userLayout.findViewById(R.id.user_manage_new_message_view);
        videoAppointView = userLayout.findViewById(R.id.user_manage_video_appoint_view);
        bt_new = userLayout.findViewById(R.id.bt_new);
        user_messsage_tv = userLayout.findViewById(R.id.user_manage_new_message_num);

        configView = userLayout.findViewById(R.id.user_manage_config_view);
        synCloudView = userLayout.findViewById(R.id.user_manage_syn_cloud_view);
        wyView = userLayout.findViewById(R.id.user_manage_wy_view);
        wyDivider = userLayout.findViewById(R.id.user_manage_wy_divider);
        taskDataLoadView = userLayout.findViewById(R.id.user_manage_task_data_load);
        restoreView = userLayout.findViewById(R.id.user_manage_restore_view);
        qrView = userLayout.findViewById(R.id.user_manage_qr_layout);
        helpView = userLayout.findViewById(R.id.user_manage_help_view);
        aboutView = userLayout.findViewById(R.id.user_manage_about_view);
        logoffView = userLayout.findViewById(R.id.user_manage_logoff_view);
        userManual = userLayout.findViewById(R.id.user_manage_user_manual_view);
        // Must run after every findViewById above, because it sets listeners on these fields and
        // would fail on any that were still null.
        initClick();
    }
    private void initClick() {
        addWorkmateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchPersonalActivity.class));

            }
        });
        copyUseridTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the user ID as currently shown, trimmed, to the clipboard as plain text
                // with no label.
                String content = useridTv.getText().toString().trim();
                ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (content != null) {
                    ClipData clip = ClipData.newPlainText(null, content);  //content为TextView显示的文本内容
                    cm.setPrimaryClip(clip);
                    ToastUtil.showMsg(mContext, "已复制到粘贴板");
                }
            }
        });
        userQrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonQRActivity.class);
                mContext.startActivity(intent);
            }
        });

        //我的工作组
        userMyworkgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ContactsActivity.class);
                mContext.startActivity(intent);
            }
        });
        //我的任务
        userMytask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(mContext, "暂未上线，敬请期待");
            }
        });
        //离线天地图
        userOfflinetianmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(mContext, "暂未上线，敬请期待");
            }
        });

        //个人信息
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, PersonInfoActivity.class));
            }
        });

        //返回按钮
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        //新消息
        msgNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MessageActivity.class));
            }
        });

        //临时办案
        tempTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(mContext, R.string.develop_doing);
            }
        });

        //最新消息
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MessageActivity.class));
            }
        });

        //视频预约
        videoAppointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //查询设置
        configView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, QueryConfigActivity.class));
            }
        });

        //任务数据加载
        taskDataLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              loadTaskData();
            }
        });

        //二维码
        qrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline and network checks apply only when no QR buffer is cached yet. With
                // a cached buffer the fetch thread still starts even offline, and its failure is
                // reported in a toast.
                if ((mApp.getRQCode() == null)
                        || (mApp.getRQCode().buf == null)) {
                    if (!mApp.isOnlineLogin()) {
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                        return;
                    }
                    if (!ConnectUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        return;
                    }
                }
                // A new dialog replaces any earlier reference, and both the failure and the
                // success paths below dismiss it on the UI thread.
                mProgressDialog = new ProgressDialog(mContext);
                Common.SetProgressDialog(mProgressDialog, 0);
                mProgressDialog.setTitle("数据加载中");
                mProgressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        final StringBuffer strErr = new StringBuffer();
                        // getAppQRCode fills the holder returned by mApp.getRQCode, and QRDialog
                        // is given mApp so it can read that holder when it opens.
                        boolean ret = mApp.getSurveyLogic().getAppQRCode(
                                mApp.getRQCode(), strErr);
                        if (!ret) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    Toast.makeText(mContext, "获取二维码失败："+String.valueOf(strErr), Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                new QRDialog(mContext, mApp).show();
                            }
                        });
                    }
                }).start();
            }
        });

        //内置用户手册
        userManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, RepositoryActivity.class));
            }
        });

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mContext).startActivity(new Intent(mContext, HelpActivity.class));
            }
        });

        restoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        wyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(mContext, "暂未上线，敬请期待");
            }
        });
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mContext.startActivity(new Intent(mContext, AboutActivity.class));
            }
        });
        logoffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoff();
            }
        });

        synCloudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllClouds();
            }
        });
    }

    private void logoff() {
        // Asks for confirmation first. Only the positive button clears the session, and the
        // negative button just closes the dialog.
        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定退出当前账号吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog titleMessageDialog) {
                dialog.dismiss();
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Only the password and login token are blanked, while the username and user ID
                // stay in the "user" file. commit writes them synchronously, so they are cleared
                // before the activities are finished.
                editor.putString("password", "");
                editor.putString("login_token", "");
                editor.commit();
                // Finishes every activity tracked by ActivityCollector, clears the app's database
                // managers and logs out of the NIM AuthService. The login screen is then started
                // with the same context.
                ActivityCollector.finishAll();
                mApp.clearDbManager();
                NIMClient.getService(AuthService.class).logout();
                Intent intent = new Intent(mContext,LoginActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onNegativeClick(TitleMessageDialog titleMessageDialog) {
                titleMessageDialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85,0.22);
    }

    private void loadTaskData() {
        mContext.startActivity(new Intent(mContext, DailyTaskLoadActivity.class));
    }

    /**
     * Stage one of cloud sync, and the only stage started from a click. It refuses when the login
     * was offline or there is no network. Otherwise it shows a loading dialog, clears and
     * refetches the service list on a raw thread, and always sends SERVER_GET_ALL_CLOUD so that
     * mHandler decides from m_bResult what comes next.
     */
    private void getAllClouds(){
        if(!mApp.isOnlineLogin())
        {
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        mProgressDialog = new ProgressDialog(mContext);
        if(mProgressDialog!=null) {
            Common.SetProgressDialog(mProgressDialog, 0);
            mProgressDialog.setTitle("数据加载中");
            mProgressDialog.show();
        }
        new Thread(new Runnable() {
            public void run() {
                mCloudServices.clear();
                m_bResult = mApp.getSurveyLogic().getAllCloudResult(mCloudServices, mStrErr);

                mHandler.sendEmptyMessage(SERVER_GET_ALL_CLOUD);
            }
        }).start();
    }

    /**
     * Posts to the UI thread, which sets the bar to the processed count and shows "done/total".
     * When progress reaches the list size it waits 500 ms, dismisses the dialog and toasts success
     * or the accumulated error. For example, with 4 services the fourth call triggers the final
     * toast, and if any of the four set mSynFailed the toast shows the error text instead.
     */
    private void updateProgress(final int progress){
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                    String google_progresss = String.format("正在同步第%s/%s条记录……", mSynedNum, mCloudServices.size());
                    mProgressDialog.setMessage(google_progresss);
                }
                if(progress==mCloudServices.size()){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            if (mSynFailed) {
                                ToastUtil.showMsg(mContext,"同步失败："+mStrErr);
                            } else {
                                ToastUtil.showMsg(mContext,"同步完成");
                            }
                        }
                    },500);
                }
            }
        });
    }

    /**
     * Stage two, called only from mHandler once the list is stored. It repeats the online and
     * network checks, reuses or creates the dialog, switches it to progress style with max equal
     * to the list size, and resets the per-run counters before starting the download thread.
     */
    private void synCloud(){
        if(!mApp.isOnlineLogin())
        {
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if(mProgressDialog==null){
            mProgressDialog = new ProgressDialog(mContext);
        }
        Common.SetProgressDialog(mProgressDialog, 1);
        mProgressDialog.setTitle("");
        mProgressDialog.setMax(mCloudServices.size());
        mProgressDialog.show();
        mSynedNum = 0;
        mSynFailed = false;
        new Thread(new Runnable() {
            public void run() {
                // Processes the services strictly in list order on one thread. Each service counts
                // toward progress whatever its outcome, so updateProgress always reaches the list
                // size and the dialog is closed.
                if(mCloudServices!=null&&mCloudServices.size()>0){
                    for (int i = 0; i < mCloudServices.size(); i++) {
                        CloudService service = mCloudServices.get(i);
                        boolean b = false;
                        long filesize = 0;
                        // The network is checked again for each service. If the connection drops
                        // partway, b stays false for the remaining services and each one is
                        // counted as a failure.
                        if (ConnectUtil.isNetworkConnected(mContext)) {
                            b = mApp.getSurveyLogic().downloadCloudResult(service.id,service.url,mStrErr);
                            if(b){
                                // The download is expected at CLOUD_TEMP_PATH/<id>.db. If that
                                // file is missing after a successful download, b stays true and
                                // the service counts as a success without being imported.
                                if(FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH+ File.separator+service.id+".db")){
                                    try {
                                        // If reading the size throws, filesize stays 0, so the
                                        // service is handled as an empty download.
                                        filesize = FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH+ File.separator+service.id+".db");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // An empty file is not imported. Instead the service's state
                                    // is set to 3 and saved through updateCloudAnalyzeState. A
                                    // non-empty file is imported into the cloud database using the
                                    // app's cloud node list.
                                    if(filesize==0){
                                        service.state = 3;
                                        b = CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(service,mStrErr);
                                        if(!b){
                                            Log.e("haha", "run: "+mStrErr );
                                        }
                                    }else{
                                        b = CloudDbManager.getInstance(mContext).importCloudFromDownload(mApp.getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH+ File.separator+service.id+".db", mStrErr);
                                    }
                                }
                            }
                        }
                        // Any false result from the download, the state update or the import marks
                        // the whole run as failed, but the loop still moves on to the next
                        // service.
                        if(!b){
                            mSynFailed = true;
                        }
                        mSynedNum++;
                        updateProgress(mSynedNum);
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds UserMgr. Its handleMessage and the postDelayed in updateProgress therefore run
     * on that thread and touch views there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String TempStr;
            if (msg.what == SERVER_GET_ALL_CLOUD) {
                // A failed list fetch dismisses and drops the dialog and shows mStrErr. Nothing is
                // written to the database in that case.
                if (!m_bResult) {
                    if(mProgressDialog!=null){
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    TempStr = "获取云查询数据失败："+mStrErr;
                    ToastUtil.showMsg(mContext,TempStr);
                    return;
                }
                if(mProgressDialog!=null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // An empty list ends the run with a toast, so synCloud is never started with zero
                // services, which would otherwise leave a progress dialog with max 0 on screen.
                if(mCloudServices==null||mCloudServices.size()<=0){
                    ToastUtil.showMsg(mContext,"无同步云查询数据");
                    return;
                }
                // The basic info for every service is written to the database before any download
                // starts. If that write fails, the run ends here and synCloud is not called.
                m_bResult = CloudDbManager.getInstance(mContext).addCloudBasicInfosToDb(mCloudServices,mStrErr);
                if(!m_bResult){
                    TempStr = "将云查询数据入库失败："+mStrErr;
                    ToastUtil.showMsg(mContext,TempStr);
                    return;
                }
                synCloud();
            } else if (msg.what == DOWNLOADING_USER_FILE) {
                // arg1 and arg2 are passed straight to the upload dialog's progress update.
                uploadDialog.updateProgress(msg.arg1, msg.arg2);
            } else if (msg.what == DOWNLOADING_USER_FILE_SUC) {
                uploadDialog.dismiss();
                // msg.obj carries a version string that selects the manual folder. For example,
                // version "v2" opens USER_MANUAL_PATH/v2/用户手册.pdf, or shows a "file does not
                // exist" toast if that file is absent.
                String version = (String) msg.obj;
                String path = SurveyApp.USER_MANUAL_PATH + File.separator + version + File.separator + "用户手册.pdf";
                if (!new File(path).exists()) {
                    ToastUtil.showMsg(mContext, "文件不存在");
                } else {
                    FileDisplayActivity.show(mContext, path);
                }
            } else if (msg.what == DOWNLOADING_USER_FILE_FAIL) {
                uploadDialog.dismiss();
                // Reads the class-level strErr buffer, the same one getReqFriNum writes to.
                TempStr = "文件下载失败：" + strErr;
                ToastUtil.showMsg(mContext, TempStr);
            }
        }
    };

    /**
     * The "what" codes mHandler branches on. SERVER_GET_ALL_CLOUD is 1, so the three
     * manual-download codes 2, 6 and 7 cannot be confused with it.
     */
    private static final int DOWNLOADING_USER_FILE = 2;
    private static final int DOWNLOADING_USER_FILE_SUC = 6;
    private static final int DOWNLOADING_USER_FILE_FAIL = 7;
    private static final int DOWNLOAD_FAIL = 2;
    private static final int DOWNLOAD_INIT_FAIL = 3;
    private static final int DOWNLOAD_IMPORT_FAIL = 4;
    private static final int REPORT_CLOUD_FAIL = 5;
    private static final int REPORT_CLOUD_SUCCESS = 6;

    /**
     * Error buffer shared by the friend-request fetch in getReqFriNum and the manual-download
     * failure toast. The cloud-sync steps use mStrErr instead.
     */
    private StringBuffer strErr = new StringBuffer();
}

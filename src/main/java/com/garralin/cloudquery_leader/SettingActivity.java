/*
 * Settings screen that connects each row to another screen or a toggle and handles exit and
 * account deletion. initView looks up every row, syncs both switch icons with the current state,
 * and attaches the click handlers. The locate-by-cell switch flips the static Common flag and
 * persists it. The auto-backup switch goes through the application object. The "more" text opens a
 * lazily built popup whose button, after a second confirmation, calls unregister on a background
 * thread. On success it wipes stored login data and session state, finishes every tracked
 * activity, and opens the login screen.
 */
package com.garralin.cloudquery_leader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.dataload.DailyTaskLoadActivity;
import com.garralin.cloudquery_leader.help.HelpActivity;
import com.garralin.cloudquery_leader.repository.RepositoryActivity;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RobotUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.QRDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class SettingActivity extends BaseActivity {

    private View dailyTaskItem,syncUploadItem,syncDownloadItem;

    private View comingSoonItem,taskVisibleItem,repositoryItem;

    private ImageView locateByCellIcon,autoBackupIcon;

    private Button logoutButton;

    private PopupWindow popupWindow;

    private View popupView;

    private Button confirmLogoutButton;

    private View popupCloseView;

    /**
     * Receives the failure reason from unregister on the worker thread and is read on the UI
     * thread for the failure toast.
     */
    private StringBuffer errorMessage=new StringBuffer();

    /**
     * Set on the worker thread and read in the UI runnable posted after it. Because of that order
     * the UI check sees the value from this attempt.
     */
    private boolean logoutSuccess;

    private View personInfoItem;

    private View versionItem;

    private View qrCodeItem;

    private View helpItem;

    private TextView moreText;

    private LinearLayout modifyPwdLayout;

    /**
     * 退出确认
     */
    private void showExitConfirm() {
        TitleMessageDialog dialog = new TitleMessageDialog(m_Activity, null, "确定退出吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dialog) {
                dialog.dismiss();

                finish();
                ActivityCollector.finishAll();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85D, 0.22D);
    }

    /**
     * Takes the state as an argument, unlike the auto-backup updater, which reads
     * app.isAutoBackup() itself.
     */
    private void updateLocateByCellIcon(boolean isLocByCell){
        if(isLocByCell){
            locateByCellIcon.setImageResource(R.drawable.btn_switch_on_holo_light);
        }else{
            locateByCellIcon.setImageResource(R.drawable.btn_switch_off_holo_light);
        }
    }

    private void updateAutoBackupIcon(){
        if(app.isAutoBackup()){
            autoBackupIcon.setImageResource(R.drawable.btn_switch_on_holo_light);
        }else{
            autoBackupIcon.setImageResource(R.drawable.btn_switch_off_holo_light);
        }
    }

    private void initView()
    {
        dailyTaskItem=this.findViewById(R.id.dailytask_item);
        taskVisibleItem = this.findViewById(R.id.task_visible_item);
        repositoryItem = this.findViewById(R.id.repository_item);
        locateByCellIcon=(ImageView)findViewById(R.id.locate_cell_icon);
        syncUploadItem=this.findViewById(R.id.sync_upload_item);
        comingSoonItem=this.findViewById(R.id.coming_soon_item);
        syncDownloadItem=this.findViewById(R.id.sync_download_item);
        personInfoItem=this.findViewById(R.id.person_info_item);
        versionItem=this.findViewById(R.id.version_item);
        qrCodeItem=this.findViewById(R.id.qrcode_item);
        helpItem=this.findViewById(R.id.help_item);
        autoBackupIcon=(ImageView)this.findViewById(R.id.auto_backup_icon);
        logoutButton=(Button)this.findViewById(R.id.logout_btn);
        moreText=(TextView)findViewById(R.id.more_text);
        modifyPwdLayout=(LinearLayout)findViewById(R.id.modify_pwd_layout);
        LinearLayout inviteUserLayout=(LinearLayout)findViewById(R.id.invite_user_layout);
        // Both switch icons are drawn from current state before any listener is attached, so the
        // screen opens showing the stored values.
        updateAutoBackupIcon();

        updateLocateByCellIcon(Common.IS_LOCATE_BY_CELL);

        dailyTaskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, DailyTaskLoadActivity.class);
                startActivity(intent);
            }
        });
        comingSoonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(mContext, "暂未上线，敬请期待！");
            }
        });

        taskVisibleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, TaskVisibleSettingActivity.class);
                mContext.startActivity(intent);
            }
        });

        repositoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, RepositoryActivity.class);
                mContext.startActivity(intent);
            }
        });
        locateByCellIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the global flag, saves it under the "user" preferences as isLocByCell, and
                // repaints from the new value. The in-memory flag and the stored value change
                // together.
                Common.IS_LOCATE_BY_CELL=!Common.IS_LOCATE_BY_CELL;
                SharedPrefrencesUtil.saveData(mContext, "user", "isLocByCell", Common.IS_LOCATE_BY_CELL);
                updateLocateByCellIcon(Common.IS_LOCATE_BY_CELL);
            }
        });

        syncUploadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same sync screen in two modes: 1 for the upload row and 2 for the
                // download row.
                SyncActivity.start(mContext,1);
            }
        });

        syncDownloadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncActivity.start(mContext,2);
            }
        });
        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SettingActivity.this,ModifyPwdActivity.class);
                startActivity(intent);
            }
        });
        personInfoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_Activity,PersonInfoActivity.class));
            }
        });
        versionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_Activity,VersionActivity.class));
            }
        });
        qrCodeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network checks run only when no QR code is cached, meaning the code is null
                // or its buf is null. With a cached code the dialog opens even offline. Without
                // one, offline login or no connection blocks it with a toast.
                if(app.getRQCode()==null|| app.getRQCode().buf==null){
                    if(!app.isOnlineLogin()){
                        ToastUtil.showMsg(m_Activity,"离线登录状态，不支持使用该功能!");
                        return;
                    }else{
                        if(!ConnectUtil.isNetworkConnected(m_Activity)){
                            ToastUtil.showMsg(m_Activity,"当前网络连接不可用，请打开网络后再重试！");
                            return;
                        }
                    }
                }
                QRDialog dialog=new QRDialog(m_Activity,app);
                dialog.show();
            }
        });
        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_Activity,HelpActivity.class));
            }
        });
        autoBackupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is kept by the application object, and the icon is redrawn from
                // it.
                app.setAutoBackup(!app.isAutoBackup());
                updateAutoBackupIcon();
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    /**
     * Builds the popup and its listeners only on first use and reuses them after that. It is
     * full-screen, focusable and dismissable by an outside touch, anchored to the top-start of the
     * clicked view's window.
     */
    private void showPopupWindow(View v){
        if(popupView==null||popupWindow==null){
            popupView=LayoutInflater.from(mContext).inflate(R.layout.popup_window_logout,null);
            confirmLogoutButton=(Button)popupView.findViewById(R.id.pop_logout_btn);
            popupCloseView=popupView.findViewById(R.id.pop_close_view);
            popupCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            confirmLogoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second confirmation guards account deletion, because success removes the
                    // stored credentials.
                    TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "请再次确认是否注销账号", 2);
                    dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                        @Override
                        public void onPositiveClick(TitleMessageDialog dialog) {
                            dialog.dismiss();

                            // The progress dialog comes from BaseActivity's field and is created
                            // once, then reused on later attempts.
                            if(progressDialog==null){
                                progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                            }
                            progressDialog.show();
                            // unregister runs off the UI thread. Every view and dialog change is
                            // posted back with runOnUiThread.
                            ThreadUtil.runOnSubThreadC(new Runnable() {
                                @Override
                                public void run() {
                                    logoutSuccess=app.getSurveyLogic().unregister(errorMessage);
                                    ThreadUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(null!=progressDialog && progressDialog.isShowing()){
                                                progressDialog.dismiss();
                                            }
                                            if(logoutSuccess){
                                                ToastUtil.showMsgInCenterLong(mContext, "注销成功");
                                                // Blanks the login name, password, phone and token
                                                // in the "user" preferences. commit() writes them
                                                // synchronously before the rest of the teardown.
                                                SharedPreferences spLogin = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = spLogin.edit();
                                                editor.putString("loginname", "");
                                                editor.putString("password", "");
                                                editor.putString("login_tel", "");
                                                editor.putString("login_token", "");
                                                editor.commit();
                                                SharedPrefrencesUtil.saveData(mContext, "task_layer_filename", "task_layer_key", "");
                                                AllConfigTaskInfoHelper.clear();
                                                RobotUtil.exitRobot(mContext);
                                                if(popupWindow!=null && popupWindow.isShowing()){
                                                    popupWindow.dismiss();
                                                }
                                                // Teardown order: finish all tracked activities,
                                                // release the database, clear sessions, stop further
                                                // requests, then unbind the push alias. getUserID()
                                                // is still read for the alias at this point.
                                                // Afterwards the alias is marked as needing a bind,
                                                // the messaging SDK is logged out, and the login
                                                // screen is started.
                                                ActivityCollector.finishAll();
                                                app.clearDbManager();
                                                app.getSurveyLogic().clearSessions();
                                                app.setCanContinueSendRequest(false);
                                                //注销解绑
                                                app.unBindGetuiAlias(app.getUserID());
                                                app.setNeedBindAlias(true);
                                                NIMClient.getService(AuthService.class).logout();
                                                //跳转到登录页
                                                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                                                mContext.startActivity(loginIntent);
                                            }else{
                                                // On failure the toast appends the text that
                                                // unregister wrote into errorMessage.
                                                ToastUtil.showMsgInCenterLong(mContext, "注销失败"+errorMessage.toString());
                                            }
                                        }
                                    });
                                }
                            });

                        }

                        @Override
                        public void onNegativeClick(TitleMessageDialog dialog) {
                            dialog.dismiss();
                        }

                    });
                    dialog.show();
                    dialog.setSize(0.85D, 0.22D);
                }
            });
            popupWindow=new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.TOP|Gravity.START,0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.setTitle("个性化设置");
        // initView looks up views, so it must run after setContentView has inflated the layout.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

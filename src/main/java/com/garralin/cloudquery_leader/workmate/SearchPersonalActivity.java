/*
 * Runs a search screen with two panels: a main panel with back, search-user and scan-QR entries,
 * and an edit panel where a user identifier is typed. Scanning opens the capture activity with
 * request code 15; a scanned "workGroup:" code becomes a confirmed join request sent through an Rx
 * Flowable, and any other scanned text, like typed text, becomes a user search run on a worker
 * thread. Both user-search paths fill the shared personal field and strErr through the app's
 * survey logic, then open PersonalDetailActivity on the UI thread. isFinishActivity records which
 * panel is showing so the back key can return to the main panel instead of finishing.
 * compositeDisposable holds the join subscriptions and is disposed on each exit path.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.zxing.android.CaptureActivity;
import com.garralin.zxing.bean.ZxingConfig;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 搜索用户和扫描群组二维码的Activity
 */

public class SearchPersonalActivity extends FragmentActivity{
    /**
     * Main-panel views; the ll_search_main* group and the ll_search_edit* group are toggled
     * together so that only one panel is visible at a time.
     */
    private LinearLayout ll_search_main;
    private LinearLayout ll_search_main_back;
    private LinearLayout ll_search_main_personal;
    private LinearLayout ll_search_main_scan;

    private LinearLayout ll_search_edit;
    private LinearLayout ll_search_edit_back;
    private GwEditText et_search;
    private LinearLayout ll_search_edit_personal;
    private TextView ll_search_edit_personal_name;
    private TextView ll_search_edit_personal_no_name;
    private TextView searchtitleTvConfirm;

    /**
     * Holds group-join subscriptions; it is disposed and set to null in onDestroy, on the main
     * back button, and on the back key in the main panel.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * One progress dialog reused by both user-search paths; its title is set before each show and
     * it is dismissed on the UI thread once the search returns.
     */
    private ProgressDialog    mProgressDialog;

    private SurveyApp app;
    private Context mContext;

    /**
     * Error buffer passed to every survey-logic call; its text is appended to failure toasts and
     * becomes the Throwable message for a failed group join.
     */
    StringBuffer strErr = new StringBuffer();

    /**
     * True while the main panel shows and false while the edit panel shows, so onKeyDown can
     * choose between switching panels and finishing.
     */
    private boolean isFinishActivity=true;

    /**
     * Result holder filled by searchWorkGroupInfoToServer on a worker thread and read on the UI
     * thread afterwards; it is replaced with a fresh instance before each search so an earlier id
     * does not carry over.
     */
    private Personal personal = new Personal();

    /**
     * Handles the scanner result: only RESULT_OK for request code 15 with non-null data is
     * processed, and the "codedContent" extra is either a group invite or a user identifier.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 15
                && data != null) {
            final String sResult = data.getStringExtra("codedContent");

            // Content starting with "workGroup:" is passed whole, prefix included, to
            // applyWorkGroupByQRCode after the user confirms; any other content is searched as a
            // user identifier.
            if(sResult.startsWith("workGroup:")){
                // The dialog is not cancelable, so only its two buttons close it.
                new AlertDialog.Builder(mContext, cn.udesk.R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        //异步发起加群请求
                                        compositeDisposable.add(Flowable
                                                .just(sResult)
                                                .flatMap(new Function<String, Publisher<Boolean>>() {
                                                    @Override
                                                    public Publisher<Boolean> apply(String qrContent) {
                                                        // A false return becomes an error that carries
                                                        // strErr's text, so the error consumer shows the
                                                        // server message and the success consumer only
                                                        // receives true.
                                                        boolean ret = app.getSurveyLogic().applyWorkGroupByQRCode(qrContent, strErr);
                                                        if (ret) {
                                                            return Flowable.just(ret);
                                                        } else {
                                                            return Flowable.error(new Throwable(strErr.toString()));
                                                        }
                                                    }
                                                })
                                                .compose(RxJavaUtil.flowableTransformerToMain())
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {
                                                        // The confirmation dialog stays open until the
                                                        // request finishes and is dismissed on either
                                                        // outcome.
                                                        dialog.dismiss();
                                                        if(aBoolean){
                                                            ToastUtil.showMsgInCenterLong(mContext,"加入成功!");

                                                            // After a successful join, a broadcast with action
                                                            // BROADCAST_NEW_GROUP is sent so that receivers of
                                                            // that action can react.
                                                            Intent intent = new Intent();
                                                            intent.setAction("BROADCAST_NEW_GROUP");
                                                            mContext.sendBroadcast(intent);
                                                        }
                                                        else {
                                                            ToastUtil.showMsgInCenterLong(mContext,"加入失败!");
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable e) {
                                                        dialog.dismiss();
                                                        ToastUtil.showMsgInCenterLong(mContext, "加入失败：" + e.getMessage());
                                                    }
                                                })
                                        );
                                    }
                                }).setTitle("确认加入?").create().show();
            }
            else {
                // For non-group content, the progress dialog is shown and personal is reset before
                // searching by the scanned text.
                mProgressDialog.setTitle("用户搜索中…");
                mProgressDialog.show();
                personal = new Personal();
                // The server search blocks, so it runs off the UI thread; its result is handed
                // back through runOnUiThread, where views and the dialog can be touched.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isSuccess = app.getSurveyLogic().searchWorkGroupInfoToServer(sResult, personal, strErr);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hides any soft keyboard attached to et_search's window before
                                // showing the result.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                                if (isSuccess) {
                                    mProgressDialog.dismiss();
                                    // A successful call with an empty id means no user matched;
                                    // the scan path reports that with a toast, while the typed
                                    // path shows the no-result text instead.
                                    if (!TextUtils.isEmpty(personal.getId())) {
                                        // The first argument to start is 2 when the result is the
                                        // current user or already a friend and 1 otherwise; the
                                        // second argument is 2 on both search paths.
                                        if (personal.getId().equals(app.getUserID()) || personal.isMyFriend()) {
                                            PersonalDetailActivity.start(SearchPersonalActivity.this, personal,
                                                    2, 2);
                                        } else {
                                            PersonalDetailActivity.start(SearchPersonalActivity.this, personal,
                                                    1, 2);
                                        }
                                    }else {
                                        ToastUtil.showMsg(SearchPersonalActivity.this, "用户不存在！" + strErr.toString());

                                    }
                                } else {
                                    mProgressDialog.dismiss();
                                    ToastUtil.showMsg(SearchPersonalActivity.this, "用户搜索失败！" + strErr.toString());
                                }
                            }
                        });
                    }
                });
            }
        }
        // super runs for every result, including the code-15 result handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_personal);
        ActivityCollector.addActivity(this);

        mContext = this;
        app = (SurveyApp) getApplication();

        compositeDisposable = new CompositeDisposable();

        initUI();
        initClick();

        mProgressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(mProgressDialog, 0);

    }

    @Override
    protected void onDestroy() {
        // Removes the activity from ActivityCollector to match the add in onCreate and disposes
        // pending joins; the null check covers an earlier disposal by the back button or key.
        super.onDestroy();

        ActivityCollector.removeActivity(this);
        //取消其他请求
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * Wires panel switching, the scanner launch, the search action and the text watcher; every
     * listener depends on views bound in initUI.
     */
    private void initClick(){

        // The main-panel back button disposes pending requests before finishing.
        ll_search_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消其他请求
                if (null != compositeDisposable) {
                    compositeDisposable.dispose();
                    compositeDisposable = null;
                }

                finish();
            }
        });

        ll_search_main_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entry points require an online login and a connected network; if either
                // check fails, a toast is shown and the panel stays unchanged.
                if (!app.isOnlineLogin()){
                    ToastUtil.showMsg(SearchPersonalActivity.this, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if(!ConnectUtil.isNetworkConnected(SearchPersonalActivity.this)){
                    ToastUtil.showMsg(SearchPersonalActivity.this, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                // Switches to the edit panel and marks isFinishActivity false so the back key
                // returns here; clearing the text hides the result row through the watcher, and
                // the keyboard is raised.
                isFinishActivity = false;
                ll_search_main.setVisibility(View.GONE);
                ll_search_edit.setVisibility(View.VISIBLE);
                et_search.setText("");
                showSoftInputFromWindow(et_search);
            }
        });

        ll_search_main_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!app.isOnlineLogin()){
                    ToastUtil.showMsg(SearchPersonalActivity.this, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if(!ConnectUtil.isNetworkConnected(SearchPersonalActivity.this)){
                    ToastUtil.showMsg(SearchPersonalActivity.this, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                // Launches the scanner with a ZxingConfig extra under the key "zxingConfig";
                // request code 15 must match the check in onActivityResult.
                Intent intent = new Intent(mContext, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setPlayBeep(false);//是否播放扫描声音
                config.setShake(true);//是否震动
                config.setDecodeBarCode(true);//是否扫描条形码


                // The same numeric value is passed to all three color setters.
                config.setReactColor(2131034154);//设置扫描框四个角的颜色
                config.setFrameLineColor(2131034154);//设置扫描框边框颜色
                config.setScanLineColor(2131034154);//设置扫描线的颜色
                config.setFullScreenScan(false);//是否全屏扫描
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, 15);
            }
        });

        // The edit-panel back arrow matches the back-key handling in onKeyDown: it hides the
        // keyboard, restores the main panel and sets isFinishActivity to true.
        ll_search_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                isFinishActivity = true;
                ll_search_main.setVisibility(View.VISIBLE);
                ll_search_edit.setVisibility(View.GONE);
            }
        });

        // Tapping the result row starts the typed search with the trimmed text;
        // searchtitleTvConfirm reuses this handler through callOnClick.
        ll_search_edit_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.setTitle("用户搜索中…");
                mProgressDialog.show();
                personal = new Personal();
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        // et_search is read on the worker thread after the progress dialog has
                        // been shown.
                        final boolean isSuccess = app.getSurveyLogic().searchWorkGroupInfoToServer(et_search.getText().toString().trim(),
                                personal, strErr);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                                if (isSuccess) {
                                    mProgressDialog.dismiss();
                                    if (!TextUtils.isEmpty(personal.getId())) {
                                        if (personal.getId().equals(app.getUserID()) || personal.isMyFriend()) {
                                            PersonalDetailActivity.start(SearchPersonalActivity.this, personal,
                                                    2, 2);
                                        } else {
                                            PersonalDetailActivity.start(SearchPersonalActivity.this, personal,
                                                    1, 2);
                                        }
                                    } else {
                                        // A typed search with no match replaces the result row
                                        // with the no-result text; the watcher switches them back
                                        // when the text changes.
                                        ll_search_edit_personal_no_name.setVisibility(View.VISIBLE);
                                        ll_search_edit_personal.setVisibility(View.GONE);
                                    }
                                } else {
                                    mProgressDialog.dismiss();
                                    ToastUtil.showMsg(SearchPersonalActivity.this, "用户搜索失败！" + strErr.toString());
                                }
                            }
                        });
                    }
                });
            }
        });

        // Keeps the result row in step with the text. Non-blank input shows the row, labelled with
        // the untrimmed text, and hides the no-result text; blank input hides the row. For
        // example, "  ab " shows the label "  ab " while the search sends "ab".
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String personIdStr = s.toString().trim();
                if(personIdStr.length() > 0){
                    ll_search_edit_personal_no_name.setVisibility(View.GONE);
                    ll_search_edit_personal.setVisibility(View.VISIBLE);
                    ll_search_edit_personal_name.setText(et_search.getText().toString());
                }else {
                    ll_search_edit_personal.setVisibility(View.GONE);
                }
            }
        });

        searchtitleTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim never returns null, so only the empty check has an effect; blank input
                // shows a toast instead of starting a search.
                if (!(et_search.getText().toString().trim() == null || et_search.getText().toString().trim().equals(""))){
                    ll_search_edit_personal.callOnClick();
                }else {
                    Toast.makeText(mContext,"请输入搜索内容",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds every view and starts with the main panel visible and the edit panel hidden, which
     * matches isFinishActivity starting as true.
     */
    private void initUI(){
        ll_search_main = (LinearLayout) findViewById(R.id.ll_search_main);
        ll_search_main_back = (LinearLayout) findViewById(R.id.ll_search_main_back);
        ll_search_main_personal = (LinearLayout) findViewById(R.id.ll_search_main_personal);
        ll_search_main_scan = (LinearLayout) findViewById(R.id.ll_search_main_scan);

        ll_search_edit = (LinearLayout) findViewById(R.id.ll_search_edit);
        ll_search_edit_back = (LinearLayout) findViewById(R.id.ll_search_edit_back);
        et_search = (GwEditText) findViewById(R.id.et_search);
        searchtitleTvConfirm = (TextView) findViewById(R.id.searchtitle_tv_confirm);
        ll_search_edit_personal = (LinearLayout) findViewById(R.id.ll_search_edit_personal);
        ll_search_edit_personal_name = (TextView) findViewById(R.id.ll_search_edit_personal_name);
        ll_search_edit_personal_no_name = (TextView) findViewById(R.id.ll_search_edit_personal_no_name);

        ll_search_main.setVisibility(View.VISIBLE);
        ll_search_edit.setVisibility(View.GONE);

        // Clearing the text through GwEditText's clear action hides both the result row and the
        // no-result text.
        et_search.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                ll_search_edit_personal.setVisibility(View.GONE);
                ll_search_edit_personal_no_name.setVisibility(View.GONE);
            }
        });
    }

    /**
     * In the edit panel, back switches to the main panel and returns true, which consumes the
     * event and keeps the activity open. In the main panel, back disposes requests, calls finish
     * and still passes the event to super. Other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!isFinishActivity){
            if (keyCode == KeyEvent.KEYCODE_BACK){
                isFinishActivity=true;
                ll_search_main.setVisibility(View.VISIBLE);
                ll_search_edit.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                return true;
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK){
            //取消其他请求
            if (null != compositeDisposable) {
                compositeDisposable.dispose();
                compositeDisposable = null;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 使输入框获得焦点并显示软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable in touch mode before requestFocus so that it can take focus;
        // showSoftInput with flag 0 then opens the keyboard for it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}

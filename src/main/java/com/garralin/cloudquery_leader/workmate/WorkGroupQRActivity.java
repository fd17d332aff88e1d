/*
 * Displays a work group's QR code and lets the user save it as an image. start() passes the group
 * name and id through the Intent. onCreate builds the progress dialog and the disposable
 * container, then calls initView, initWorkGroupInfo and getQr in that order, because getQr needs
 * both the views and the id. getQr downloads the QR image bytes and Glide draws them into iv_qr.
 * saveQr captures the ly_qr layout to a temporary JPEG, copies it into the media folder and asks
 * the media scanner to index the copy.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ScreenShotUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class WorkGroupQRActivity extends BaseActivity {
    private TextView tv_username;
    private TextView tv_userid;
    private ImageView iv_qr;
    private ImageView iv_icon;
    private TextView tv_save;
    private TextView tv_error;
    private RelativeLayout ly_qr;

    private String groupName;
    private String groupid;

    private PubDef.GwBytes bytes = new PubDef.GwBytes();
    private StringBuffer strErr = new StringBuffer();
    // 二维码生成后需要下载下来
    private ProgressDialog mProgressDialog;
    private boolean m_bResult = false;
    private static final int SERVER_QR = 1;

    private CompositeDisposable compositeDisposable;

    /**
     * Each guard returns before the dialog is shown, so an early exit never leaves a spinner up.
     * Offline login and a missing network each show a toast, while an empty or null group id
     * returns silently.
     */
    private void getQr() {
        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showMsg(mContext,"当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        
        if (TextUtils.isEmpty(groupid))
            return;

        mProgressDialog.show();

        // For example, a group id of 42 produces the path
        // /workGroup/getQRCodeOfWorkGroup.action?workGroupId=42, which is appended to
        // SurveyLogic's URL prefix.
        String url = "/workGroup/getQRCodeOfWorkGroup.action?workGroupId=" + groupid;
        Disposable dispo = NetworkApiClient.getInstance().getBinary(SurveyLogic.getUrlPrefix(), url)
                .compose(RxJavaUtil.<byte[]>transformerToMain())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] doc) {
                        // Both callbacks dismiss the dialog first, so it closes whether the
                        // request succeeds or fails.
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        // A null or zero-length body counts as failure and only raises a toast.
                        // Only a non-empty body reveals the save action and hides the error text.
                        if (doc != null && doc.length != 0) {
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(doc)
                                    .into(iv_qr);
                            tv_save.setVisibility(View.VISIBLE);
                            tv_error.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showMsg(mContext, "获取二维码失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        // On error the save action is hidden, so there is nothing to screenshot,
                        // and the exception message takes the QR's place.
                        tv_save.setVisibility(View.GONE);
                        tv_error.setVisibility(View.VISIBLE);
                        tv_error.setText(t.getMessage());
                    }
                });
        // Registering the subscription lets onDestroy cancel a pending download, so neither
        // callback touches the views of a finished activity.
        compositeDisposable.add(dispo);
    }

    /**
     * 初始化页面基础信息
     */
    private void initView() {
        ly_qr = (RelativeLayout) findViewById(R.id.ly_qr);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_error = (TextView) findViewById(R.id.tv_error);
        tv_error.setText("");
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_userid = (TextView) findViewById(R.id.tv_userid);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQr();
            }
        });
    }

    /**
     * 初始化工作组基本信息
     */
    private void initWorkGroupInfo() {
        // These keys must match the ones start() writes. If the extras are missing, the id label
        // reads "ID：null" and getQr returns early, because TextUtils.isEmpty treats null as empty.
        Intent intent = getIntent();
        groupName = intent.getStringExtra("name");
        groupid = intent.getStringExtra("id");

        tv_username.setText(groupName);
        tv_userid.setText("ID：" + groupid);
    }

    /**
     * The file name is the current millisecond clock value plus ".jpg". Two saves within the same
     * millisecond would therefore target the same name.
     */
    private void saveQr() {
        String saveImgName = System.currentTimeMillis() + ".jpg";

        String saveImgTempPath = SurveyApp.TEMP_PATH + File.separator + saveImgName;
        String dir = SurveyApp.TEMP_PATH;
        File tempDir = new File(dir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // temp names the same file as saveImgTempPath, built from directory and name, so its
        // parent and name can be handed to copyFile.
        File temp = new File(SurveyApp.TEMP_PATH, saveImgName);

        // The capture is taken from the whole ly_qr layout, so the saved image holds the QR
        // together with whatever else that layout draws.
        ly_qr.invalidate();

        Bitmap bitmap = ScreenShotUtil.getViewBitmap(ly_qr);
        boolean bSucc = ScreenShotUtil.saveBitmap(bitmap, saveImgTempPath);
        if (!bSucc) {
            ToastUtil.showMsgInCenterShort(mContext, "保存失败！");
            return;
        }

        // This check confirms that saveBitmap actually left a file on disk before the copy is
        // attempted.
        if (temp.exists()) {
            StringBuffer error = new StringBuffer();
            bSucc = FileUtil.copyFile(temp.getParent(), temp.getName(),
                    SurveyApp.SAVE_MEDIAS_PATH, temp.getName(), null, error);
            if (bSucc) {
                File saveImage2Dir = new File(SurveyApp.SAVE_MEDIAS_PATH, temp.getName());
                // The scan broadcast points at the copied file, not the temporary one, so gallery
                // apps can list the saved image.
                Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(saveImage2Dir));
                sendBroadcast(intentBroadcast);
                ToastUtil.showMsg(mContext, "保存成功！");

                // The temporary file is removed only after a successful copy. When the copy fails,
                // it stays in TEMP_PATH.
                temp.delete();
            } else {
                ToastUtil.showMsg(mContext, "保存失败：" + error);
            }
        } else {
            ToastUtil.showMsg(mContext, "保存失败：文件不存在！");
        }
    }

    /**
     * This is the entry point other screens use, and name and id become the "name" and "id" extras
     * read by initWorkGroupInfo.
     */
    public static void start(Context context, String name, String id) {
        Intent intent = new Intent(context, WorkGroupQRActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workgroup_qr);
        setTitle("工作组二维码名片");

        // The dialog must exist before getQr runs, because getQr calls show() on it without a null
        // check.
        mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
        Common.SetProgressDialog(mProgressDialog, 0);
        mProgressDialog.setMessage("正在生成二维码...");
        mProgressDialog.setTitle("");

        // The container is created before getQr, which adds its subscription to it.
        compositeDisposable = new CompositeDisposable();

        initView();
        initWorkGroupInfo();
        getQr();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any download still in flight. The container cannot accept new
        // subscriptions afterwards.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}

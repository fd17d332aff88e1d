/*
 * Shows the user's QR business card. The name and ID come from intent extras or the stored "user"
 * preferences, and the QR image is fetched from the server. getQr shows a spinner and, 500 ms
 * later, runs getPersonalCode on a worker thread. The worker fills qrBytes and errorMsg and sets
 * success before posting message 1; handler then renders the bytes with Glide and reveals the save
 * button. saveQr draws the card layout into a JPEG in the temp directory, copies it to the media
 * directory, asks the media scanner to index the copy and deletes the temp file.
 */
package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ScreenShotUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.AvatarTransform;

import java.io.File;

public class PersonQRActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    /**
     * Output buffer filled by getPersonalCode; its buf array holds the image bytes that handler
     * passes to Glide.
     */
    private PubDef.GwBytes qrBytes = new PubDef.GwBytes();
    private StringBuffer errorMsg = new StringBuffer();
    /**
     * Set on the worker thread before message 1 is posted and read only in handler.
     */
    private boolean success = false;
    private ImageView qrImage;
    private TextView saveBtn;
    private ImageView avatar;
    private TextView nameText;
    private TextView idText;
    private String userId;
    private String userName;
    private RelativeLayout cardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_qr);
        setTitle("二维码名片");

        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        Common.SetProgressDialog(progressDialog, ProgressDialog.STYLE_SPINNER);

        progressDialog.setMessage("正在生成二维码...");
        progressDialog.setTitle("");

        initView();
        // Must run before getQr, because getQr skips the request when userId is empty.
        loadUserInfo();

        getQr();
    }

    private void loadUserInfo() {
        Intent intent = getIntent();
        // Takes the name from the "name" extra and passes the stored "rname" value to
        // StringUtil.getString as the alternative.
        userName = StringUtil.getString(intent.getStringExtra("name"),
                (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", ""));
        userId = intent.getStringExtra("id");
        // The ID is resolved the same way, with the "id" extra and the stored "userId" value.
        userId = StringUtil.getString(intent.getStringExtra("id"),
                (String) SharedPrefrencesUtil.getData(mContext, "user", "userId", ""));

        // The avatar always comes from app.getUserImgUrl(), even when the name and ID come from
        // extras; the usericon drawable is shown while loading and on error.
        Glide.with(mContext).load(app.getUserImgUrl()).apply(new RequestOptions().transform(new AvatarTransform()).placeholder(R.drawable.usericon).error(R.drawable.usericon)).into(avatar);
        nameText.setText(userName);
        idText.setText("ID：" + userId);
    }

    private void getQr() {
        // Without an ID, no request is made and the dialog is never shown.
        if(TextUtils.isEmpty(userId)){
            return;
        }

        progressDialog.show();
        // The runnable runs on the handler's thread, which is the main thread, 500 ms after the
        // dialog is shown. It starts a worker thread for the request, which then posts message 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker thread; the result is handed back through the shared
                        // fields and message 1.
                        success = app.getSurveyLogic().getPersonalCode(qrBytes, userId, errorMsg);
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        }, 500);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                progressDialog.dismiss();
                if (!success) {
                    ToastUtil.showMsg(mContext, "获取二维码失败：" + errorMsg);
                } else {
                    // success alone is not enough: a missing or empty buffer still produces a
                    // failure toast.
                    if (qrBytes != null && qrBytes.buf != null && qrBytes.buf.length != 0) {
                        //显示图片
                        Glide.with(mContext).asBitmap().load(qrBytes.buf).into(qrImage);
                        // Saving becomes available only once a QR image has been put into the
                        // view.
                        saveBtn.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showMsg(mContext, "获取二维码失败！");
                    }
                }
            }
        }
    };

    private void initView() {

        cardLayout = findViewById(R.id.card_layout);
        avatar = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        idText = findViewById(R.id.tv_id);
        qrImage = findViewById(R.id.qr_image);
        saveBtn = findViewById(R.id.tv_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQr();
            }
        });
    }

    /**
     * 保存二维码到本地
     */
    private void saveQr() {
        //保存二维码
        String pictureTime = System.currentTimeMillis() + ".jpg";
        // The file name is the current time in milliseconds plus ".jpg", so each save creates a
        // new file.
        String destPath = SurveyApp.TEMP_PATH + File.separator + pictureTime;

        // Creates the temp directory, including any missing parents, before the bitmap is written
        // into it.
        File file = new File(SurveyApp.TEMP_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Points to the same file as destPath, for the existence check and copy below.
        File testFile = new File(SurveyApp.TEMP_PATH, pictureTime);
        cardLayout.invalidate();

        // Draws cardLayout, with avatar, name, ID and QR image, into a bitmap and writes it to
        // destPath; false ends the save with a toast.
        boolean isHebing = ScreenShotUtil.saveBitmap(
                ScreenShotUtil.getViewBitmap(cardLayout), destPath);
        if (!isHebing) {
            ToastUtil.showMsgInCenterShort(mContext, "保存失败！");
            return;
        }

        // 将文件拷贝到媒体保存目录
        if (testFile.exists()) {
            // A local buffer shadows the field, so copy errors do not mix with the text from the
            // QR request.
            StringBuffer errorMsg = new StringBuffer();
            boolean ret = FileUtil.copyFile(testFile.getParent(),
                    testFile.getName(), SurveyApp.SAVE_MEDIAS_PATH,
                    testFile.getName(), null, errorMsg);
            if (ret) {
                // Asks the media scanner to index the copied file so it shows up in the gallery.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
                        SurveyApp.SAVE_MEDIAS_PATH, testFile
                        .getName()))));
                ToastUtil.showMsg(mContext, "保存成功！");
                // The temp file is deleted only after a successful copy; on failure it remains in
                // TEMP_PATH.
                testFile.delete();
            } else {
                ToastUtil.showMsg(mContext, "保存失败："
                        + errorMsg);
            }
        } else {
            ToastUtil.showMsg(mContext,
                    "保存失败：文件不存在！");
        }
    }
}

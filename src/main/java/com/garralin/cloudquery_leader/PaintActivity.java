/*
 * Collects a handwritten signature and submits it for the record named by the launch intent. On
 * submit, the drawing is rendered with the watermark text into a bitmap and saved to a local file.
 * That file is uploaded to cloud storage through OSSAndOBS, and UploadCallbackAdapter turns the
 * upload result into a Single. The object key that the Single emits is then posted to the server
 * with the record ids and path. The progress dialog is shown when the upload starts and is
 * dismissed by whichever result or error handler ends the chain.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.view.paint.PaintHelper;
import com.garralin.cloudquery_leader.view.paint.PaintView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 手写签名
 */
public class PaintActivity extends Activity {
    private PaintView paintView;
    private Button resetButton;
    private Button submitButton;
    private SurveyApp surveyApp;
    private ProgressDialog progressDialog;
    private ImageView backView;

    /**
     * Read from the intent in onCreate and passed unchanged to postDataSign together with
     * dataPath.
     */
    private String dataId;
    private String dataUid;

    public static final String EXTRA_DATA_ID = "dataid";
    public static final String EXTRA_DATA_UID = "datauid";
    /**
     * onCreate reads this extra, but start() never puts it, so dataPath is null when the page is
     * opened through start().
     */
    public static final String EXTRA_DATA_PATH = "datapath";
    /**
     * 水印文字（名称）
     */
    public static final String EXTRA_NAME = "name";

    /**
     * 通知的id（如果有，就要取消）
     */
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    /**
     * Taken from EXTRA_NAME and drawn into the signature bitmap by generateWaterBitmap.
     */
    private String watermarkText;
    private String dataPath;

    /**
     * Needs onCreate to have set progressDialog and paintView. If the activity is already
     * finishing it returns before showing the dialog, and nothing is uploaded.
     */
    private void uploadSignature() {
        if (ContextUtil.isActivityFinished(this)) return;
        progressDialog.show();
        final Bitmap waterBitmap = paintView.generateWaterBitmap(watermarkText);
        final Context context = getBaseContext();
        // The Single is lazy, so the save and upload start only at this subscribe, on the io
        // scheduler. A success value (the object key) goes to submitToServer, and a failure goes
        // to onUploadError.
        createUploadObservable(waterBitmap, context)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        this::submitToServer,
                        this::onUploadError
                );
    }

    /**
     * If status is true it shows a success toast. If status is false it shows the server's msg, or
     * a generic failure text when msg is absent. Both of these cases then finish the page. A reply
     * without a status key only dismisses the dialog, so the page stays open for another try.
     */
    private void handleSubmitResult(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        progressDialog.dismiss();
        if (jsonObject.has("status")) {
            if (Boolean.valueOf(jsonObject.getBoolean("status"))) {
                ToastUtil.showToast(getApplicationContext(), "提交成功");
            } else {
                if (jsonObject.has("msg")) {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(getApplicationContext(), msg);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "提交失败");
                }
            }
            finish();
        }
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        progressDialog.dismiss();
        ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
    }

    /**
     * Runs with the object key emitted by the upload Single.
     */
    private void submitToServer(String representativeImg) throws Exception {
        // Because of observeOn, handleSubmitResult and onSubmitError run on the main thread, where
        // they may touch the dialog and show toasts.
        OkhttpUtils.getInstance(getApplicationContext())
                .postDataSign(dataId, dataUid, dataPath,
                        representativeImg)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        s1 -> handleSubmitResult(s1),
                        e -> onSubmitError(e)
                );

    }

    private void onUploadError(Throwable throwable) throws Exception {
        progressDialog.dismiss();
        ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
    }

    private void onResetClick(View v) {
        paintView.clear();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSubmitClick(View v) {
        uploadSignature();
    }

    /**
     * Each failure reaches the emitter as onError: a failed storage check, an exception while
     * saving or configuring the upload, or a failure reported by the listener. Success is
     * signalled only later, by UploadCallbackAdapter.onSuccess.
     */
    private void uploadWatermarkImage(Bitmap waterBitmap, Context context, SingleEmitter<String> emitter) throws Exception {
        try {
            // init runs before saveBitmap so that getFilePath afterwards names the file that was
            // just written, which putFile then uploads.
            PaintHelper.init(getApplicationContext());
            PaintHelper.saveBitmap(waterBitmap);
            // 上传到云端
            StringBuffer error = new StringBuffer();
            // When this returns false, the reason has been written into error, and that text
            // becomes the message of the emitted exception.
            boolean useOSS = surveyApp.getSurveyLogic().getapplyOSS(surveyApp.getApplyOss(), error);
            if (!useOSS) {
                emitter.onError(new Exception(error.toString()));
                return;
            }
            OSSAndOBS osstool = new OSSAndOBS(context.getApplicationContext(), surveyApp.getApplyOss());
            // For example, user id 42 gives datasign/42/<random uuid>.jpg, so each signature gets
            // its own key.
            String objectKey = "datasign" + "/" + surveyApp.getUserID() + "/" + UUID.randomUUID().toString() + ".jpg";
            // The listener is registered before putFile starts, so the completion callback always
            // finds the emitter.
            osstool.setOnOSSAndOBSListener(new UploadCallbackAdapter(this, emitter, objectKey));
            osstool.putFile(PaintHelper.getFilePath(), objectKey, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            emitter.onError(ex);
        }
    }

    /**
     * 取消调起本页的通知
     */
    private void cancelNotification() {
        // When the extra is missing, the fixed default id is cancelled instead.
        int notificationId = getIntent().getIntExtra(EXTRA_NOTIFICATION_ID, 8877);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    // 创建上传的Single
    private Single<String> createUploadObservable(Bitmap bitmap, Context context) {
        return Single.create(emitter -> uploadWatermarkImage(bitmap, context, emitter));
    }

    /**
     * Puts the id, uid and watermark name into the intent. It sets neither the data path nor the
     * notification id.
     */
    public static void start(Context context, String id, String uid, String name) {
        Intent starter = new Intent(context, PaintActivity.class);
        starter.putExtra(EXTRA_DATA_ID, id);
        starter.putExtra(EXTRA_DATA_UID, uid);
        starter.putExtra(EXTRA_NAME, name);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);

        dataId = getIntent().getStringExtra(EXTRA_DATA_ID);
        dataUid = getIntent().getStringExtra(EXTRA_DATA_UID);
        dataPath = getIntent().getStringExtra(EXTRA_DATA_PATH);

        // Done on every creation, so a notification that opened this page is removed as soon as
        // the page appears.
        cancelNotification();

        watermarkText = getIntent().getStringExtra(EXTRA_NAME);
        paintView = findViewById(R.id.paint_view);
        resetButton = findViewById(R.id.paint_btn_reset);
        submitButton = findViewById(R.id.paint_btn_submit);

        surveyApp = (SurveyApp) getApplication();

        progressDialog = ProgressDilogUtil.getProgressDialog(PaintActivity.this);

        resetButton.setOnClickListener(v -> onResetClick(v));

        backView = findViewById(R.id.backview);
        backView.setOnClickListener(v -> onBackClick(v));

        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }
}

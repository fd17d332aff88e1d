/*
 * Inflates a signature drawing panel with reset and submit buttons. On submit it renders the
 * drawing with watermark text and saves it to a file. It then uploads that file to object storage
 * under a random name and posts the resulting path, together with the source, table and feature
 * ids, through OkhttpUtils. Two Singles run in sequence: the first completes through
 * SignatureUploadCallback, and the JSON response of the second decides the toast and whether the
 * finish listener is called. setPaintParams supplies the ids and watermark that this flow reads,
 * and setLoading locks the buttons from submit until a result arrives.
 */
package com.garralin.cloudquery_leader.window;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.view.paint.PaintHelper;
import com.garralin.cloudquery_leader.view.paint.PaintView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import org.json.JSONObject;

public class PaintPopView extends RelativeLayout {

    private final Context context;
    private final PaintView paintView;
    private final Button resetButton;
    private final ProgressBar uploadProgress;
    private final Button submitButton;
    /**
     * This field and the three after it stay null until setPaintParams is called; they are passed
     * as they are into the watermark and the post.
     */
    private String sourceId;
    private String tableName;
    private String featureId;
    private String watermarkText;
    /**
     * Supplies the storage configuration and the user id for the object name; notifyFinished sets
     * it to null.
     */
    private SurveyApp app;
    private PaintFinishListener listener;

    public PaintPopView(Context context) {
        super(context);

        this.context = context;
        View parent = LayoutInflater.from(context).inflate(R.layout.activity_paint, this);

        paintView = parent.findViewById(R.id.paint_view);

        resetButton = parent.findViewById(R.id.paint_btn_reset);
        uploadProgress = parent.findViewById(R.id.paint_upload_progress);
        submitButton = parent.findViewById(R.id.paint_btn_submit);

        resetButton.setOnClickListener(this::onResetClick);
        // Cancels the notification posted under id 8877 each time a panel is constructed.
        cancelNotification();
        submitButton.setOnClickListener(this::onSubmitClick);
        app = (SurveyApp) context.getApplicationContext();
    }

    /**
     * Reset and submit are locked together, so while an upload is running the drawing can neither
     * be cleared nor submitted a second time.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            uploadProgress.setVisibility(VISIBLE);
            submitButton.setClickable(false);
        } else {
            uploadProgress.setVisibility(GONE);
            submitButton.setClickable(true);
        }
        resetButton.setClickable(!loading);
    }

    private void submitPaint(Context context) {
        setLoading(true);

        // The watermarked bitmap is built immediately on the calling thread; only the save and
        // upload inside the Single run on the io scheduler, and results come back on the main
        // thread.
        buildUploadObservable(paintView.generateWaterBitmap(watermarkText), this.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::uploadPaint, this::onSignError);
    }

    /**
     * 将上传后的签名图片路径提交到服务端。
     */
    private void uploadPaint(String sign) throws Exception {
        // The second step: it receives the storage object path emitted by the first Single and
        // posts it as the sign value.
        OkhttpUtils.getInstance(context.getApplicationContext()).postDataSign(sourceId, tableName, featureId, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(this::handleUploadResponse, this::onUploadError);
    }

    /**
     * A response without a "status" key only ends loading: no toast is shown and the listener is
     * not called.
     */
    private void handleUploadResponse(String response) throws Exception {
        JSONObject obj = new JSONObject(response);
        setLoading(false);
        if (obj.has("status")) {
            Boolean flag = obj.getBoolean("status");
            setLoading(false);
            // The listener is notified for any response that has a status, whether it succeeded or
            // failed, before the toast appears; for example, {"status":false,"msg":"x"} toasts x,
            // and {"status":false} toasts 提交失败.
            notifyFinished();
            if (flag) {
                ToastUtil.showToast(context.getApplicationContext(), "提交成功");
                return;
            } else if (obj.has("msg")) {
                String err = obj.getString("msg");
                ToastUtil.showToast(context.getApplicationContext(), err);
                return;
            }
            ToastUtil.showToast(context.getApplicationContext(), "提交失败");
        }
    }

    private void onUploadError(Throwable e) throws Exception {
        setLoading(false);
        ToastUtil.showToast(context.getApplicationContext(), e.getMessage());
    }

    private void onResetClick(View v) {
        paintView.clear();
    }

    private void onSubmitClick(View v) {
        submitPaint(context);
    }

    /**
     * Runs on the io thread; any exception thrown before or during the putFile call becomes an
     * error on the Single and so reaches onSignError.
     */
    private void uploadToOss(Context context, Bitmap bitmap, SingleEmitter emitter) throws Exception {
        try {
            PaintHelper.init(context);
            PaintHelper.saveBitmap(bitmap);
            final OSSAndOBS oss = new OSSAndOBS(this.context.getApplicationContext(), app.getApplyOss());
            // The object key has the form datasign/<userId>/<random UUID>.jpg, so repeated
            // submissions never overwrite each other.
            String fileName = "datasign/" + app.getUserID() + "/" + UUID.randomUUID().toString() + ".jpg";
            oss.setOnOSSAndOBSListener(new SignatureUploadCallback(this, emitter, fileName));
            // The Single completes when the storage callback fires, not when putFile returns.
            oss.putFile(PaintHelper.getFilePath(), fileName, 1);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    private void notifyFinished() {
        // Clears the app reference that uploadToOss reads, so a later submit from this view fails
        // inside that method's try block and shows an error toast.
        app = null;
        if (listener != null) {
            listener.finish();
        }
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(8877);
    }

    private Single<String> buildUploadObservable(Bitmap viewBitmap, final Context context) {

        // Nothing uploads until the Single is subscribed. The emitter is completed later by
        // SignatureUploadCallback.
        return Single.create((SingleEmitter<String> emitter) -> uploadToOss(context, viewBitmap, emitter));
    }

    /**
     * Handles failures of the first step, whether from saving the file or from the storage upload;
     * for storage failures the message is the errMsg passed to the callback.
     */
    private void onSignError(Throwable e) throws Exception {
        setLoading(false);
        ToastUtil.showToast(context.getApplicationContext(), e.getMessage());
    }

    public void setOnFinishListner(PaintFinishListener listner) {
        this.listener = listner;
    }

    public void setPaintParams(String sourceID, String tableName, String featureID, String watermark) {
        this.sourceId = sourceID;
        this.tableName = tableName;
        this.featureId = featureID;
        this.watermarkText = watermark;
    }

    public interface PaintFinishListener {
        void finish();
    }
}

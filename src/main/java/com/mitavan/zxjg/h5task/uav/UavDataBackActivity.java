/*
 * Screen that takes drone results from the Intent that launched it and writes them into the local
 * database. onCreate starts importUavData only when the "version" extra is non-empty. That method
 * shows a spinner that cannot be cancelled. If DbHelper is not verified, it shows an alert
 * instead; otherwise it initialises DbManager and hands the intent to UavManager.importData. The
 * callback, onImportResult, dismisses the spinner and posts a UavImportEvent on EventBus when the
 * result is 10. It then shows a status title and UavManager's summary.
 */
package com.mitavan.zxjg.h5task.uav;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mitavan.onemap.db.DbManager;
import com.mitavan.onemap.db.base.DbHelper;
import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseActivity;
import com.mitavan.zxjg.h5task.R;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class UavDataBackActivity extends BaseActivity {
    private static final String TAG = "UavDataBackActivity";

    private TextView saveHintText;
    private TextView titleHintText;

    private void onConfirmClick(View view) {
        finish();
    }

    /**
     * Returning false leaves key events to the dialog's default handling; with
     * setCancelable(false), Back does not close it.
     */
    private static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    private static void onAlertConfirm(DialogInterface dialog, int which) {
        // Finishes whichever activity AppContext.currentActivity refers to, which need not be this
        // instance.
        AppContext.currentActivity.finish();
    }

    private void onImportResult(ProgressDialog dialog, Intent intent, Integer result) {
        dialog.dismiss();
        String hint;
        // Only result code 10 counts as success; any other value shows the failure title.
        if (result == 10) {
            // Subscribers receive the same Intent that carried the imported data.
            EventBus.getDefault().post(new UavImportEvent(intent));
            hint = "无人机成果入库成功";
        } else {
            hint = "无人机成果入库失败！";
        }
        titleHintText.setText(hint);
        // The summary is shown after both success and failure.
        String summary = UavManager.getInstance().getSummary();
        saveHintText.setText(summary);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uav_data_back);
        titleHintText = (TextView) findViewById(R.id.title_hint_tv);
        saveHintText = (TextView) findViewById(R.id.uav_data_save_hint_tv);

        findViewById(R.id.uav_data_save_confirm).setOnClickListener(this::onConfirmClick);

        Intent intent = getIntent();
        if (intent != null) {
            Logger.t("KSDK").e("============KSDKUavBack==============");
            String version = intent.getStringExtra("version");
            // A launch without a version extra shows the layout but imports nothing.
            if (!TextUtils.isEmpty(version)) {
                importUavData(intent);
            }
        }
    }

    public void importUavData(Intent intent) {
        // Dialogs are attached to AppContext.currentActivity rather than to this activity.
        ProgressDialog progressDialog = new ProgressDialog(AppContext.currentActivity);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在写入无人机拍照数据，请稍后!");
        progressDialog.setTitle("数据写入");
        progressDialog.setOnKeyListener(UavDataBackActivity::onDialogKey);
        progressDialog.show();
        // Stops before any database work when verification is missing, so DbManager is never
        // initialised in that case.
        if (!DbHelper.getInstance().isVerified()) {
            progressDialog.dismiss();
            new AlertDialog.Builder(AppContext.currentActivity).setTitle("系统提示").setMessage("请先打开举证APP后，再导入无人机成果!")
                    .setPositiveButton("确定", (dialog, which) -> onAlertConfirm(dialog, which)).show();
            return;
        }
        DbManager.getInstance().init(AppContext.currentActivity);
        // The callback dismisses the spinner, so it stays up until importData reports a result.
        UavManager.getInstance().importData(intent, result -> onImportResult(progressDialog, intent, result));
    }
}

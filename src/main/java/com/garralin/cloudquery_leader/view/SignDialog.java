/*
 * Collects a hand-drawn signature in a full-screen dialog and hands it out as a compressed image.
 * On OK the drawing from SignView is previewed and compressed to at most 60 KB. It is then
 * optionally sent as a Base64 local broadcast, optionally written to the configured file, and
 * finally passed as Base64 to OnSignFinishListener. Reset clears the drawing and hides the
 * preview; back just closes.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.BitmapUtils;
import com.garralin.cloudquery_leader.export.codec.Base64Util;

import java.io.File;

public class SignDialog extends Dialog {
    /**
     * Action of the local broadcast that carries the Base64 signature in the "sign" extra;
     * receivers must filter on this exact string.
     */
    public final static String SIGN_ACTION = "COM.GW.ACTIVITY_SIGN_ACTIION";
    private OnSignFinishListener listener;

    private final Context context;

    private String savePath;
    private String saveFileName;

    private SignView signView;
    private View okView;
    private View resetView;
    private ImageView signImage;
    private View backView;
    private TextView titleTv;

    /**
     * When true, OK also sends the SIGN_ACTION broadcast; set through setBroadcastEnabled before
     * the user presses OK.
     */
    private boolean broadcastEnable;

    public SignDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void bindListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signView.getImage();
                // A null image skips all output and only closes the dialog.
                if(bitmap != null) {
                    signImage.setVisibility(View.VISIBLE);
                    signImage.setImageBitmap(bitmap);

                    // The limit is 60*1024 = 61440 bytes. A null result or a longer one (say 70000
                    // bytes) counts as failure: the drawing is cleared and an error toast is shown
                    // while the dialog stays open.
                    byte[] bytes = BitmapUtils.compressBitmap(bitmap,60*1024);
                    if(bytes == null || bytes.length > 60*1024) {
                        resetView.callOnClick();
                        ToastUtil.showMsg(context,"签名失败，请稍后再试");
                        return;
                    }

                    // The bitmap is recycled only after its compressed bytes have been taken,
                    // because compression reads its pixels.
                    if(!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    if(broadcastEnable) {
                        Intent intent = new Intent();
                        intent.setAction(SIGN_ACTION);
                        intent.putExtra("sign",Base64Util.encode(bytes));
                        // After broadcasting, the dialog is dismissed, yet the steps below still
                        // run, so the file save and the listener calls happen in this mode too.
                        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
                        dismiss();
                    }

                    StringBuffer buffer = new StringBuffer();

                    // The file is written only when both path and name are non-empty and the save
                    // reports success; saveSignToFile is called only if the file is then found on
                    // disk.
                    if(!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(saveFileName) &&
                            FileUtil2.saveBytesToFile(bytes,savePath,saveFileName,buffer)) {
                        File file = new File(savePath,saveFileName);
                        if(file.exists()) {
                            if(listener != null) {
                                listener.saveSignToFile(file);
                            }
                        }
                    }

                    if(listener != null) {
                        // The listener gets the same Base64 text as the broadcast, encoded again
                        // from the compressed bytes.
                        listener.onSignFinished(Base64Util.encode(bytes));
                    }
                }

                dismiss();
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
                signImage.setVisibility(View.GONE);
            }
        });
    }

    public void setSaveLocation(String savePath,String saveFileName) {
        this.savePath = savePath;
        this.saveFileName = saveFileName;
    }

    public void setBroadcastEnabled(boolean enable) {
        this.broadcastEnable = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_layout);

        // ColorDrawable(0) is fully transparent, so only the layout's own background shows; the
        // window then fills the screen in both directions.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        signView = findViewById(R.id.sign_view);
        okView = findViewById(R.id.ok);
        resetView = findViewById(R.id.reset);
        signImage = findViewById(R.id.img);
        backView = findViewById(R.id.title_back);
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText("签名");

        // Listeners are bound only after every view has been looked up, because they use these
        // fields.
        bindListener();
    }

    public void setOnSignFinishListener(OnSignFinishListener listener) {
        this.listener = listener;
    }

    public interface OnSignFinishListener {
        void onSignFinished(String sign);
        void saveSignToFile(File file);
    }
}

/*
 * Shows a full-screen signature pad. Confirm compresses the drawn bitmap, encodes it as Base64 and
 * passes it to the listener, and also to a broadcast when autoBroadcast is set. Clear wipes the
 * pad and hides the preview, and close just dismisses. onCreate looks up the views before
 * bindListeners wires them, and that order is required.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.util.BitmapUtils;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

public class SignatureDialog extends Dialog {

    private Context context;
    private SignatureDialog.SignedListener listener;
    private SignView signView;

    private View confirmButton;
    private View clearButton;
    private ImageView previewImage;
    private View closeButton;
    private TextView titleText;

    /**
     * When true, a successful signature is also sent as a broadcast carrying the Base64 text in
     * the "sign" extra.
     */
    private boolean autoBroadcast;

    public SignatureDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnSignedListener(SignatureDialog.SignedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_dialog);
        // A transparent window background means only the layout's own drawing appears around the
        // pad.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        int dialogWidth = DensityUtil.getScreenWidth(context);
        int dialogHeight = DensityUtil.getScreenHeight(context);

        // Must follow setContentView. It stretches the window to the full screen on both axes.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        signView = (SignView) findViewById(R.id.signView);
        confirmButton = findViewById(R.id.layout_photo_sign);
        clearButton = findViewById(R.id.layout_clear_snap);
        previewImage = (ImageView) findViewById(R.id.preview_img);
        closeButton = findViewById(R.id.layout_close_snap);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("签名");

        bindListeners();


    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bm = signView.getImage();
                // A null image skips all handling; the dialog is then dismissed below without
                // calling the listener.
                if (bm != null) {
                    previewImage.setVisibility(View.VISIBLE);
                    previewImage.setImageBitmap(bm);
                    // The target size is 60 KB (61440 bytes). A null result or anything larger is
                    // treated as a failure.
                    byte[] bytes = BitmapUtils.compressBitmap(bm, 1024 * 60);
                    if (bytes == null || bytes.length > 1024 * 60) {
                        // On failure, the pad is cleared through the clear button's own handler,
                        // and return skips the dismiss, so the dialog stays open for another try.
                        clearButton.callOnClick();
                        ToastUtil.showMsgInCenterLong(context, "签名失败，请稍后再试");
                        return;
                    } else {
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }

                        if(autoBroadcast){
                            Intent signIntent = new Intent();
                            signIntent.setAction("COM.GW.ACTIVITY_SIGN_ACTIION");
                            String base64 = Base64Util.encode(bytes);
                            signIntent.putExtra("sign",base64);
                            getContext().sendBroadcast(signIntent);

                            dismiss();
                        }

                        // The listener receives its own Base64 encoding of the same bytes, whether
                        // or not the broadcast was sent.
                        if (listener != null) {

                            listener.onSigned(Base64Util.encode(bytes));
                        }
                    }
                }
                // Reached both on success and when nothing was drawn. After the broadcast branch
                // has already dismissed, this second call has no further effect.
                dismiss();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
                previewImage.setVisibility(View.GONE);
            }
        });

    }


    public interface SignedListener {
        void onSigned(String base64Sign);
    }
}

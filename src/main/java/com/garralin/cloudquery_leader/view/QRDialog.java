/*
 * Shows a QR code image decoded from raw bytes, with a close button. The bytes come from the
 * GwBytes passed in, or, when none was passed, from the QR code held by the SurveyApp instance.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.PubDef;

public class QRDialog extends Dialog {

    /**
     * Set only by the Application constructor; the application must be a SurveyApp or the cast
     * fails.
     */
    SurveyApp surveyApp = null;
    PubDef.GwBytes qrCode = null;

    public QRDialog(Context context, Application application) {
        super(context);
        // The title feature must be requested before any content is set, so it is done in the
        // constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        surveyApp = (SurveyApp) application;

    }

    public QRDialog(Context context, PubDef.GwBytes qrCode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.qrCode = qrCode;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_qr);
        Button btn_close = findViewById(R.id.dlg_qr_btn_close);
        ImageView imageView = findViewById(R.id.dlg_qr_iv);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //若传过来的 qrCode 为空，则使用 surveyapp 中的 qr byte；否则使用传入的 qrCode
        if (qrCode != null) {
            byte[] b = qrCode.buf;
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            imageView.setImageBitmap(bitmap);
        } else {
            // The fallback reads surveyApp, which only the Application constructor sets. If the
            // app holds no code or no buffer, the image view keeps its layout default.
            if (surveyApp.getRQCode() != null && surveyApp.getRQCode().buf != null) {
                byte[] b = surveyApp.getRQCode().buf;

                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                imageView.setImageBitmap(bitmap);

            }
        }
    }
}

package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Asks whether records whose photo file is lost may be dropped before an upload ("是"/"否"). */
public class ImgLoseTipDialog extends Dialog {
    private TextView contentView;
    private OnClickListener listener;

    public ImgLoseTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("照片丢失");
        root.addView(title);
        contentView = new TextView(context);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView no = new TextView(context);
        no.setText("否");
        no.setPadding(pad, pad, pad, 0);
        TextView ok = new TextView(context);
        ok.setText("是");
        ok.setPadding(pad, pad, 0, 0);
        buttons.addView(no);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        no.setOnClickListener(v -> {
            if (listener != null) listener.onNo();
        });
        ok.setOnClickListener(v -> {
            if (listener != null) listener.onOk();
        });
    }

    /** Call after show(), when the views exist. */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onNo();

        void onOk();
    }
}

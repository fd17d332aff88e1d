package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Asks which map app navigates: Baidu (type 1) or Gaode (type 2). */
public class GuideDialog extends Dialog {
    private OnChoiceMapDialogListener listener;

    public interface OnChoiceMapDialogListener {
        void choiceMap(int type);
    }

    public GuideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnChoiceMapDialogListener(OnChoiceMapDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        addChoice(root, "百度地图", 1, pad);
        addChoice(root, "高德地图", 2, pad);
        setContentView(root);
    }

    private void addChoice(LinearLayout root, String text, final int type, int pad) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.choiceMap(type);
                }
            }
        });
        root.addView(item);
    }
}

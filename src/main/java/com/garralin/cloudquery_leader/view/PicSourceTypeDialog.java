/*
 * Lets the user choose between taking a photo and picking an existing one. The sourceId,
 * requestCode and limit given at construction are handed back unchanged to the callback matching
 * the tapped button, and the dialog closes after either tap.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class PicSourceTypeDialog extends Dialog {

    private final int sourceId;
    private final int requestCode;
    private final int limit;
    private final Context context;

    public PicSourceTypeDialog(Context context, int sourceId, int requestCode, int limit) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.sourceId = sourceId;
        this.requestCode = requestCode;
        this.limit = limit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_pic_source_type);

        TextView btnTakepic = (TextView) findViewById(R.id.dlg_pic_take_btn);
        TextView btnChoosepic = (TextView) findViewById(R.id.dlg_pic_choose_btn);

        btnTakepic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the tap only closes the dialog. The three values are passed
                // through and never read by this class.
                if (clickListener != null)
                    clickListener.takepic(sourceId,requestCode,limit);
                dismiss();
            }
        });
        btnChoosepic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.choose(sourceId,requestCode,limit);
                dismiss();
            }
        });
    }

    private OnPicSourceClickListener clickListener;

    public void setOnPicSourceDialogListener(OnPicSourceClickListener listener) {
        clickListener = listener;
    }

    /**
     * Both callbacks receive the constructor's values, letting a single listener handle several of
     * these dialogs and tell their calls apart.
     */
    public interface OnPicSourceClickListener {
        public void takepic(int sourceId, int requestCode, int limit);

        public void choose(int sourceId, int requestCode, int limit);
    }
}

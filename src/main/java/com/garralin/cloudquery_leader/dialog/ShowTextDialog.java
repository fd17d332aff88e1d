/*
 * Shows a title-less dialog with a title, a scrollable body text and a close icon that cancels it.
 * The layout is set in the constructor, so setTitle and setInfo take effect immediately after
 * construction, even before show.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.cloudquery_leader.R;

public class ShowTextDialog extends Dialog {
    private TextView titleView;
    private TextView infoView;
    private ImageView closeView;

    public ShowTextDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        setContentView(R.layout.show_text_dialog_layout);//设置布局文件
        initViews();
    }

    private void initViews(){
        titleView = findViewById(R.id.dialog_title);
        infoView = findViewById(R.id.dialog_info);
        // Lets text longer than the view scroll inside it.
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());

        closeView = findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Uses cancel rather than dismiss, so any registered cancel listener also runs.
                 ShowTextDialog.this.cancel();
            }
        });
    }

    public void setInfo(String info){
        if(infoView != null) {
            infoView.setText(info);
        }
    }

    /**
     * A String overload next to Dialog.setTitle(CharSequence). It writes to the layout's own title
     * view.
     */
    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }
}

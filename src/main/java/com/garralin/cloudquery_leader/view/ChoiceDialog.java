/*
 * Shows a title-less dialog with two image choices and a close icon, and reports the picked choice
 * to a ChoiceListener as an int code. Either choice first dismisses the dialog and then calls
 * onTypeSelected, while the close icon only dismisses. The listener has to be set with setListener
 * before the user taps a choice.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.R;

public class ChoiceDialog extends Dialog {
    private ChoiceListener listener;

    public ChoiceDialog(Context context) {
        super(context);
        // The no-title feature is requested in the constructor, before onCreate sets the content
        // view, because window features must be chosen before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice);

        ImageView modelChoice = (ImageView) findViewById(R.id.model_choice);
        ImageView takePictures = (ImageView) findViewById(R.id.take_pictures);
        ImageView close = (ImageView) findViewById(R.id.choice_close);

        modelChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The model_choice image reports type 1, and the take_pictures image below reports
                // type 2.
                listener.onTypeSelected(1);
            }
        });

        takePictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onTypeSelected(2);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ChoiceListener {
        public void onTypeSelected(int type);
    }
}

/*
 * Shows upload progress as a bar, the current and total sizes, and a percentage, with a message
 * line and an optional action text. Setters called before show store values in fields that
 * onCreate applies. Setters called afterwards write to the views, and several of them do nothing
 * while the views aren't bound. updateProgress and setMessage need the views, so they only work
 * after show. The close icon and the cancel button both dismiss the dialog.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

import java.text.DecimalFormat;

/**
 * 上传数据对话框
 */
public class UploadProgressDialog extends Dialog {
    private LinearLayout bottomLayout;
    private ImageView closeIcon;
    private Button cancelButton;

    private DecimalFormat sizeFormat = new DecimalFormat("#0.00");
    private CharSequence titleText = "";
    private String messageText = "";
    private TextView titleView;
    private ProgressBar progressBar;

    private TextView currentSizeView;
    private TextView totalSizeView;
    private TextView percentView;


    /**
     * Default maximum. The bar position is scaled into 0..maxProgress from the byte counts.
     */
    private int maxProgress = 100; // 设置最大的进度

    /**
     * "#0" gives a whole number, so 2 of 3 bytes is 66.67 and is shown as "67%".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0");

    private boolean showHeader = true;    //是否显示标题
    private boolean uploading = false;
    private TextView actionView;
    private TextView messageView;

    public UploadProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 0 gives "0B", values below 1 MiB give KB, and larger values give MB, both with two decimals.
     * For example, 512 is "0.50KB", 1536 is "1.50KB" and 3145728 is "3.00MB".
     */
    private String formatSize(int size) {
        String sizeString = "";
        if (0 == size) {
            sizeString = "0B";
        } else if (size < (1024 * 1024)) {
            sizeString = sizeFormat.format(1.0 * size / 1024) + "KB";
        } else {
            sizeString = sizeFormat.format(1.0 * size / 1024 / 1024) + "MB";
        }
        return sizeString;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;

        if (null != progressBar) {
            progressBar.setMax(maxProgress);
        }
    }

    /**
     * value1 is the amount sent and value2 the total. While value1 is below value2, the cancel
     * button is not clickable; with maxProgress 100, 30 of 120 sets the bar to 25 and shows "25%".
     * Once value1 reaches value2, the bar is full and cancel becomes clickable. 0 of 0 also lands
     * in that branch, so no division by zero occurs.
     */
    public void updateProgress(int value1, int value2) {
        currentSizeView.setText(formatSize(value1));
        totalSizeView.setText(formatSize(value2));
        if (value1 < value2) {
            cancelButton.setClickable(false);
            cancelButton.setBackgroundResource(R.drawable.sl_custom_dialog_cancel_button_noresolve);

            Log.i("upload", "updateProgress: " + maxProgress + ", " + (int) (1.0f * maxProgress * value1 / value2));
            progressBar.setProgress((int) (1.0f * maxProgress * value1 / value2));
            percentView.setText(percentFormat.format(100.0f * value1 / value2) + "%");
        } else {
            cancelButton.setClickable(true);
            cancelButton.setBackgroundResource(R.drawable.sl_custom_dialog_cancel_button);
            progressBar.setProgress(maxProgress);
            percentView.setText("100%");
        }
    }

    public void setActionListener(View.OnClickListener listener) {
        // Before onCreate, actionView is null and the call has no effect.
        if (null != actionView) {
            actionView.setVisibility(View.VISIBLE);

            actionView.setOnClickListener(listener);
        }
    }

    public void setMessageText(String text) {
        messageText = text;
    }

    public void setPercentFormat(DecimalFormat format) {
        this.percentFormat = format;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setStatusText(String text) {
        if (null != messageView) {
            messageView.setText(text);
        }
    }

    public void setUploading(boolean start) {
        // The flag is read in onCreate to show the bottom layout. If the message view is already
        // bound, its text is set now.
        uploading = start;

        if (uploading && null != messageView) {
            messageView.setText("数据上传中...");
        }
    }

    public void setMessage(String message) {
        messageText = message;
        // messageView is bound in onCreate, so this needs the dialog to have been shown.
        messageView.setText(messageText);
    }

    public void setActionVisible(boolean visible) {
        if (null != actionView) {
            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_upload_progress_dialog);

        bottomLayout = (LinearLayout) findViewById(R.id.uploadview_layout);
        RelativeLayout headRelativeLayout = (RelativeLayout) findViewById(R.id.uploadview_headview);
        messageView = (TextView) findViewById(R.id.uploadview_message);
        if (uploading) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // This runs after the uploading check, so a hidden header also hides the bottom layout.
        // INVISIBLE keeps their space, and 17 is in sp.
        if (!showHeader) {
            bottomLayout.setVisibility(View.INVISIBLE);
            headRelativeLayout.setVisibility(View.INVISIBLE);
            messageView.setTextSize(17);
        }

        titleView = (TextView) findViewById(R.id.progress_title);
        TextView progressActionView = (TextView) findViewById(R.id.progress_action);
        closeIcon = (ImageView) findViewById(R.id.custom_close_icon);
        progressBar = (ProgressBar) findViewById(R.id.custom_progressbar);
        currentSizeView = (TextView) findViewById(R.id.progress_current_data_size);
        totalSizeView = (TextView) findViewById(R.id.progress_total_data_size);
        percentView = (TextView) findViewById(R.id.progress_percent);
        cancelButton = (Button) findViewById(R.id.custom_progressbar_cancel_bt);
        actionView = (TextView) findViewById(R.id.action_view);

        // An empty title or message keeps the layout's default text.
        if (!TextUtils.isEmpty(titleText)) titleView.setText(titleText);
        if (!TextUtils.isEmpty(messageText)) messageView.setText(messageText);

        progressBar.setMax(maxProgress);
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only the field is updated. The title view reads it once in onCreate, so a later call
        // doesn't change what is shown.
        this.titleText = title;
    }

}

/*
 * Shows a progress dialog for a data transfer. Callers set the title, description, size
 * visibility, uploading mode and maximum progress, then show the dialog. onCreate inflates the
 * layout, looks up the child views and applies the stored values. Afterwards, updateProgress takes
 * byte counts and refreshes the size labels, the bar and the percentage, and it enables the
 * confirm button once the transfer is complete. Some setters only store a field that onCreate
 * reads, so they must be called before the first show; the others touch views, which exist only
 * after onCreate.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.R;

import java.text.DecimalFormat;

public class UploadDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView downloadedSizeView;
    private TextView totalSizeView;
    private Button confirmButton;
    private ImageView closeView;
    private TextView titleView;
    private TextView titleTypeView;
    private TextView descrView;
    private LinearLayout sizeLayout;
    private TextView percentView;
    private TextView cancelView;
    private TextView tipView;
    private int mode;
    private CharSequence title = "";
    private String description = "";
    private boolean sizeVisible = true;
    private boolean uploading = false;
    private boolean tipVisible = false;
    private final DecimalFormat sizeFormat = new DecimalFormat("#0.00");
    private int maxProgress = 100;

    /**
     * This is a whole-number percentage format, replaceable through setPercentFormat;
     * DecimalFormat rounds half-even, so 48.83 shows as 49.
     */
    private DecimalFormat percentFormat=new DecimalFormat("#0");

    public UploadDialog(Context context) {
        super(context);
        requestWindowFeature(1);
    }

    /**
     * Scales bytes in steps of 1024: 0 gives "0B", 512000 gives 500.00KB, and 1048576 (not below
     * 1024*1024) gives 1.00MB; values under 1024 still show in KB, so 512 gives 0.50KB.
     */
    private String formatSize(int size) {
        if (size == 0) {
            return "0B";
        } else if (size < 1024*1024) {
            return sizeFormat.format(size*1.0 / 1024) + "KB";
        } else {
            return sizeFormat.format(size*1.0 / 1024 / 1024) + "MB";
        }
    }

    /**
     * onCreate reads this field, so a change made after creation has no effect on the layout.
     */
    public void setSizeVisible(boolean sizeVisible) {
        this.sizeVisible = sizeVisible;
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;

        if (tipView != null) {
            tipView.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text is replaced only when uploading is true and the view already exists; before
     * creation, onCreate uses the flag only to show the size row.
     */
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
        if (uploading && descrView != null) {
            descrView.setText("数据上传中...");
        }
    }

    public void setCancelVisible(boolean visible)
    {
        if(cancelView != null) {
            cancelView .setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPercentFormat(DecimalFormat percentFormat) {
        this.percentFormat = percentFormat;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (progressBar != null) {
            progressBar.setMax(this.maxProgress);
        }
    }

    public void setDescriptionText(String description) {
        this.description = description;
        if (descrView != null) {
            descrView.setText(description);
        }
    }

    /**
     * Unlike setDescriptionText, this has no null check, so it may be called only after onCreate.
     */
    public void updateDescriptionText(String description) {
        this.description = description;
        descrView.setText(description);
    }

    /**
     * This needs onCreate to have run. With maxProgress 100, ds 512000 and total 1048576, the
     * labels read 500.00KB and 1.00MB, the bar gets (int)48.83 = 48, the percentage reads 49%, and
     * the button stays gray and unclickable.
     */
    public void updateProgress(int ds, int total) {
        downloadedSizeView.setText(formatSize(ds));
        totalSizeView.setText(formatSize(total));

        // Once ds reaches total, including the case where both are zero, this branch is skipped,
        // so no division by zero occurs.
        if (ds < total) {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.button_gray_bg);
            LogUtil2.log("upload", "updateProgress: "+maxProgress + ", "+(int)(maxProgress*1.0f*ds/total));
            progressBar.setProgress((int)(maxProgress*1.0f * ds / total));
            percentView.setText(percentFormat.format(ds*100.0f/total)+"%");
        } else {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.button_blue_bg);
            progressBar.setProgress(maxProgress);
            percentView.setText("100%");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_data_export);
        sizeLayout = findViewById(R.id.dlg_data_export_size);
         RelativeLayout titleLayout = findViewById(R.id.dlg_data_export_title);
         descrView = findViewById(R.id.dlg_data_export_descr_tv);
        // The sizeVisible check runs second, so a hidden size row overrides uploading mode.
        if (uploading) {
            sizeLayout.setVisibility(View.VISIBLE);
        }
        if (!sizeVisible) {
            sizeLayout.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.INVISIBLE);
            descrView.setTextSize(17);
        }
        titleView = findViewById(R.id.dlg_data_export_title_tv);
        titleTypeView = findViewById(R.id.dlg_data_export_title_type_tv);
        closeView = findViewById(R.id.dlg_data_export_iv_close);

        progressBar = findViewById(R.id.dlg_data_export_pb);
        downloadedSizeView = findViewById(R.id.dlg_data_export_tv_downloadedsize);
        totalSizeView = findViewById(R.id.dlg_data_export_tv_totalsize);
        percentView=findViewById(R.id.dlg_data_export_tv_percent);
        confirmButton = findViewById(R.id.dlg_data_export_btn);
        cancelView = findViewById(R.id.cancel_tv);
        tipView = findViewById(R.id.dlg_data_export_tv_tip);
        tipView.setVisibility(tipVisible? View.VISIBLE: View.GONE);


        // Empty values leave the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(description)) {
            descrView.setText(description);
        }

        progressBar.setMax(maxProgress);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadDialog.this.dismiss();
            }
        });
    }

    /**
     * This works only after onCreate, and it forces the cancel view visible even after
     * setCancelVisible(false).
     */
    public void setCancelListener(View.OnClickListener listener)
    {
        if(cancelView != null) {
            cancelView .setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(listener);
        }
    }

    /**
     * The base implementation is not called, so the window title is untouched; titleView receives
     * the value only in onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }
}

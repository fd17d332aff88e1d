/*
 * Shows a sync-progress dialog built from a data-bound layout. The dialog spans the screen width
 * minus side margins and does not close on an outside touch. Callers push progress through
 * setProgress; at exactly 100 the confirm view appears and the label changes. Tapping the confirm
 * view calls the registered OnConfirmClickCallBack if one is set.
 */
package com.lorriren.staging.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SizeUtils;
import com.lorriren.staging.R;
import com.lorriren.staging.databinding.GykjSyncProgressDialogLayoutBinding;

public class CenteredDialogFragment extends DialogFragment {
    private GykjSyncProgressDialogLayoutBinding binding;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, which is why this comes before
        // setContentView.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.gykj_sync_progress_dialog_layout, null, false);
        dialog.setContentView(binding.getRoot());
        // The confirm view stays hidden until setProgress receives 100.
        binding.rvConfirm.setVisibility(View.GONE);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // 宽度
        wlp.width = -1;
        // 高度
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // horizontalMargin is a fraction of screen width, so 50dp in pixels is divided by the
        // width; for example 150px on a 1080px screen gives about 0.139.
        wlp.horizontalMargin = (float) SizeUtils.dp2px(50) / dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(wlp);
        dialog.setCanceledOnTouchOutside(false);
        binding.rvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickCallBack!=null)
                    onConfirmClickCallBack.onConfirmClick();
            }
        });
        return dialog;
    }
    /**
     * Stays null until set, and the click handler checks for null before calling it.
     */
    private OnConfirmClickCallBack onConfirmClickCallBack;
    public void setOnConfirmClickCallBack( OnConfirmClickCallBack onConfirmClickCallBack){
        this.onConfirmClickCallBack = onConfirmClickCallBack;
    }
    public interface OnConfirmClickCallBack{
        void onConfirmClick();
    }
    /**
     * Only call this after onCreateDialog has run, because binding is assigned there. Only the
     * exact value 100 reveals the confirm view.
     */
    public void setProgress(int progress) {
        binding.progressBar.setProgress(progress);
        if (progress ==100){
            binding.rvConfirm.setVisibility(View.VISIBLE);
            binding.tvProgress.setText("同步完成");
        }
    }
}

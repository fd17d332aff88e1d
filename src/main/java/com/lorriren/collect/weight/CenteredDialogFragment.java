/*
 * Shows a non-cancelable, full-width sync progress dialog whose layout comes from a data-binding
 * class created in onCreateDialog. Callers push progress through setProgress. When progress
 * reaches exactly 100, a hidden confirm view appears, and tapping it calls the callback set with
 * setOnConfirmClickCallBack. The binding lives from onCreateDialog until onDestroyView clears it,
 * and setProgress does nothing outside that span.
 */
package com.lorriren.collect.weight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SizeUtils;
import com.lorriren.collect.R;
import com.lorriren.collect.databinding.GykjSyncProgressDialogLayoutV2Binding;

public class CenteredDialogFragment extends DialogFragment {

    /**
     * Held so setProgress can reach the progress bar, label and confirm view after the dialog is
     * built; it is null before onCreateDialog and after onDestroyView.
     */
    private GykjSyncProgressDialogLayoutV2Binding mapLeftTopLayoutBinding;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before setContentView below, because a window rejects feature
        // requests once content is set.
        if (dialog.getWindow() != null) {
            //去除标题
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView((mapLeftTopLayoutBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.gykj_sync_progress_dialog_layout_v2, null, false)).getRoot());
        // Hidden until setProgress receives 100.
        mapLeftTopLayoutBinding.rvConfirm.setVisibility(View.GONE);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // horizontalMargin is a fraction of the screen width, so 50dp is converted to pixels and
        // divided by the width: at 2x density on a 1080px screen that is 100 / 1080, about 0.093.
        layoutParams.horizontalMargin = (float) SizeUtils.dp2px(50) / dialog.getContext().getResources().getDisplayMetrics().widthPixels;

        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);

        mapLeftTopLayoutBinding.rvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so setting it after the dialog is showing
                // still works, and an unset callback makes the click do nothing.
                if (onConfirmClickCallBack != null) {
                    onConfirmClickCallBack.onConfirmClick();
                }
            }
        });

        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapLeftTopLayoutBinding = null;
    }


    private OnConfirmClickCallBack onConfirmClickCallBack;

    public interface OnConfirmClickCallBack {
        void onConfirmClick();
    }

    public void setOnConfirmClickCallBack(OnConfirmClickCallBack onConfirmClickCallBack) {
        this.onConfirmClickCallBack = onConfirmClickCallBack;
    }


    public void setProgress(int progress) {
        if (mapLeftTopLayoutBinding == null) return;
        if (mapLeftTopLayoutBinding.progressBar != null) {
            mapLeftTopLayoutBinding.progressBar.setProgress(progress);
        }
        // Only exactly 100 counts as done: 99 just moves the bar, and a value past 100 never shows
        // the confirm view.
        if (progress == 100) {
            mapLeftTopLayoutBinding.rvConfirm.setVisibility(View.VISIBLE);
            mapLeftTopLayoutBinding.tvProgress.setText("同步完成");
        }
    }
}

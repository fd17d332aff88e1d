/*
 * Opens the angle edit dialog on the UI thread for one clicked label. The dialog is anchored at
 * the bottom, accepts decimal numbers only and is prefilled from the label text. Its confirm and
 * cancel actions go to the angle edit callback, which reads index and the manager back through
 * this object.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.view.EditDialog;

/**
 * 修改夹角
 */
 class ConfigZjdCompPlotAreaMgr$AngleEditRunnable implements Runnable {
    /**
     * The clicked vertex index, which the callback uses to find the vertices it moves.
     */
    final int index;
    /**
     * The label text at click time, used only to prefill the input.
     */
    final String text;
    final ConfigZjdCompPlotAreaMgr$AngleLabelClickListener listener;
    ConfigZjdCompPlotAreaMgr$AngleEditRunnable( ConfigZjdCompPlotAreaMgr$AngleLabelClickListener listener,int index,String text) {
        this.listener = listener;
        this.index = index;
        this.text = text;
    }

    @Override
    public void run() {
        EditDialog editDialog = new EditDialog(listener.mgr.mContext,"\u8bf7\u8f93\u5165\u89d2\u5ea6\uff08\u00b0\uff09", 2);
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.setButtonTexts("\u53d6\u6d88","\u786e\u5b9a");
        editDialog.setListener(new ConfigZjdCompPlotAreaMgr$AngleEditCallback(this,editDialog));

        Window window = editDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        editDialog.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        //界面不可用时不弹窗
        if(ContextUtil.isActivityFinished(listener.mgr.mContext)){
            return;
        }
        editDialog.show();
        // Drops the last character of the label text, so the text must not be empty; the value is
        // set after show.
        editDialog.setText(text.substring(0,text.length()-1));
        editDialog.setSize(0.85, 0.25);
    }
}

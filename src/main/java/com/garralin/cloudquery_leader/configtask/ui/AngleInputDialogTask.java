/*
 * A Runnable, posted to the UI thread, that shows a numeric dialog for one corner angle. The
 * dialog is prefilled from the label text, and this task is passed to AngleInputCallback so the
 * callback can reach the index and the manager.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import android.view.Window;
import android.view.WindowManager;

import com.garralin.cloudquery_leader.view.EditDialog;

class AngleInputDialogTask
  implements Runnable
{
  final PlotAngleClickListener listener;
  final int index;
  final String text;
  
  AngleInputDialogTask(PlotAngleClickListener listener, int index, String text)
  {
    this.listener = listener;
    this.index = index;
    this.text = text;
  }
  
  @Override
  public void run()
  {
    EditDialog editDialog = new EditDialog(this.listener.mgr.mContext, "请输入角度（°）", 2);
    editDialog.setCanceledOnTouchOutside(false);
    editDialog.setButtonTexts("取消", "确定");
    editDialog.setListener(new AngleInputCallback(this, editDialog));
    Window window = editDialog.getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // 81 is Gravity.BOTTOM (80) combined with CENTER_HORIZONTAL (1), which places the dialog at
    // the bottom centre.
    layoutParams.gravity = 81;
    window.setAttributes(layoutParams);
    // 8194 is TYPE_CLASS_NUMBER (2) combined with TYPE_NUMBER_FLAG_DECIMAL (8192), giving a
    // keyboard for decimal numbers.
    editDialog.setInputType(8194);
    editDialog.show();
    String angleText = this.text;
    // drop the trailing degree sign
    editDialog.setText(angleText.substring(0, angleText.length() - 1));
    editDialog.setSize(Double.valueOf(0.85D), Double.valueOf(0.25D));
  }
}

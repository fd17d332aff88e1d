/*
 * Tracks a download for ConfigTaskUploadActivity. Progress goes to synDialog, and errors post
 * UploadErrorRunnable to the UI thread. On completion the dialog message changes and
 * ParseTaskRunnable starts on a worker thread, reading the message and file through this listener.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.base.bean.GwMessage;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.download.DownloadListener2;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;

class UploadProgressListener
  implements DownloadListener2
{
  final ConfigTaskUploadActivity activity;
  final GwMessage message;
  final File file;
  
  UploadProgressListener(ConfigTaskUploadActivity activity, GwMessage message, File file)
  {
    this.activity = activity;
    this.message = message;
    this.file = file;
  }
  
  @Override
  public void onError(String error)
  {
    ThreadUtil.runOnUiThread( new UploadErrorRunnable(this));
  }
  
  @Override
  public void onFinished()
  {
    activity.synDialog.setMessage("数据导入中...");
    // ParseTaskRunnable reads message and file through this listener.
    ThreadUtil.runOnSubThreadC(new ParseTaskRunnable(this));
  }
  
  @Override
  public void updateProgress(int progress, long current, long total)
  {
    // Passing the long values through text means anything above 2147483647, such as a total of 3
    // GB, throws NumberFormatException.
    activity.synDialog.updateProgress(Integer.parseInt("" + total), Integer.parseInt("" + current));
  }
}

/*
 * Receives the result of the OSSAndOBS upload started by HeadUploadTask. A failure shows the
 * uploader's message, and a success reports the object key to the server before posting the
 * outcome to the UI thread.
 */
package com.garralin.cloudquery_leader;

import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

class UploadListener implements OSSAndOBS.OnOSSAndOBSListener
{
    final HeadUploadTask task;
    final String objectKey;

    UploadListener(HeadUploadTask task1, String s)
    {
        task = task1;
        objectKey = s;
    }

    /**
     * Shows the toast directly, without posting to the UI thread.
     */
    public void onFailure(String s)
    {
        ToastUtil.showMsg(task.activity.mContext, (new StringBuilder()).append("头像设置失败：").append(s).toString());
    }

    public void onSuccess()
    {
        boolean flag = task.activity.app.getSurveyLogic().uploadHeadImgUrl(objectKey, task.activity.errorMessage);
        ThreadUtil.runOnUiThread(new UploadResultRunnable(this, flag));
    }
}

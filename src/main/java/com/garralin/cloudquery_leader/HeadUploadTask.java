/*
 * Uploads the cropped head image from a worker thread. It makes sure the app holds an ApplyOss
 * object and asks the survey logic to fill it, then hands the temp file to OSSAndOBS with an
 * UploadListener. If that request fails, it posts ShowFailureRunnable to the UI thread instead.
 */
package com.garralin.cloudquery_leader;

import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;

class HeadUploadTask implements Runnable {
    final PersonInfoActivity activity;

    HeadUploadTask(PersonInfoActivity person)
    {
        activity = person;
    }

    public void run()
    {
        if (activity.app.getApplyOss() == null)
        {
            activity.app.setApplyOss(new PubDef.ApplyOss());
        }

        if (activity.app.getSurveyLogic().getapplyOSS(activity.app.getApplyOss(), activity.errorMessage))
        {
            OSSAndOBS ossandobs = new OSSAndOBS(activity.mContext, activity.app.getApplyOss());
            // For a user ID of 42 the key is headImg/42/42.jpg; UploadListener keeps this same key
            // to report it to the server and build the image URL.
            final String objectKey = String.format("headImg/%s/%s.jpg", new Object[] {
                activity.app.getUserID(), activity.app.getUserID()
            });
            ossandobs.setOnOSSAndOBSListener(new UploadListener(this, objectKey));
            String s = activity.tempImagePath;
            // If the crop wrote no file at tempImagePath, nothing is uploaded and no message is
            // shown.
            if ((new File(s)).exists())
            {
                ossandobs.putFile(s, objectKey, 1);
            }
        } else
        {
            ThreadUtil.runOnUiThread(new ShowFailureRunnable(this));
        }
    }
}

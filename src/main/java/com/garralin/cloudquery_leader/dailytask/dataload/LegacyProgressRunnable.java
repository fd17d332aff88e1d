/*
 * Redraws the sync bar during one legacy download, counting a partly downloaded message at 90% of
 * its downloaded share.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

class LegacyProgressRunnable implements Runnable
{
    int percent;
    LegacyImportListener listener;
    LegacyProgressRunnable(LegacyImportListener legacyimportlistener, int i)
    {
        listener = legacyimportlistener;
        percent = i;
    }

    public void run()
    {
        // Example: finishedCount 500, percent 50 and count 2000 give 500 + (int)(0.9 × 0.5 × 2000)
        // = 1400, shown against synCount.
        if(listener.syncTask.activity.dialog != null && listener.syncTask.activity.dialog.isShowing())
            listener.syncTask.activity.dialog.updateProgress(listener.syncTask.activity.finishedCount + (int)(0.90000000000000002D * ((double)percent * 0.01D * (double)listener.message.count)), listener.syncTask.activity.synCount);
    }
}

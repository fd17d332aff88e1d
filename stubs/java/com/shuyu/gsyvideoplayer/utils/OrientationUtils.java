// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): turns the screen
// back to portrait for the player.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {
    private Activity activity;

    public OrientationUtils(Activity activity) {
        this.activity = activity;
    }

    public void backToProtVideo() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        activity = null;
    }
}

// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served by any registry): the screen size the
// density is scaled against.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    DisplayMetrics systemMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}

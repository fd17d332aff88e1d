package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel of the main screen built on a {@link UiManager}; see {@link BaseLayout}.
 */
public abstract class BaseLayoutMgr extends BaseLayout {

    public BaseLayoutMgr(Context context, ViewGroup uiContainer, UiManager uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    /** Lets the panel's content reach under the status bar (true) or keeps it below (false). */
    protected void setImmersiveNew(boolean immersive) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        View decor = ((Activity) mContext).getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(immersive ? visibility | flags : visibility & ~flags);
    }
}

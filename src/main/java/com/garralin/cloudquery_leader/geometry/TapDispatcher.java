/*
 * Routes map taps to one listener while enabled. onTap returns whether the tap was consumed, so
 * the caller knows whether to go on handling it.
 */
package com.garralin.cloudquery_leader.geometry;

import com.garralin.mobile.core.MapPos;

/**
 * Description: tap分发器
 */
public class TapDispatcher {

    private OnPositionClickListener listener;
    private boolean enabled = false;

    public void setListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 消耗掉点击事件
     *
     * @return 消耗 true ，放过 false
     */
    public boolean onTap(MapPos clickPos) {
        // When disabled the tap is passed on; when enabled it is consumed even if no listener is
        // set.
        if (!enabled) {
            return false;
        } else {
            if (listener != null) {
                listener.onPositionClick(clickPos);
            }
            return true;
        }
    }

    public interface OnPositionClickListener {
        void onPositionClick(MapPos clickPos);
    }
}

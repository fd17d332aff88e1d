/*
 * Gates map clicks: when enabled, dispatchClick hands the world position to the optional listener
 * and reports the click handled; when disabled it returns false and does nothing.
 */
package com.garralin.cloudquery_leader.add;

import com.garralin.mobile.core.MapPos;

public class NewPolygonOverlay{
    private boolean clickEnabled = false;
    private OnClickedListener listener;

    /**
     * Returns true whenever enabled, even with no listener set.
     */
    public boolean dispatchClick(MapPos worldPos) {
        if (!clickEnabled) {
            return false;
        }

        if (listener != null) {
            listener.onClick(worldPos);
        }
        return true;
    }

    public void setClickEnabled(boolean enable) {
        clickEnabled = enable;
    }

    public void setOnClickedListener(OnClickedListener listener) {
        this.listener = listener;
    }

    public interface OnClickedListener {
        void onClick(MapPos position);
    }
}

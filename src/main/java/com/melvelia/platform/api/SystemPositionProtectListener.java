/*
 * Receives Location values; the default accept ignores them.
 */
package com.melvelia.platform.api;

import android.location.Location;

public interface SystemPositionProtectListener {
    default void accept(Location result) {
    }
}

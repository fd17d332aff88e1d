/*
 * Callback that receives each location result the manager publishes.
 */
package com.garralin.cloudquery_leader.location.qxwz;

import com.garralin.cloudquery_leader.location.qxwz.aidlservice.IQxwzLocationResult;

public interface IQxwzLocationCallback {
    /**
     * Called once for every result built by either position listener. Any Exception it throws is
     * caught, and delivery moves on to the next callback.
     */
    public void onUpdate(IQxwzLocationResult qxQxwzLocationResult);
}

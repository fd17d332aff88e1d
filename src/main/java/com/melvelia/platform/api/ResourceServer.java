/*
 * Lifecycle contract: initialize with a context and config, hold, and destroy.
 */
package com.melvelia.platform.api;

import android.content.Context;

import com.melvelia.platform.api.entity.GnssConfig;

public interface ResourceServer {

    void initialize(Context context, GnssConfig config);

    void hold();

    void destroy();
}

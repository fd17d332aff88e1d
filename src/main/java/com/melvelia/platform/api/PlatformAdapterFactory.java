/*
 * Single creation point for platform adapters. It always returns an AndroidGnssPlatformAdapter,
 * and GnssPositionManager casts the result back to that concrete type.
 */
package com.melvelia.platform.api;

import android.content.Context;

import com.melvelia.platform.adapter.AndroidGnssPlatformAdapter;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.base.GnssKitRuntimeException;

public class PlatformAdapterFactory {


    public static IPlatformAdapter createPlatformAdapter(Context context, GnssConfig gnssConfig)
            throws GnssKitRuntimeException {
        return new AndroidGnssPlatformAdapter(context,gnssConfig);
    }
}

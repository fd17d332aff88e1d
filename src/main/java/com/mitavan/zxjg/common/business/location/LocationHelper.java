package com.mitavan.zxjg.common.business.location;

import com.mitavan.zxjg.common.base.AppContext;

/**
 * Starts the SDK's location source for screens that are not task screens (the video call).
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void start() {
        LocationManager.getInstance().start(AppContext.appContext);
    }
}

package com.mitavan.ksdklocation;

import com.amap.api.location.AMapLocationClient;

/**
 * Keeps the one AMap location client of the SDK (started by LocationSdkManager.init).
 */
public class AmapLocationHolder {
    private static final AmapLocationHolder INSTANCE = new AmapLocationHolder();

    private AMapLocationClient client;

    public static AmapLocationHolder getInstance() {
        return INSTANCE;
    }

    public AMapLocationClient getClient() {
        return client;
    }

    void setClient(AMapLocationClient client) {
        this.client = client;
    }
}

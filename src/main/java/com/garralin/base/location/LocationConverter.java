package com.garralin.base.location;

import com.garralin.base.location.precise.CmLocation;
import com.garralin.base.location.precise.GwLocSource;
import com.lanlanix.device.bean.WLocation;

/**
 * Fixes of the external positioning devices as the app's GwLocation.
 */
public class LocationConverter {

    /** A Lanlanix (Beidou probe) fix: source BeidouProbe, its fix status kept. */
    public static GwLocation fromLanlanixLocation(WLocation location) {
        return LanlaNixConverter.toGwLocation(location);
    }

    /** A China Mobile device fix: source ChinaMobile_Device, its positioning mode as the fix status. */
    public static GwLocation fromCMLocation(CmLocation location) {
        GwLocation gw = new GwLocation(location, GwLocSource.ChinaMobile_Device);
        gw.setFixStatus(location.getMode());
        return gw;
    }
}

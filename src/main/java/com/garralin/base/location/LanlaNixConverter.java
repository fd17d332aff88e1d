package com.garralin.base.location;

import com.garralin.base.location.precise.GwLocSource;
import com.lanlanix.device.bean.WLocation;

/**
 * Turns a Lanlanix receiver's fix into the app's GwLocation.
 */
public class LanlaNixConverter {

    /** A copy of the fix with source BeidouProbe and the fix status mapped. */
    public static GwLocation toGwLocation(WLocation loc) {
        GwLocation gw = new GwLocation(loc, GwLocSource.BeidouProbe);
        gw.setFixStatus(mapFixStatus(loc.getFixStatus()));
        return gw;
    }

    /**
     * The receiver reports the GGA quality indicator, which GwLocation keeps as it is; a value
     * outside 0-8 counts as no fix (0).
     */
    public static int mapFixStatus(int deviceFixStatus) {
        return deviceFixStatus >= 0 && deviceFixStatus <= 8 ? deviceFixStatus : 0;
    }
}

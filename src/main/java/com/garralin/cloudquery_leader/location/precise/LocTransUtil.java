/*
 * Converts a WLocation from the device library into a GwLocation. It copies the provider,
 * coordinates, horizontal and vertical accuracy, time and bearing into an
 * android.location.Location, then marks the source as BeidouProbe. A null input gives null.
 */
package com.garralin.cloudquery_leader.location.precise;

import android.location.Location;

import com.garralin.base.location.GwLocation;
import com.garralin.base.location.precise.GwLocSource;
import com.lanlanix.device.bean.WLocation;

public class LocTransUtil {
    public static GwLocation toGwLocation(WLocation wLoc){
        if(wLoc == null) return null;
        Location sysLoc = new Location(wLoc.getProvider());
        sysLoc.setLongitude(wLoc.getLongitude());
        sysLoc.setLatitude(wLoc.getLatitude());
        sysLoc.setAccuracy(wLoc.getAccuracy());
        sysLoc.setVerticalAccuracyMeters(wLoc.getVerticalAccuracyMeters());
        sysLoc.setTime(wLoc.getTime());
        sysLoc.setBearing(wLoc.getBearing());
        GwLocation loc = new GwLocation(sysLoc);
        loc.setSource(GwLocSource.BeidouProbe);
        return loc;
    }

}

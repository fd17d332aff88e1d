/*
 * Location subclass that keeps every field copied from another Location and adds a GwLocSource tag
 * and an integer fix status; toString appends both.
 */
package com.garralin.base.location;

import android.location.Location;

import androidx.annotation.NonNull;

import com.garralin.base.location.precise.GwLocSource;

public class GwLocation extends Location {

    private GwLocSource source;
    /*
    定位状态
     */
    private int fixStatus;

    /**
     * Leaves source null and fixStatus 0 until they are set.
     */
    public GwLocation(@NonNull Location location) {
        super(location);
    }

    public GwLocation(@NonNull Location location, GwLocSource source) {
        super(location);
        this.source = source;
    }

    public GwLocSource getSource() {
        return source;
    }

    public int getFixStatus() {
        return fixStatus;
    }

    public String getFixStatusName(int fixStatus) {
        return FixStatusNames.getName(fixStatus);
    }

    public boolean isValid() {
        // Only positive longitude and latitude pass, so a point at 0,0 and any point in the
        // southern or western hemisphere return false.
        return getLongitude() > 0 && getLatitude() > 0;
    }

    public void setFixStatus(int fixStatus) {
        this.fixStatus = fixStatus;
    }

    public void setSource(GwLocSource source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString()
                + ", source=" + (source != null ? source.name() : null)
                + ", fixstatus=" + fixStatus;
    }
}

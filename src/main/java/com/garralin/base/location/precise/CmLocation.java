package com.garralin.base.location.precise;

import android.location.Location;

import androidx.annotation.Nullable;

import location.LocationModeUtil;

/**
 * Android Location with three extra fields that the caller sets: source, a numeric mode whose
 * display name comes from LocationModeUtil, and a precision value.
 */
public class CmLocation extends Location {

    private String source;
    private int mode;
    private float precision;

    /**
     * Construct a new Location with a named provider.
     *
     * @param provider the name of the provider that generated this location
     */
    public CmLocation(@Nullable String provider) {
        super(provider);
    }

    public String getSource() {
        return source;
    }

    public int getMode() {
        return mode;
    }

    public String getModeName() {
        return LocationModeUtil.getModeName(mode);
    }

    public float getPrecision() {
        return precision;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }
}

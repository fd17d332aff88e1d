/*
 * Holds a satelliteId, a currentFrequency, a newFrequency and the values stored in effecttiveWeek
 * and effectiveSecond, as a serializable bean with no logic. Every field is boxed and starts out
 * null. A caller that unboxes an unset value, as in getEffectiveSecond() + 1, gets a
 * NullPointerException. The week accessors are named getEffecttiveWeek and setEffecttiveWeek, and
 * code that reaches the property by name must match that spelling.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteFrequencyUpdate implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer satelliteId;
    private Double currentFrequency;
    private Double newFrequency;
    private Integer effecttiveWeek;
    private Integer effectiveSecond;

    public Double getCurrentFrequency() {
        return currentFrequency;
    }

    public Integer getEffectiveSecond() {
        return effectiveSecond;
    }

    public Integer getEffecttiveWeek() {
        return effecttiveWeek;
    }

    public Double getNewFrequency() {
        return newFrequency;
    }

    public Integer getSatelliteId() {
        return satelliteId;
    }

    public void setCurrentFrequency(Double currentFrequency) {
        this.currentFrequency = currentFrequency;
    }

    public void setEffectiveSecond(Integer effectiveSecond) {
        this.effectiveSecond = effectiveSecond;
    }

    public void setEffecttiveWeek(Integer effecttiveWeek) {
        this.effecttiveWeek = effecttiveWeek;
    }

    public void setNewFrequency(Double newFrequency) {
        this.newFrequency = newFrequency;
    }

    public void setSatelliteId(Integer satelliteId) {
        this.satelliteId = satelliteId;
    }
}

/*
 * Pairs a ClockCorrection with an OrbClkSgi so both travel as one SsrPreSgiComposite, which is
 * also an SSRBase. The time comes from the correction alone. getSsrBase and getPreSgi return the
 * same fields as the named getters. Both fields start null and are filled only through the
 * setters, so set the correction before asking for its time.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.pre;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.OrbClkSgi;
import com.melvelia.gnss.common.ssr.ClockCorrection;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPreSgiComposite;

public class ClockPreSgiComposite extends SSRBase implements SsrPreSgiComposite{
    
    private static final long serialVersionUID = 1L;
    
    private ClockCorrection clockCorrection;
    private OrbClkSgi preOrbClkSgi;
    
    public ClockCorrection getClockCorrection() {
        return clockCorrection;
    }

    @Override
    public GPSTime getGPSTime() {
        // A null correction yields a null time instead of throwing, so an unfilled composite can
        // still be asked for its time.
        if (null == clockCorrection) {
            return null;
        } else {
            return clockCorrection.getGPSTime();
        }
    }

    public OrbClkSgi getPreOrbClkSgi() {
        return preOrbClkSgi;
    }
    
    /**
     * Interface view of the same field getPreOrbClkSgi returns, so setting it changes what both
     * report.
     */
    @Override
    public OrbClkSgi getPreSgi() {
        return preOrbClkSgi;
    }
    
    @Override
    public ClockCorrection getSsrBase() {
        return clockCorrection;
    }

    public void setClockCorrection(ClockCorrection clockCorrection) {
        this.clockCorrection = clockCorrection;
    }

    public void setPreOrbClkSgi(OrbClkSgi preOrbClkSgi) {
        this.preOrbClkSgi = preOrbClkSgi;
    }
    
}

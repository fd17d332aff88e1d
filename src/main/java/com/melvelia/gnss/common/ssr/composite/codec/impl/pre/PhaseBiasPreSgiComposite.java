/*
 * Pairs a PhaseBias with a PhaseBiasSgi as one SsrPreSgiComposite, which is also an SSRBase. Its
 * time is taken from the phase bias, never from the Sgi part. getSsrBase and getPreSgi hand back
 * the same references as the typed getters. Both fields stay null until their setters run.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.pre;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.PhaseBiasSgi;
import com.melvelia.gnss.common.ssr.PhaseBias;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPreSgiComposite;

public class PhaseBiasPreSgiComposite extends SSRBase implements SsrPreSgiComposite{
    
    private static final long serialVersionUID = 1L;
    
    private PhaseBias phaseBias;
    private PhaseBiasSgi prePhaseBiasSgi;
    
    @Override
    public GPSTime getGPSTime() {
        // With no phase bias set, the time is null rather than an exception.
        if (null == phaseBias) {
            return null;
        } else {
            return phaseBias.getGPSTime();
        }
    }
    public PhaseBias getPhaseBias() {
        return phaseBias;
    }
    public PhaseBiasSgi getPrePhaseBiasSgi() {
        return prePhaseBiasSgi;
    }
    @Override
    public PhaseBiasSgi getPreSgi() {
        return prePhaseBiasSgi;
    }
    @Override
    public PhaseBias getSsrBase() {
        return phaseBias;
    }
    public void setPhaseBias(PhaseBias phaseBias) {
        this.phaseBias = phaseBias;
    }
    public void setPrePhaseBiasSgi(PhaseBiasSgi prePhaseBiasSgi) {
        this.prePhaseBiasSgi = prePhaseBiasSgi;
    }
    
}

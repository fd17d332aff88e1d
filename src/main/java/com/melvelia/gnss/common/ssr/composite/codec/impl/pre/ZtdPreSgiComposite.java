/*
 * Keeps a Ztd cell and its ZtdSgi together as one SsrPreSgiComposite, itself an SSRBase. The time
 * is read from the Ztd and is null while no Ztd is set. getSsrBase and getPreSgi give the same
 * references as getZtd and getPreZtdSgi.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.pre;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.ZtdSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.Ztd;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPreSgiComposite;

public class ZtdPreSgiComposite extends SSRBase implements SsrPreSgiComposite{

    private static final long serialVersionUID = 1L;
    private ZtdSgi preZtdSgi;
    private Ztd ztd;
    
    @Override
    public GPSTime getGPSTime() {
        if (null == ztd) {
            return null;
        } else {
            return ztd.getGPSTime();
        }
    }

    /**
     * Same field as getPreZtdSgi, declared as ZtdSgi so no cast is needed.
     */
    @Override
    public ZtdSgi getPreSgi() {
        return preZtdSgi;
    }

    public ZtdSgi getPreZtdSgi() {
        return preZtdSgi;
    }

    @Override
    public Ztd getSsrBase() {
        return ztd;
    }

    public Ztd getZtd() {
        return ztd;
    }

    public void setPreZtdSgi(ZtdSgi preZtdSgi) {
        this.preZtdSgi = preZtdSgi;
    }

    public void setZtd(Ztd ztd) {
        this.ztd = ztd;
    }
    
}

/*
 * Pairs a VtecCorrection with a VtecSgi as one SsrPreSgiComposite and SSRBase, taking its time
 * from the correction. Unlike the sibling composites, its interface getters are declared with the
 * wider types SSRSgi and SSRBase. Callers that need the concrete VtecSgi or VtecCorrection should
 * use getPreVtecSgi or getVtecCorrection.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.pre;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.SSRSgi;
import com.melvelia.gnss.common.sgi.VtecSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.VtecCorrection;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPreSgiComposite;

public class VtecPreSgiComposite extends SSRBase implements SsrPreSgiComposite{
    
    private static final long serialVersionUID = 4102880000865077365L;
    
    private VtecCorrection vtecCorrection;
    private VtecSgi preVtecSgi;
    
    @Override
    public GPSTime getGPSTime() {
        if (null == vtecCorrection) {
            return null;
        } else {
            return vtecCorrection.getGPSTime();
        }
    }

    @Override
    public SSRSgi getPreSgi() {
        return preVtecSgi;
    }
    
    public VtecSgi getPreVtecSgi() {
        return preVtecSgi;
    }

    /**
     * Returns the VtecCorrection field typed as SSRBase, so a missing correction comes back as
     * null.
     */
    @Override
    public SSRBase getSsrBase() {
        return vtecCorrection;
    }
    
    public VtecCorrection getVtecCorrection() {
        return vtecCorrection;
    }

    public void setPreVtecSgi(VtecSgi preVtecSgi) {
        this.preVtecSgi = preVtecSgi;
    }

    public void setVtecCorrection(VtecCorrection vtecCorrection) {
        this.vtecCorrection = vtecCorrection;
    }
    
}

/*
 * Holds a StecResidual cell beside its StecResidualSgi as a single SsrPreSgiComposite and SSRBase.
 * Its time comes only from the residual, and the Sgi part plays no role in it. The interface
 * getters and the named getters read the same fields, so after the setters run either pair of
 * accessors sees the same objects.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.pre;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.StecResidualSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.StecResidual;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPreSgiComposite;

public class StecResidualPreSgiComposite extends SSRBase implements SsrPreSgiComposite{
    
    private static final long serialVersionUID = 1L;
    
    private StecResidual stecResidual;
    private StecResidualSgi preStecResidualSgi;
    
    @Override
    public GPSTime getGPSTime() {
        // Returns null while no residual is set, so callers must handle a missing time.
        if (null == stecResidual) {
            return null;
        } else {
            return stecResidual.getGPSTime();
        }
    }

    @Override
    public StecResidualSgi getPreSgi() {
        return preStecResidualSgi;
    }

    public StecResidualSgi getPreStecResidualSgi() {
        return preStecResidualSgi;
    }

    @Override
    public StecResidual getSsrBase() {
        return stecResidual;
    }

    public StecResidual getStecResidual() {
        return stecResidual;
    }

    public void setPreStecResidualSgi(StecResidualSgi preStecResidualSgi) {
        this.preStecResidualSgi = preStecResidualSgi;
    }

    public void setStecResidual(StecResidual stecResidual) {
        this.stecResidual = stecResidual;
    }


}

/*
 * Carries a Std cell and its StdSgi together as one SsrPreSgiComposite and SSRBase. The interface
 * getters return the same two fields as getStd and getPreStdSgi. The time is read through the Std,
 * so it is null until setStd stores a non-null value.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.pre;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.StdSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.Std;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPreSgiComposite;

public class StdPreSgiComposite extends SSRBase implements SsrPreSgiComposite{
    
    private static final long serialVersionUID = 1L;
    
    private Std std;
    private StdSgi preStdSgi;
    
    @Override
    public GPSTime getGPSTime() {
        if (null == std) {
            return null;
        } else {
            return std.getGPSTime();
        }
    }

    /**
     * Declared as StdSgi, a subtype of the interface's return type, so callers holding this class
     * need no cast.
     */
    @Override
    public StdSgi getPreSgi() {
        return preStdSgi;
    }

    public StdSgi getPreStdSgi() {
        return preStdSgi;
    }

    @Override
    public Std getSsrBase() {
        return std;
    }

    public Std getStd() {
        return std;
    }

    public void setPreStdSgi(StdSgi preStdSgi) {
        this.preStdSgi = preStdSgi;
    }

    public void setStd(Std std) {
        this.std = std;
    }
    
}

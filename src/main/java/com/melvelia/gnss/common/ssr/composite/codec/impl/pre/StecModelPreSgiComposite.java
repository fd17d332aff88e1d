/*
 * Bundles a StecModel cell with its StecModelSgi so both move as one SsrPreSgiComposite, which is
 * also an SSRBase. getSsrBase and getPreSgi are interface views of the same two fields the named
 * getters expose, and the time delegates to the StecModel. A composite built without setStecModel
 * reports a null time.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.pre;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.StecModelSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.StecModel;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPreSgiComposite;

public class StecModelPreSgiComposite extends SSRBase implements SsrPreSgiComposite{
    
    private static final long serialVersionUID = 1L;
    
    private StecModel stecModel;
    private StecModelSgi preStecModelSgi;
    
    @Override
    public GPSTime getGPSTime() {
        // Guards the delegation so an empty composite answers null instead of throwing a
        // NullPointerException.
        if (null == stecModel) {
            return null;
        } else {
            return stecModel.getGPSTime();
        }
    }

    @Override
    public StecModelSgi getPreSgi() {
        return preStecModelSgi;
    }

    public StecModelSgi getPreStecModelSgi() {
        return preStecModelSgi;
    }

    @Override
    public StecModel getSsrBase() {
        return stecModel;
    }

    public StecModel getStecModel() {
        return stecModel;
    }

    public void setPreStecModelSgi(StecModelSgi preStecModelSgi) {
        this.preStecModelSgi = preStecModelSgi;
    }

    public void setStecModel(StecModel stecModel) {
        this.stecModel = stecModel;
    }
    
    
}

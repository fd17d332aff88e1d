/*
 * Pairs a StecResidual with its post-assembly StecResidualSgi and itself extends SSRBase, so the
 * pair can go where SSR data is expected. getSsrBase and getStecResidual return the same field, as
 * do getPostSgi and getPostStecResidualSgi, and both interface methods narrow their return types
 * to the concrete classes.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.post;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.StecResidualSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.StecResidual;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPostSgiComposite;

/**
 * 装配后的组合SSR数据
 */
public class StecResidualPostSgiComposite extends SSRBase implements SsrPostSgiComposite {
    private static final long serialVersionUID = 1L;

    private StecResidual stecResidual;
    private StecResidualSgi postStecResidualSgi;


    /**
     * Takes the time from the wrapped StecResidual and returns null rather than throwing while no
     * residual has been set; the residual's own time field may itself still be null.
     */
    public GPSTime getGPSTime() {
        return stecResidual == null ? null : stecResidual.getGPSTime();
    }

    public StecResidualSgi getPostSgi() {
        return postStecResidualSgi;
    }



    public StecResidualSgi getPostStecResidualSgi() {
        return postStecResidualSgi;
    }

    public StecResidual getSsrBase() {
        return stecResidual;
    }

    public StecResidual getStecResidual() {
        return stecResidual;
    }


    public void setPostStecResidualSgi(StecResidualSgi postStecResidualSgi) {
        this.postStecResidualSgi = postStecResidualSgi;
    }


    public void setStecResidual(StecResidual stecResidual) {
        this.stecResidual = stecResidual;
    }

}

/*
 * Pairs a Ztd cell with its post-assembly ZtdSgi and itself extends SSRBase, so the pair can go
 * where SSR data is expected. getSsrBase and getZtd return the same field, as do getPostSgi and
 * getPostZtdSgi; getSsrBase narrows the interface return type to Ztd.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.post;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.SSRSgi;
import com.melvelia.gnss.common.sgi.ZtdSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.Ztd;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPostSgiComposite;

/**
 * 装配后的组合SSR数据
 */
public class ZtdPostSgiComposite extends SSRBase implements SsrPostSgiComposite {
    private static final long serialVersionUID = 1L;

    private Ztd ztd;
    private ZtdSgi postZtdSgi;


    /**
     * Takes the time from the wrapped Ztd and returns null rather than throwing while no Ztd has
     * been set.
     */
    public GPSTime getGPSTime() {
        return ztd == null ? null : ztd.getGPSTime();
    }

    public SSRSgi getPostSgi() {
        return postZtdSgi;
    }



    public ZtdSgi getPostZtdSgi() {
        return postZtdSgi;
    }

    public Ztd getSsrBase() {
        return ztd;
    }

    public Ztd getZtd() {
        return ztd;
    }


    public void setPostZtdSgi(ZtdSgi postZtdSgi) {
        this.postZtdSgi = postZtdSgi;
    }


    public void setZtd(Ztd ztd) {
        this.ztd = ztd;
    }

}

/*
 * Pairs a Std cell with its post-assembly StdSgi and itself extends SSRBase, so the pair can go
 * where SSR data is expected. getSsrBase and getStd return the same field, as do getPostSgi and
 * getPostStdSgi; getSsrBase narrows the interface return type to Std.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.post;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.SSRSgi;
import com.melvelia.gnss.common.sgi.StdSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.Std;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPostSgiComposite;

/**
 * 装配后的组合SSR数据
 */
public class StdPostSgiComposite extends SSRBase implements SsrPostSgiComposite {
    private static final long serialVersionUID = 1L;

    private Std std;
    private StdSgi postStdSgi;


    /**
     * Takes the time from the wrapped Std and returns null rather than throwing while no Std has
     * been set.
     */
    public GPSTime getGPSTime() {
        return std == null ? null : std.getGPSTime();
    }

    public SSRSgi getPostSgi() {
        return postStdSgi;
    }



    public StdSgi getPostStdSgi() {
        return postStdSgi;
    }

    public Std getSsrBase() {
        return std;
    }

    public Std getStd() {
        return std;
    }


    public void setPostStdSgi(StdSgi postStdSgi) {
        this.postStdSgi = postStdSgi;
    }


    public void setStd(Std std) {
        this.std = std;
    }

}

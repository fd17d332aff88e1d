/*
 * Pairs a StecModel with its post-assembly StecModelSgi and itself extends SSRBase, so the pair
 * can go where SSR data is expected. getSsrBase and getStecModel return the same field, as do
 * getPostSgi and getPostStecModelSgi, and both interface methods narrow their return types to the
 * concrete classes.
 */
package com.melvelia.gnss.common.ssr.composite.codec.impl.post;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.StecModelSgi;
import com.melvelia.gnss.common.ssr.SSRBase;
import com.melvelia.gnss.common.ssr.cell.StecModel;
import com.melvelia.gnss.common.ssr.composite.codec.SsrPostSgiComposite;

/**
 * 装配后的组合SSR数据
 */
public class StecModelPostSgiComposite extends SSRBase implements SsrPostSgiComposite {
    private static final long serialVersionUID = 1L;

    private StecModel stecModel;
    private StecModelSgi postStecModelSgi;


    /**
     * Takes the time from the wrapped StecModel's own field and returns null rather than throwing
     * while no model has been set.
     */
    public GPSTime getGPSTime() {
        return stecModel == null ? null : stecModel.getGPSTime();
    }

    public StecModelSgi getPostSgi() {
        return postStecModelSgi;
    }



    public StecModelSgi getPostStecModelSgi() {
        return postStecModelSgi;
    }

    public StecModel getSsrBase() {
        return stecModel;
    }

    public StecModel getStecModel() {
        return stecModel;
    }


    public void setPostStecModelSgi(StecModelSgi postStecModelSgi) {
        this.postStecModelSgi = postStecModelSgi;
    }


    public void setStecModel(StecModel stecModel) {
        this.stecModel = stecModel;
    }

}

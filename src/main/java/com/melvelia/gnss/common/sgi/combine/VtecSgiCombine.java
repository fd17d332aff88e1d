/*
 * Pairs a pre and a post VtecSgi and reports time and stage from the post SGI when it is set,
 * otherwise from the pre SGI.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.VtecSgi;

import java.io.Serializable;

public class VtecSgiCombine extends SsrSgiCombineBase implements Serializable {
    private static final long serialVersionUID = 1L;


    private VtecSgi postSgi;


    private VtecSgi preSgi;

    /**
     * If neither SGI is set, the fallback on preSgi throws NullPointerException.
     */
    @Override
    public GPSTime getGPSTime() {
        if (postSgi != null) {
            return postSgi.getGPSTime();
        }
        return preSgi.getGPSTime();
    }




    @Override
    public VtecSgi getPostSgi() {
        return postSgi;
    }




    @Override
    public VtecSgi getPreSgi() {
        return preSgi;
    }



    /**
     * Both null throws IllegalArgumentException; both set gives POST.
     */
    @Override
    public String getSgiStage() {
        return getSgiStage(preSgi, postSgi);
    }


    public void setPostSgi(VtecSgi postSgi) {
        this.postSgi = postSgi;
    }


    public void setPreSgi(VtecSgi preSgi) {
        this.preSgi = preSgi;
    }


}

/*
 * Pairs a pre and a post PhaseBiasSgi, reading the time and stage from the post SGI when it is
 * present and from the pre SGI otherwise.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.PhaseBiasSgi;

import java.io.Serializable;

public class PhaseBiasSgiCombine extends SsrSgiCombineBase implements Serializable {
    private static final long serialVersionUID = 1L;


    private PhaseBiasSgi postSgi;


    private PhaseBiasSgi preSgi;


    /**
     * At least one SGI must be set: with both null, the fallback on preSgi throws
     * NullPointerException.
     */
    @Override
    public GPSTime getGPSTime() {
        if (postSgi != null) {
            return postSgi.getGPSTime();
        }
        return preSgi.getGPSTime();
    }


    @Override
    public PhaseBiasSgi getPostSgi() {
        return postSgi;
    }


    @Override
    public PhaseBiasSgi getPreSgi() {
        return preSgi;
    }



    /**
     * With both SGIs null this throws IllegalArgumentException from the base overload.
     */
    @Override
    public String getSgiStage() {
        return getSgiStage(preSgi, postSgi);
    }


    public void setPostSgi(PhaseBiasSgi postSgi) {
        this.postSgi = postSgi;
    }

    public void setPreSgi(PhaseBiasSgi preSgi) {
        this.preSgi = preSgi;
    }


}

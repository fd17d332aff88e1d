/*
 * Pairs a pre and a post OrbClkSgi; time and stage follow the post SGI whenever it is set and fall
 * back to the pre one.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.OrbClkSgi;

import java.io.Serializable;

public class OrbClkSgiCombine extends SsrSgiCombineBase implements Serializable {
    private static final long serialVersionUID = 1L;


    private OrbClkSgi postSgi;


    private OrbClkSgi preSgi;


    /**
     * Post wins when both are set; if neither is set, preSgi.getGPSTime() throws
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
    public OrbClkSgi getPostSgi() {
        return postSgi;
    }


    @Override
    public OrbClkSgi getPreSgi() {
        return preSgi;
    }


    /**
     * Returns POST or PRE through the base overload, which throws IllegalArgumentException when
     * both are null.
     */
    @Override
    public String getSgiStage() {
        return getSgiStage(preSgi, postSgi);
    }


    public void setPostSgi(OrbClkSgi postSgi) {
        this.postSgi = postSgi;
    }


    public void setPreSgi(OrbClkSgi preSgi) {
        this.preSgi = preSgi;
    }


}

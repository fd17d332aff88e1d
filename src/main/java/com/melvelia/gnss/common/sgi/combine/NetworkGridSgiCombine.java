/*
 * Holds a pre and a post NetworkGridSgi for one item, plus two broadcast flags that start true.
 * Time and stage are read from the post SGI when it is set and from the pre SGI otherwise. Set at
 * least one SGI before calling getGPSTime or getSgiStage.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.NetworkGridSgi;

import java.io.Serializable;

public class NetworkGridSgiCombine extends SsrSgiCombineBase implements Serializable {
    private static final long serialVersionUID = 1L;


    private NetworkGridSgi postSgi;


    private NetworkGridSgi preSgi;


    /**
     * Starts true, and only setBroadcastStec changes it.
     */
    private boolean broadcastStec = true;


    private boolean broadcastTrop = true;


    /**
     * With both SGIs null this throws NullPointerException, because preSgi is dereferenced without
     * a check.
     */
    @Override
    public GPSTime getGPSTime() {
        if (postSgi != null) {
            return postSgi.getGPSTime();
        }
        return preSgi.getGPSTime();
    }


    @Override
    public NetworkGridSgi getPostSgi() {
        return postSgi;
    }


    @Override
    public NetworkGridSgi getPreSgi() {
        return preSgi;
    }

    @Override
    public String getSgiStage() {
        return getSgiStage(preSgi, postSgi);
    }


    public boolean isBroadcastStec() {
        return broadcastStec;
    }


    public boolean isBroadcastTrop() {
        return broadcastTrop;
    }


    public void setBroadcastStec(boolean broadcastStec) {
        this.broadcastStec = broadcastStec;
    }


    public void setBroadcastTrop(boolean broadcastTrop) {
        this.broadcastTrop = broadcastTrop;
    }

    public void setPostSgi(NetworkGridSgi postSgi) {
        this.postSgi = postSgi;
    }


    public void setPreSgi(NetworkGridSgi preSgi) {
        this.preSgi = preSgi;
    }


}

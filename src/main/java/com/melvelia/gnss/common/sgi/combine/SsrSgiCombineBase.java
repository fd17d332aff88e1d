/*
 * Abstract root of the SGI pair holders. Subclasses narrow getPostSgi and getPreSgi to their own
 * SGI type. They pick a stage with one of two helpers that share one rule: post before pre.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.sgi.BaseSSRSgi;
import com.melvelia.gnss.common.sgi.CellBaseSgi;
import com.melvelia.gnss.common.sgi.SSRSgi;
import com.melvelia.gnss.common.ssr.SSRBase;

public abstract class SsrSgiCombineBase extends SSRBase {


    private static final long serialVersionUID = 7940088591437212500L;





    /**
     * Used by cell-based subclasses. A set postSgi gives POST even when preSgi is also set, and
     * both null throws IllegalArgumentException.
     */
    protected String getCellSgiStage(CellBaseSgi preSgi, CellBaseSgi postSgi) {
        if (postSgi != null) {
            return "POST";
        } else if (preSgi != null) {
            return "PRE";
        } else {
            throw new IllegalArgumentException("Pre and post sgi can not be null in get sgi stage");
        }
    }


    public abstract SSRSgi getPostSgi();

    public abstract SSRSgi getPreSgi();

    /**
     * PRE or POST
     */
    public abstract String getSgiStage();


    protected String getSgiStage(BaseSSRSgi preSgi, BaseSSRSgi postSgi) {
        if (postSgi != null) {
            return "POST";
        } else if (preSgi != null) {
            return "PRE";
        } else {
            throw new IllegalArgumentException("Pre and post sgi can not be null in get sgi stage");
        }
    }
}

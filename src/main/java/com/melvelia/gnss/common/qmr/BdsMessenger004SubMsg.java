/*
 * Serializable base for type-4 sub-messages; it carries only communicationType, which
 * BdsMessenger004PointSubMsg inherits.
 */
package com.melvelia.gnss.common.qmr;

import java.io.Serializable;

public class BdsMessenger004SubMsg implements Serializable {

    /**
     * A fixed UID keeps earlier serialized forms readable.
     */
    private static final long serialVersionUID = 1675767456747L;
    private Integer communicationType;

    public Integer getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(Integer communicationType) {
        this.communicationType = communicationType;
    }
}

/*
 * Serializable base for received messages, holding a type id and a length.
 */
package com.melvelia.gnss.common.qmr;

import java.io.Serializable;

public class BdsMessengerReceiveMsg implements  Serializable {

    private static final long serialVersionUID = 1565665645656L;
    /**
     * Protected so subclass constructors can set it, as BdsMessenger004Msg does with 4.
     */
    protected Integer msgTypeId;
    private Integer length;

    public Integer getLength()
    {
        return length;
    }

    public Integer getMsgTypeId() {
        return msgTypeId;
    }

    public void setLength(Integer length)
    {
        this.length = length;
    }

    public void setMsgTypeId(Integer msgTypeId) {
        this.msgTypeId = msgTypeId;
    }
}

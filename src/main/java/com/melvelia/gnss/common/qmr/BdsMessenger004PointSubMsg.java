/*
 * Point variant of the type-4 sub-message. It inherits communicationType and adds encoding and
 * sequencing flags, sender address and type, a GPSTime send time and the payload record. Every
 * field starts null.
 */
package com.melvelia.gnss.common.qmr;

import com.melvelia.gnss.common.GPSTime;

public class BdsMessenger004PointSubMsg extends BdsMessenger004SubMsg{
    private Integer encodeType;
    /**
     * The field is isFirst, but its accessors are getFirst and setFirst, so bean-based tools see a
     * property named "first".
     */
    private Boolean isFirst;
    /**
     * isFirst and hasNext are separate flags, and nothing here keeps them consistent with each
     * other.
     */
    private Boolean hasNext;
    private Integer immediateType;
    /**
     * Long, while BdsMessenger004Msg keeps receiverAddr as Integer.
     */
    private Long senderAddr;
    private Integer senderType;
    private GPSTime sendTime;
    /**
     * Holds a reference to the payload object, not a copy.
     */
    private BdsMessenger004Payload payload;

    public Integer getEncodeType() {
        return encodeType;
    }

    public Boolean getFirst() {
        return isFirst;
    }

    public Boolean getHasNext() {
        return hasNext;
    }

    public Integer getImmediateType() {
        return immediateType;
    }
    
    public BdsMessenger004Payload getPayload()
    {
        return payload;
    }

    public GPSTime getSendTime()
    {
        return sendTime;
    }

    public Long getSenderAddr()
    {
        return senderAddr;
    }

    public Integer getSenderType()
    {
        return senderType;
    }

    public void setEncodeType(Integer encodeType) {
        this.encodeType = encodeType;
    }

    public void setFirst(Boolean first) {
        isFirst = first;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setImmediateType(Integer immediateType) {
        this.immediateType = immediateType;
    }

    public void setPayload(BdsMessenger004Payload payload)
    {
        this.payload = payload;
    }

    public void setSendTime(GPSTime sendTime)
    {
        this.sendTime = sendTime;
    }

    public void setSenderAddr(Long senderAddr)
    {
        this.senderAddr = senderAddr;
    }

    public void setSenderType(Integer senderType)
    {
        this.senderType = senderType;
    }
 }

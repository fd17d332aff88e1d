/*
 * Message of type 4, built on BdsMessengerReceiveMsg. The constructor fixes msgTypeId to 4, and
 * the frame, receiver and length fields plus one sub-message are filled through setters.
 */
package com.melvelia.gnss.common.qmr;

public class BdsMessenger004Msg extends BdsMessengerReceiveMsg {

    /**
     * Defaults to 1. Every other field here starts null.
     */
    private Integer outBoundFrameType = 1;
    private Integer typeCategory;
    private Integer receiverType;
    private Integer receiverAddr;
    private Integer outTypeIndicator;
    private Integer msgLength;
    /**
     * Typed as the base sub-message, so it can also hold a BdsMessenger004PointSubMsg.
     */
    private BdsMessenger004SubMsg subMsg;

    public BdsMessenger004Msg() {
        // Writes the protected field inherited from the parent, so every new instance reports type
        // 4 unless setMsgTypeId changes it later.
        this.msgTypeId = 4;
    }
    public Integer getMsgLength() {
        return msgLength;
    }

    public Integer getOutBoundFrameType() {
        return outBoundFrameType;
    }

    public Integer getOutTypeIndicator() {
        return outTypeIndicator;
    }

    public Integer getReceiverAddr() {
        return receiverAddr;
    }

    public Integer getReceiverType() {
        return receiverType;
    }

    public BdsMessenger004SubMsg getSubMsg() {
        return subMsg;
    }

    public Integer getTypeCategory() {
        return typeCategory;
    }

    public void setMsgLength(Integer msgLength) {
        this.msgLength = msgLength;
    }

    public void setOutBoundFrameType(Integer outBoundFrameType) {
        this.outBoundFrameType = outBoundFrameType;
    }

    public void setOutTypeIndicator(Integer outTypeIndicator) {
        this.outTypeIndicator = outTypeIndicator;
    }

    public void setReceiverAddr(Integer receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    public void setReceiverType(Integer receiverType) {
        this.receiverType = receiverType;
    }

    public void setSubMsg(BdsMessenger004SubMsg subMsg) {
        this.subMsg = subMsg;
    }

    public void setTypeCategory(Integer typeCategory) {
        this.typeCategory = typeCategory;
    }
}

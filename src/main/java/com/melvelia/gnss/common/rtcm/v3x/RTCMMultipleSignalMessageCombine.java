/*
 * Holds an array of MultipleSignalMessage4 messages together with a GPS time and a message id, all
 * set and read through its accessors.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

public class RTCMMultipleSignalMessageCombine extends RtcmBase3X implements GPSTimeEnable {

    private static final long serialVersionUID = 1L;
    private GPSTime time;
    private MultipleSignalMessage4[] messages;
    private int messageId;

    @Override
    public void decode(Rtcm.ByteArrayWithOffset bytes) {

    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        return null;
    }

    @Override
    public GPSTime getGPSTime() {
        return time;
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    public MultipleSignalMessage4[] getMessages() {
        return messages;
    }

    public void setGPSTime(GPSTime time) {
        this.time = time;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Stores the array reference as given, so later changes the caller makes to its elements show
     * through getMessages.
     */
    public void setMessages(MultipleSignalMessage4[] messages) {
        this.messages = messages;
    }
}

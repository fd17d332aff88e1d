/*
 * Groups several already-built RTCM 3 messages under one GPS time and message id and serializes
 * them back to back. Messages are added with addMessage or through the list returned by
 * getMessageList, and toBytes joins each message's own bytes in list order.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RTCMMessageCombine extends RtcmBase3X implements GPSTimeEnable {

    private static final long serialVersionUID = 5221469633240676220L;
    private GPSTime time;
    /**
     * Insertion order is the output order of toBytes.
     */
    private List<RtcmBase3X> messageList = new LinkedList<RtcmBase3X>();
    private int messageId;

    public void addMessage(RtcmBase3X msg) {
        messageList.add(msg);
    }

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

    public List<RtcmBase3X> getMessageList() {
        return messageList;
    }

    public void setGPSTime(GPSTime time) {
        this.time = time;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Works in two passes: it first collects each message's bytes and totals their lengths, then
     * copies them into a buffer of exactly that size, so messages of 10 and 25 bytes give a
     * 35-byte result. Returns null for an empty list, and a message whose toBytes returns null
     * makes array.length throw.
     */
    @Override
    public byte[] toBytes() {
        List<byte[]> bytesList = new ArrayList<byte[]>();
        int totalLength = 0;
        if (messageList == null || messageList.size() == 0) {
            return null;
        }

        for (RtcmBase3X msg : messageList) {
            byte[] array = msg.toBytes();
            totalLength += array.length;
            bytesList.add(array);
        }

        ByteBuffer buffer = ByteBuffer.allocate(totalLength);
        for (byte[] arr : bytesList) {
            buffer.put(arr);
        }

        return buffer.array();
    }
}

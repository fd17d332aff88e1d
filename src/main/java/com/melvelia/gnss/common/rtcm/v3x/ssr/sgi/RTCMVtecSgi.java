/*
 * Bit-level codec for an SGI ionospheric message. It has a fixed header, two 20-bit epoch times, a
 * list of 3-bit degree values, and a 6-bit quality indicator. decode reads exactly 432 degree
 * values into a new list, while bitSize and encode work from whatever the list holds, so the list
 * length decides the encoded size. The epoch integers convert to and from GPSTime through
 * GNSSTimeUtil, and getGPSTime reports the correction time.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;
import com.melvelia.gnss.common.util.BitUtil;
import com.melvelia.gnss.common.util.GNSSTimeUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTCMVtecSgi extends RtcmBase3X implements GPSTimeEnable {

    private static final long serialVersionUID = 1L;
    @Rtcm3XField("DF002")
    private int messageId ; // uint 12

    /**
     * Both epochs carry the DF385 tag and are read and written as 20-bit unsigned values; only
     * their position in the bit stream tells them apart.
     */
    @Rtcm3XField("DF385")
    private int sgiCalcEpochTime;    //SGI计算时刻

    @Rtcm3XField("DF391")
    private int updateInterval;

    @Rtcm3XField("DF388")
    private int multipleMessageIndicator;

    @Rtcm3XField("DF413")
    private int iodSsr;

    @Rtcm3XField("DF414")
    private int providerId;

    @Rtcm3XField("DF415")
    private int solutionId;

    @Rtcm3XField("DF974")
    private int numberOfLayer;

    @Rtcm3XField("DF385")
    private int correctionEpochTime;   //SSR改正数参考时刻

    /**
     * Must be non-null before bitSize or encode runs; decode fills it, or callers set it.
     */
    @Rtcm3XField("DF965")
    private List<Integer> rtcmVtecDegreeList;

    @Rtcm3XField("DF389")
    private int qi;

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getSgiCalcEpochTime() {
        return sgiCalcEpochTime;
    }

    public void setSgiCalcEpochTime(int sgiCalcEpochTime) {
        this.sgiCalcEpochTime = sgiCalcEpochTime;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public int getIodSsr() {
        return iodSsr;
    }

    public void setIodSsr(int iodSsr) {
        this.iodSsr = iodSsr;
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public int getSolutionId() {
        return solutionId;
    }

    public void setSolutionId(int solutionId) {
        this.solutionId = solutionId;
    }

    public int getNumberOfLayer() {
        return numberOfLayer;
    }

    public void setNumberOfLayer(int numberOfLayer) {
        this.numberOfLayer = numberOfLayer;
    }

    public int getCorrectionEpochTime() {
        return correctionEpochTime;
    }

    public void setCorrectionEpochTime(int correctionEpochTime) {
        this.correctionEpochTime = correctionEpochTime;
    }

    public List<Integer> getRtcmVtecDegreeList() {
        return rtcmVtecDegreeList;
    }

    public void setRtcmVtecDegreeList(List<Integer> rtcmVtecDegreeList) {
        this.rtcmVtecDegreeList = rtcmVtecDegreeList;
    }

    public int getQi() {
        return qi;
    }

    public void setQi(int qi) {
        this.qi = qi;
    }

    /**
     * Cache written by getCalcGPSTime; the setter below updates only the integer field, not this
     * cache.
     */
    protected GPSTime calcTime;
    public GPSTime getCalcGPSTime() {
        // Resolves the stored epoch integer into a full GPSTime through GNSSTimeUtil each time it
        // is called.
        return calcTime = GNSSTimeUtil.getCurrentTimeOfGPSSOW(getSgiCalcEpochTime());
    }
    public void setCalcGPSTime(GPSTime time) {
        // The GPSTime second value is narrowed to int by the cast before it is stored.
        setSgiCalcEpochTime((int)time.getSecond());
    }

    protected GPSTime correctionTime;
    public GPSTime getCorrectionGPSTime() {
        return correctionTime = GNSSTimeUtil.getCurrentTimeOfGPSSOW(getCorrectionEpochTime());
    }
    public void setCorrectionGPSTime(GPSTime time) {
        setCorrectionEpochTime((int)time.getSecond());
    }

    @Override
    public GPSTime getGPSTime() {
        // The correction epoch, not the SGI calculation epoch, serves as this message's time.
        return this.getCorrectionGPSTime();
    }

    public int bitSize() {
        // The fixed part is 12+20+4+1+4+16+4+8+20+6 = 95 bits, plus 3 bits per degree entry. With
        // the 432 entries decode produces, that is 95 + 1296 = 1391 bits, which encode rounds up
        // to 174 bytes.
        int result  = 12+ 20 +4 +1 +4
                +16+4+8+20 + this.rtcmVtecDegreeList.size()*3
                +6;
        return result;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        // Fields are read in the same order encode writes them; each read advances the cursor.
        messageId = read_uint(byteArrayWithOffset, 12);
        sgiCalcEpochTime = read_uint(byteArrayWithOffset, 20);
        updateInterval = read_bit(byteArrayWithOffset, 4);
        multipleMessageIndicator = read_bit(byteArrayWithOffset, 1);
        iodSsr = read_uint(byteArrayWithOffset, 4);
        providerId = read_uint(byteArrayWithOffset, 16);
        solutionId = read_uint(byteArrayWithOffset, 4);
        numberOfLayer = read_uint(byteArrayWithOffset, 8);
        correctionEpochTime = read_uint(byteArrayWithOffset, 20);
        rtcmVtecDegreeList = new ArrayList<>();
        // The count is fixed at 432 and does not depend on numberOfLayer or any other decoded
        // field.
        for (int i =0 ;i<432; i++){
            Integer ionoDegree = read_bit(byteArrayWithOffset,3);
            rtcmVtecDegreeList.add(ionoDegree);
        }
        qi = read_bit(byteArrayWithOffset,6);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int retSize = bitSize();
        int retBytes = retSize / 8 + ((retSize % 8) == 0 ? 0 : 1);
        ByteBuffer byteBuffer = ByteBuffer.allocate(retBytes);

        int bitOffset = 0;
        bitOffset = write_uint(byteBuffer, messageId, bitOffset, 12);
        bitOffset = write_uint(byteBuffer, sgiCalcEpochTime, bitOffset, 20);
        bitOffset = write_bit(byteBuffer, updateInterval, bitOffset, 4);
        bitOffset = write_bit(byteBuffer, multipleMessageIndicator, bitOffset, 1);
        bitOffset = write_uint(byteBuffer,iodSsr,bitOffset,4);
        bitOffset = write_uint(byteBuffer,providerId,bitOffset,16);
        bitOffset = write_uint(byteBuffer,solutionId,bitOffset,4);
        bitOffset = write_uint(byteBuffer,numberOfLayer,bitOffset,8);
        bitOffset = write_uint(byteBuffer,correctionEpochTime,bitOffset,20);
        for (Integer degree : rtcmVtecDegreeList){
            // Writes the entries in list order, 3 bits each, through the BitUtil static helper
            // rather than the inherited one.
            bitOffset = BitUtil.write_bit(byteBuffer,degree,bitOffset,3);
        }
        // The quality indicator follows the last degree entry, so its position moves with the list
        // length.
        bitOffset = write_bit(byteBuffer,qi,bitOffset,6);
        byte[] retArray = byteBuffer.array();

        return new ByteArrayWithOffset(retArray, bitOffset % 8 == 0 ? retArray.length * 8 : (retArray.length - 1) * 8 + bitOffset);
    }
}

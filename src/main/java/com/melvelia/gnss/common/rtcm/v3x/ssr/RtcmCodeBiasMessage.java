/*
 * Reads and writes the body of an RTCM 3 SSR code bias message, nested three levels: a header,
 * then satNum satellite blocks, each holding numOfCodeBias bias entries. decode walks the shared
 * bit cursor depth-first, reading a satellite's count and all its entries before the next
 * satellite starts. encode works bottom-up: each entry and each satellite encodes into its own
 * buffer from bit 0, and the parent copies those bits in at its running offset. Subclasses set the
 * epoch, satellite ID and signal indicator widths and convert between the epoch fields and
 * GPSTime.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm32Field;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract  class RtcmCodeBiasMessage extends RtcmBase3X implements GPSTimeEnable {
    
    private static final long serialVersionUID = 1L;
    
    @Rtcm32Field("DF002")
    private int messageId;//DF002   12
    
    /**
     * Unlike the other header fields it has no annotation; its width comes from
     * getEpochTimeBitLength.
     */
    private int epochTime;
    
    @Rtcm32Field("DF391")
    private int ssrUpdateInterval;//DF391   4
    
    @Rtcm32Field("DF388")
    private int multipleMessageIndicator;//DF388    1
    
    @Rtcm32Field("DF413")
    private int iodSsr;//DF413   4
    
    @Rtcm32Field("DF414")
    private int ssrProviderId;//DF414    16
    
    @Rtcm32Field("DF415")
    private int ssrSolutionId;//DF415    4
    
    /**
     * Written as stored rather than taken from satelliteDataList's size, so keep it equal to the
     * list's length.
     */
    @Rtcm32Field("DF387")
    private int satNum;//DF387         6
    
    /**
     * Null until decode or setSatelliteDataList runs; bitSize and encode iterate it, so encoding
     * first throws NullPointerException.
     */
    private List<SatelliteData> satelliteDataList;
    
    protected GPSTime time;
    
    /**
     * Epoch width plus 47 fixed header bits (12+4+1+4+16+4+6), with no 1-bit datum field in this
     * header. For example, a 20-bit epoch and no satellites give 67 bits, rounded up to 9 bytes.
     */
    private int  bitSize(){
        int bitLength=0;
        for (SatelliteData satelliteData : satelliteDataList) {
            bitLength+=satelliteData.bitSize();
        }
        return getEpochTimeBitLength()+12+4+1+4+16+4+6+bitLength;
    }
    
    @Override
    public void decode(ByteArrayWithOffset data) {
        // Each read advances through data in wire order, so the header fields must stay in this
        // sequence for the satellite blocks to start at the right bit.
        messageId = read_uint (data, 12);
        epochTime = read_uint(data,getEpochTimeBitLength());
        ssrUpdateInterval=read_bit(data,4);
        multipleMessageIndicator=read_bit(data,1);
        iodSsr=read_uint(data,4);
        ssrProviderId=read_uint(data,16);
        ssrSolutionId=read_uint(data,4);
        satNum=read_uint(data, 6);
        // A fresh list replaces any earlier one; satNum fits 6 bits, so at most 63 blocks, and
        // zero leaves the list empty.
        satelliteDataList=new ArrayList<SatelliteData>();
        for(int i=0;i<satNum;i++){
            SatelliteData satelliteData=new SatelliteData();
            satelliteData.decode(data);
            satelliteDataList.add(satelliteData);
        }
    }
    
    protected abstract GPSTime decodeGPSTime();
    
    @Override
    public ByteArrayWithOffset encode() {
        int bitLength=bitSize();
        // Allocates bitLength rounded up to whole bytes: one extra byte when bitLength is not a
        // multiple of 8.
        ByteBuffer output = ByteBuffer.allocate(bitLength/8+(bitLength%8 == 0 ? 0 : 1));
        int offset=write_uint(output, messageId,0,12);
        offset=write_uint(output, epochTime,offset,getEpochTimeBitLength());
        offset=write_bit(output, ssrUpdateInterval,offset,4);
        offset=write_bit(output, multipleMessageIndicator,offset,1);
        offset=write_uint(output, iodSsr,offset, 4);
        offset=write_uint(output, ssrProviderId,offset,16);
        offset=write_uint(output, ssrSolutionId,offset,4);
        offset=write_uint(output, satNum,offset,6);
        // Each satellite block, with its entries already copied in, is encoded separately and then
        // copied in at the current bit offset, which copyBytes advances.
        for(SatelliteData satelliteData:this.satelliteDataList){
            ByteArrayWithOffset  data=satelliteData.encode();
            offset=copyBytes(output, data.array, offset, data.offset);
        }
        byte[] result  = output.array();
        int realBitLength=0;
        if(offset%8==0){
            realBitLength=output.array().length*8;
        }else{
            realBitLength=(output.array().length-1)*8+offset;
        }
        return new ByteArrayWithOffset(result, realBitLength);
    }
    
    /**
     * Takes no argument, so the new time reaches it only through the time field, which setGPSTime
     * assigns first.
     */
    protected abstract void encodeGpsTime();
    
    protected abstract int getEpochTimeBitLength();
    
    public int getEpochTime() {
        return epochTime;
    }
    
    /**
     * Rebuilds the time from the current epoch fields on every call and caches it in time.
     */
    @Override
    public GPSTime getGPSTime() {
        time = decodeGPSTime();
        return time;
    }
    
    public int getIodSsr() {
        return iodSsr;
    }
    
    @Override
    public int getMessageId() {
        return messageId;
    }
    
    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }
    
    public int getSatNum() {
        return satNum;
    }
    
    public List<SatelliteData> getSatelliteDataList() {
        return satelliteDataList;
    }
    
    
    public int getSsrProviderId() {
        return ssrProviderId;
    }
    
    public int getSsrSolutionId() {
        return ssrSolutionId;
    }
    
    public int getSsrUpdateInterval() {
        return ssrUpdateInterval;
    }
    
    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }
    
    public void setGPSTime(GPSTime time) {
        // Assignment must come before encodeGpsTime, which reads the time from this field.
        this.time = time;
        encodeGpsTime();
    }
    
    public void setIodSsr(int iodSsr) {
        this.iodSsr = iodSsr;
    }
    
    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
    
    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }
    
    public void setSatNum(int satNum) {
        this.satNum = satNum;
    }
    
    public void setSatelliteDataList(List<SatelliteData> satelliteDataList) {
        this.satelliteDataList = satelliteDataList;
    }
    
    public void setSsrProviderId(int ssrProviderId) {
        this.ssrProviderId = ssrProviderId;
    }
    
    public void setSsrSolutionId(int ssrSolutionId) {
        this.ssrSolutionId = ssrSolutionId;
    }
    
    public void setSsrUpdateInterval(int ssrUpdateInterval) {
        this.ssrUpdateInterval = ssrUpdateInterval;
    }
    
    /**
     * Widths of the satellite ID and of each entry's signal indicator; bitSize, decode and encode
     * at every level depend on them.
     */
    protected abstract int getSatelliteIDBitLength();
    
    protected abstract int getSignalAndTrackModeIndicatorBitLength();
    
    /**
     * One satellite's list of code biases. As an inner class it calls the outer message's width
     * hooks, so outside code must create it through a message instance.
     */
    public class SatelliteData extends Rtcm{
        
        private static final long serialVersionUID = 1L;

        private int satelliteID;
        
        @Rtcm32Field("DF379")
        private int numOfCodeBias;//DF379   5
        
        /**
         * Null until decode or setCodeDataList runs; bitSize and encode iterate it, so it must be
         * set before encoding.
         */
        private List<CodeBiasData> codeDataList;
        
        /**
         * ID width plus the 5-bit count plus every entry; for example, a 6-bit ID and two 19-bit
         * entries give 49 bits, 7 bytes when encoded alone.
         */
        private int  bitSize(){
            int bitLength=0;
            for (CodeBiasData codeBiasData : codeDataList) {
                bitLength+=codeBiasData.bitSize();
            }
            return getSatelliteIDBitLength()+5+bitLength;
        }
        

        @Override
        public void decode(ByteArrayWithOffset data) {
            satelliteID=read_uint(data,getSatelliteIDBitLength());
            // Five bits, so at most 31 entries per satellite; zero leaves an empty list and the
            // next satellite follows at once.
            numOfCodeBias=read_uint(data,5);
            codeDataList=new ArrayList<CodeBiasData>();
            for(int i=0;i<numOfCodeBias;i++){
                CodeBiasData codeData=new CodeBiasData();
                codeData.decode(data);
                codeDataList.add(codeData);
            }
        }
        
        @Override
        public ByteArrayWithOffset encode() {
            int bitLength=bitSize();
            ByteBuffer output = ByteBuffer.allocate(bitLength/8+(bitLength%8 == 0 ? 0 : 1));
            int offset=write_uint(output, satelliteID, 0, getSatelliteIDBitLength());
            // numOfCodeBias is written as stored, not from codeDataList's size, so the two must
            // agree for a reader to find the next satellite.
            offset=write_uint(output, numOfCodeBias, offset, 5);
            for(CodeBiasData codeBiasData:codeDataList){
                ByteArrayWithOffset ba=codeBiasData.encode();
                offset=copyBytes(output, ba.array, offset, ba.offset);
            }
            byte[] result  = output.array();
            int realBitLength=0;
            if(offset%8==0){
                realBitLength=output.array().length*8;
            }else{
                realBitLength=(output.array().length-1)*8+offset;
            }
            return new ByteArrayWithOffset(result, realBitLength);
        }
        public List<CodeBiasData> getCodeDataList() {
            return codeDataList;
        }
        public int getNumOfCodeBias() {
            return numOfCodeBias;
        }
        public int getSatelliteID() {
            return satelliteID;
        }
        public void setCodeDataList(List<CodeBiasData> codeDataList) {
            this.codeDataList = codeDataList;
        }
        public void setNumOfCodeBias(int numOfCodeBias) {
            this.numOfCodeBias = numOfCodeBias;
        }
        public void setSatelliteID(int satelliteID) {
            this.satelliteID = satelliteID;
        }
        /**
         * One signal's code bias. Nested two levels deep, it reaches the message's
         * getSignalAndTrackModeIndicatorBitLength through its enclosing instances, so it can only
         * be created from a SatelliteData instance.
         */
        public class CodeBiasData extends Rtcm{
            private static final long serialVersionUID = 1L;
            /**
             * No annotation and no fixed width; it takes getSignalAndTrackModeIndicatorBitLength
             * bits.
             */
            private int signalAndTrackModeIndicator;
            @Rtcm32Field("DF383")
            private int codeBias;//DF383    14
            
            /**
             * Indicator width plus 14 bias bits; a 5-bit indicator, for example, gives 19 bits, 3
             * bytes when encoded alone.
             */
            private int  bitSize(){
                int bitLength=0;
                bitLength=getSignalAndTrackModeIndicatorBitLength()+14;
                return bitLength;
            }
            
            
            @Override
            public void decode(ByteArrayWithOffset data) {
                // The indicator uses read_uint and the bias read_int, matched by write_uint and
                // write_int in encode; keep both sides paired.
                signalAndTrackModeIndicator=read_uint(data,getSignalAndTrackModeIndicatorBitLength());
                codeBias=read_int(data,14);
            }
            
            @Override
            public ByteArrayWithOffset encode() {
                int bitLength=bitSize();
                ByteBuffer output = ByteBuffer.allocate(bitLength/8+(bitLength%8 == 0 ? 0 : 1));
                int offset=write_uint(output, signalAndTrackModeIndicator, 0, getSignalAndTrackModeIndicatorBitLength());
                offset=write_int(output,codeBias, offset, 14);
                byte[] result  = output.array();
                int realBitLength=0;
                if(offset%8==0){
                    realBitLength=output.array().length*8;
                }else{
                    realBitLength=(output.array().length-1)*8+offset;
                }
                return new ByteArrayWithOffset(result, realBitLength);
            }
            public int getCodeBias() {
                return codeBias;
            }
            public int getSignalAndTrackModeIndicator() {
                return signalAndTrackModeIndicator;
            }
            public void setCodeBias(int codeBias) {
                this.codeBias = codeBias;
            }
            public void setSignalAndTrackModeIndicator(int signalAndTrackModeIndicator) {
                this.signalAndTrackModeIndicator = signalAndTrackModeIndicator;
            }

        }
        
    }
    
   

}

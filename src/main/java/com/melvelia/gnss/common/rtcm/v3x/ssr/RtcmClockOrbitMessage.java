/*
 * Reads and writes the body of an RTCM 3 SSR orbit-and-clock correction message: a fixed header
 * followed by one block per satellite. decode takes each header field from the shared bit cursor
 * in a fixed order, then reads satNum SatelliteData blocks from that same cursor, so the field
 * order here must match the wire layout exactly. encode sizes the whole message with bitSize,
 * writes the header with a running bit offset, and appends each satellite's separately encoded
 * bits. Subclasses supply the widths that vary (epoch time, satellite ID, IODE, BDS toe) and the
 * conversion between the epoch fields and GPSTime.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class RtcmClockOrbitMessage extends RtcmBase3X implements GPSTimeEnable {
	
    private static final long serialVersionUID = 1L;
    
    @Rtcm3XField("DF002")
    private int messageId;//DF002   12

    /**
     * Width is not fixed here; decode, encode and bitSize all take it from getEpochTimeBitLength.
     */
    @Rtcm3XField("DF385")
    private int epochTime;//DF385
    
    @Rtcm3XField("DF391")
    private int ssrUpdateInterval;//DF391   4
    
    @Rtcm3XField("DF388")
    private int multipleMessageIndicator;//DF388    1

    @Rtcm3XField("DF375")
    private int satRefDatum;//DF375    1
    
    @Rtcm3XField("DF413")
    private int iodSsr;//DF413   4
    
    @Rtcm3XField("DF414")
    private int ssrProviderId;//DF414    16
    
    @Rtcm3XField("DF415")
    private int ssrSolutionId;//DF415    4
    
    /**
     * Written to the output as stored, not taken from satelliteDataList's size, so whoever fills
     * the list must set this to match or a reader will expect the wrong number of blocks.
     */
    @Rtcm3XField("DF387")
    private int satNum;//DF387         6
    
    
    /**
     * Null until decode or setSatelliteDataList runs; bitSize and encode iterate it, so calling
     * encode first throws NullPointerException.
     */
    private List<SatelliteData> satelliteDataList;
    
    /**
     * Holds the last GPSTime produced by getGPSTime or passed to setGPSTime; protected so subclass
     * hooks can read it.
     */
    protected GPSTime time;
    
    /**
     * Epoch width plus 48 fixed header bits (12+4+1+1+4+16+4+6) plus every satellite block. For
     * example, a 20-bit epoch with no satellites gives 68 bits, which encode rounds up to 9 bytes.
     */
    private int  bitSize(){
        int bitLength=0;
        for (SatelliteData satelliteData : satelliteDataList) {
            bitLength+=satelliteData.bitSize();
        }
        return getEpochTimeBitLength()+12+4+1+1+4+16+4+6+bitLength;
    }
    
    
    
	@Override
	public void decode(ByteArrayWithOffset data) {
		// No offset is passed, so each read advances through data in turn; swapping two lines
		// shifts every later field.
		messageId = read_uint (data, 12);
        epochTime = read_uint(data,getEpochTimeBitLength());
        ssrUpdateInterval=read_bit(data,4);
        multipleMessageIndicator=read_bit(data,1);
        satRefDatum=read_bit(data,1);
        iodSsr=read_uint(data,4);
        ssrProviderId=read_uint(data,16);
        ssrSolutionId=read_uint(data,4);
        satNum=read_uint(data, 6);
        // A fresh list replaces any earlier one, so decoding twice into the same object does not
        // pile up satellites. satNum fits 6 bits, so at most 63 blocks; zero leaves the list
        // empty.
        satelliteDataList=new ArrayList<SatelliteData>();
        for(int i=0;i<satNum;i++){
            // SatelliteData is an inner class, so each block is sized and read with this message's
            // subclass widths.
            SatelliteData satelliteData=new SatelliteData();
            satelliteData.decode(data);
            satelliteDataList.add(satelliteData);
        }
	}
	
	/**
	 * Subclass builds a GPSTime from its stored epoch fields; getGPSTime calls it on every call.
	 */
	protected abstract GPSTime decodeGPSTime();

	@Override
	public ByteArrayWithOffset encode() {
	    int bitLength=bitSize();
        // Allocates bitLength rounded up to whole bytes: the remainder test adds one byte when
        // bitLength is not a multiple of 8.
        ByteBuffer output = ByteBuffer.allocate(bitLength/8+(bitLength%8 == 0 ? 0 : 1));
        // Each write returns the bit offset just past its field, which feeds the next write; the
        // order mirrors decode.
        int offset=write_uint(output, messageId,0,12);
        offset=write_uint(output, epochTime,offset,getEpochTimeBitLength());
        offset=write_bit(output, ssrUpdateInterval,offset,4);
        offset=write_bit(output, multipleMessageIndicator,offset,1);
        offset=write_bit(output, satRefDatum,offset, 1);
        offset=write_uint(output, iodSsr,offset, 4);
        offset=write_uint(output, ssrProviderId,offset,16);
        offset=write_uint(output, ssrSolutionId,offset,4);
        offset=write_uint(output, satNum,offset,6);
        // Each satellite block is encoded into its own buffer and then copied in at the current
        // bit offset; data.offset carries the block's bit count and copyBytes returns the new
        // offset.
        for(SatelliteData satelliteData:this.satelliteDataList){
            ByteArrayWithOffset  data=satelliteData.encode();
            offset=copyBytes(output, data.array, offset, data.offset);
        }
        // The whole backing array is returned, paired with a bit length computed from the final
        // offset.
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
	 * Takes no argument, so the new time reaches it only through the time field.
	 */
	protected abstract void encodeGpsTime();
	
	/**
	 * Used by bitSize, decode and encode alike, so it must give the same value for an instance
	 * throughout a round trip.
	 */
	protected abstract int getEpochTimeBitLength();
	
	public int getEpochTime() {
        return epochTime;
    }

    /**
     * Rebuilds the time from the current epoch fields on every call and caches it in time, so a
     * value set with setEpochTime is picked up.
     */
    @Override
	public GPSTime getGPSTime() {
		time = decodeGPSTime();
		return time;
	}

    @Override
	public int getMessageId() {
		return messageId;
	}

    public int getIodSsr() {
        return iodSsr;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }
    
    public int getSatNum() {
        return satNum;
    }
    
    public int getSatRefDatum() {
        return satRefDatum;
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
		// time must be assigned before encodeGpsTime runs, since that hook can only see the new
		// time through this field.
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
    /**
     * Does not touch satelliteDataList; keep the two in step before encoding.
     */
    public void setSatNum(int satNum) {
        this.satNum = satNum;
    }
    public void setSatRefDatum(int satRefDatum) {
        this.satRefDatum = satRefDatum;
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
     * Widths of the per-satellite ID, IODE and BDS toe fields; every SatelliteData block's size,
     * decode and encode depend on them.
     */
    protected abstract int getSatelliteIDBitLength();
    
    protected abstract int getIodeBitLength();
    
    protected abstract int getBdsToeBitLength();
    
    /**
     * One satellite's orbit and clock corrections. As an inner class it calls the outer message's
     * width hooks, so code outside the message must create it through a message instance, as
     * message.new SatelliteData().
     */
    public class SatelliteData extends Rtcm{
               
        private static final long serialVersionUID = 1L;

        @Rtcm3XField("DF068")
        private int satelliteID;//DF068

        /**
         * Has no annotation and no fixed width: it takes getBdsToeBitLength bits between the
         * satellite ID and the IODE.
         */
        private int bdsToe;
        
        @Rtcm3XField("DF071")
        private int iode;//DF071
        
        @Rtcm3XField("DF365")
        private int deltaRadial;//DF365    22
        
        @Rtcm3XField("DF366")
        private int deltaAlongTrack;//DF366   20
        
        @Rtcm3XField("DF367")
        private int deltaCrossTrack;//DF367   20
        
        @Rtcm3XField("DF368")
        private int dotDeltaRedial;//DF368   21
        
        @Rtcm3XField("DF369")
        private int dotDeltaAlongTrack;//DF369  19
        
        @Rtcm3XField("DF370")
        private int dotDeltaCrossTrack;//DF370   19
        
        @Rtcm3XField("DF376")
        private int deltaClock0;//DF376  22
        
        @Rtcm3XField("DF377")
        private int deltaClock1;//DF377 21
        
        @Rtcm3XField("DF378")
        private int deltaClock2;//DF378   27
        
        /**
         * 191 fixed bits for the nine corrections plus the three subclass widths; for example,
         * 6-bit ID, 8-bit IODE and 10-bit toe give 215 bits, 27 bytes when encoded alone.
         */
        private int bitSize(){
            int bitSize=0;
            bitSize+=getSatelliteIDBitLength()+getIodeBitLength()+ //DF068, DF071
                    22+//DF365
                    20+//DF366
                    20+//DF367
                    21+//DF368
                    19+//DF369
                    19+//DF370
                    22+//DF376
                    21+//DF377
                    27+//DF378
                    getBdsToeBitLength();
            
            return bitSize;
        }
        
        @Override
        public void decode(ByteArrayWithOffset data) {
            // Order is ID, BDS toe, IODE, then corrections, the same as encode. The leading three
            // use read_uint and the corrections read_int, matched by write_uint and write_int in
            // encode; changing one side alone breaks the round trip.
            satelliteID=read_uint(data,getSatelliteIDBitLength());
            bdsToe=read_uint(data,getBdsToeBitLength());
            iode=read_uint(data,getIodeBitLength());
            deltaRadial=read_int(data,22);
            deltaAlongTrack=read_int(data,20);
            deltaCrossTrack=read_int(data,20);
            dotDeltaRedial=read_int(data,21);
            dotDeltaAlongTrack=read_int(data,19);
            dotDeltaCrossTrack=read_int(data,19);
            deltaClock0=read_int(data,22);
            deltaClock1=read_int(data,21);
            deltaClock2=read_int(data,27);
        }
        @Override
        public ByteArrayWithOffset encode() {
            int bitLength=bitSize();
            ByteBuffer output = ByteBuffer.allocate(bitLength/8+(bitLength%8 == 0 ? 0 : 1));
            int offset=write_uint(output, satelliteID, 0, getSatelliteIDBitLength());
            offset=write_uint(output, bdsToe,offset, getBdsToeBitLength());
            offset=write_uint(output, iode,offset, getIodeBitLength());
            offset=write_int(output, deltaRadial, offset,22);
            offset=write_int(output, deltaAlongTrack,offset, 20);
            offset=write_int(output, deltaCrossTrack, offset,20);
            offset=write_int(output, dotDeltaRedial, offset,21);
            offset=write_int(output, dotDeltaAlongTrack, offset,19);
            offset=write_int(output, dotDeltaCrossTrack, offset, 19);
            offset=write_int(output, deltaClock0, offset, 22);
            offset=write_int(output, deltaClock1, offset,21);
            offset=write_int(output, deltaClock2, offset, 27);
            byte[] result  = output.array();
            int realBitLength=0;
            if(offset%8==0){
                realBitLength=output.array().length*8;
            }else{
                realBitLength=(output.array().length-1)*8+offset;
            }
            return new ByteArrayWithOffset(result, realBitLength);
        }
        public int getBdsToe() {
            return bdsToe;
        }
        public int getDeltaAlongTrack() {
            return deltaAlongTrack;
        }
        public int getDeltaClock0() {
            return deltaClock0;
        }
        public int getDeltaClock1() {
            return deltaClock1;
        }
        public int getDeltaClock2() {
            return deltaClock2;
        }
        public int getDeltaCrossTrack() {
            return deltaCrossTrack;
        }
        public int getDeltaRadial() {
            return deltaRadial;
        }
        public int getDotDeltaAlongTrack() {
            return dotDeltaAlongTrack;
        }
        public int getDotDeltaCrossTrack() {
            return dotDeltaCrossTrack;
        }
        public int getDotDeltaRedial() {
            return dotDeltaRedial;
        }
        public int getIode() {
            return iode;
        }
        public int getSatelliteID() {
            return satelliteID;
        }
        public void setBdsToe(int bdsToe) {
            this.bdsToe = bdsToe;
        }
        public void setDeltaAlongTrack(int deltaAlongTrack) {
            this.deltaAlongTrack = deltaAlongTrack;
        }
        public void setDeltaClock0(int deltaClock0) {
            this.deltaClock0 = deltaClock0;
        }
        public void setDeltaClock1(int deltaClock1) {
            this.deltaClock1 = deltaClock1;
        }
        public void setDeltaClock2(int deltaClock2) {
            this.deltaClock2 = deltaClock2;
        }
        public void setDeltaCrossTrack(int deltaCrossTrack) {
            this.deltaCrossTrack = deltaCrossTrack;
        }
        public void setDeltaRadial(int deltaRadial) {
            this.deltaRadial = deltaRadial;
        }
        public void setDotDeltaAlongTrack(int dotDeltaAlongTrack) {
            this.dotDeltaAlongTrack = dotDeltaAlongTrack;
        }
        public void setDotDeltaCrossTrack(int dotDeltaCrossTrack) {
            this.dotDeltaCrossTrack = dotDeltaCrossTrack;
        }
        public void setDotDeltaRedial(int dotDeltaRedial) {
            this.dotDeltaRedial = dotDeltaRedial;
        }
        public void setIode(int iode) {
            this.iode = iode;
        }
        public void setSatelliteID(int satelliteID) {
            this.satelliteID = satelliteID;
        }
    }
    
    

}

/*
 * Holds a deprecated bias message: a 37-bit header (message number, 4-bit subtype, 12-bit epoch
 * time, update interval, multiple-message flag, IOD) followed by a list of
 * RTQXSatelliteCodePhaseBias entries. decode reads the header, takes the entry count from the
 * inherited getNumofElements under the CellMask, and decodes that many entries. encode writes the
 * same header into a buffer sized by bitSize and appends each entry's bits. Unlike RTQXCodeBias,
 * the subtype here is 4 bits and there are no length or GPS week fields.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RTQXCodePhaseBias extends RTQX{

    private static final long serialVersionUID = 1L;

    /**
     * Mask kinds passed to the inherited getNumofElements in decode to size the entry list.
     */
    public static final RtqxMaskType[] masks = new RtqxMaskType[] {
            RtqxMaskType.CellMask
    };
    //消息号
    @RTQXField("DF021")
    private int messageId;
    //消息子类型
    @RTQXField("DF022")
    private int subTypeId;
    //基准历元GPS
    @RTQXField("DF023")
    private int epochTime;
    //更新间隔
    @RTQXField("DF024")
    private int updateInterval;
    //多消息指示
    @RTQXField("DF025")
    private int multipleMessageIndicator;
    //IOD
    @RTQXField("DF026")
    private int iod;

    /**
     * Derived in decode from the masks, not read from the stream.
     */
    @RTQXField("DF999")
    private int numofElements;

    /**
     * Null until decode or the setter fills it, and bitSize and encode iterate over it.
     */
    private List<RTQXSatelliteCodePhaseBias> satelliteCodePhaseBias;

    /**
     * Sums each entry's bitSize and the 37 header bits. With no entries, encode rounds 37 bits up
     * to 5 bytes.
     */
    public int bitSize() {
        int size = 0;
        for(RTQXSatelliteCodePhaseBias e : satelliteCodePhaseBias)
        {
            size += e.bitSize();
        }
        size += 12 + 4 + 12 + 4 + 1 + 4;
        return size;
    }

    @Override
    public void decode(ByteArrayWithOffset data) {
        // Reads must stay in this order and at these widths, because each one takes the next bits
        // from data and encode writes in the same sequence.
        messageId = BitUtil.read_uint(data, 12);
        subTypeId = BitUtil.read_uint(data, 4);
        epochTime = BitUtil.read_uint(data, 12);
        updateInterval = BitUtil.read_uint(data, 4);
        multipleMessageIndicator = BitUtil.read_uint(data, 1);
        iod = BitUtil.read_uint(data, 4);
        // The entry count comes from the masks, so entries begin directly after the 4-bit IOD.
        numofElements = getNumofElements(masks);
        satelliteCodePhaseBias = new ArrayList<RTQXSatelliteCodePhaseBias>();
        for(int i = 0; i < numofElements; i++)
        {
            RTQXSatelliteCodePhaseBias e = new RTQXSatelliteCodePhaseBias();
            e.decode(data);
            satelliteCodePhaseBias.add(e);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // Byte count rounded up, for example 37 bits gives 4 + 1 = 5 bytes.
        int byteLen = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        ByteBuffer data = ByteBuffer.allocate(byteLen);
        int offset = BitUtil.write_uint(data, messageId, 0, 12);
        offset = BitUtil.write_uint(data, subTypeId, offset, 4);
        offset = BitUtil.write_uint(data, epochTime, offset, 12);
        offset = BitUtil.write_uint(data, updateInterval, offset, 4);
        offset = BitUtil.write_uint(data, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(data, iod, offset, 4);

        // Appends each satellite entry's encoded bits after the header, and copyBytes returns the
        // next write position.
        for(RTQXSatelliteCodePhaseBias e : satelliteCodePhaseBias) {
            ByteArrayWithOffset o = e.encode();
            offset = BitUtil.copyBytes(data, o.array, offset, o.offset);
        }

        byte[] resultData = data.array();
        int resultBitLen = offset % 8 == 0 ? data.array().length * 8 : (data.array().length - 1) * 8 + offset;
        return new ByteArrayWithOffset(resultData, resultBitLen);
    }

    public int getEpochTime() {
        return epochTime;
    }

    public int getIod() {
        return iod;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }

    public int getNumofElements() {
        return numofElements;
    }

    public List<RTQXSatelliteCodePhaseBias> getSatelliteCodePhaseBias() {
        return satelliteCodePhaseBias;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    public void setIod(int iod) {
        this.iod = iod;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public void setNumofElements(int numofElements) {
        this.numofElements = numofElements;
    }

    public void setSatelliteCodePhaseBias(List<RTQXSatelliteCodePhaseBias> satelliteCodePhaseBias) {
        this.satelliteCodePhaseBias = satelliteCodePhaseBias;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}

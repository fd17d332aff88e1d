/*
 * Reads and writes an orbit message: a 70-bit header followed by one RTQXSatelliteOrbit per
 * satellite. The header carries no element count, so decode takes the count from getNumofElements
 * with the SatelliteMask type. Decode also tags each orbit with the system found in the matching
 * satellite mask context, so it depends on a mask returned by getRtqxMask. Encode sizes the buffer
 * from bitSize, rewrites length as the byte count, writes the header, then appends each orbit's
 * own encoded bits.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.rtqx.util.RtqxMaskHelper;
import com.melvelia.gnss.common.util.BitUtil;
import com.melvelia.gnss.common.util.RtqxUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXOrbit extends RTQX {

    private static final long serialVersionUID = 1L;

    /**
     * Mask types this message depends on; decode passes them to getNumofElements.
     */
    public static final RtqxMaskType[] masks = {RtqxMaskType.SatelliteMask};

    @RTQXField("DF021")
    private int messageId;

    @RTQXField("DF022")
    private int subTypeId;

    @RTQXField("DF007")
    private int length;

    @RTQXField("DF003")
    private int gpsWeek;

    @RTQXField("DF004")
    private int gpsWeekSecond;

    @RTQXField("DF024")
    private int updateInterval;

    @RTQXField("DF025")
    private int multipleMessageIndicator;

    @RTQXField("DF026")
    private int iod;

    /**
     * Filled on decode from the mask; it is never read from or written to the bit stream.
     */
    @RTQXField("DF999")
    private int numofElements;

    /**
     * Must be set before bitSize or encode, since both iterate it; decode replaces it with a new
     * list.
     */
    private List<RTQXSatelliteOrbit> satelliteOrbits;

    public int bitSize() {
        // Header widths summed: 70 bits, four fewer than the mask message, which also carries a
        // 4-bit count.
        int result = 12 + 5 + 12 + 12 + 20 + 4 + 1 + 4;
        for (RTQXSatelliteOrbit d : satelliteOrbits) {
            result += d.bitSize();
        }
        return result;
    }

    @Override
    public void decode(ByteArrayWithOffset src) {
        messageId = BitUtil.read_uint(src, 12);
        subTypeId = BitUtil.read_uint(src, 5);
        length = BitUtil.read_uint(src, 12);
        gpsWeek = BitUtil.read_uint(src, 12);
        gpsWeekSecond = BitUtil.read_uint(src, 20);
        updateInterval = BitUtil.read_uint(src, 4);
        multipleMessageIndicator = BitUtil.read_uint(src, 1);
        iod = BitUtil.read_uint(src, 4);
        // The count comes from the mask, not from the stream, so it must match how many orbits the
        // sender encoded.
        numofElements = getNumofElements(masks);
        satelliteOrbits = new ArrayList<RTQXSatelliteOrbit>();
        // The helper wraps the mask returned by getRtqxMask, and each orbit's system is looked up
        // in it by position.
        RtqxMaskHelper helper = new RtqxMaskHelper(getRtqxMask());
        // i and si advance together, so orbit number i uses satellite mask entry i.
        for (int i = 0, si = 0; i < numofElements; i++, si++) {
            RTQXSatelliteOrbit orbit = new RTQXSatelliteOrbit();
            // The system id is set before the orbit's decode runs, converted by RtqxUtil from the
            // mask context's gnssId.
            orbit.setSystemId(RtqxUtil.rtqxSystemToGnssSystem(helper.getMaskContext(RtqxMaskType.SatelliteMask, si).gnssId));
            orbit.decode(src);
            satelliteOrbits.add(orbit);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        ByteBuffer cache = ByteBuffer.allocate(bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1));
        // length becomes the buffer's byte count before it is written; for example, 70 header bits
        // plus two orbits of 100 bits each gives 270 bits, so 34 bytes.
        length = cache.array().length;
        int offset = 0;
        offset = BitUtil.write_uint(cache, messageId, offset, 12);
        offset = BitUtil.write_uint(cache, subTypeId, offset, 5);
        offset = BitUtil.write_uint(cache, length, offset, 12);
        offset = BitUtil.write_uint(cache, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(cache, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(cache, updateInterval, offset, 4);
        offset = BitUtil.write_uint(cache, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(cache, iod, offset, 4);
        // Orbits are written in list order with no count in front, so a reader needs the same mask
        // to know how many to read.
        for (RTQXSatelliteOrbit orbit : satelliteOrbits) {
            ByteArrayWithOffset result = orbit.encode();
            offset = BitUtil.copyBytes(cache, result.array, offset, result.offset);
        }
        return new ByteArrayWithOffset(cache.array(),
                (offset % 8 == 0) ? cache.array().length * 8 : (cache.array().length - 1) * 8 + offset);
    }

    public int getGpsWeek() {
        return gpsWeek;
    }

    public int getGpsWeekSecond() {
        return gpsWeekSecond;
    }

    public int getIod() {
        return iod;
    }

    public int getLength() {
        return length;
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

    public List<RTQXSatelliteOrbit> getSatelliteOrbits() {
        return satelliteOrbits;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setGpsWeek(int gpsWeek) {
        this.gpsWeek = gpsWeek;
    }

    public void setGpsWeekSecond(int gpsWeekSecond) {
        this.gpsWeekSecond = gpsWeekSecond;
    }

    public void setIod(int iod) {
        this.iod = iod;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    /**
     * Sets only the stored value; decode recomputes it from the mask, and encode never writes it.
     */
    public void setNumofElements(int numofElements) {
        this.numofElements = numofElements;
    }

    public void setSatelliteOrbits(List<RTQXSatelliteOrbit> satelliteOrbits) {
        this.satelliteOrbits = satelliteOrbits;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

}

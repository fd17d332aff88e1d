/*
 * Represents a test message of seven fixed-width fields totalling 85 bits: message ID (12),
 * subtype (5), total length (12), length (8), test case ID (3), test ID (17) and test time (28).
 * decode reads them in this order and encode writes them in the same order, so the two methods and
 * bitSize must change together.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXTestMsg extends RTQX {
    private static final long serialVersionUID = 1L;

    public RTQXTestMsg() {
    }

    public int bitSize() {
        // Sum of the seven field widths: 12+5+12+8+3+17+28 = 85. encode sizes its buffer from this
        // value.
        return 85;
    }

    @RTQXField("DF021")
    private int messageId;
    @RTQXField("DF022")
    private int subTypeId;

    @RTQXField("DF007")
    private int totalLength;

    @RTQXField("DF129")
    private int length;

    @RTQXField("DF130")
    private int testCaseId;

    @RTQXField("DF131")
    private int testId;

    @RTQXField("DF132")
    private int testTime;

    

    @Override
    public void decode(ByteArrayWithOffset src) {
        this.messageId = BitUtil.read_uint(src, 12);
        
        subTypeId = BitUtil.read_uint(src, 5);
        this.totalLength = BitUtil.read_uint(src, 12);
        this.length = BitUtil.read_uint(src, 8);
        this.testCaseId = BitUtil.read_uint(src, 3);
        
        this.testId = BitUtil.read_uint(src, 17);
        this.testTime = BitUtil.read_uint(src, 28);

    }

   
    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = this.bitSize();
        // 85 bits round up to 11 bytes.
        int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);
        // totalLength is replaced with the encoded byte count (11) before it is written, so a
        // value given to setTotalLength never reaches the output. After decode the field holds
        // whatever the stream carried.
        this.totalLength = byteSize;
        ByteBuffer bb = ByteBuffer.allocate(byteSize);

        int start = 0;
        start = BitUtil.write_uint(bb, messageId, start, 12);
        start = BitUtil.write_uint(bb, subTypeId, start, 5);
        start = BitUtil.write_uint(bb, totalLength, start, 12);
        start = BitUtil.write_uint(bb, length, start, 8);
        start = BitUtil.write_uint(bb, testCaseId, start, 3);
        start = BitUtil.write_uint(bb, testId, start, 17);
        start = BitUtil.write_uint(bb, testTime, start, 28);

        byte[] encoded = bb.array();
        int byteLen = encoded.length;

        int bitLen = start % 8 == 0 ? byteLen * 8 : (byteLen - 1) * 8 + start;
        ByteArrayWithOffset rtqx_data = new ByteArrayWithOffset(encoded, bitLen);

        return rtqx_data;
    }



    public int getLength() {
        return length;
    }

    

    public int getMessageId() {
        return messageId;
    }
    
    

    public int getSubTypeId() {
        return subTypeId;
    }

    
    public int getTestCaseId() {
        return testCaseId;
    }

    public int getTestId() {
        return testId;
    }

    public int getTestTime() {
        return testTime;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setLength(int length) {
        this.length = length;
    }

   

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

   

    
    public void setTestCaseId(int testCaseId) {
        this.testCaseId = testCaseId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public void setTotalLength(int totalLength) {
        // The value lasts only until the next encode, which replaces it with the buffer size.
        this.totalLength = totalLength;
    }

   
}

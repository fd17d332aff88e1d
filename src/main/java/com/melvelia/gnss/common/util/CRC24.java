package com.melvelia.gnss.common.util;

/**
 * CRC-24Q (Qualcomm), the checksum of RTCM 3 frames and RTQX transport frames: polynomial
 * 0x1864CFB, initial value 0, no reflection, no final XOR.
 */
public class CRC24 {

    private static final int POLY = 0x1864CFB;

    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 16;
            for (int j = 0; j < 8; j++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= POLY;
                }
            }
            TABLE[i] = crc & 0xFFFFFF;
        }
    }

    public static int crc24q(byte[] data) {
        return crc24q(data, 0, data.length);
    }

    /**
     * @return the 24-bit CRC of length bytes of data from offset
     */
    public static int crc24q(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc = ((crc << 8) & 0xFFFFFF) ^ TABLE[((crc >>> 16) ^ data[i]) & 0xFF];
        }
        return crc;
    }
}

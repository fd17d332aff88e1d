/*
 * Reads data field values from a byte array at any bit offset, most significant bit first.
 * readValue picks the reader from the DataType: integers are assembled bit by bit, and text is
 * assembled byte by byte before charset decoding.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

import java.io.UnsupportedEncodingException;

public class DFUtils {

	private static final int[] BYTE_MASK = { 1, 3, 7, 15, 31, 63, 127, 255 };

	/**
	 * Returns a placeholder string for non-text types or for an unsupported charset.
	 */
	private static String getCharSequence(byte[] bytes, BaseDF.DataType dt) {
		try {
			switch (dt) {
			case _char8: {
				return new String(bytes, "ISO-8859-1");
			}
			case _utf8: {
				return new String(bytes, "UTF-8");
			}
			default:
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "Unkown";
	}

	public static void main(String[] args) {
		byte[] bar = { 1, 17 };
		System.out.println(readValueByte(bar, 7) & 0xff);
	}

	public static Object readValue(byte[] bar, int offseBit, int len, BaseDF.DataType dt) {
		switch (dt) {
		// These bodies are empty and fall through, so _bit and _intS use the unsigned read.
		case _bit: {
		}
		case _intS: {
		}
		case _uint: {
			return readValueUint(bar, offseBit, len);
		}
		case _int: {
			return readValueInt(bar, offseBit, len);
		}

		case _char8:
		case _utf8: {

			// For text types len counts bytes, and each byte is read 8 bits after the previous
			// one.
			byte[] bytes = new byte[len];
			int offset = offseBit;
			for (int i = 0; i < len; i++) {
				bytes[i] = readValueByte(bar, offset);
				offset += 8;
			}
			return getCharSequence(bytes, dt);
		}
		default:
		}

		return null;
	}

	private static byte readValueByte(byte[] bar, int offsetBit) {
		int offsetInByte = offsetBit % 8;
		int idx = offsetBit / 8;
		if (offsetInByte == 0) {
			return bar[idx];
		}

		int o1 = (bar[idx] & 0x00ff);
		int o2 = (bar[++idx] & 0x00ff);

		// Joins the low bits of the first byte with the high bits of the next. For {1, 17} at bit
		// 7, 128 | 8 gives 136.
		o1 = o1 << offsetInByte;
		o2 = o2 >> 8 - offsetInByte;

		return (byte) (o1 | o2);
	}

	private static Long readValueInt(byte[] bar, int offseBit, int len) {
		long v = readValueUint(bar, offseBit, len);
		// Sign-extends through bit 63, so a 4-bit 1010 becomes -6.
		return (v << (64 - len)) >> (64 - len);
	}

	private static Long readValueUint(byte[] bar, int offsetBit, int len) {

		int end = offsetBit + len;

		int lo = 0;
		long v = 0;
		while (lo < len) {

			int i = lo + offsetBit;
			int idx = i / 8;
			int offset = i % 8;

			int readBits = 0;
			// Takes the final chunk once this byte holds the field's last bit. With offset 3 and
			// length 10, it reads the low 5 bits of byte 0, then the top 5 bits of byte 1.
			if ((idx + 1) * 8 >= end) {
				readBits = len - lo;
				lo = len;
			} else {
				readBits = 8 - offset;
				lo += readBits;
			}
			int right = (8 - offset - readBits);
			int tView = (bar[idx] & 0xffff) >>> right;
			v = (v << readBits) | (BYTE_MASK[readBits - 1] & tView);
		}
		return v;
	}

}

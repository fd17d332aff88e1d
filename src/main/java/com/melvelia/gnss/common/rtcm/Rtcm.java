/*
 * Provides bit-level reading and writing for message bodies packed most significant bit first,
 * plus reflective equals and hashCode for message classes. Reads go through ByteArrayWithOffset,
 * whose offset is a bit cursor that readBitToByteArray advances. The bytes it returns are
 * left-aligned, and readUnsignedInt or readSignedInt turns them into numbers. Writes split a value
 * into left-aligned chunks of up to 8 bits and hand each to copyByte, which carries a bit offset
 * within the ByteBuffer's last byte from one call to the next.
 */
package com.melvelia.gnss.common.rtcm;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class Rtcm implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final transient Charset CHARSET_CHAR8 = Charset
			.forName("ISO-8859-1");
	public static final transient Charset CHARSET_UTF8 = Charset.forName("UTF-8");

	/**
	 * BYTE_MASK[n] has the low n bits set, from 0 for n = 0 to 0xff for n = 8.
	 */
	protected static final transient int BYTE_MASK[] = new int[9];
	static {
		for (int i = 0; i < BYTE_MASK.length; i++) {
			BYTE_MASK[i] = (1 << i) - 1;
		}
	}

	/**
	 * src holds srcLength bits (1 to 8) in its high end. dstOffset is how many bits are already
	 * used in the byte just before dst's position, and 0 means a fresh byte is started. Returns
	 * the new used-bit count, which is 0 when the byte is full.
	 */
	public static int copyByte(ByteBuffer dst, byte src, int dstOffset,
			int srcLength) {
		// Clears the low 8 - srcLength bits so no stray bits are ORed in.
		int srcBits = src & 0xff & (BYTE_MASK[8 - srcLength] ^ 0xff);
		if (dstOffset == 0) {
			dst.put((byte) srcBits);
			return (dstOffset + srcLength) % 8;
		}

		int position = dst.position();
		int c = dstOffset + srcLength;
		if (c <= 8) {
			int prev = dst.get(position - 1) & 0xff;
			byte newVal = (byte) (prev | (srcBits >> (8 - srcLength) << (8 - srcLength - dstOffset)));
			dst.put(position - 1, newVal);
			return c % 8;
		} else {
			int prev = dst.get(position - 1) & 0xff;
			byte newVal = (byte) (prev | (srcBits >> dstOffset));
			dst.put(position - 1, newVal);
			// The left shift pushes the bits already written past bit 7, where the byte cast drops
			// them, leaving the remaining c % 8 bits at the top.
			byte nval = (byte) (srcBits >> (8 - srcLength) << (8 - (c % 8)));
			dst.put(nval);
			return c % 8;
		}
	}

	/**
	 * Copies length bits from src, 8 per byte and fewer from the last byte used; bytes past the
	 * bit count are ignored.
	 */
	public static int copyBytes(ByteBuffer dst, byte[] src, int dstOffset,
			int length) {
		for (int i = 0; i < src.length; i++) {
			int blen = 8;
			if (length <= 8)
				blen = length;
			if (blen <= 0) {
				break;
			}
			dstOffset = copyByte(dst, src[i], dstOffset, blen);
			length -= blen;
		}
		return dstOffset;
	}

	/**
	 * Returns bitLength bits (1 to 8) right-aligned, starting bitOffset bits from the top of
	 * data[arrayOffset] and running into the next byte when needed. For example, bitOffset 6 with
	 * bitLength 4 joins the low 2 bits of one byte with the top 2 bits of the next.
	 */
	private static byte readBitToByte(byte[] data, int arrayOffset,
			int bitOffset, int bitLength) {
		int v = data[arrayOffset] & 0xff;
		int msb = bitOffset + bitLength;// 取值的情况可能只是一个byte内，也有可能是2个byte
		int r;
		if (msb <= 8) {// 仅在一个byte内
			r = (v >> (8 - bitOffset - bitLength)) & BYTE_MASK[bitLength];
		} else {// 跨了2个 byte
			int p1 = BYTE_MASK[8 - bitOffset] & v;
			p1 = p1 << msb % 8;
			v = data[arrayOffset + 1] & 0xff;
			msb %= 8;
			int p2 = v & (BYTE_MASK[8 - msb] ^ 0xff);
			p2 = p2 >> (8 - msb);
			r = p1 | p2;
		}
		byte rb = (byte) r;
		return rb;
	}

	private static byte[] readBitToByteArray(ByteArrayWithOffset body,int bitLength) {
		byte[] dataArray = body.array;
		int startOffset = body.offset;
		// The cursor moves before any bits are read, so each call consumes exactly bitLength bits.
		body.offset += bitLength;

		int arrayOffset = startOffset/8;
		int byteOffset = startOffset % 8;
		byte[] byteTarget = new byte[bitLength % 8 == 0 ? bitLength / 8
				: bitLength / 8 + 1];
		int bitLengthTmp;
		for (int byteTargetIndex = 0; bitLength > 0; byteTargetIndex++) {
			if (bitLength >= 8) {
				bitLengthTmp = 8;
			} else {
				bitLengthTmp = bitLength;
			}

			byteTarget[byteTargetIndex] = readBitToByte(dataArray,
					arrayOffset, byteOffset, bitLengthTmp);
			
			// The last, partial byte is shifted to the top, so every result byte is left-aligned
			// as readUnsignedInt expects. For example, 12 bits come back as one full byte plus a
			// byte holding 4 bits followed by four zeros.
			if(bitLengthTmp<8) {//补齐 0
				byteTarget[byteTargetIndex] = (byte)((byteTarget[byteTargetIndex]&0xff) << (8 - bitLengthTmp));
			}
			
			byteOffset += bitLengthTmp;
			if (byteOffset >= 8) {
				arrayOffset++;
			}
			byteOffset = byteOffset % 8;
			bitLength -= bitLengthTmp;
		}
		
		return byteTarget;
	}

	/**
	 * Sign-extends the low length bits: for length 4 and bits 1111, 15 << 28 and then >> 28 gives
	 * -1.
	 */
	private static int readSignedInt(byte[] raw, int length) {
		int c = readUnsignedInt(raw, length);
		int z = 32 - length;
		return (c << z) >> z;
	}

	private static long readSignedInt_L(byte[] raw, int length) {
		long c = readUnsignedInt_L(raw, length);
		int z = 64 - length;
		return (c << z) >> z;
	}

	/**
	 * Takes the top len bits of each left-aligned byte and shifts them in. length must match the
	 * bits the array holds and stay within 32 (64 for the long form).
	 */
	private static int readUnsignedInt(byte[] raw, int length) {
		int c = 0;
		int len = 0;
		for (int i = 0; i < raw.length; i++) {
			len = 8;
			if (length <= 8) {
				len = length;
			}
			c <<= len;
			c |= ((raw[i] & (BYTE_MASK[8 - len] ^ 0xff)) >> (8 - len));
			length -= len;
		}
		return c;
	}

	private static long readUnsignedInt_L(byte[] raw, int length) {
		long c = 0;
		int len = 0;
		for (int i = 0; i < raw.length; i++) {
			len = 8;
			if (length <= 8) {
				len = length;
			}
			c <<= len;
			c |= ((raw[i] & (BYTE_MASK[8 - len] ^ 0xff)) >> (8 - len));
			length -= len;
		}
		return c;
	}

	public Rtcm() {
		super();
	}

	public abstract void decode(ByteArrayWithOffset body);

	public abstract ByteArrayWithOffset encode();
	
	public ByteArrayWithOffset encode(Object data) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Only fields declared by the runtime class are compared, not inherited ones; static,
		// final, transient and outer-instance fields are skipped.
		Field[] fields = this.getClass().getDeclaredFields();
		boolean accessible = false;
		for (Field field : fields) {
			if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC
					|| (field.getModifiers() & Modifier.FINAL) == Modifier.FINAL
					|| (field.getModifiers() & Modifier.TRANSIENT) == Modifier.TRANSIENT
					|| field.getName().startsWith("this$")) {
				continue;
			}
			accessible = field.isAccessible();
			try {
				field.setAccessible(true);
				Object a = field.get(this);
				Object b = field.get(obj);
				// && binds tighter than ||, so a field matches when both values are null, or both
				// are non-null and equal. Arrays compare by identity, since they do not override
				// equals.
				if ((a == null && b == null) || (a != null && b != null)
						&& a.equals(b)) {
					continue;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				field.setAccessible(accessible);
			}
		}

		return true;
	}

	/**
	 * Counts the set bits among the low maxLen bits of mask, with maxLen from 1 to 32; for
	 * example, 0b1011 with maxLen 4 gives 3.
	 */
	public int getMaskLength(int mask, int maxLen) {
		int sum = 0;
		int len = maxLen;
		while (len > 0) {
			// Shifting left by 32 - len moves bit len - 1 into the sign bit.
			if (mask << 32 - len < 0) {
				sum++;
			}
			len--;
		}
		return sum;
	}

	public int getMaskLength(long mask, int maxLen) {
		int sum = 0;
		int len = maxLen;
		while (len > 0) {
			if (mask << 64 - len < 0) {
				sum++;
			}
			len--;
		}
		return sum;
	}

	@Override
	public int hashCode() {
		Field[] fields = this.getClass().getDeclaredFields();
		int h = 0;
		boolean accessible = false;
		for (Field field : fields) {
			if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC
					|| (field.getModifiers() & Modifier.FINAL) == Modifier.FINAL
					|| (field.getModifiers() & Modifier.TRANSIENT) == Modifier.TRANSIENT) {
				continue;
			}
			if (field.getName().equals("this$0")) {
				continue;
			}
			accessible = field.isAccessible();
			try {
				field.setAccessible(true);
				Object o = field.get(this);
				if (o != null) {
					// Each non-null field is folded in by shifting the running hash left 16 bits
					// and XORing; null fields leave the hash unchanged.
					h = o.hashCode() ^ (h << 16);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				field.setAccessible(accessible);
			}
		}
		return h;
	}

	public static int read_bit(ByteArrayWithOffset body,int bitLength) {
		return read_uint(body, bitLength);
	}

	public static long read_bit_L(ByteArrayWithOffset body,int bitLength) {
		return read_uint_L(body, bitLength);
	}

	/**
	 * Reads every bit from the cursor to the end of the array. The returned wrapper's offset holds
	 * that bit count rather than a cursor, and write_byteArray takes it as its length.
	 */
	public static ByteArrayWithOffset read_byteArray(ByteArrayWithOffset body) {
		int oldOffset = body.offset;
		int totalBitLength = body.array.length*8-oldOffset;
		byte[] value = readBitToByteArray(body, totalBitLength);
		return new ByteArrayWithOffset(value, totalBitLength);
	}

	public static String read_char8(ByteArrayWithOffset body,int byteLength) {
		byte[] subb = readBitToByteArray(body, byteLength*8);
		return new String(subb, CHARSET_CHAR8);
	}

	public static int read_int(ByteArrayWithOffset body,int bitLength) {
		byte[] subb = readBitToByteArray(body, bitLength);
		return readSignedInt(subb, bitLength);
	}

	/**
	 * Sign-magnitude form: one sign bit, then bitLength - 1 magnitude bits; for example, the 5
	 * bits 10011 give -3.
	 */
	public static int read_intS(ByteArrayWithOffset body,int bitLength) {
		byte[] subb = readBitToByteArray(body, 1);
		int flag = readUnsignedInt(subb, 1);
		subb = readBitToByteArray(body, bitLength-1);
		int v = readUnsignedInt(subb, bitLength-1);
		return flag!=0?-v:v;
	}

	public static long read_intS_L(ByteArrayWithOffset body,int bitLength) {
		byte[] subb = readBitToByteArray(body, 1);
		int flag = readUnsignedInt(subb, 1);
		subb = readBitToByteArray(body, bitLength-1);
		long v = readUnsignedInt_L(subb, bitLength-1);
		return flag!=0?-v:v;
	}

	public static long read_int_L(ByteArrayWithOffset body,int bitLength) {
		byte[] subb = readBitToByteArray(body, bitLength);
		return readSignedInt_L(subb, bitLength);
	}

	public static int read_uint(ByteArrayWithOffset body,int bitLength) {
		byte[] subb = readBitToByteArray(body, bitLength);
		return readUnsignedInt(subb, bitLength);
	}

	public static long read_uint_L(ByteArrayWithOffset body,int bitLength) {
		byte[] subb = readBitToByteArray(body, bitLength);
		return readUnsignedInt_L(subb, bitLength);
	}

	public static String read_utf8(ByteArrayWithOffset body,int byteLength) {
		byte[] subb = readBitToByteArray(body, byteLength*8);
		return new String(subb, CHARSET_UTF8);
	}
	
	public static String toBinaryString(byte b) {
		return toBinaryString(new byte[] { b });
	}

	public static String toBinaryString(int a) {
		return String.format("%32s", Integer.toBinaryString(a)).replace(' ', '0');
	}
	
	public static String toBinaryString(long a) {
		return String.format("%64s", Long.toBinaryString(a)).replace(' ', '0');
	}

	public static String toBinaryString(byte[] t) {
		StringBuilder sb = new StringBuilder(200);
		int l = t.length;
		for (int i = 0; i < l; i++) {
			sb.append(String.format("%8s",
					Integer.toBinaryString(t[i] & 0xff)).replace(' ', '0'));
			sb.append(" ");
		}
		return sb.toString();
	}

	public static String toHexString(byte[] t) {
		StringBuilder sb = new StringBuilder(200);
		int l = t.length;
		for (int i = 0; i < l; i++) {
			sb.append(String.format("%#x", t[i]));
			sb.append(" ");
		}
		return sb.toString();
	}

	public static int write_bit(ByteBuffer dst, int val, int dstOffset,int bitLength) {
		return write_uint(dst, val, dstOffset, bitLength);
	}

	public static int write_bit_L(ByteBuffer dst, long val, int dstOffset,int bitLength) {
		return write_uint_L(dst, val, dstOffset, bitLength);
	}
	
	public static int write_byteArray(ByteBuffer dst,ByteArrayWithOffset body, int dstOffset){
		return copyBytes(dst, body.array, dstOffset, body.offset);
	}

	public static int write_char(ByteBuffer dst, byte[] byteArray, int dstOffset) {
		return copyBytes(dst, byteArray, dstOffset, byteArray.length * 8);
	}

	/**
	 * Only the low bitLength bits of val are written, so a negative value goes out as the two's
	 * complement of that width.
	 */
	public static int write_int(ByteBuffer dst, int val, int dstOffset,int bitLength) {
		return write_uint(dst, val, dstOffset, bitLength);
	}

	/**
	 * Writes a sign bit (1 for negative) followed by the magnitude in bitLength - 1 bits, the
	 * inverse of read_intS.
	 */
	public static int write_intS(ByteBuffer dst, int val, int dstOffset,int bitLength) {
		int sval = val >= 0 ? 0 : 1;
		dstOffset = write_uint(dst, sval, dstOffset, 1);
		val = Math.abs(val);
		return write_uint(dst, val, dstOffset, bitLength-1);
	}

	public static int write_intS_L(ByteBuffer dst, long val, int dstOffset,int bitLength) {
		int sval = val >= 0 ? 0 : 1;
		dstOffset = write_uint(dst, sval, dstOffset, 1);
		val = Math.abs(val);
		return write_uint_L(dst, val, dstOffset, bitLength-1);
	}

	public static int write_int_L(ByteBuffer dst, long val, int dstOffset,int bitLength) {
		return write_uint_L(dst, val, dstOffset, bitLength);
	}

	/**
	 * Writes the low bitLength bits of val, highest chunk first. For example, 0x1AB in 12 bits
	 * becomes chunk 0x1A (8 bits) and then 0xB0 (4 bits, left-aligned). Returns the used-bit count
	 * of the last byte, which the next write takes as its dstOffset.
	 */
	public static int write_uint(ByteBuffer dst, int val, int dstOffset,int bitLength) {
		int len = 0;
		while (bitLength > 0) {
			len = 8;
			if (bitLength <= 8) {
				len = bitLength;
			}
			bitLength -= len;
			byte c = (byte) ((((val >> bitLength) & 0xff) & BYTE_MASK[len]) << (8 - len));
			dstOffset = copyByte(dst, c, dstOffset, len);
		}
		return dstOffset;
	}

	public static int write_uint_L(ByteBuffer dst, long val, int dstOffset,int bitLength) {
		int len = 0;
		while (bitLength > 0) {
			len = 8;
			if (bitLength <= 8) {
				len = bitLength;
			}
			bitLength -= len;
			byte c = (byte) ((((val >> bitLength) & 0xff) & BYTE_MASK[len]) << (8 - len));
			dstOffset = copyByte(dst, c, dstOffset, len);
		}
		return dstOffset;
	}

	/**
	 * Pairs a byte array with a bit offset; the read_ methods treat offset as the next bit to read
	 * and advance it.
	 */
	public static class ByteArrayWithOffset {
		public final byte[] array;
		public int offset;

		public ByteArrayWithOffset(byte[] array, int offset) {
			this.array = array;
			this.offset = offset;
		}
		
		/**
		 * 实现桩，扩展byte 位长，当前返回 null
		 * @param len 扩展的位长
		 * @return null
		 */
		public ByteArrayWithOffset extendBitLength(int len) {
			return null;
		}
	}
	
}

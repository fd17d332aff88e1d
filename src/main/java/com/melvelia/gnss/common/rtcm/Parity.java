/*
 * Checks a 30-bit word, packed six bits per byte, against six parity equations. Each constant
 * holds the 1-based position of one parity bit and the data bits it is XORed with. isVerify
 * unpacks the bits with getBits, evaluates each equation with isRight, and accepts the word only
 * if the results pair up as it requires.
 */
package com.melvelia.gnss.common.rtcm;

public enum Parity {
	/**
	 * 奇偶校验字分别对比特1/2/3/5/6/10/11/12/13/14/17/18/20/23，2/3/4/6/7/11/12/13/14/15/18/19/21/24，
	 * 1/3/4/5/7/8/12/13/14/15/16/19/20/22，2/4/5/6/8/9/13/14/15/16/17/20/21/23，
	 * 1/3/5/6/7/9/10/14/15/16/17/18/21/22/24和3/5/6/8/9/10/11/13/15/19/22/23/24进行校验
	 * 
	 *
	 */
	word25(25, 29, new byte[] { 1, 2, 3, 5, 6, 10, 11, 12, 13, 14, 17, 18, 20,
			23 }), word26(26, 30, new byte[] { 2, 3, 4, 6, 7, 11, 12, 13, 14,
			15, 18, 19, 21, 24 }), word27(27, 29, new byte[] { 1, 3, 4, 5, 7, 8,
			12, 13, 14, 15, 16, 19, 20, 22 }), word28(28, 30, new byte[] { 2, 4,
			5, 6, 8, 9, 13, 14, 15, 16, 17, 20, 21, 23 }), word29(29, 30,
			new byte[] { 1, 3, 5, 6, 7, 9, 10, 14, 15, 16, 17, 18, 21, 22, 24 }), word30(
			30, 29, new byte[] { 3, 5, 6, 8, 9, 10, 11, 13, 15, 19, 22, 23, 24 });
	public final int pos;
	public final int ref;
	public final byte[] positionRelyon;

	private Parity(int pos, int ref, byte[] positionRelyon) {
		this.pos = pos;
		this.ref = ref;
		this.positionRelyon = positionRelyon;
	}

	/**
	 * Bit i of the result is bit (offset + i) % 6 of byte (offset + i) / 6, counted from the least
	 * significant end; for example, offset 0 and i = 7 reads bit 1 of byte 1.
	 */
	private static boolean[] getBits(int offset, byte[] bias, int length) {
		boolean[] word = new boolean[length];
		for (int i = 0; i < word.length; i++) {
			int ofb = offset + i;
			word[i] = ((bias[ofb / 6] >> ofb % 6) & 1) == 1;
		}
		return word;
	}

	/**
	 * Yields the XOR of the parity bit and every listed bit, so false means the group has even
	 * parity.
	 */
	public static boolean isRight(Parity word, boolean[] bits) {
		boolean xor = bits[word.pos - 1];
		for (byte index : word.positionRelyon) {
			xor ^= bits[index - 1];
		}
		return xor;
	}

	public static boolean isVerify(byte[] content, int off) {
		// 30 个比特按每字节 6 位读取，需要 5 个字节
		if (content == null || (content.length - off) < 5) {
			return false;
		}
		// off is a byte index, so it is multiplied by six to give the starting bit.
		boolean[] word = getBits(off * 6, content, 30);
		boolean right25 = isRight(word25, word);
		if (right25 != isRight(word27, word)) {
			return false;
		}
		boolean right26 = isRight(word26, word);
		if (right26 != isRight(word28, word)) {
			return false;
		}
		if (isRight(word29, word)) {
			return false;
		}
		// Because == binds tighter than ^, this evaluates (right25 == word30 result) ^ right26.
		if (right25 == isRight(word30, word)^right26) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prints the result for every 5-byte group of a sample buffer.
	 */
	public static void main(String[] args) {
		byte[] content = new byte[] { 89, 66, 125, 75, 120, 115, 101, 94,
				124, 111, 127, 65, 90, 105, 103, 127, 127, 119, 111, 111, 96,
				106, 127, 127, 77, 64, 66, 124, 87, 92, 87, 67, 64, 96, 121, 95,
				67, 122, 124, 83, 64, 64, 72, 104, 127, 96, 125, 123, 127, 119,
				127, 125, 65, 104, 124, 115, 125, 127, 95, 88, 80, 124, 77,
				110, 105, 127, 127, 119, 107, 117, 96, 100, 120, 127, 67, 64,
				66, 64, 64, 108 };
		for (int i = 0; i < content.length; i+=5) {
			System.out.println(isVerify(content, i));
		}
	}
}

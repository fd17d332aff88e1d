/*
 * Converts between byte arrays and hexadecimal strings. toHexString writes two upper-case digits
 * per byte, and fromHexString accepts upper- or lower-case digits through a lookup table indexed
 * by character code, which the static block fills once.
 */
package com.melvelia.platform.business.util;

public class HexFormatUtil {
	
	private static final char[] HEX_CHARS = 
		{
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'A',
			'B',
			'C',
			'D',
			'E',
			'F'
		};
	
	// sized to also hold the lower-case digits
	private static final byte[] HEX_VALUES = new byte[Character.toLowerCase(HEX_CHARS[HEX_CHARS.length-1])+1];
	
	static 
	{
		for (int i = 0; i < HEX_CHARS.length; i++)
		{
			HEX_VALUES[HEX_CHARS[i]] = (byte) i;
		}
		
		for (int i = 0; i < HEX_CHARS.length; i++)
		{
			HEX_VALUES[(HEX_CHARS[i]+"").toLowerCase().charAt(0)] = (byte) i;
		}
	}

	public static byte[] fromHexString(String hex)
	{
		char[] hexChars = hex.toCharArray();
		int hexLength = hex.length();
		int outputOffset = 0;
		byte[] result;
		// An odd-length string gets its first digit as a byte of its own, so "ABC" gives 0x0A and
		// then 0xBC.
		if (hexLength % 2 != 0)
		{
			result = new byte[hexLength/2 +1];
			result[0] = HEX_VALUES[hexChars[0]];
			outputOffset += 1;
		}
		else
			result = new byte[hexLength/2];
		for (int inputOffset =outputOffset ; inputOffset < hexLength; inputOffset+=2, outputOffset++)
		{
			result[outputOffset] = (byte) ((HEX_VALUES[hexChars[inputOffset]] << 4) | HEX_VALUES[hexChars[inputOffset+1]]);
		}

		return result;
	}
	
	public static String toHexString(byte[] bytes)
	{
		StringBuilder buff = new StringBuilder(2 * bytes.length);

		for (byte b : bytes)
		{
			// The unsigned shift and the mask take the high nibble, so byte -1 (0xFF) becomes
			// "FF".
			buff.append(HEX_CHARS[(b >>> 4) & 0x0F]);
			buff.append(HEX_CHARS[b & 0x0F]);
		}
	
		return buff.toString();
	}	
}

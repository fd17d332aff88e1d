/*
 * Frames an encoded RTCM 3 body: writes the preamble byte, six zero bits and a 10-bit body length
 * in bytes, then the body padded to whole bytes, and finally a CRC-24Q computed over the header
 * and body.
 */
package com.melvelia.gnss.common.rtcm;

import com.melvelia.gnss.common.util.CRC24;

import java.nio.ByteBuffer;

public abstract class RtcmBase3X extends  RtcmBase {
	
	/** RTCM3标识码，一个byte */
	private static final transient int RTCM3PREAMB = 0xd3;
	private static final long serialVersionUID = 1L;
	
	@Override
	public byte[] toBytes() {
		Rtcm.ByteArrayWithOffset data = encode();
		ByteBuffer buffer = ByteBuffer.allocate(data.array.length + 3 + 3);
		int offset = Rtcm.write_uint(buffer, 0, Rtcm.write_uint(buffer, RTCM3PREAMB, 0, 8), 6);
		offset = Rtcm.write_uint(buffer, data.array.length, offset, 10);
		// 按整字节长度设置bit数
		data.offset = data.array.length * 8;
		offset = Rtcm.write_byteArray(buffer, data, offset);
		Rtcm.write_uint(buffer, CRC24.crc24q(buffer.array(), 0, data.array.length + 3), offset, 24);
		return buffer.array();
	}
}

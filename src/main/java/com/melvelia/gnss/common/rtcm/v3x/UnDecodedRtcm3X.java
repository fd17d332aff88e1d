/*
 * Keeps an RTCM 3.x message body as raw bytes with no field parsing, next to a message id that the
 * caller sets. decode takes the bytes from the given bit offset to the end of the array, and
 * encode returns them with a bit length of eight times the byte count.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

public class UnDecodedRtcm3X extends RtcmBase3X{

	private static final long serialVersionUID = 1L;
	
	private byte[] data;
	
	private int messageId;

	@Override
	public int getMessageId() {
		return this.messageId;
	}


	@Override
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset bs) {
		data = new byte[bs.array.length - bs.offset/8];
		
		System.arraycopy(bs.array, (bs.offset/8), data, 0, data.length);
	}

	/**
	 * encode方法
	 */
	@Override
	public Rtcm.ByteArrayWithOffset encode(){
		// This needs data to have been set first by decode or setData.
		return new Rtcm.ByteArrayWithOffset(data, data.length*8);
	}


	public byte[] getData() {
		return data;
	}


	public void setData(byte[] data) {
		this.data = data;
	}
	
}

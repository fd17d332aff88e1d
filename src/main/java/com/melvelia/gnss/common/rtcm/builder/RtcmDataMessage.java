/*
 * Read-only holder that pairs an RTCM message id with its Rtcm payload and an optional sequence
 * string, which is null when the two-argument constructor is used.
 */
package com.melvelia.gnss.common.rtcm.builder;

import com.melvelia.gnss.common.rtcm.Rtcm;

public class RtcmDataMessage {
	
	private int messageId;
	private Rtcm rtcm;
	private String seq;
	
	public RtcmDataMessage(int messageId, Rtcm rtcm) {
		this(messageId, rtcm, null);
	}
	
	public RtcmDataMessage(int messageId, Rtcm rtcm, String seq) {
		this.messageId = messageId;
		this.rtcm = rtcm;
		this.seq = seq;
	}

	public int getMessageId() {
		return messageId;
	}

	public Rtcm getRtcm() {
		return rtcm;
	}
	
	public String getSeq() {
		return seq;
	}

}

/*
 * Adds region code, site name, version and decode time to an Rtcm message, and leaves the message
 * id and its byte form to subclasses.
 */
package com.melvelia.gnss.common.rtcm;

public abstract class RtcmBase extends Rtcm {

	private static final long serialVersionUID = 1L;
	/**
	 * These fields are declared here, so Rtcm's equals and hashCode, which read only the runtime
	 * class's declared fields, leave them out for subclasses.
	 */
	private String regionCode;
	private String siteName;
	private String version;
	private long decodeTime;

	public abstract byte[] toBytes();

	public long getDecodeTime() {
		return decodeTime;
	}

	public abstract int getMessageId();

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDecodeTime(long decodeTime) {
		this.decodeTime = decodeTime;
	}

	public abstract void setMessageId(int messageId);
}

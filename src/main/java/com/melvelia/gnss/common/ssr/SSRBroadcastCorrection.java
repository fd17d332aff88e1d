/*
 * Carries one raw correction message as bytes, with string labels for its message type, data
 * format and data point; plain getters and setters with no checks.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SSRBroadcastCorrection implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Labels meant for messageType; setMessageType stores any string, so nothing enforces this
     * set.
     */
    public static final String MSG_TYPE_CLK = "CLK";
    public static final String MSG_TYPE_URA = "URA";
    public static final String MSG_TYPE_ORB = "ORB";
    public static final String MSG_TYPE_NETWORK = "NETWORK";
    public static final String MSG_TYPE_UNKNOWN = "UNKNOWN";
    public static final String MSG_TYPE_CODE_BIAS = "CODE_BIAS";
    public static final String MSG_TYPE_PHASE_BIAS = "PHASE_BIAS";
    public static final String MSG_TYPE_VTEC = "VTEC";

    /**
     * Labels meant for dataFormat; as with messageType, the setter accepts any value.
     */
    public static final String DATA_FORMAT_LBAND = "LBAND";
    public static final String DATA_FORMAT_NTRIP = "NTRIP";

    /**
     * The array is stored and returned as the same reference, so changes made through either end
     * are seen by every holder.
     */
    private byte[] bytes;

    private String messageType;

    private String dataPoint;

    // LBAND or NTRIP
    private String dataFormat;

    public byte[] getBytes() {
        return bytes;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public String getDataPoint() {
        return dataPoint;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public void setDataPoint(String dataPoint) {
        this.dataPoint = dataPoint;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}

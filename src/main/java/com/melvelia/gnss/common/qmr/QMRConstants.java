/*
 * Public constants for communication service codes, kept as Integer objects, and two point-message
 * codes kept as primitive bytes.
 */
package com.melvelia.gnss.common.qmr;

public class QMRConstants {
    public final static Integer COMMUNICATION_SERVICE_MSG=4;
    public final static Integer COMMUNICATION_SERVICE_SHORT_MSG=0;
    public final static Integer COMMUNICATION_SERVICE_POINT_MSG=8;
    public final static Integer COMMUNICATION_SERVICE_GROUP_MSG=24;
    public final static Integer COMMUNICATION_SERVICE_BROADCAST_MSG=26;
    public final static Integer COMMUNICATION_SERVICE_RECEIP_MSG=16;
    public final static byte COMMUNICATION_SERVICE_POINT_MSG_REALTIME_TYPE=0x1;
    public final static byte COMMUNICATION_SERVICE_POINT_MSG_SEND_TYPE=0x2;

}

/*
 * Describes a message with five annotated header integers followed by an array of per-satellite
 * records, at indexes 1 to 6 in that order. Each record holds four annotated integers, and only
 * PRC is signed and carries a scale. Unlike the other record-carrying messages here, neither class
 * in this file declares equals.
 */
package com.melvelia.gnss.common.rtcm.v2x;

import com.melvelia.gnss.common.rtcm.RtcmBase2X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23ComplexField;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23Field;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23Field.DataType;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23NumbericField;

public class MessageType41 extends RtcmBase2X {
    private static final long serialVersionUID = 1L;

    /**
     * Header fields take indexes 1 to 5 with lengths 4, 4, 2, 2 and 1, all unsigned; the record
     * array at index 6 follows them.
     */
    @Rtcm23Field(index = 1, length = 4, type = DataType._uint)
    public int systemId;

    @Rtcm23Field(index = 2, length = 4, type = DataType._uint)
    public int signalId;

    @Rtcm23Field(index = 3, length = 2, type = DataType._uint)
    public int ephemerisType;

    @Rtcm23Field(index = 4, length = 2, type = DataType._uint)
    public int usageIdentity;

    /**
     * Stored as an int with length 1 rather than as a boolean.
     */
    @Rtcm23Field(index = 5, length = 1, type = DataType._uint)
    public int hasInosphereDelay;

    @Rtcm23Field(index = 6, isComplexField = true)
    public SatelliteData[] satelliteDatas;

    public int getEphemerisType() {
        return ephemerisType;
    }

    public int getHasInosphereDelay() {
        return hasInosphereDelay;
    }

    public SatelliteData[] getSatelliteDatas() {
        return satelliteDatas;
    }

    public int getSignalId() {
        return signalId;
    }

    public int getSystemId() {
        return systemId;
    }

    public int getUsageIdentity() {
        return usageIdentity;
    }

    public void setEphemerisType(int ephemerisType) {
        this.ephemerisType = ephemerisType;
    }

    public void setHasInosphereDelay(int hasInosphereDelay) {
        this.hasInosphereDelay = hasInosphereDelay;
    }

    public void setSatelliteDatas(SatelliteData[] satelliteDatas) {
        this.satelliteDatas = satelliteDatas;
    }

    public void setSignalId(int signalId) {
        this.signalId = signalId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public void setUsageIdentity(int usageIdentity) {
        this.usageIdentity = usageIdentity;
    }


    /**
     * Record with lengths 6, 4, 8 and 14. It declares no equals, so two records holding identical
     * values compare equal only when they are the same object.
     */
    public static class SatelliteData implements Rtcm23ComplexField {
        private static final long serialVersionUID = 1L;

        @Rtcm23Field(index = 1, length = 6, type = DataType._uint)
        public int satelliteId;

        @Rtcm23Field(index = 2, length = 4, type = DataType._uint)
        public int UDRE;

        @Rtcm23Field(index = 3, length = 8, type = DataType._uint)
        public int dataSeries;

        /**
         * The only signed field in the record, with scale 0.02 and unit m: raw -50 stands for -1 m
         * under that scale.
         */
        @Rtcm23Field(index = 4, length = 14, type = DataType._int)
        @Rtcm23NumbericField(scale = 0.02,unit = "m")
        public int PRC;

        public SatelliteData() {

        }


        public int getDataSeries() {
            return dataSeries;
        }

        public int getPRC() {
            return PRC;
        }

        public int getSatelliteId() {
            return satelliteId;
        }

        public int getUDRE() {
            return UDRE;
        }

        public void setDataSeries(int dataSeries) {
            this.dataSeries = dataSeries;
        }

        public void setPRC(int PRC) {
            this.PRC = PRC;
        }

        public void setSatelliteId(int satelliteId) {
            this.satelliteId = satelliteId;
        }

        public void setUDRE(int UDRE) {
            this.UDRE = UDRE;
        }
    }
}

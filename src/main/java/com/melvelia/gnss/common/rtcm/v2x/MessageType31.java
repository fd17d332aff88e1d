/*
 * Describes a message carrying an array of per-satellite records, each with seven annotated
 * integer fields, laid out for whatever code reads the annotations. Compared with the six-field
 * record in MessageType1, this record drops issueOfData and ends with a length-1 changeBit and a
 * length-7 timeOfDay. Equality is structural: the message compares the arrays slot by slot, and
 * each slot compares all seven fields.
 */
package com.melvelia.gnss.common.rtcm.v2x;

import com.melvelia.gnss.common.rtcm.RtcmBase2X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23ComplexField;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23Field;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23Field.DataType;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23NumbericField;

/**
 * @Description RTCM差分GLONASS改正消息
 **/
public class MessageType31 extends RtcmBase2X {
    private static final long serialVersionUID = 1L;

    /**
     * Complex field at index 1 that holds the records. Under equals, null and an empty array are
     * not equal to each other.
     */
    @Rtcm23Field(index = 1, isComplexField = true)
    public SatelliteData[] satelliteDatas;

    public SatelliteData[] getSatelliteDatas() {
        return satelliteDatas;
    }

    public void setSatelliteDatas(SatelliteData[] satelliteDatas) {
        this.satelliteDatas = satelliteDatas;
    }



    /**
     * Plain record with public fields and a no-argument constructor. Its fields carry indexes 1 to
     * 7, and only PRC and dPRC are declared _int.
     */
    public static class SatelliteData implements Rtcm23ComplexField {
        private static final long serialVersionUID = 1L;

        @Rtcm23Field(index = 1, type = DataType._uint, length = 1)
        public int scaleFactor;

        @Rtcm23Field(index = 2, type = DataType._uint, length = 2)
        public int UDRE;

        @Rtcm23Field(index = 3, type = DataType._uint, length = 5)
        public int satelliteId;

        @Rtcm23Field(index = 4, type = DataType._int, length = 16)
        public int PRC;

        @Rtcm23Field(index = 5, type = DataType._int, length = 8)
        public int dPRC;

        @Rtcm23Field(index = 6, type = DataType._uint, length = 1)
        public int changeBit;

        /**
         * Declared with scale 30 and unit s, so a raw value counts steps of 30 seconds: raw 4
         * stands for 120 s under that scale.
         */
        @Rtcm23Field(index = 7, type = DataType._uint, length = 7)
        @Rtcm23NumbericField(scale = 30d, unit = "s")
        public int timeOfDay;

        public SatelliteData() {

        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof SatelliteData)) {
                return false;
            }
            SatelliteData another = (SatelliteData) obj;
            // All seven fields must match, including changeBit and timeOfDay, so two records that
            // differ only in timeOfDay, 3 versus 4, are unequal.
            if (this.scaleFactor != another.scaleFactor ||
                    this.UDRE != another.UDRE ||
                    this.satelliteId != another.satelliteId ||
                    this.PRC != another.PRC ||
                    this.dPRC != another.dPRC ||
                    this.changeBit != another.changeBit ||
                    this.timeOfDay != another.timeOfDay
            ) {
                return false;
            }


            return true;
        }

        public int getChangeBit() {
            return changeBit;
        }

        public int getPRC() {
            return PRC;
        }

        public int getSatelliteId() {
            return satelliteId;
        }

        public int getScaleFactor() {
            return scaleFactor;
        }

        public int getTimeOfDay() {
            return timeOfDay;
        }

        public int getUDRE() {
            return UDRE;
        }

        public int getdPRC() {
            return dPRC;
        }

        public void setChangeBit(int changeBit) {
            this.changeBit = changeBit;
        }

        public void setPRC(int PRC) {
            this.PRC = PRC;
        }

        public void setSatelliteId(int satelliteId) {
            this.satelliteId = satelliteId;
        }

        public void setScaleFactor(int scaleFactor) {
            this.scaleFactor = scaleFactor;
        }

        public void setTimeOfDay(int timeOfDay) {
            this.timeOfDay = timeOfDay;
        }

        public void setUDRE(int UDRE) {
            this.UDRE = UDRE;
        }

        public void setdPRC(int dPRC) {
            this.dPRC = dPRC;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof MessageType31)) {
            return false;
        }
        MessageType31 another = (MessageType31) obj;
        // Both arrays null counts as equal. If one is null and the other is not, even when it is
        // empty, the next check fails.
        if (another.satelliteDatas == null && this.satelliteDatas == null) {
            return true;
        }
        if (another.satelliteDatas == null || this.satelliteDatas == null || this.satelliteDatas.length != another.satelliteDatas.length) {
            return false;
        }
        // Walks the slots in order and returns on the first mismatch. Because the lengths are
        // already equal, the index stays in range for both arrays.
        for (int i = 0; i < this.satelliteDatas.length; i++) {
            if (this.satelliteDatas[i] == null && another.satelliteDatas[i] == null) {
                continue;
            }
            // Reached only when this slot is null and the other is not; the opposite case is
            // handled by SatelliteData.equals returning false for null.
            if (this.satelliteDatas[i] == null) {
                return false;
            }
            if (!this.satelliteDatas[i].equals(another.satelliteDatas[i])) {
                return false;
            }
        }

        return true;
    }
}

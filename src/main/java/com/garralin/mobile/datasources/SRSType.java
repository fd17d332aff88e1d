/*
 * Maps spatial reference system kinds to the integer codes used on the native side. The first
 * constant takes its code from a native getter, and each later constant takes the previous code
 * plus one through the SwigNext counter. swigValue hands the code to native calls, and swigToEnum
 * turns a native code back into a constant.
 */
package com.garralin.mobile.datasources;

public enum SRSType {
    SRS_Earth_Fix(Gw3DtilesDataSourceModuleJNI.SRS_Earth_Fix_get()),
    SRS_ENU,
    SRS_Projection;

    public final int swigValue() {
        return swigValue;
    }

    /**
     * The fast path indexes by code and works when the codes match the ordinal positions. For
     * example, if the first code were 5, the constants would hold 5, 6 and 7, and a lookup of 6
     * would fail the bounds check and fall back to the linear scan. A code held by no constant
     * throws IllegalArgumentException.
     */
    public static SRSType swigToEnum(int swigValue) {
        SRSType[] swigValues = SRSType.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (SRSType swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + SRSType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private SRSType() {
        // Takes the next code from the shared counter and then advances it.
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private SRSType(int swigValue) {
        this.swigValue = swigValue;
        // An explicit code also resets the counter, so the constants after it continue from code
        // plus one.
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private SRSType(SRSType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The counter sits in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}

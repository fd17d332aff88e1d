// Stand-in for com.garralin.mobile.PubDef of the native map SDK's module (not available): its shared
// definitions; only the keyframe of a camera flight is used.
package com.garralin.mobile;

public class PubDef {
    /** One keyframe of a camera flight: position (degrees), height, heading, tilt and time (seconds). */
    public static class FLY_PARA {
        public double lon;
        public double lat;
        public double altitude;
        public double ang;
        public double tilt;
        public double time;
    }
}

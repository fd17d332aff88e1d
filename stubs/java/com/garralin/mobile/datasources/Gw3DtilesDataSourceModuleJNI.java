// Stand-in for com.garralin.mobile.datasources.Gw3DtilesDataSourceModuleJNI, the JNI entry points of
// the native map SDK's 3D tiles data source (the library is not available).
package com.garralin.mobile.datasources;

public class Gw3DtilesDataSourceModuleJNI {
    /** The first value of SRSType. */
    public static int SRS_Earth_Fix_get() {
        return 0;
    }
}

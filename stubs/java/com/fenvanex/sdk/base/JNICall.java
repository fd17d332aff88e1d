// Stand-in for the Fenvanex positioning-correction SDK (com.fenvanex.sdk, not served by any registry;
// its service is a native library that signs in to a correction server):
// the native calls. The account check of init always refuses here (no correction server to sign
// in to), and every other call answers that the service was never signed in.
package com.fenvanex.sdk.base;

import com.fenvanex.sdk.conf.SdkConf;

class JNICall {
    /** Refused sign-in. */
    static final int AUTH_REFUSED = -1;
    /** A call on a service that never signed in. */
    static final int NOT_SIGNED_IN = -2;

    static int c(SdkConf conf) {
        return AUTH_REFUSED;
    }

    static int b() {
        return NOT_SIGNED_IN;
    }

    static int e() {
        return NOT_SIGNED_IN;
    }

    static int x() {
        return NOT_SIGNED_IN;
    }

    static int r(String gga) {
        return NOT_SIGNED_IN;
    }

    static int f(double lat, double lon, double h) {
        return NOT_SIGNED_IN;
    }

    static int k() {
        return NOT_SIGNED_IN;
    }

    static int g(double lat, double lon, int altitude) {
        return NOT_SIGNED_IN;
    }
}

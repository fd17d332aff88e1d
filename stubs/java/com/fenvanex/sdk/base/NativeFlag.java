// Stand-in for the Fenvanex positioning-correction SDK (com.fenvanex.sdk, not served by any registry;
// its service is a native library that signs in to a correction server):
// the result of one native call, and the monitor its caller waits on.
package com.fenvanex.sdk.base;

class NativeFlag {
    final String name;
    volatile int rescode;

    NativeFlag(String name) {
        this.name = name;
    }
}

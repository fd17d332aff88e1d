// Stand-in for the Fenvanex positioning-correction SDK (com.fenvanex.sdk, not served by any registry;
// its service is a native library that signs in to a correction server):
// the account the service signs in with.
package com.fenvanex.sdk.conf;

public class SdkConf {
    public String appKey;
    public String appSecret;
    public String deviceId;
}

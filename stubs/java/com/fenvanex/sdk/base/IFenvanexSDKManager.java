// Stand-in for the Fenvanex positioning-correction SDK (com.fenvanex.sdk, not served by any registry;
// its service is a native library that signs in to a correction server):
// the SDK's calls.
package com.fenvanex.sdk.base;

import com.fenvanex.sdk.conf.SdkConf;

public interface IFenvanexSDKManager {
    int sdkInit(SdkConf sdkConf);

    int sdkStart();

    int sdkStop();

    int sdkFinal();

    int sdkSendGGA(double lat, double lon, double h);

    int sdkSendGGAStr(String gga);

    int sdkSendGeo(double lat, double lon, int altitude);

    String sdkGetVer();
}

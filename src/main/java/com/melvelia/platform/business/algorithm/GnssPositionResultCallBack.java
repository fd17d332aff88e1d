/*
 * Callback that receives position results as QXWZGnssLocation objects.
 */
package com.melvelia.platform.business.algorithm;

import com.melvelia.platform.jni.entity.QXWZGnssLocation;

public interface GnssPositionResultCallBack {

    void onQXWZGnssLocation(QXWZGnssLocation location);
}

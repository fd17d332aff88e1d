/*
 * Holds the most recent native GNSS data struct. Each push replaces the previous one, and the
 * getter returns null until the first push.
 */
package com.melvelia.platform.business.algorithm;

import com.melvelia.platform.jni.struct.QXWZGnssDataStruct;

public class AlgorithmContext {

    protected QXWZGnssDataStruct qxwzGnssDataStruct;

    public QXWZGnssDataStruct getQxwzGnssDataStruct() {
        return qxwzGnssDataStruct;
    }

    public void pushGnssMeasurementStruct(QXWZGnssDataStruct qxwzGnssDataStruct) {
        this.qxwzGnssDataStruct = qxwzGnssDataStruct;
    }
}

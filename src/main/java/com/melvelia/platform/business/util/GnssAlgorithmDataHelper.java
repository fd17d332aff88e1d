/*
 * Holds one instance of each converter the algorithm layer uses between configuration,
 * measurement, location and native struct types, and builds the native SDK configuration struct.
 * convert2QXWZSdkConfigStruct picks the 64-bit or the 32-bit struct type from
 * ArchDetector.is64BitProcess, fills it with the matching converter and logs the result. The
 * getters return the converter instances held in the fields, so every caller shares the same
 * objects.
 */
package com.melvelia.platform.business.util;

import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.converter.GnssConfig2QXWZSdkConfigStruct32Converter;
import com.melvelia.platform.converter.GnssConfig2QXWZSdkConfigStructConverter;
import com.melvelia.platform.converter.GnssMeasurementsContext2QXWZGnssDataStructConverter;
import com.melvelia.platform.converter.QXWZGnssLocation2GnssPositionResultConverter;
import com.melvelia.platform.jni.common.AbstractNativeStruct;
import com.melvelia.platform.jni.common.ArchDetector;
import com.melvelia.platform.jni.struct.QXWZSdkConfigStruct;
import com.melvelia.platform.jni.struct.v32.QXWZSdkConfigStruct32;
import com.melvelia.platform.logger.QXWZLogger;

public class GnssAlgorithmDataHelper {

    /**
     * Each converter is created once per helper and kept for the helper's lifetime; the getters
     * below return these same instances.
     */
    private final QXWZGnssLocation2GnssPositionResultConverter converter =
            new QXWZGnssLocation2GnssPositionResultConverter();

    private final GnssMeasurementsContext2QXWZGnssDataStructConverter measurementsEvent2QXWZGnssDataStructConverter =
            new GnssMeasurementsContext2QXWZGnssDataStructConverter();

    private final GnssConfig2QXWZSdkConfigStructConverter gnssConfig2QXWZSdkConfigStructConverter =
            new GnssConfig2QXWZSdkConfigStructConverter();

    private final GnssConfig2QXWZSdkConfigStruct32Converter gnssConfig2QXWZSdkConfigStruct32Converter =
            new GnssConfig2QXWZSdkConfigStruct32Converter();

    public AbstractNativeStruct<?> convert2QXWZSdkConfigStruct(GnssConfig gnssSdkConfig) {
        // The struct type follows the process word size: a 64-bit process gets
        // QXWZSdkConfigStruct, and any other process gets QXWZSdkConfigStruct32.
        AbstractNativeStruct<?> abstractNativeStruct = ArchDetector.is64BitProcess() ?
                new QXWZSdkConfigStruct() :
                new QXWZSdkConfigStruct32();

        // The instanceof test follows the same architecture choice, so each branch can cast to the
        // concrete struct type that its converter expects.
        if (abstractNativeStruct instanceof QXWZSdkConfigStruct) {
            gnssConfig2QXWZSdkConfigStructConverter.convert(gnssSdkConfig,
                    (QXWZSdkConfigStruct) abstractNativeStruct);
            QXWZLogger.d("QXWZSDK", "convert2QXWZSdkConfigStruct: for 64 bit" +
                    abstractNativeStruct);
        } else {
            gnssConfig2QXWZSdkConfigStruct32Converter.convert(gnssSdkConfig,
                    (QXWZSdkConfigStruct32) abstractNativeStruct);

            QXWZLogger.d("QXWZSDK", "convert2QXWZSdkConfigStruct: for 32 bit" +
                    abstractNativeStruct);
        }

        return abstractNativeStruct;
    }

    public QXWZGnssLocation2GnssPositionResultConverter getConverter() {
        return converter;
    }

    public GnssConfig2QXWZSdkConfigStruct32Converter getGnssConfig2QXWZSdkConfigStruct32Converter() {
        return gnssConfig2QXWZSdkConfigStruct32Converter;
    }

    public GnssConfig2QXWZSdkConfigStructConverter getGnssConfig2QXWZSdkConfigStructConverter() {
        return gnssConfig2QXWZSdkConfigStructConverter;
    }

    public GnssMeasurementsContext2QXWZGnssDataStructConverter getMeasurementsEvent2QXWZGnssDataStructConverter() {
        return measurementsEvent2QXWZGnssDataStructConverter;
    }

}

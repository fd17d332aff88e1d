/*
 * Static entry points that build the processor in one of two modes, realtime or replay. Each
 * forwards the name and configuration unchanged to the matching factory method on
 * GnssN2LiteAlgorithmDataProcessor.
 */
package com.melvelia.platform.business.algorithm;

import com.melvelia.platform.api.entity.GnssConfig;

public class DataProcessorFactory {

    public static GnssN2LiteAlgorithmDataProcessor createGnssN2LiteAlgorithmDataProcessor(
            String name,
            GnssConfig sdkConfig) {
        return GnssN2LiteAlgorithmDataProcessor.createRealtimeProcessor(
                name,
                sdkConfig);
    }

    public static GnssN2LiteAlgorithmDataProcessor createReplayGnssN2LiteAlgorithmDataProcessor(
            String name,
            GnssConfig sdkConfig) {
        return GnssN2LiteAlgorithmDataProcessor.createReplayProcessor(
                name,
                sdkConfig);
    }

}

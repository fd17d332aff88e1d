/*
 * Maps a native position result onto the public GnssPositionResult. Scalar fields are copied
 * directly, the mode is always set to RTK, and the position flag is translated to a
 * solution-quality value. The 68/95/99 confidence arrays are copied only when the source provides
 * them.
 */
package com.melvelia.platform.converter;

import com.google.gson.Gson;
import com.melvelia.platform.api.entity.GnssConfidenceParams;
import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.api.entity.NEMASolutionQuality;
import com.melvelia.platform.api.entity.PositionMode;
import com.melvelia.platform.base.AbstractConverter;
import com.melvelia.platform.jni.entity.QXWZGnssConfidenceParams;
import com.melvelia.platform.jni.entity.QXWZGnssLocation;
import com.melvelia.platform.logger.QXWZLogger;

public class QXWZGnssLocation2GnssPositionResultConverter extends AbstractConverter<QXWZGnssLocation, GnssPositionResult> {


    /**
     * Copies only when both arrays are non-null and both have exactly three elements; otherwise
     * dst is left unchanged and keeps its constructed values.
     */
    private void copy(float[] src, float[] dst) {
        if (src != null && dst != null) {
            if (src.length == 3 && dst.length == 3) {
                System.arraycopy(src, 0, dst, 0, 3);
            }
        }
    }

    @Override
    protected GnssPositionResult onConvert(QXWZGnssLocation origin) throws Exception {
        GnssPositionResult target = new GnssPositionResult();
        target.setSpeed(origin.getSpeed());
        target.setAltitude(origin.getAltitude());
        target.setPdop(origin.getPdop());
        target.setHdop(origin.getHdop());
        target.setLatitude(origin.getLatitude());
        target.setLongitude(origin.getLongitude());
        target.setVdop(origin.getVdop());
        target.setMode(PositionMode.RTK);
        target.setAverageCn0(origin.getAvgCno());
        target.setBearing(origin.getBearing());
        target.setAccuracy(origin.getAccuracy());
        target.setTimestamp(origin.getTimestamp());
        GnssConfidenceParams gnssConfidenceParams = new GnssConfidenceParams();
        // The params object is attached before filling. When confidenceParam is null, it stays as
        // constructed.
        target.setGnssConfidenceParams(gnssConfidenceParams);
        target.setNemaSolutionQuality(NEMASolutionQuality.getNEMASolutionQualityBySolutionQualityId(origin.getPosFlag()));
        // Serializes the entire origin with Gson on every conversion, even though the log is at
        // debug level.
        QXWZLogger.d("QXWZSDK", "QXWZGnssLocation2GnssPositionResultConverter onConvert origin alg data is:" + new Gson().toJson(origin));
        QXWZGnssConfidenceParams confidenceParam = origin.getConfidenceParam();
        if (confidenceParam != null) {
            copy(confidenceParam.getConfParam68(), gnssConfidenceParams.getCep68NEU());
            copy(confidenceParam.getConfParam95(), gnssConfidenceParams.getCep95NEU());
            copy(confidenceParam.getConfParam99(), gnssConfidenceParams.getCep99NEU());
        }
        return target;
    }
}

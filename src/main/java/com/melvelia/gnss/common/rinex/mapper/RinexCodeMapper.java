/*
 * Converts between per-system signal ids, RINEX observation codes and frequency band names.
 */
package com.melvelia.gnss.common.rinex.mapper;

public interface RinexCodeMapper {

    String getFreqBand(int systemId, int signalId);

    public String getRinexCode(int systemId, int signalId);

    public int getSignalId(int systemId, String rinexCode);
}

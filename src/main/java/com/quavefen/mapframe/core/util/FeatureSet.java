package com.quavefen.mapframe.core.util;

/**
 * The data of one GeoJSON source of a map style: the source's id and its GeoJSON text.
 */
public class FeatureSet {
    private final String sourceId;
    private final String geoJson;

    public FeatureSet(String sourceId, String geoJson) {
        this.sourceId = sourceId;
        this.geoJson = geoJson;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getGeoJson() {
        return geoJson;
    }
}

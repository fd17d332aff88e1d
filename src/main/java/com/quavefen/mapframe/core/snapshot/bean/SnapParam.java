package com.quavefen.mapframe.core.snapshot.bean;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.quavefen.mapframe.core.util.FeatureSet;

import java.util.List;

/**
 * One snapshot to take: the area it shows, the shape drawn and labelled on it, other sources' data,
 * the watermark, and where the image goes (a file when filePath is set, else base64 text).
 */
public class SnapParam {
    private Feature feature;
    private List<FeatureSet> featureSets;
    private LatLngBounds latLngBounds;
    private String waterMark;
    private String filePath;
    private String base64;

    public Feature getFeature() {
        return feature;
    }

    public SnapParam setFeature(Feature feature) {
        this.feature = feature;
        return this;
    }

    public List<FeatureSet> getFeatureSets() {
        return featureSets;
    }

    public SnapParam setFeatureSets(List<FeatureSet> featureSets) {
        this.featureSets = featureSets;
        return this;
    }

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }

    public SnapParam setLatLngBounds(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
        return this;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public SnapParam setWaterMark(String waterMark) {
        this.waterMark = waterMark;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public SnapParam setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}

// Stand-in for com.mapbox.mapboxsdk.style.sources.GeoJsonSource of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): a source of GeoJSON features, kept as given; the
// map's feature queries read them.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private volatile FeatureCollection features;

    public GeoJsonSource(String id, @Nullable FeatureCollection features) {
        super(id);
        this.features = features;
    }

    public void setGeoJson(@Nullable FeatureCollection features) {
        this.features = features;
    }

    public void setGeoJson(@NonNull Feature feature) {
        this.features = FeatureCollection.fromFeature(feature);
    }

    /** The source's features; the stand-in evaluates no filter, so it takes none. */
    @NonNull
    public List<Feature> querySourceFeatures(@Nullable Expression filter) {
        if (filter != null) {
            throw new UnsupportedOperationException("the Mapbox stand-in evaluates no filter expression");
        }
        FeatureCollection current = features;
        List<Feature> list = current != null ? current.features() : null;
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }
}

package com.quavefen.mapframe.core.maps;

import com.mapbox.geojson.BoundingBox;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.quavefen.mapframe.core.enumeration.GeometryType;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The layers of a map's loaded style: looks them up, draws feature sets as layers over GeoJSON
 * sources, and lays images over an area.
 */
public class StyleLayerManager {
    private final MapboxMap map;
    /** Image source id to the name of the layer that shows it. */
    private final Map<String, String> imageLayers = new HashMap<>();

    public StyleLayerManager(MapboxMap map) {
        this.map = map;
    }

    /** The style layer with that id; null while no style is loaded or none has that id. */
    public Layer getLayer(String id) {
        Style style = map.getStyle();
        return style != null ? style.getLayer(id) : null;
    }

    /**
     * Shows the features in a layer named like its source (id): points as circles, lines, polygons
     * as fills, with the properties given. Drawn again under the same id, the features and
     * properties are replaced.
     */
    public void drawFeatures(String id, FeatureCollection features, GeometryType type,
                             PropertyValue<?>... properties) {
        Style style = map.getStyle();
        if (style == null) {
            return;
        }
        Source source = style.getSource(id);
        if (source instanceof GeoJsonSource) {
            ((GeoJsonSource) source).setGeoJson(features);
        } else {
            style.addSource(new GeoJsonSource(id, features));
        }
        Layer layer = style.getLayer(id);
        if (layer == null) {
            layer = type == GeometryType.point ? new CircleLayer(id, id)
                    : type == GeometryType.line ? new LineLayer(id, id) : new FillLayer(id, id);
            style.addLayer(layer);
        }
        layer.setProperties(properties);
    }

    /** Lays the image at the address over the box, as a layer with that name; replaces one under the same id. */
    public void addImageLayer(String id, String name, BoundingBox box, String image) {
        Style style = map.getStyle();
        if (style == null || image == null) {
            return;
        }
        removeImageLayer(id);
        LatLngQuad quad = new LatLngQuad(new LatLng(box.north(), box.west()), new LatLng(box.north(), box.east()),
                new LatLng(box.south(), box.east()), new LatLng(box.south(), box.west()));
        style.addSource(new ImageSource(id, quad, URI.create(image)));
        style.addLayer(new RasterLayer(name, id));
        imageLayers.put(id, name);
    }

    public void removeImageLayer(String id) {
        Style style = map.getStyle();
        String name = imageLayers.remove(id);
        if (style == null) {
            return;
        }
        if (name != null) {
            style.removeLayer(name);
        }
        style.removeSource(id);
    }
}

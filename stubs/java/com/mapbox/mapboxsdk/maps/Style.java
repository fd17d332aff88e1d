// Stand-in for com.mapbox.mapboxsdk.maps.Style of the Mapbox Maps SDK for Android 9.x (its map is a native
// renderer that can't load here): a map's style, with the sources, layers (bottom first) and images that
// its style-spec JSON declares or that are added to it, kept and returned by id. It draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    /**
     * A style from its JSON: GeoJSON sources keep the features given inline (a "data" URL is not
     * fetched), other sources their id; fill, line and symbol layers come as those classes, others as
     * plain layers; layout and paint properties and the zoom range are kept.
     */
    static Style fromJson(String json) {
        Style style = new Style();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonObject sources = root.getAsJsonObject("sources");
        if (sources != null) {
            for (Map.Entry<String, JsonElement> entry : sources.entrySet()) {
                JsonObject source = entry.getValue().getAsJsonObject();
                if ("geojson".equals(string(source, "type"))) {
                    style.addSource(new GeoJsonSource(entry.getKey(), features(source.get("data"))));
                } else {
                    style.addSource(new Source(entry.getKey()) {
                    });
                }
            }
        }
        JsonArray layers = root.getAsJsonArray("layers");
        if (layers != null) {
            for (JsonElement element : layers) {
                JsonObject layerJson = element.getAsJsonObject();
                String id = string(layerJson, "id");
                String type = string(layerJson, "type");
                String source = string(layerJson, "source");
                Layer layer;
                if ("fill".equals(type)) {
                    layer = new FillLayer(id, source);
                } else if ("line".equals(type)) {
                    layer = new LineLayer(id, source);
                } else if ("symbol".equals(type)) {
                    layer = new SymbolLayer(id, source);
                } else {
                    layer = new Layer(id, source) {
                    };
                }
                for (String group : new String[]{"layout", "paint"}) {
                    JsonObject properties = layerJson.getAsJsonObject(group);
                    if (properties == null) {
                        continue;
                    }
                    for (Map.Entry<String, JsonElement> property : properties.entrySet()) {
                        layer.setProperties(new PropertyValue<>(property.getKey(), value(property.getValue())));
                    }
                }
                if (layerJson.has("minzoom")) {
                    layer.setMinZoom(layerJson.get("minzoom").getAsFloat());
                }
                if (layerJson.has("maxzoom")) {
                    layer.setMaxZoom(layerJson.get("maxzoom").getAsFloat());
                }
                style.addLayer(layer);
            }
        }
        return style;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static Object value(JsonElement element) {
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            return primitive.isNumber() ? (Object) primitive.getAsFloat() : primitive.getAsString();
        }
        return element;
    }

    private static FeatureCollection features(JsonElement data) {
        if (data == null || !data.isJsonObject()) {
            return FeatureCollection.fromFeatures(new ArrayList<>());
        }
        String type = string(data.getAsJsonObject(), "type");
        if ("FeatureCollection".equals(type)) {
            return FeatureCollection.fromJson(data.toString());
        }
        if ("Feature".equals(type)) {
            return FeatureCollection.fromFeature(Feature.fromJson(data.toString()));
        }
        return FeatureCollection.fromFeature(Feature.fromJson("{\"type\":\"Feature\",\"geometry\":" + data + "}"));
    }

    public void addSource(@NonNull Source source) {
        sources.put(source.getId(), source);
    }

    @Nullable
    public Source getSource(String id) {
        return sources.get(id);
    }

    public boolean removeSource(@NonNull String sourceId) {
        return sources.remove(sourceId) != null;
    }

    public boolean removeSource(@NonNull Source source) {
        if (sources.get(source.getId()) != source) {
            return false;
        }
        sources.remove(source.getId());
        return true;
    }

    /** Puts the layer on top; one of the same id is replaced. */
    public void addLayer(@NonNull Layer layer) {
        removeLayer(layer.getId());
        layers.add(layer);
    }

    /** Puts the layer just above the one of the given id, or on top if there is none. */
    public void addLayerAbove(@NonNull Layer layer, @NonNull String above) {
        removeLayer(layer.getId());
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(above)) {
                layers.add(i + 1, layer);
                return;
            }
        }
        layers.add(layer);
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    /** The layers, bottom first. */
    @NonNull
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public boolean removeLayer(@NonNull String layerId) {
        Layer layer = getLayer(layerId);
        return layer != null && layers.remove(layer);
    }

    public boolean removeLayer(@NonNull Layer layer) {
        return layers.remove(layer);
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    public void addImages(@NonNull HashMap<String, Bitmap> images) {
        this.images.putAll(images);
    }

    @Nullable
    public Bitmap getImage(@NonNull String id) {
        return images.get(id);
    }

    public void removeImage(@NonNull String name) {
        images.remove(name);
    }
}

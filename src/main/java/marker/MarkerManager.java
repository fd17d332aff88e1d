package marker;

import android.graphics.BitmapFactory;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.quavefen.mapframe.core.maps.GMapView;
import com.quavefen.mapframe.core.marker.bean.MarkerSetting;

/**
 * Point markers on a map: each {@link MarkerSetting} becomes its icon image, a one-point source and a
 * symbol layer in the map's style, all named after its marker id, with the title and snippet as the
 * point's properties. Nothing is drawn while the style is not loaded.
 */
public class MarkerManager {
    private static final String PREFIX = "marker-";
    private final GMapView mapView;

    public MarkerManager(GMapView mapView) {
        this.mapView = mapView;
    }

    public void addMarker(MarkerSetting setting) {
        Style style = mapView.getMapBoxMap().getStyle();
        if (style == null) return;
        removeMarker(setting);
        String id = PREFIX + setting.getMarkerId();
        if (setting.getIcon() != null) {
            style.addImage(id, BitmapFactory.decodeResource(mapView.getResources(), setting.getIcon()));
        }
        Feature point = Feature.fromGeometry(Point.fromLngLat(setting.getLatLng().getLongitude(),
                setting.getLatLng().getLatitude()));
        point.addStringProperty("title", setting.getTitle());
        point.addStringProperty("snippet", setting.getSnippet());
        style.addSource(new GeoJsonSource(id, FeatureCollection.fromFeature(point)));
        SymbolLayer layer = new SymbolLayer(id, id);
        layer.setProperties(PropertyFactory.iconImage(id), PropertyFactory.iconAllowOverlap(true));
        style.addLayer(layer);
    }

    public void removeMarker(MarkerSetting setting) {
        Style style = mapView.getMapBoxMap().getStyle();
        if (style == null) return;
        String id = PREFIX + setting.getMarkerId();
        style.removeLayer(id);
        style.removeSource(id);
        style.removeImage(id);
    }
}

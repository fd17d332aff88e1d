package com.garralin.mobile.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Polygon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Elements kept by a local vector data source show in a layer of the map and take its taps. */
@RunWith(RobolectricTestRunner.class)
public class LocalVectorDataSourceTest {

    private static void tap(MapView view, ScreenPos pos) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pos.getX(), pos.getY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pos.getX(), pos.getY(), 0));
    }

    @Test
    public void polygonInLayerIsFoundByBoundsAndTapReachesTheLayerListener() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.layout(0, 0, 480, 800);
        Projection proj = mapView.getOptions().getBaseProjection();

        LocalVectorDataSource source = new LocalVectorDataSource(proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        MapPosVector ring = new MapPosVector();
        ring.add(proj.fromWgs84(new MapPos(116.390, 39.900)));
        ring.add(proj.fromWgs84(new MapPos(116.400, 39.900)));
        ring.add(proj.fromWgs84(new MapPos(116.400, 39.910)));
        ring.add(proj.fromWgs84(new MapPos(116.390, 39.910)));
        PolygonStyleBuilder style = new PolygonStyleBuilder();
        style.setColor(new Color(0x8800ff00));
        Polygon parcel = new Polygon(ring, style.buildStyle());
        parcel.setMetaDataElement("ID", new Variant("parcel-7"));
        source.add(parcel);

        MapBounds extent = source.getDataExtent();
        MapPos min = proj.toWgs84(extent.getMin());
        MapPos max = proj.toWgs84(extent.getMax());
        assertEquals(116.390, min.getX(), 1e-9);
        assertEquals(39.910, max.getY(), 1e-9);
        assertEquals(1, source.getAll().size());

        final VectorElementClickInfo[] hit = new VectorElementClickInfo[1];
        final MapClickInfo[] missed = new MapClickInfo[1];
        VectorLayer layer = new VectorLayer(source);
        layer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                hit[0] = clickInfo;
                return true;
            }
        });
        mapView.getLayers().add(layer);
        mapView.setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                missed[0] = mapClickInfo;
            }
        });
        mapView.setFocusPos(proj.fromWgs84(new MapPos(116.395, 39.905)), 0);
        mapView.setZoom(15, 0);
        assertEquals(1, mapView.getLayers().count());

        tap(mapView, mapView.mapToScreen(proj.fromWgs84(new MapPos(116.392, 39.908))));
        assertNotNull(hit[0]);
        assertEquals("parcel-7", hit[0].getVectorElement().getMetaDataElement("ID").getString());
        assertFalse(hit[0].haveMoreSelected());
        MapPos clicked = proj.toWgs84(hit[0].getClickPos());
        assertEquals(116.392, clicked.getX(), 1e-5);
        assertEquals(39.908, clicked.getY(), 1e-5);
        assertNull(missed[0]);

        hit[0] = null;
        tap(mapView, mapView.mapToScreen(proj.fromWgs84(new MapPos(116.385, 39.905))));
        assertNull(hit[0]);
        assertNotNull(missed[0]);

        assertTrue(source.remove(parcel));
        assertEquals(0, source.query(extent).size());
    }
}

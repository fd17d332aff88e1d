package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapToolsTestSupport.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.garralin.cloudquery_leader.mgr.GeometrySplitMgr;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The polygon split editor on the main screen's map. */
@RunWith(RobolectricTestRunner.class)
public class GeometrySplitJobsTest {
    private static final String SQUARE = "POLYGON((116.0 39.0,116.1 39.0,116.1 39.1,116.0 39.1,116.0 39.0))";

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @After
    public void stop() throws Exception {
        release();
    }

    /** A cut line drawn across the square splits it into two halves of equal area. */
    @Test
    public void lineAcrossSplitsThePolygonInTwo() throws Exception {
        MainActivity main = mainScreen();
        List<String> pieces = new ArrayList<>();
        GeometrySplitMgr split = new GeometrySplitMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.showAndStart(SQUARE, pieces::addAll);
        tap(main, 115.99, 39.05);
        tap(main, 116.11, 39.05);
        view(main, "geometry_split_finish").performClick();
        await(() -> !pieces.isEmpty());
        assertEquals(2, pieces.size());
        for (String piece : pieces) {
            assertEquals(0.005, com.garralin.base.util.WktUtils.wktToJtsGeometry(piece).getArea(), 1e-9);
        }
    }

    /** A line that starts inside the polygon is refused with the editor's message. */
    @Test
    public void lineStartingInsideIsRefused() throws Exception {
        MainActivity main = mainScreen();
        List<String> pieces = new ArrayList<>();
        GeometrySplitMgr split = new GeometrySplitMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.showAndStart(SQUARE, pieces::addAll);
        tap(main, 116.05, 39.05);
        tap(main, 116.11, 39.05);
        view(main, "geometry_split_finish").performClick();
        await(() -> "分割不合法，起止点应在图斑范围外".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(pieces.isEmpty());
    }

    private static MainActivity mainScreen() {
        login();
        return openMain(null);
    }

    private static void tap(MainActivity main, double lon, double lat) {
        MapView map = main.getMapView();
        Projection projection = map.getOptions().getBaseProjection();
        map.getMapEventListener().onMapClicked(new MapClickInfo(ClickType.CLICK_TYPE_SINGLE, projection.fromWgs84(new MapPos(lon, lat))));
    }
}

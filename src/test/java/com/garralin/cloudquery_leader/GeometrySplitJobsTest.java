package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapToolsTestSupport.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.mgr.GeometrySplitMgr;
import com.garralin.cloudquery_leader.mgr.GeometrySplitWithChildMgr;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.garralin.mobile.vectorelements.VectorElementVector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /** After a polygon split refused for overlapping pieces, an undone point is gone from its piece, so the redrawn piece splits. */
    @Test
    public void anUndoneCornerIsGoneAfterARefusedPolygonSplit() throws Exception {
        MainActivity main = mainScreen();
        List<String> pieces = new ArrayList<>();
        GeometrySplitMgr split = new GeometrySplitMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.showAndStart(SQUARE, pieces::addAll);
        inPanel(main, "geometry_split_iv_switch_type").performClick();
        tap(main, 116.01, 39.01);
        tap(main, 116.04, 39.01);
        tap(main, 116.01, 39.04);
        inPanel(main, "geometry_split_iv_multiline").performClick();
        tap(main, 116.05, 39.05);
        tap(main, 116.08, 39.05);
        tap(main, 116.02, 39.02);
        inPanel(main, "geometry_split_finish").performClick();
        await(() -> "分割不合法，地块产生了相交".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        inPanel(main, "geometry_split_iv_revoke").performClick();
        tap(main, 116.07, 39.08);
        int shown = ShadowToast.shownToastCount();
        inPanel(main, "geometry_split_finish").performClick();
        await(() -> !pieces.isEmpty() || ShadowToast.shownToastCount() > shown);
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 3, pieces.size());
    }

    /** In adjust mode a selected end point moved one step east stays on the map beside its place, its label in km. */
    @Test
    public void adjustedPointMovesOneStepOnTheMap() throws Exception {
        MainActivity main = mainScreen();
        GeometrySplitMgr split = new GeometrySplitMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.setShowDistance(true);
        split.showAndStart(SQUARE, pieces -> { });
        moveEndPointEast(main);
    }

    /** The same in the split panel with child plots (its adjust button is hidden, so the test presses it). */
    @Test
    public void adjustedPointMovesOneStepOnTheMapWithChildPlots() throws Exception {
        MainActivity main = mainScreen();
        GeometrySplitWithChildMgr split = new GeometrySplitWithChildMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.setShowDistance(true);
        split.showWithBoundaries(java.util.Collections.singletonList(SQUARE), new GeometrySplitWithChildMgr.OnSplitFinishListener() {
            public void onSplitFinish(List<String> geoStrs) {
            }

            public void onSplitFinish(Map<String, List<String>> cutPartWkts) {
            }
        });
        moveEndPointEast(main);
    }

    /** A boundary that fails to parse closes the panel with child plots with its message, though a good one follows. */
    @Test
    public void aBoundaryThatFailsToParseClosesThePanelWithChildPlots() throws Exception {
        MainActivity main = mainScreen();
        GeometrySplitWithChildMgr split = new GeometrySplitWithChildMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.showWithBoundaries(java.util.Arrays.asList("POLYGON((116.0 39.0,116.1 39.0,116.1 39.1", SQUARE), null);
        await(() -> "解析边界失败，或边界不是简单多边形".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** A boundary that fails to parse closes the split panel with its message. */
    @Test
    public void aBoundaryThatFailsToParseClosesThePanel() throws Exception {
        MainActivity main = mainScreen();
        GeometrySplitMgr split = new GeometrySplitMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.showAndStart("POLYGON((116.0 39.0,116.1 39.0,116.1 39.1", pieces -> { });
        await(() -> "解析边界失败，或边界不是简单多边形".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** After a split, each plot's label stands at the plot's f_lon/f_lat on the map, in either panel. */
    @Test
    public void plotLabelsStandAtThePlots() throws Exception {
        MainActivity main = mainScreen();
        com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban plot = new com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban();
        List<com.garralin.cloudquery_leader.configtask.db.bean.TaskField> fields = new ArrayList<>();
        String[][] values = {{"f_lon", "116.05"}, {"f_lat", "39.05"}, {"f_tbbh", "0001"}};
        for (String[] v : values) {
            com.garralin.cloudquery_leader.configtask.db.bean.TaskField field = new com.garralin.cloudquery_leader.configtask.db.bean.TaskField();
            field.f_fieldname = v[0];
            field.setValue(v[1]);
            fields.add(field);
        }
        plot.setTaskFields(fields);
        GeometrySplitMgr split = new GeometrySplitMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        split.showAndStart(SQUARE, pieces -> { });
        split.addTaskLabels(java.util.Collections.singletonList(plot), "f_tbbh");
        assertEquals(new MapPos(116.05, 39.05).toString(), labelPos(main, "0001").toString());
        split.backBtnClick();
        GeometrySplitWithChildMgr child = new GeometrySplitWithChildMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        child.showWithBoundaries(java.util.Collections.singletonList(SQUARE), null);
        child.addBoundaryLabels(java.util.Collections.singletonList(plot), "f_tbbh");
        assertEquals(new MapPos(116.05, 39.05).toString(), labelPos(main, "0001").toString());
    }

    /** The WGS84 position of the map's text reading that. */
    private static MapPos labelPos(MainActivity main, String text) {
        for (VectorElement e : elements(main.getMapView())) {
            if (e instanceof Text && text.equals(((Text) e).getText())) {
                return main.getMapView().getOptions().getBaseProjection().toWgs84(((Text) e).getGeometry().getPos());
            }
        }
        throw new AssertionError("no label " + text);
    }

    /** The elements of the map's local vector layers. */
    private static List<VectorElement> elements(MapView map) {
        List<VectorElement> out = new ArrayList<>();
        for (int i = 0; i < map.getLayers().count(); i++) {
            if (map.getLayers().get(i) instanceof VectorLayer && ((VectorLayer) map.getLayers().get(i)).getDataSource() instanceof LocalVectorDataSource) {
                VectorElementVector all = ((LocalVectorDataSource) ((VectorLayer) map.getLayers().get(i)).getDataSource()).getAll();
                for (int k = 0; k < all.size(); k++) {
                    out.add(all.get(k));
                }
            }
        }
        return out;
    }

    private static void moveEndPointEast(MainActivity main) {
        tap(main, 115.99, 39.05);
        tap(main, 116.11, 39.05);
        inPanel(main, "iv_adjust_point").performClick();
        MapView map = main.getMapView();
        Projection projection = map.getOptions().getBaseProjection();
        // the end point, outside the square's view, panned to and tapped
        map.setFocusPos(projection.fromWgs84(new MapPos(116.11, 39.05)), 0);
        ScreenPos at = map.mapToScreen(projection.fromWgs84(new MapPos(116.11, 39.05)));
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.getX(), at.getY(), 0));
        View right = inPanel(main, "iv_move_right");
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 1, 1, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 1, 1, 0));

        MapPos moved = null;
        List<String> labels = new ArrayList<>();
        for (VectorElement e : elements(map)) {
            if (e instanceof Point) {
                MapPos p = projection.toWgs84(((Point) e).getPos());
                if (moved == null || Math.abs(p.getX() - 116.11) < Math.abs(moved.getX() - 116.11)) {
                    moved = p;
                }
            } else if (e instanceof Text) {
                labels.add(((Text) e).getText());
            }
        }
        // One metre east at 39.05° N is about 0.0000116° of longitude.
        assertEquals(116.11 + 0.0000116, moved.getX(), 0.000001);
        assertEquals(39.05, moved.getY(), 0.000001);
        assertEquals(1, labels.size());
        assertTrue(labels.get(0), labels.get(0).matches("10\\.3\\d千米"));
    }

    /** The view of that id in the split panel, the last view added to the window (the main screen's own panels hold views of the same ids). */
    private static View inPanel(MainActivity main, String id) {
        ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
        return window.getChildAt(window.getChildCount() - 1).findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName()));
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

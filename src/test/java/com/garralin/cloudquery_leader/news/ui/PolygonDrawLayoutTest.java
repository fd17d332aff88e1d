package com.garralin.cloudquery_leader.news.ui;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap;
import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.NewCloudMgr;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.VectorElementVector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** A plot drawn for a news item on the map; 调整 picks a tapped corner and the arrows move it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PolygonDrawLayoutTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static final MapPos[] SQUARE = {new MapPos(116.410, 39.925), new MapPos(116.412, 39.925),
            new MapPos(116.412, 39.927), new MapPos(116.410, 39.927)};

    @Test
    public void adjustMovesTheTappedCornerNorth() throws Exception {
        login();
        MainActivity main = openMain();
        NewsTubanLayout plots = main.pageManager.getNewsShareMgr();
        plots.showLayout();
        plots.setNewsData("9401", new ArrayList<>());
        tap(main.findViewById(R.id.iv_map_list)); // the drawing screen
        MapView map = main.getMapView();
        map.setFocusPos(map.getOptions().getBaseProjection().fromWgs84(new MapPos(116.411, 39.926)), 0);
        map.setZoom(17, 0);
        for (MapPos corner : SQUARE) {
            tapMap(main, corner);
        }
        MapPos before = nearestPoint(map, SQUARE[2]);

        tap(main.findViewById(R.id.btn_edit)); // 调整
        tapMap(main, SQUARE[2]);
        tap(main.findViewById(R.id.btn_move_north));

        MapPos after = nearestPoint(map, SQUARE[2]);
        assertEquals(before.getX(), after.getX(), 1e-9);
        assertEquals(before.getY() + NewCloudMgr.getMoveLat(0.1), after.getY(), 1e-9);
    }

    /** A finger's tap on the map at that WGS84 position, through the window. */
    private static void tapMap(MainActivity main, MapPos wgs84) {
        MapView map = main.getMapView();
        View window = main.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 360, 640);
        ScreenPos at = map.mapToScreen(map.getOptions().getBaseProjection().fromWgs84(wgs84));
        int[] in = new int[2];
        map.getLocationInWindow(in);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, in[0] + at.getX(), in[1] + at.getY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, in[0] + at.getX(), in[1] + at.getY(), 0));
        ShadowLooper.idleMainLooper();
    }

    /** The WGS84 position of the drawn corner point nearest to that WGS84 position. */
    private static MapPos nearestPoint(MapView map, MapPos wgs84) {
        MapPos best = null;
        for (int i = 0; i < map.getLayers().count(); i++) {
            if (!(map.getLayers().get(i) instanceof VectorLayer)
                    || !(((VectorLayer) map.getLayers().get(i)).getDataSource() instanceof LocalVectorDataSource)) {
                continue;
            }
            VectorElementVector all = ((LocalVectorDataSource) ((VectorLayer) map.getLayers().get(i)).getDataSource()).getAll();
            for (int k = 0; k < all.size(); k++) {
                if (all.get(k) instanceof Point) {
                    MapPos p = map.getOptions().getBaseProjection().toWgs84(((Point) all.get(k)).getPos());
                    if (best == null || Math.hypot(p.getX() - wgs84.getX(), p.getY() - wgs84.getY()) < Math.hypot(best.getX() - wgs84.getX(), best.getY() - wgs84.getY())) {
                        best = p;
                    }
                }
            }
        }
        return best;
    }
}

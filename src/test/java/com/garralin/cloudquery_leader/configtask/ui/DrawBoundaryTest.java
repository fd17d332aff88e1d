package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.drawing.check.PolygonValidator;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.ui.MapView;

import java.util.Arrays;
import java.util.List;

/**
 * A boundary drawn from the plot form's 调整地块范围 passes the check and reaches the plot; the form's cloud icon
 * queries the plot's boundary; the harmless mistake: a self-crossing (bow-tie) boundary is refused by the check.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawBoundaryTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static final List<MapPos> SQUARE = Arrays.asList(new MapPos(116.410, 39.925), new MapPos(116.413, 39.925),
            new MapPos(116.413, 39.927), new MapPos(116.410, 39.927));
    private static final List<MapPos> BOW_TIE = Arrays.asList(new MapPos(116.410, 39.925), new MapPos(116.413, 39.927),
            new MapPos(116.413, 39.925), new MapPos(116.410, 39.927));

    @Test
    public void aDrawnBoundaryIsCheckedAndStored() throws Exception {
        assertTrue(PolygonValidator.isValidPolygon(SQUARE));
        assertTrue(GeometryUtil2.isValidPolygon(SQUARE));
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban seeded = plot(local, info, "110101-0002");
        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, plot(local, info, "110101-0002"), false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the form's tabs come up
        main.findViewById(R.id.wjbs_jbxx_detail).performClick(); // the basic-info tab, with 调整地块范围
        main.findViewById(R.id.dikuaiImg).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // the plot has a shape: redraw it?
        ask.findViewById(R.id.confirm_button).performClick();
        assertTrue(main.pageManager.getConfigTaskPlotAreaMgr().isLayoutInStack());

        MapView map = main.getMapView();
        layout(main.getWindow().getDecorView());
        main.findViewById(R.id.plot_area_iv_clear).performClick();
        for (MapPos corner : SQUARE) { // tapped on the map
            map.setFocusPos(map.getOptions().getBaseProjection().fromWgs84(corner), 0);
            ScreenPos at = map.mapToScreen(map.getOptions().getBaseProjection().fromWgs84(corner));
            long t = android.os.SystemClock.uptimeMillis();
            map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
            map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.getX(), at.getY(), 0));
        }
        main.findViewById(R.id.plot_area_iv_ok).performClick(); // checked and saved
        ConfigTaskTuban saved = plot(local, info, "110101-0002");
        assertTrue(String.valueOf(saved.getFieldValue("f_shape")), String.valueOf(saved.getFieldValue("f_shape")).contains("116.413"));
        assertTrue(dao(local, info).updateTuban(seeded, new StringBuffer())); // the task keeps its seeded plots for the other tests
    }

    @Test
    public void theFormsCloudIconQueriesThePlotsBoundary() throws Exception {
        SurveyApp app = login();
        StringBuffer msg = new StringBuffer();
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients(); // the query items' client keeps an earlier test's app
        assertTrue(msg.toString(), app.getSurveyLogic().getCloudQueryItems(app.getCloudNodeList(), 0, msg)); // as after login
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, plot(local, info, "110101-0001"), false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int before = stubserver.StubServer.of(port).state().list("cloudQueries").size();
        main.findViewById(R.id.iv_synced).performClick();
        await(() -> stubserver.StubServer.of(port).state().list("cloudQueries").size() > before);
        java.util.Map<String, Object> q = stubserver.StubServer.of(port).state().list("cloudQueries").get(before);
        String range = String.valueOf(q.get("param"));
        assertTrue(range, range.contains("116.412") && range.contains("39.927")); // the plot's far corner
    }

    /** A plot added from the plot list and drawn twice keeps the boundary drawn last. */
    @Test
    public void aNewPlotDrawnAgainKeepsItsLastBoundary() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskListMgr list = main.pageManager.getConfigTaskListMgr();
        list.showLayout();
        list.setData(info, fields(local, info), null);
        main.findViewById(R.id.config_task_list_bottom_add).performClick(); // 新增
        ConfigTaskTubanDetailMgr form = main.pageManager.getConfigTaskTubanDetailMgr();
        assertTrue(form.isLayoutInStack());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the form's tabs come up
        try {
            // each boundary as the drawing page hands it back to the form
            form.refreshLayerDatas("POLYGON ((116.430 39.925, 116.433 39.925, 116.433 39.927, 116.430 39.927, 116.430 39.925))", "110101", "东城区", "110101001");
            form.refreshLayerDatas("POLYGON ((116.440 39.925, 116.443 39.925, 116.443 39.927, 116.440 39.927, 116.440 39.925))", "110101", "东城区", "110101001");
            List<ConfigTaskTuban> rows = dao(local, info).selectDatas("f_id = ?", new String[]{form.getTubanId()}, null, null, new StringBuffer());
            assertEquals(1, rows.size());
            assertTrue(String.valueOf(rows.get(0).getFieldValue("f_shape")), String.valueOf(rows.get(0).getFieldValue("f_shape")).contains("116.443"));
        } finally { // the task keeps its three seeded plots for the other tests
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(local.locaDbpath, null, 0);
            db.delete(info.f_tablename, "f_id = ?", new String[]{form.getTubanId()});
            db.close();
        }
    }

    /** 打点 on the drawing page before the app has a location layer centres on the account, no crash. */
    @Test
    public void pointModeWithoutALocationLayerKeepsThePageOpen() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, plot(local, info, "110101-0002"), false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        main.findViewById(R.id.wjbs_jbxx_detail).performClick();
        main.findViewById(R.id.dikuaiImg).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(main.pageManager.getConfigTaskPlotAreaMgr().isLayoutInStack());
        com.garralin.cloudquery_leader.tracking.MyLocationOverlay overlay = app.getMyLocationOverlay();
        app.setMyLocationOverlay(null); // not made yet
        try {
            main.findViewById(R.id.new_plot_switch_point_iv).performClick();
        } finally {
            app.setMyLocationOverlay(overlay);
        }
        assertTrue(main.pageManager.getConfigTaskPlotAreaMgr().isLayoutInStack());
    }

    @Test
    public void aSelfCrossingBoundaryIsRefused() {
        assertFalse(PolygonValidator.isValidPolygon(BOW_TIE));
        assertFalse(GeometryUtil2.isNotSelfIntersecting(BOW_TIE));
    }

    /** Three corners where two coincide enclose no area and are refused. */
    @Test
    public void aBoundaryWithTwoDistinctCornersIsRefused() {
        assertFalse(PolygonValidator.isValidPolygon(Arrays.asList(SQUARE.get(0), SQUARE.get(1), SQUARE.get(1))));
    }
}

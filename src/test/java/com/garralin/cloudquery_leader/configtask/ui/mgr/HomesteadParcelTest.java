package com.garralin.cloudquery_leader.configtask.ui.mgr;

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
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

/** The homestead drawing panel opens on a plot for its first step and goes back to the form. */
@RunWith(RobolectricTestRunner.class)
public class HomesteadParcelTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theHomesteadPanelOpensOnThePlot() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigZjdPlotAreaMgr panel = main.pageManager.getConfigZjdPlotAreaMgr();
        panel.showLayout();
        panel.startEditing(info, plot(local, info, "110101-0001"), false, 1, 3, false);
        assertTrue(panel.isVisible());
        panel.backBtnClick();
        assertFalse(panel.isVisible());
    }

    /** The composite-shape panel opens on the plot at its first step (its tip and 下一步 shown) and goes back to the form. */
    @Test
    public void theCompositePanelOpensOnThePlot() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigZjdCompPlotAreaMgr panel = new ConfigZjdCompPlotAreaMgr(main, (android.view.ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        panel.showLayout();
        panel.startEditing(info, plot(local, info, "110101-0001"), false, 1, 3, false);
        assertTrue(panel.isVisible());
        android.widget.Button next = main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_next_step);
        assertEquals("下一步", next.getText().toString());
        assertEquals(android.view.View.VISIBLE, ((android.view.View) main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_tip_tv)).getVisibility());
        main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_back).performClick();
        assertFalse(panel.isVisible());
    }

    /** The rectangle mould (矩形) with its last edge set to 12 m keeps its four corners, and that edge measures 12 m. */
    @Test
    public void theRectangleMouldsLastEdgeTakesTheTypedLength() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigZjdCompPlotAreaMgr panel = new ConfigZjdCompPlotAreaMgr(main, (android.view.ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        panel.showLayout();
        panel.startEditing(info, plot(local, info, "110101-0001"), false, 1, 3, false);
        layout(main.getWindow().getDecorView());
        java.lang.reflect.Field field = ConfigZjdCompPlotAreaMgr.class.getDeclaredField("vertexPositions");
        field.setAccessible(true);
        java.util.List<com.garralin.mobile.core.MapPos> corners = (java.util.List<com.garralin.mobile.core.MapPos>) field.get(panel);
        main.getMapView().setFocusPos(main.getMapView().getOptions().getBaseProjection().fromWgs84(new com.garralin.mobile.core.MapPos(116.411, 39.926)), 0); // the plot, in 东华门街道
        main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_next_step).performClick(); // 下一步: the work area checked, then the drawing step
        java.lang.reflect.Field step = ConfigZjdCompPlotAreaMgr.class.getDeclaredField("currentStep2");
        step.setAccessible(true);
        await(() -> { try { return (int) step.get(panel) == 2; } catch (IllegalAccessException e) { throw new RuntimeException(e); } });
        layout(main.getWindow().getDecorView());
        main.findViewById(com.garralin.cloudquery_leader.R.id.mould_rectangle).performClick();
        main.findViewById(com.garralin.cloudquery_leader.R.id.iv_adjust_len).performClick(); // 调整长度
        com.garralin.mobile.core.MapPos from = corners.get(corners.size() - 1), to = corners.get(0);
        com.garralin.mobile.ui.MapView view = main.getMapView(); // a finger on the middle of the last edge
        com.garralin.mobile.core.ScreenPos at = view.mapToScreen(view.getOptions().getBaseProjection().fromWgs84(new com.garralin.mobile.core.MapPos((from.getX() + to.getX()) / 2, (from.getY() + to.getY()) / 2)));
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.getX(), at.getY(), 0));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog length = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) length.findViewById(com.garralin.cloudquery_leader.R.id.inputField)).setText("12");
        length.findViewById(com.garralin.cloudquery_leader.R.id.confirmBtn).performClick();

        assertEquals(4, corners.size());
        assertEquals(12, garralin.tdtlibrary.util.Spatialcalculate.toMetersMapPos(corners.get(3), corners.get(0)), 0.05);
    }

    /** Started on the alternate shape (f_shape1), vertex mode (iv_pan_point) loads that shape, not f_shape. */
    @Test
    public void vertexModeLoadsTheAlternateShape() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTuban plot = plot(local, info, "110101-0001");
        com.garralin.cloudquery_leader.configtask.db.bean.TaskField alt = plot.getTaskFields().get(0).copy();
        alt.f_fieldname = "f_shape1"; // a triangle, stored as hex WKB
        alt.setValue(com.vividsolutions.jts.io.WKBWriter.toHex(new com.vividsolutions.jts.io.WKBWriter().write(
                new com.vividsolutions.jts.io.WKTReader().read("POLYGON((116.410 39.925,116.412 39.925,116.411 39.927,116.410 39.925))"))));
        plot.getTaskFields().add(alt);
        ConfigZjdCompPlotAreaMgr panel = new ConfigZjdCompPlotAreaMgr(main, (android.view.ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        panel.showLayout();
        panel.startEditing(info, plot, true, 1, 3, false);
        toDrawingStep(main, panel);
        java.lang.reflect.Field button = ConfigZjdCompPlotAreaMgr.class.getDeclaredField("btnScale");
        button.setAccessible(true);
        ((android.view.View) button.get(panel)).performClick();
        java.lang.reflect.Field field = ConfigZjdCompPlotAreaMgr.class.getDeclaredField("vertexPositions");
        field.setAccessible(true);
        assertEquals(3, ((java.util.List<?>) field.get(panel)).size());
    }

    /** A vertex of a saved plot moved with the arrow (iv_move_top) keeps the plot's closing edge: one edge per corner. */
    @Test
    public void aSavedPlotsVertexMovedByTheArrowKeepsEveryEdge() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTuban plot = plot(local, info, "110101-0001");
        plot.setFieldValue("f_shape", com.vividsolutions.jts.io.WKBWriter.toHex(new com.vividsolutions.jts.io.WKBWriter().write( // one saved part
                new com.vividsolutions.jts.io.WKTReader().read("MULTIPOLYGON(((116.410 39.925,116.412 39.925,116.412 39.927,116.410 39.927,116.410 39.925)))"))));
        ConfigZjdCompPlotAreaMgr panel = new ConfigZjdCompPlotAreaMgr(main, (android.view.ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        panel.showLayout();
        panel.startEditing(info, plot, false, 1, 3, false);
        toDrawingStep(main, panel);
        com.garralin.mobile.ui.MapView view = main.getMapView();
        java.lang.reflect.Field button = ConfigZjdCompPlotAreaMgr.class.getDeclaredField("btnScale");
        button.setAccessible(true);
        ((android.view.View) button.get(panel)).performClick(); // vertex mode: the part is loaded and saved
        java.lang.reflect.Field map = ConfigZjdCompPlotAreaMgr.class.getDeclaredField("polygonMap");
        map.setAccessible(true);
        com.garralin.cloudquery_leader.app.bean.GWMultiPolygon part = ((java.util.Map<String, com.garralin.cloudquery_leader.app.bean.GWMultiPolygon>) map.get(panel)).values().iterator().next();
        double y = part.getPosList().get(1).getY();
        String length = part.getDistTexts().get(1).getText(); // the east edge, from the second corner up
        com.garralin.mobile.core.ScreenPos at = view.mapToScreen(view.getOptions().getBaseProjection().fromWgs84(part.getPosList().get(1)));
        long t = android.os.SystemClock.uptimeMillis(); // a finger on the second corner
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.getX(), at.getY(), 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View up = main.findViewById(com.garralin.cloudquery_leader.R.id.iv_move_top);
        t = android.os.SystemClock.uptimeMillis();
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals(y + com.garralin.cloudquery_leader.cloud.CoordOffsetUtil.yOffset(1.0d), part.getPosList().get(1).getY(), 1e-9); // the corner moved
        assertEquals(4, part.getLines().size());
        assertNotEquals(length, part.getDistTexts().get(1).getText());
    }

    /** 下一步 with the map on the plot (in 东华门街道): the work area checked, the panel goes to its drawing step. */
    private static void toDrawingStep(MainActivity main, ConfigZjdCompPlotAreaMgr panel) throws Exception {
        layout(main.getWindow().getDecorView());
        main.getMapView().setFocusPos(main.getMapView().getOptions().getBaseProjection().fromWgs84(new com.garralin.mobile.core.MapPos(116.411, 39.926)), 0);
        main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_next_step).performClick();
        java.lang.reflect.Field step = ConfigZjdCompPlotAreaMgr.class.getDeclaredField("currentStep2");
        step.setAccessible(true);
        await(() -> { try { return (int) step.get(panel) == 2; } catch (IllegalAccessException e) { throw new RuntimeException(e); } });
        layout(main.getWindow().getDecorView());
    }
}

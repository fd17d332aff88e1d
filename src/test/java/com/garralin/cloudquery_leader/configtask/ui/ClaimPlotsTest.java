package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.ArrayList;

/**
 * The plot map of a task in claim mode (2004, mode 2) offers 认领 in its manage mode; a free plot chosen on the map
 * is claimed on the server and becomes mine; one another surveyor holds asks first and is then refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimPlotsTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** A finger's tap at x,y of the window: it reaches whatever view lies on top there. */
    private static void tap(android.view.View window, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A tap on the middle of v, through the window (laid out again at the size it has, so that the map keeps its size). */
    private static void tap(android.view.View window, android.view.View v) {
        window.measure(android.view.View.MeasureSpec.makeMeasureSpec(window.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(window.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        tap(window, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** Waits for the reload of the plots in view that a move or a resize of the map starts on its worker: it empties the layer first. */
    private static void settle(com.garralin.mobile.ui.MapView view) throws InterruptedException {
        java.util.concurrent.CountDownLatch reloaded = new java.util.concurrent.CountDownLatch(1);
        com.garralin.cloudquery_leader.util.ThreadUtil.runOnSubThreadS(reloaded::countDown);
        await(() -> reloaded.getCount() == 0 && polygons(view) > 0);
    }

    /** The polygons that the map's vector layers hold. */
    private static int polygons(com.garralin.mobile.ui.MapView view) {
        int n = 0;
        for (int i = 0; i < view.getLayers().count(); i++) {
            if (view.getLayers().get(i) instanceof com.garralin.mobile.layers.VectorLayer && ((com.garralin.mobile.layers.VectorLayer)
                    view.getLayers().get(i)).getDataSource() instanceof com.garralin.mobile.datasources.LocalVectorDataSource) {
                com.garralin.mobile.vectorelements.VectorElementVector all = ((com.garralin.mobile.datasources.LocalVectorDataSource)
                        ((com.garralin.mobile.layers.VectorLayer) view.getLayers().get(i)).getDataSource()).getAll();
                for (int k = 0; k < all.size(); k++) {
                    n += all.get(k) instanceof com.garralin.mobile.vectorelements.Polygon ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** Chooses the plot at a place on the map (manage mode) and taps 认领 with a finger on the window. */
    private static void claimAt(MainActivity main, double lon, double lat) {
        com.garralin.mobile.ui.MapView view = main.getMapView();
        com.garralin.mobile.core.ScreenPos at = view.mapToScreen(view.getOptions().getBaseProjection()
                .fromWgs84(new com.garralin.mobile.core.MapPos(lon, lat)));
        tap(view, at.getX(), at.getY());
        tap(main.getWindow().getDecorView(), main.findViewById(R.id.ll_config_task_manage_receive));
    }

    @Test
    public void freePlotIsClaimedAndAnotherOnesAsksFirst() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, "2004");
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanMapMgr map = main.pageManager.getConfigTaskTubanMapMgr();
        map.showLayout(); // as the plot list's map button does it
        map.setData(info, fields(local, info), new ArrayList<>());

        // the map centres on the first plot and draws those in view; moving there reloads them on the map's worker,
        // which empties the layer first: choose once it is done
        com.garralin.mobile.ui.MapView view = main.getMapView();
        await(() -> { layout(main.getWindow().getDecorView()); return polygons(view) > 0; });
        settle(view);
        // a finger on the window, as on the phone: the manage icon, the plot on the map under the page's bars, then 认领
        tap(main.getWindow().getDecorView(), main.findViewById(R.id.iv_manage));
        settle(view); // the window laid out afresh for the manage bars may have resized the map
        assertTrue(main.findViewById(R.id.ll_config_task_manage_receive).isShown()); // 认领, offered in claim mode

        claimAt(main, 116.4163, 39.9309); // inside the free plot 110101-R001
        await(() -> "在线领取成功".equals(latestToast()));
        assertEquals("1", String.valueOf(plot(local, info, "110101-R001").getFieldValue("f_ismy")));
        assertEquals("我的(1)", ((android.widget.TextView) main.findViewById(R.id.tv_my_num)).getText().toString());

        main.findViewById(R.id.iv_manage).performClick();
        settle(view); // the claim reloads the plots in view
        com.garralin.mobile.core.ScreenPos at = view.mapToScreen(view.getOptions().getBaseProjection()
                .fromWgs84(new com.garralin.mobile.core.MapPos(116.4170, 39.9309))); // inside 110101-R002, which 李四 holds
        tap(view, at.getX(), at.getY());
        main.findViewById(R.id.ll_config_task_manage_receive).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该图斑已被其他人认领，是否继续认领？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick(); // 是
        await(() -> String.valueOf(latestToast()).startsWith("在线领取失败") && latestToast().contains("已被他人领取"));
        assertEquals("0", String.valueOf(plot(local, info, "110101-R002").getFieldValue("f_ismy")));
    }
}

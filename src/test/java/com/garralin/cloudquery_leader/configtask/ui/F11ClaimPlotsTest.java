package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** F11: the task map draws the plots; the chosen ones are claimed ("领取") on the server; one another surveyor holds asks first. */
@RunWith(RobolectricTestRunner.class)
public class F11ClaimPlotsTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** What the map's claim button starts on its worker for the chosen plots. */
    private static void claim(ConfigTaskTubanMapMgr map, ConfigTaskTuban plot) {
        List<ConfigTaskTuban> chosen = Collections.singletonList(plot);
        new ReceiveTubanRunnable(map, new JSONArray().put(plot.getFid()), new StringBuffer(), chosen).run();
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

    @Test
    public void myPlotIsClaimedAndAnotherOnesAsksFirst() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanMapMgr map = main.pageManager.getConfigTaskTubanMapMgr();
        map.showLayout(); // as the plot list's map button does it
        map.setData(info, fields(local, info), new ArrayList<>());

        // the map centres on the first plot and draws those in view; chosen on the map in manage mode, it is claimed with 认领
        com.garralin.mobile.ui.MapView view = main.getMapView();
        await(() -> { layout(main.getWindow().getDecorView()); return polygons(view) > 0; });
        // moving there reloads the plots in view on the map's worker, which empties the layer first: tap once it is done
        java.util.concurrent.CountDownLatch reloaded = new java.util.concurrent.CountDownLatch(1);
        com.garralin.cloudquery_leader.util.ThreadUtil.runOnSubThreadS(reloaded::countDown);
        await(() -> reloaded.getCount() == 0 && polygons(view) > 0);
        main.findViewById(com.garralin.cloudquery_leader.R.id.iv_manage).performClick();
        com.garralin.mobile.core.ScreenPos at = view.mapToScreen(view.getOptions().getBaseProjection()
                .fromWgs84(new com.garralin.mobile.core.MapPos(116.411, 39.926))); // inside 110101-0001
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.getX(), at.getY(), 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        main.findViewById(com.garralin.cloudquery_leader.R.id.ll_config_task_manage_receive).performClick();
        await(() -> "在线领取成功".equals(latestToast()));

        claim(map, plot(local, info, "110102-0001"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该图斑已被其他人认领，是否继续认领？"));
    }
}

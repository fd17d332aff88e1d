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
import com.garralin.mobile.core.MapPos;

import java.util.Arrays;
import java.util.List;

/**
 * F16: a drawn boundary passes the check and reaches the plot (shape, region); the harmless
 * mistake: a self-crossing (bow-tie) boundary is refused by the check.
 */
@RunWith(RobolectricTestRunner.class)
public class F16DrawBoundaryTest {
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
        MainActivity main = openMain();
        ConfigTaskTuban tuban = plot(local, info, "110101-0002");
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, tuban, false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the form's tabs come up
        ConfigTaskDetailHost.of(main.pageManager, info).refreshLayerDatas("POLYGON ((116.410 39.925, 116.413 39.925, 116.413 39.927, 116.410 39.927, 116.410 39.925))", "110101", "东城区", "110101001");
        ConfigTaskTuban saved = plot(local, info, "110101-0002");
        assertTrue(String.valueOf(saved.getFieldValue("f_shape")).contains("116.413"));
    }

    @Test
    public void aSelfCrossingBoundaryIsRefused() {
        assertFalse(PolygonValidator.isValidPolygon(BOW_TIE));
        assertFalse(GeometryUtil2.isNotSelfIntersecting(BOW_TIE));
    }
}

package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The plot's 3D tile model is laid over the map and removed again on back. */
@RunWith(RobolectricTestRunner.class)
public class _3DTitleShowMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theTileLayerComesAndGoes() throws Exception {
        login();
        MainActivity main = openMain();
        int layers = main.getMapView().getLayers().count();
        _3DTitleShowMgr tiles = main.pageManager.get3DTitleShowMgr();
        com.garralin.cloudquery_leader.configtask.db.bean.Media media = new com.garralin.cloudquery_leader.configtask.db.bean.Media();
        media.setId("M-F30");
        tiles.showLayout(media, "POLYGON((116.410 39.925,116.412 39.925,116.412 39.927,116.410 39.927,116.410 39.925))");
        assertTrue(main.getMapView().getLayers().count() > layers);
        main.findViewById(R.id.title_back).performClick();
        assertEquals(layers, main.getMapView().getLayers().count());
    }
}

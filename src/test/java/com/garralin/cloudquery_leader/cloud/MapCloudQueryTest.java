package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.ui.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** A point query from the map's button, at the map's centre. */
@RunWith(RobolectricTestRunner.class)
public class MapCloudQueryTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void thePointButtonQueriesAroundTheMapCentre() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        MapView map = main.getMapView();
        map.setFocusPos(AreaUtil.wgs84ToMap(map.getOptions().getBaseProjection(), new MapPos(116.405, 39.905)), 0);
        main.addNewCloudQuery(false);
        main.findViewById(R.id.tv_new_cloud_send).performClick();
        android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();

        await(() -> !StubServer.of(port).state().where("cloudQueries", "userId", app.getMyAccount().id).isEmpty());
        List<Map<String, Object>> queries = StubServer.of(port).state().where("cloudQueries", "userId", app.getMyAccount().id);
        Map<String, Object> q = queries.get(0);
        // the point became a circle of 200 m around it: about 188 mu
        assertEquals(188.5, ((Number) q.get("area")).doubleValue(), 3);
        assertEquals(116.405, ((Number) q.get("lon")).doubleValue(), 0.001);
        // the answer is saved on the phone before the test ends
        await(() -> !sending.isShowing());
    }

    /** A shape shared from another app ("cloud.call") is the query's shape. */
    @Test
    public void aSharedShapeIsQueried() throws Exception {
        login();
        List<Map<String, Object>> queries = StubServer.of(port).state().list("cloudQueries");
        int before = queries.size();
        MainActivity main = openMain();
        main.sendBroadcast(new android.content.Intent("cloud.call").putExtra("cloud_shape_wkt",
                "POLYGON((116.410 39.925,116.412 39.925,116.412 39.927,116.410 39.927,116.410 39.925))"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_new_cloud_send).performClick();
        android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();

        await(() -> queries.size() > before);
        Map<String, Object> q = queries.get(before);
        assertEquals(56.8, ((Number) q.get("area")).doubleValue(), 1);
        assertEquals(39.926, ((Number) q.get("lat")).doubleValue(), 0.001);
        await(() -> !sending.isShowing());
        queries.remove(q); // the point query's test takes the user's first one
    }
}

package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** A new query over a polygon drawn on the map (in sight while drawing), from the list's "区查询" button. */
@RunWith(RobolectricTestRunner.class)
public class NewCloudMgr2Test {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static void addCorner(MainActivity main, MapView map, double lon, double lat) {
        map.setFocusPos(AreaUtil.wgs84ToMap(map.getOptions().getBaseProjection(), new MapPos(lon, lat)), 0);
        main.findViewById(R.id.tv_new_cloud_add).performClick();
    }

    /** The points that the map's vector layers hold. */
    private static int corners(MapView map) {
        int n = 0;
        for (int i = 0; i < map.getLayers().count(); i++) {
            if (map.getLayers().get(i) instanceof com.garralin.mobile.layers.VectorLayer
                    && ((com.garralin.mobile.layers.VectorLayer) map.getLayers().get(i)).getDataSource() instanceof com.garralin.mobile.datasources.LocalVectorDataSource) {
                com.garralin.mobile.vectorelements.VectorElementVector all = ((com.garralin.mobile.datasources.LocalVectorDataSource)
                        ((com.garralin.mobile.layers.VectorLayer) map.getLayers().get(i)).getDataSource()).getAll();
                for (int k = 0; k < all.size(); k++) {
                    n += all.get(k) instanceof com.garralin.mobile.vectorelements.Point ? 1 : 0;
                }
            }
        }
        return n;
    }

    @Test
    public void aDrawnPolygonIsQueriedAndListed_tooFewCornersAreRefused() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        main.findViewById(R.id.ll_polygon_under).performClick();
        MapView map = main.getMapView();

        addCorner(main, map, 116.405, 39.905);
        addCorner(main, map, 116.415, 39.905);
        main.findViewById(R.id.tv_new_cloud_send).performClick();
        assertEquals("请至少绘制3个点", ShadowToast.getTextOfLatestToast());

        addCorner(main, map, 116.415, 39.915);
        addCorner(main, map, 116.405, 39.915);
        assertTrue(map.isShown()); // the map stays in sight under the panel, with the corners drawn so far
        assertEquals(4, corners(map));
        main.findViewById(R.id.tv_new_cloud_send).performClick();
        await(() -> list.filterCloudServices.size() == 1);

        List<Map<String, Object>> queries = StubServer.of(port).state().where("cloudQueries", "userId", app.getMyAccount().id);
        assertTrue(queries.size() >= 1);
        for (Map<String, Object> q : queries) {
            // the server analysed the drawn square: 1425.8 mu
            assertEquals(1425.82, ((Number) q.get("area")).doubleValue(), 0.5);
        }
        assertEquals(queries.size(), list.filterCloudServices.get(0).getCloudServices().size());
    }
}

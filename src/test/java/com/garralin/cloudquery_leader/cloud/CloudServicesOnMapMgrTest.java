package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.VectorElementVector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The user's queries drawn on the map, the map moved onto them. */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesOnMapMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void queriesAreDrawnOnTheMapAndTheMapMovesOntoThem() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        // a square drawn on the map from the list's polygon button
        main.findViewById(R.id.ll_polygon_under).performClick();
        MapView map = main.getMapView();
        for (double[] corner : new double[][]{{116.405, 39.905}, {116.415, 39.905}, {116.415, 39.915}, {116.405, 39.915}}) {
            map.setFocusPos(AreaUtil.wgs84ToMap(map.getOptions().getBaseProjection(), new MapPos(corner[0], corner[1])), 0);
            main.findViewById(R.id.tv_new_cloud_add).performClick();
        }
        main.findViewById(R.id.tv_new_cloud_send).performClick();
        await(() -> list.filterCloudServices.size() == 1);
        map.setFocusPos(AreaUtil.wgs84ToMap(map.getOptions().getBaseProjection(), new MapPos(120, 30)), 0);
        List<CloudService> services = new ArrayList<>();
        for (CloudService s : list.filterCloudServices.get(0).getCloudServices()) {
            CloudDbManager.getInstance(app).getCloudQuerysFromDbById(s, new StringBuffer());
            services.add(s);
        }

        CloudServicesOnMapMgr onMap = new CloudServicesOnMapMgr(main, (ViewGroup) main.findViewById(android.R.id.content), main.pageManager);
        onMap.showLayout();
        onMap.setData(services);

        int polygons = 0;
        for (int i = 0; i < map.getLayers().count(); i++) {
            Layer layer = map.getLayers().get(i);
            if (layer instanceof VectorLayer && ((VectorLayer) layer).getDataSource() instanceof LocalVectorDataSource) {
                VectorElementVector all = ((LocalVectorDataSource) ((VectorLayer) layer).getDataSource()).getAll();
                for (int j = 0; j < all.size(); j++) {
                    if (all.get(j) instanceof Polygon && all.get(j).getMetaDataElement("cloud") != null && all.get(j).getMetaDataElement("cloud").getString().equals(services.get(0).id)) {
                        polygons++;
                    }
                }
            }
        }
        assertEquals(1, polygons);
        MapPos focus = AreaUtil.mapToWgs84(map.getOptions().getBaseProjection(), map.getFocusPos());
        assertTrue(focus.toString(), focus.getX() > 116.40 && focus.getX() < 116.42 && focus.getY() > 39.90 && focus.getY() < 39.92);
    }
}

package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** F30: the plot's 3D tile model is laid over the map and removed again on back. */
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
        tiles.showLayout();
        assertTrue(main.getMapView().getLayers().count() > layers);
        tiles.backBtnClick();
        assertEquals(layers, main.getMapView().getLayers().count());
    }
}

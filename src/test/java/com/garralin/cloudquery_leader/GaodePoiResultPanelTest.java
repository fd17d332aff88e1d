package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapToolsTestSupport.login;
import static com.garralin.cloudquery_leader.MapToolsTestSupport.openMain;
import static com.garralin.cloudquery_leader.MapToolsTestSupport.release;
import static com.garralin.cloudquery_leader.MapToolsTestSupport.server;
import static com.garralin.cloudquery_leader.MapToolsTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.amap.api.services.help.Tip;
import com.garralin.cloudquery_leader.gaodePoi.GPoiResultListMgr;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The AMap place-result panel (GPoiResultListMgr), which nothing in the app opens yet, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GaodePoiResultPanelTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @After
    public void stop() throws Exception {
        release();
    }

    /** A suggestion with a place id but no position is a bus line: the panel says it can't show it and searches nothing. */
    @Test
    public void busLineSuggestionIsNotShown() throws Exception {
        login();
        MainActivity main = openMain(null);
        GPoiResultListMgr panel = new GPoiResultListMgr(main, (ViewGroup) view(main, "viewContent"), main.pageManager);
        panel.showLayout();
        Tip line = new Tip();
        line.setID("BV10022001");
        line.setName("1路");
        panel.searchTip(line);
        assertEquals("公交路线不支持展示", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(panel.isVisible());
    }
}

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
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

/** The multi-plot variant of boundary drawing: the drawing panel opens on a plot's shape and goes back. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlotTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theMultiPlotPanelOpensOnThePlot() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskPlotMultiMgr panel = new ConfigTaskPlotMultiMgr(main, (android.view.ViewGroup) main.findViewById(android.R.id.content), main.pageManager);
        panel.showLayout();
        panel.setTaskData(info, plot(local, info, "110101-0001"), false, 1);
        assertTrue(panel.isVisible());
        panel.backBtnClick();
        assertFalse(panel.isVisible());
    }
}

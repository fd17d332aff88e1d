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
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

/** The homestead drawing panel opens on a plot for its first step and goes back to the form. */
@RunWith(RobolectricTestRunner.class)
public class HomesteadParcelTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theHomesteadPanelOpensOnThePlot() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigZjdPlotAreaMgr panel = main.pageManager.getConfigZjdPlotAreaMgr();
        panel.showLayout();
        panel.startEditing(info, plot(local, info, "110101-0001"), false, 1, 3, false);
        assertTrue(panel.isVisible());
        panel.backBtnClick();
        assertFalse(panel.isVisible());
    }

    /** The composite-shape panel opens on the plot at its first step (its tip and 下一步 shown) and goes back to the form. */
    @Test
    public void theCompositePanelOpensOnThePlot() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigZjdCompPlotAreaMgr panel = new ConfigZjdCompPlotAreaMgr(main, (android.view.ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        panel.showLayout();
        panel.startEditing(info, plot(local, info, "110101-0001"), false, 1, 3, false);
        assertTrue(panel.isVisible());
        android.widget.Button next = main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_next_step);
        assertEquals("下一步", next.getText().toString());
        assertEquals(android.view.View.VISIBLE, ((android.view.View) main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_tip_tv)).getVisibility());
        main.findViewById(com.garralin.cloudquery_leader.R.id.plot_area_back).performClick();
        assertFalse(panel.isVisible());
    }
}

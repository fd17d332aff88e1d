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

/** F11: the chosen plots of the map are claimed ("领取") on the server; one another surveyor holds asks first. */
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

    @Test
    public void myPlotIsClaimedAndAnotherOnesAsksFirst() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanMapMgr map = main.pageManager.getConfigTaskTubanMapMgr();
        map.showLayout(); // as the plot list's map button does it
        map.setData(info, fields(local, info), new ArrayList<>());

        claim(map, plot(local, info, "110101-0001"));
        await(() -> "在线领取成功".equals(latestToast()));

        claim(map, plot(local, info, "110102-0001"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该图斑已被其他人认领，是否继续认领？"));
    }
}

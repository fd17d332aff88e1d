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
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.ArrayList;
import java.util.Collections;

/** F11: plots on the map are claimed ("领取"); a plot another surveyor holds is refused. */
@RunWith(RobolectricTestRunner.class)
public class F11ClaimPlotsTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void myPlotIsClaimedAndAnotherOnesIsRefused() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanMapMgr map = main.pageManager.getConfigTaskTubanMapMgr();
        map.setData(info, fields(local, info), new ArrayList<>());
        map.showLayout();

        map.receiveTubanList(Collections.singletonList(plot(local, info, "110101-0001")));
        await(() -> latestToast() != null);
        assertFalse(latestToast(), latestToast().contains("失败"));

        map.receiveTubanList(Collections.singletonList(plot(local, info, "110102-0001")));
        await(() -> latestToast() != null && latestToast().contains("他人"));
    }
}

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
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;

/** The sample point's information (number, region) comes from the nearest plot of the task. */
@RunWith(RobolectricTestRunner.class)
public class SamplePointTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theNearestSamplePointIsFound() throws Exception {
        SurveyApp app = login();
        importTask(app, BIZ);
        StringBuffer ydbh = new StringBuffer(), xzqdm = new StringBuffer(), xzqmc = new StringBuffer(), err = new StringBuffer();
        boolean ok = TaskInterface.getInstance(app).getGdzldjInfo(BIZ, 1, 116.411, 39.926, true, ydbh, xzqdm, xzqmc,
                new StringBuffer(), new StringBuffer(), new StringBuffer(), new StringBuffer(), err);
        assertTrue(err.toString(), ok);
        assertEquals("110101-0001", ydbh.toString());
        assertEquals("110101", xzqdm.toString());
    }
}

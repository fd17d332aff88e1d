package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** F25: a project added on the phone is saved locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskPrjAddMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aNewProjectReachesTheServer() throws Exception {
        login();
        MainActivity main = openMain();
        DailyTaskPrjAddMgr add = main.pageManager.getDailyTaskPrjAddMgr();
        add.showLayout();
        ((android.widget.EditText) main.findViewById(R.id.et_prj_name)).setText("东城区补充批");
        main.findViewById(R.id.tv_save).performClick();
        await(() -> StubServer.of(port).state().first("projects", "prjName", "东城区补充批") != null);
    }
}

package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's "data load" entry lists the businesses stored in the phone's gallery database. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskLoadMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theLoadEntryListsTheStoredBusinesses() throws Exception {
        com.garralin.cloudquery_leader.app.SurveyApp app = login();
        MainActivity main = openMain();
        TaskBiz biz = loadBiz(app, main);
        main.findViewById(R.id.load_view).performClick();
        assertTrue(main.pageManager.getDailyTaskLoadMgr().isLayoutInStack());
        layout(main.getWindow().getDecorView());
        assertTrue(texts(main.getWindow().getDecorView()).contains(biz.getName()));
    }
}

package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.List;

/** F9: the task's plot list shows the imported plots and narrows them by a keyword. */
@RunWith(RobolectricTestRunner.class)
public class F09PlotListTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void thePlotsAreListedAndFoundByNumber() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskListMgr list = main.pageManager.getConfigTaskListMgr();
        list.showLayout();
        list.setData(info, fields(local, info), null);
        View root = main.findViewById(R.id.viewContent); // the pages' container (the map takes the screen above it)
        await(() -> { layout(root); return texts(root).contains("110101-0001"); });
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("110102-0001"));

        list.onSearchKeyword("0002");
        await(() -> { layout(root); return !texts(root).contains("110101-0001"); });
        shown = texts(root);
        assertTrue(shown.toString(), shown.contains("110101-0002"));
        assertFalse(shown.toString(), shown.contains("110101-0001"));
    }
}

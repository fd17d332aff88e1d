package com.garralin.cloudquery_leader.workbench;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.rennolia.xwebview.XWebView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task's DB-sync H5 page gets the task and token from its bridge and opens the task list it names. */
@RunWith(RobolectricTestRunner.class)
public class H5DbWorkPageTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void pageReadsTheTaskAndOpensItsList() throws Exception {
        login();
        MainActivity main = openMain();
        main.openH5DbWork("c31", "b7", false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        H5OffinePkgWorkDbActivity page = Robolectric.buildActivity(H5OffinePkgWorkDbActivity.class, intent).setup().get();
        XWebView web = page.findViewById(R.id.webview);
        H5Sdk sdk = (H5Sdk) shadowOf(web).getJavascriptInterface("h5Sdk");
        JSONObject task = new JSONObject(sdk.getTaskId());
        assertEquals("c31", task.getString("taskId"));
        assertEquals("b7", task.getString("taskBizId"));
        assertTrue(!sdk.getToken().isEmpty());

        sdk.openTaskList("c32", "b8");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("b8", shadowOf(page).getResultIntent().getStringExtra("TASK_BIZ_ID"));
    }
}

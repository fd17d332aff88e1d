package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F1: the home tab's list of cloud queries, synced with the server. */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void syncListsTheServersQueryWithItsAddressAndResult() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F1", "REQ-F1");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);

        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertTrue(texts(row).toString(), texts(row).contains("东华门责任区"));
        assertTrue(texts(row).toString(), texts(row).contains("F1"));
        // the analysis came back from the server: the result database is imported
        assertEquals(1, list.filterCloudServices.get(0).getState());
    }
}

package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;

/** The home tab's list of cloud queries, synced with the server. */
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

    /** Batch selection left with the back button: the title's sync button syncs again. */
    @Test
    public void leavingBatchSelectionBringsBackTheSyncButton() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F1", "REQ-F1-SEL");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);

        main.findViewById(R.id.ll_declare_run).performClick(); // batch selection
        main.findViewById(R.id.ll_back_or).performClick(); // 取消
        assertEquals("返回", ((TextView) main.findViewById(R.id.tv_tilte_back_or)).getText().toString());
        sendQuery(app, "基础查询", SQUARE, "F1-2", "REQ-F1-SEL2");
        sync(list, main, 2);
    }

    /** The number header orders the list by number, numbers as numbers. */
    @Test
    public void theNumberHeaderOrdersTheListByNumber() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "10", "REQ-F1-10");
        sendQuery(app, "基础查询", SQUARE, "9", "REQ-F1-9");
        for (Map<String, Object> q : StubServer.of(port).state().list("cloudQueries")) {
            if ("REQ-F1-10".equals(q.get("requestId"))) {
                q.put("querytime", "2020-01-01 08:00:00"); // query 10 is the older one
            }
        }
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 2);
        assertEquals("9", list.filterCloudServices.get(0).getName()); // newest first

        main.findViewById(R.id.ll_bh).performClick();
        assertEquals("10", list.filterCloudServices.get(0).getName());
        assertEquals("9", list.filterCloudServices.get(1).getName());
    }

    /** A number of more than ten digits is ordered by the number header as a number too. */
    @Test
    public void theNumberHeaderOrdersALongNumberAsANumber() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "20240101123456", "REQ-F1-LONG");
        sendQuery(app, "基础查询", SQUARE, "9", "REQ-F1-LONG-9");
        for (Map<String, Object> q : StubServer.of(port).state().list("cloudQueries")) {
            if ("REQ-F1-LONG".equals(q.get("requestId"))) {
                q.put("querytime", "2020-01-01 08:00:00"); // the long number is the older one
            }
        }
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 2);

        assertEquals("9", list.filterCloudServices.get(0).getName()); // newest first

        main.findViewById(R.id.ll_bh).performClick(); // descending
        assertEquals("20240101123456", list.filterCloudServices.get(0).getName());
        assertEquals("9", list.filterCloudServices.get(1).getName());
        layout(main.findViewById(R.id.rlv_cloud_service));
    }
}

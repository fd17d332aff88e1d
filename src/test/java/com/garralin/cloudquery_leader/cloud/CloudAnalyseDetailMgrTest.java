package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** F4: a shared result opened from a chat is accepted into the user's own results. */
@RunWith(RobolectricTestRunner.class)
public class CloudAnalyseDetailMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void anAcceptedShareBecomesTheUsersResult() throws Exception {
        // lisi (西城区) queries his district and shares the result with zhangsan (1001)
        String param = "{\"analyzetype\":\"土地利用现状\",\"range\":\"POLYGON ((116.33 39.90, 116.34 39.90, 116.34 39.91, 116.33 39.91, 116.33 39.90))\"}";
        Map<?, ?> added = (Map<?, ?>) asUser("lisi", "Ls@123456", "/cloudQuery/addOne.action",
                "id=t1&param=" + param + "&type=0&queryType=0&num=L1&nodeId=801&requestId=REQ-LISI&cloudTag=基础查询&analyzeType=0");
        Object rows = asUser("lisi", "Ls@123456", "/cloudQueryShare/addOne.action", "ids=" + added.get("id") + "&targetUsers=1001&sm=看看");
        String shareId = ((org.json.JSONArray) rows).getJSONObject(0).getString("id");

        SurveyApp app = login();
        MainActivity main = openMain();
        CloudAnalyseDetailMgr detail = main.pageManager.getCloudAnalyseDetailMgr();
        CloudServiceRoot shared = new CloudServiceRoot();
        shared.setRequestId("REQ-LISI");
        detail.showLayout();
        detail.setData(shared, true, false, shareId, null);
        main.findViewById(R.id.btn_accept).performClick();

        CloudServiceRoot mine = new CloudServiceRoot();
        mine.setRequestId("REQ-LISI");
        await(() -> CloudDbManager.getInstance(app).getRootCloudQueryFromDbByRequestId(mine, new StringBuffer())
                && mine.getState() == 1);
        assertEquals(shareId, mine.getFromId());
        assertTrue(mine.getCloudServices().get(0).resultTime.length() > 0);
    }
}

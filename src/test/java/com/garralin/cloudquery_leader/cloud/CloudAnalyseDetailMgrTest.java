package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A result's analysis report opens; a shared result opened from a chat is accepted into the user's own results. */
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

    /** The platform's PDF renderer, which Robolectric cannot run on SDK 35 (no pdfium): it opens a file and shows no page. */
    @Implements(PdfRenderer.class)
    public static class NoPdfium {
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected int getPageCount() {
            return 0;
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = NoPdfium.class)
    public void theAnalysisReportOpensItsPdfAndTheQueryStaysDone() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F4", "REQ-F4");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();
        main.findViewById(R.id.iv_cloud_analyse).performClick(); // asks for the one analysis there is (区域分析)
        CloudServiceRoot analysis = new CloudServiceRoot();
        analysis.setRequestId("REQ-F4");
        await(() -> CloudDbManager.getInstance(app).getRootCloudAnalyseFromDbByRequestId(analysis, new StringBuffer()) && analysis.getState() == 1);

        main.findViewById(R.id.iv_cloud_analyse).performClick(); // the report
        await(() -> { layout(main.getWindow().getDecorView()); return texts(main.getWindow().getDecorView()).contains("区域分析"); });
        assertNotEquals("pdf文件不存在，请重新请求", ShadowToast.getTextOfLatestToast());
        CloudServiceRoot query = new CloudServiceRoot();
        query.setRequestId("REQ-F4");
        assertTrue(CloudDbManager.getInstance(app).getRootCloudQueryFromDbByRequestId(query, new StringBuffer()));
        assertEquals(1, query.getState()); // the row stays 完成
    }

    /** A further analysis (更多) whose tag is a part of the done one's (区域 of 区域分析) is added beside it, not sent in its place. */
    @Test
    @Config(shadows = NoPdfium.class)
    @SuppressWarnings("unchecked")
    public void aFurtherAnalysisWhoseTagIsPartOfTheDoneOnesIsAddedBesideIt() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F5", "REQ-F5");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();
        main.findViewById(R.id.iv_cloud_analyse).performClick(); // 区域分析
        CloudServiceRoot analysis = new CloudServiceRoot();
        analysis.setRequestId("REQ-F5");
        await(() -> CloudDbManager.getInstance(app).getRootCloudAnalyseFromDbByRequestId(analysis, new StringBuffer()) && analysis.getState() == 1);

        // the server now offers one more analysis, tagged 区域, and the app loads it as the main screen does
        java.util.List<Object> items = null;
        for (Map<String, Object> node : stubserver.StubServer.of(port).state().list("cloudNodes")) {
            if ("802".equals(String.valueOf(node.get("id")))) items = (java.util.List<Object>) node.get("items");
        }
        Map<String, Object> more = new java.util.HashMap<>((Map<String, Object>) items.get(0));
        more.put("id", "8022");
        more.put("tag", "区域");
        items.add(more);
        try {
            assertTrue(app.getSurveyLogic().getCloudQueryItems(app.getAnalyseNodeList(), 1, new StringBuffer()));
            main.findViewById(R.id.iv_cloud_analyse).performClick(); // the report
            await(() -> { layout(main.getWindow().getDecorView()); return texts(main.getWindow().getDecorView()).contains("区域分析"); });
            main.findViewById(R.id.more_analyse).performClick(); // 区域 is the one left: asked at once

            CloudServiceRoot after = new CloudServiceRoot();
            after.setRequestId("REQ-F5");
            java.util.List<String> tags = new java.util.ArrayList<>();
            await(() -> {
                tags.clear();
                CloudDbManager.getInstance(app).getRootCloudAnalyseFromDbByRequestId(after, new StringBuffer());
                for (com.garralin.cloudquery_leader.cloud.bean.CloudService cs : after.getCloudServices()) tags.add(cs.tag);
                return tags.contains("区域");
            });
            assertTrue(String.valueOf(tags), tags.contains("区域分析"));
        } finally {
            items.remove(more);
            app.getSurveyLogic().getCloudQueryItems(app.getAnalyseNodeList(), 1, new StringBuffer());
        }
    }
}

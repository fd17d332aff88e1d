package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** F3: one result, opened from the list: the land classes that the query's shape overlaps; C55's large-model entry for its role. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceDetailMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theResultShowsTheOverlappedLandClassesAndAreas() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F3", "REQ-F3");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();

        CloudServiceDetailMgr detail = main.pageManager.getCloudServiceDetailMgr();
        layout(detail.contentView);
        List<String> shown = texts(detail.contentView);
        assertTrue(shown.toString(), shown.contains("水田"));
        assertTrue(shown.toString(), shown.contains("农村宅基地"));
        assertTrue(shown.toString(), shown.contains("356.46"));
        // the seeded user holds role 112 ("3#112", the separator Common.isContainRoleId splits on): the large-model entry shows
        assertTrue(detail.contentView.findViewById(R.id.iv_cloud_largemodel).isShown());
    }
}

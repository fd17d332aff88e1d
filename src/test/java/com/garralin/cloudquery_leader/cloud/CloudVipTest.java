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

import java.util.List;

/** The VIP entry stays hidden for a user who is neither from Jilin nor an expert; a multi-year query shows each year. */
@RunWith(RobolectricTestRunner.class)
public class CloudVipTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void multiYearQueryShowsEachYear_vipEntryHiddenForPlainUser() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "时序", SQUARE, "F7", "REQ-F7");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        assertEquals(View.GONE, main.findViewById(R.id.ll_cloud_vip).getVisibility());
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();

        CloudVipDetailNewMgr vip = main.pageManager.getCloudVipDetailMgr();
        layout(vip.contentView);
        List<String> shown = texts(vip.contentView);
        for (String year : new String[]{"2019", "2020", "2021"}) {
            assertTrue(shown.toString(), shown.contains(year + "年度土地利用现状"));
        }
    }
}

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

/** F23: the survey tab's daily-work home lists the user's businesses with their counts; "see all" opens every one. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskListMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void homeListsTheServersBusinessesAndSeeAllOpensAPlotList() throws Exception {
        login();
        MainActivity main = openMain();
        DailyTaskListMgr home = main.pageManager.getDailyTaskListMgr();
        home.showLayout();
        await(() -> texts(main.getWindow().getDecorView()).contains("违建别墅"));

        main.pageManager.getDailyTaskListAllMgr().showLayout();
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.recycler_view);
        layout(rows.getRootView());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_sync).performClick();
        assertTrue(main.pageManager.getDailyTaskTbListMgr().isLayoutInStack()
                || main.pageManager.getDailyTaskPrjListMgr().isLayoutInStack());
    }
}

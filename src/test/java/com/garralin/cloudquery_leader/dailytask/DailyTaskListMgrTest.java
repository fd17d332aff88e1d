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

/** The survey tab's daily-work home lists the user's businesses with their counts; "see all" opens every one. */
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

    /** The home opened again lists each business once, after the server's list has come in again. */
    @Test
    public void theHomeOpenedAgainListsEachBusinessOnce() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        loadBiz(app, main);
        DailyTaskListMgr home = main.pageManager.getDailyTaskListMgr();
        home.backBtnClick();
        home.showLayout(); // listed from the phone at once, then again when the server's list is stored
        for (int i = 0; i < 40; i++) { // the server's reply comes in
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.task_recyclerview);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = rows.getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((android.widget.TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());
        }
        assertTrue(names.contains("违建别墅"));
        assertEquals(new java.util.ArrayList<>(new java.util.LinkedHashSet<>(names)), names);
    }
}

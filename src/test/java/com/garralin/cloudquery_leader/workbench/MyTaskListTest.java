package com.garralin.cloudquery_leader.workbench;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.DailyTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workbench's task list shows the user's businesses and config tasks, each once, and narrows them by a keyword. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskListTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void businessIsListedAndFilteredByKeyword() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        DailyTestSupport.loadBiz(app, main);
        com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager.initContext(app);
        com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.importTask(app, "2001"); // config task 2001 on the phone
        main.findViewById(R.id.map_bottom_workbench).performClick();
        await(() -> main.pageManager.topPage() == main.pageManager.getWorkbenchMgr());
        main.findViewById(R.id.workBenchButton).performClick();
        await(() -> main.findViewById(R.id.task_list_recyclerview) != null);
        RecyclerView list = main.findViewById(R.id.task_list_recyclerview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        EditText key = main.findViewById(R.id.task_list_filter_searchkey);
        key.setText("土地征收");
        main.findViewById(R.id.task_list_filter_ok).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        key.setText("卫片");
        main.findViewById(R.id.task_list_filter_ok).performClick();
        assertEquals(1, list.getAdapter().getItemCount()); // config task 2001, once (it is no daily business)
    }

    /** A config task opened from the workbench: its 返回 leads back to the workbench, and back from there to the map, the task's plot list gone. */
    @Test
    public void backFromAnOpenedTaskLeadsThroughTheWorkbenchToTheMap() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager.initContext(app);
        String name = com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.importTask(app, "2001").getShowTaskName();
        main.findViewById(R.id.map_bottom_workbench).performClick();
        await(() -> main.pageManager.topPage() == main.pageManager.getWorkbenchMgr());
        main.findViewById(R.id.workBenchButton).performClick();
        android.view.View[] row = new android.view.View[1];
        await(() -> { // the task's row, laid out in the list
            RecyclerView list = main.findViewById(R.id.task_list_recyclerview);
            for (int i = 0; list != null && i < list.getChildCount() && row[0] == null; i++) {
                if (texts(list.getChildAt(i)).contains(name)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        DailyTestSupport.tap(row[0]);
        await(() -> main.pageManager.topPage() instanceof com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigTaskBaseListMgr);
        android.view.View back = shown(main.findViewById(R.id.viewContent), R.id.title_back); // the plot list's 返回
        DailyTestSupport.tap(back);
        assertEquals(main.pageManager.getWorkbenchMgr(), main.pageManager.topPage());
        assertFalse(back.isShown());

        main.onBackPressed();
        assertEquals(0, main.pageManager.getPages().size());
        assertFalse(back.isShown()); // the map, without the task's plot list
    }

    private static android.view.View shown(android.view.View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }
}

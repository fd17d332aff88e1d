package com.garralin.cloudquery_leader.workbench;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;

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

/** F49: the workbench's task list shows the user's businesses and config tasks, each once, and narrows them by a keyword. */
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
}

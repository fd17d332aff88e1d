package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.List;

/**
 * F9: the task assigned by the seed's message reaches the task list, its plot list and map open from there; the
 * plot list shows the imported plots and narrows them by a keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class F09PlotListTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void thePlotsAreListedAndFoundByNumber() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskListMgr list = main.pageManager.getConfigTaskListMgr();
        list.showLayout();
        list.setData(info, fields(local, info), null);
        View root = main.findViewById(R.id.viewContent); // the pages' container (the map takes the screen above it)
        await(() -> { layout(root); return texts(root).contains("110101-0001"); });
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("110102-0001"));

        list.onSearchKeyword("0002");
        await(() -> { layout(root); return !texts(root).contains("110101-0001"); });
        shown = texts(root);
        assertTrue(shown.toString(), shown.contains("110101-0002"));
        assertFalse(shown.toString(), shown.contains("110101-0001"));
    }

    @Test
    public void theAssignedTaskOpensFromTheTaskListWithItsPlotsAndMap() throws Exception {
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients(); // the login's preferences on this test's app
        SurveyApp app = login();
        com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(BIZ); // a phone without the task
        MainActivity main = openMain();
        // the map screen syncs its task messages once a minute: task 2001's assignment names its package
        for (int i = 0; i < 300 && !com.garralin.cloudquery_leader.app.UserDbManager.getInstance(app).isMessageExistAndHandled("5001", new StringBuffer()); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        main.findViewById(R.id.map_bottom_workbench).performClick();
        await(() -> main.pageManager.topPage() == main.pageManager.getWorkbenchMgr());
        main.findViewById(R.id.workBenchButton).performClick();
        View[] row = new View[1];
        await(() -> { // the task list's row of task 2001
            androidx.recyclerview.widget.RecyclerView tasks = main.findViewById(R.id.task_list_recyclerview);
            for (int k = 0; tasks != null && tasks.getAdapter() != null && k < tasks.getAdapter().getItemCount() && row[0] == null; k++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = tasks.getAdapter().createViewHolder(tasks, tasks.getAdapter().getItemViewType(k));
                ((androidx.recyclerview.widget.RecyclerView.Adapter) tasks.getAdapter()).bindViewHolder(holder, k);
                if (shows(holder.itemView, "2024年耕地卫片核查") && holder.itemView.isLongClickable()) row[0] = holder.itemView;
            }
            return row[0] != null;
        });
        row[0].performClick();
        View root = main.findViewById(R.id.viewContent);
        await(() -> { layout(root); return texts(root).contains("110101-0001"); });
        main.findViewById(R.id.title_right).performClick(); // the plot list's map
        assertTrue(main.pageManager.getConfigTaskTubanMapMgr().isLayoutInStack());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}

package com.garralin.cloudquery_leader.workbench;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bottom bar's workbench opens a panel of four tabs; its workbench tab shows the user's task list. The hand-off from that list. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchLayoutTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void workbenchTabShowsTheTaskList() throws Exception {
        login();
        MainActivity main = openMain();
        main.findViewById(R.id.map_bottom_workbench).performClick();
        await(() -> main.pageManager.topPage() == main.pageManager.getWorkbenchMgr());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.workBenchButton).performClick();
        assertEquals(1, pager.getCurrentItem());
        await(() -> { // the task list tab (MyTaskFragment2) is laid out
            android.view.View tabs = main.findViewById(R.id.segment_filter_title_segmentcontrol);
            return tabs != null && tabs.isShown();
        });
    }

    /**
     * Config task 2003 (origin 4) comes with the message sync of the main screen after login (its assignment names its
     * package); the next start's task sync gives it its origin and task code, and its row in the task list hands the session
     * and that code to the collection screens.
     */
    @Test
    public void originFourTaskOpensTheCollectionScreens() throws Exception {
        login();
        openMain();
        await(() -> { // the syncs start a second after the main screen; the messages come once a minute
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo task =
                    com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper.getHelper().getLowerConfigTask("2003");
            return task != null && task.locaDbpath != null && new java.io.File(task.locaDbpath).exists();
        });
        MainActivity main = openMain();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper.getInstance().getAllLowerConfigs().stream()
                .anyMatch(t -> "2003".equals(t.lowerId) && t.isGuoyuan()));
        main.findViewById(R.id.map_bottom_workbench).performClick();
        main.findViewById(R.id.workBenchButton).performClick();
        android.view.View[] row = new android.view.View[1];
        await(() -> { // the task list tab (MyTaskFragment2) lists the task
            androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.task_list_recyclerview);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                ((androidx.recyclerview.widget.RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, i);
                // the config task's row (long-clickable)
                if (shows(holder.itemView, "2024年农田信息采集(协同)") && holder.itemView.isLongClickable()) row[0] = holder.itemView;
            }
            return row[0] != null;
        });
        row[0].performClick();
        android.content.Intent handOff = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.lorriren.cloudcheck.GySettingActivity", handOff.getComponent().getClassName());
        assertEquals("6999b6cf-3006-45a8-9666-610dcfdc3781", handOff.getStringExtra("taskModel"));
    }

    private static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}

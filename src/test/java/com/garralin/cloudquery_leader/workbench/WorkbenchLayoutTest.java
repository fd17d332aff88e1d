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

/** F48: the bottom bar's workbench opens a panel of four tabs; its workbench tab shows the user's task list. */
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
}

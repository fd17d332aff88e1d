package com.garralin.cloudquery_leader.workbench;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F48: the workbench panel has four tabs; the workbench tab shows the user's task list. */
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
        main.pageManager.getWorkbenchMgr().showLayout();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.workBenchButton).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof WorkbenchFragment);
    }
}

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

import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;

/** The businesses shown on the home are chosen in the setting grid; the last shown one cannot be hidden. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskListSettingMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theLastShownBusinessCannotBeHidden() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        loadBiz(app, main);
        main.pageManager.getDailyTaskListSettingMgr().showLayout();
        android.widget.GridView shown = main.findViewById(R.id.gv_visible);
        int n = shown.getAdapter().getCount();
        assertTrue(n >= 2); // the two daily businesses, and config task 2001 once a minute's message sync (of this JVM) brought it
        for (int k = 1; k < n; k++) {
            shown.getAdapter().getView(0, null, shown).findViewById(R.id.ivCheckBox).performClick();
        }
        assertEquals(1, shown.getAdapter().getCount());
        // the harmless mistake: hiding the only business shown is refused
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.ivCheckBox).performClick();
        assertEquals("最少保留一个展示项", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown.getAdapter().getCount());
    }
}

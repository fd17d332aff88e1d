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

/** F24: hiding a business on the home stores its order -1; the last shown one cannot be hidden. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskListSettingMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void hidingStoresMinusOneAndTheLastBusinessStays() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        main.pageManager.getDailyTaskListMgr().showLayout();
        DailyTaskListSettingMgr setting = main.pageManager.getDailyTaskListSettingMgr();
        setting.showLayout();
        android.widget.GridView shown = main.findViewById(R.id.gv_visible);
        layout(shown.getRootView());
        int before = shown.getAdapter().getCount();
        assertTrue(before >= 2);
        for (int i = before; i > 1; i--) {
            shown.getChildAt(0).findViewById(R.id.ivCheckBox).performClick();
        }
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals(-1, SharedPrefrencesUtil.getData(app, "SP_BIZ_SETTING", "2001", 0));
        // the harmless mistake: hiding the last one is refused
        shown.getChildAt(0).findViewById(R.id.ivCheckBox).performClick();
        assertEquals("最少保留一个展示项", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown.getAdapter().getCount());
    }
}

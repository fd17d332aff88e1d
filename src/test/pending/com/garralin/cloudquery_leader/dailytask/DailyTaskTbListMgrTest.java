package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** F26: a loaded business's plots are listed; its map view draws them and a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskTbListMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void thePlotListAndTheMapShowTheBusinesssPlots() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        TaskBiz biz = loadBiz(app, main);
        DailyTaskPrjListMgr prjs = main.pageManager.getDailyTaskPrjListMgr();
        prjs.showLayout();
        prjs.setData(biz, null);
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.recycler_prjlist);
        await(() -> rows.getAdapter().getItemCount() > 0);
        layout(rows.getRootView());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(main.pageManager.getDailyTaskTbListMgr().isLayoutInStack());
        await(() -> texts(main.getWindow().getDecorView()).contains("110101-0001"));

        main.findViewById(R.id.view_title_right).performClick();
        DailyTaskTbMapMgr map = main.pageManager.getDailyTaskTbMapMgr();
        assertTrue(map.isLayoutInStack());
        assertTrue(main.getMapView().getLayers().count() > 0);
    }
}

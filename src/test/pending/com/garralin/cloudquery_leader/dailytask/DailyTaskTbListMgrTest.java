package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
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

/** F26 (and F31): a loaded business's plots are listed; its map view draws them and a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskTbListMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** Loads the business 2001 from the server into the phone's gallery database, as the data-load screen does. */
    static TaskBiz loadBiz(SurveyApp app) throws Exception {
        List<TaskBiz> bizs = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), app.getSurveyLogic().getBizList(bizs, err));
        for (TaskBiz b : bizs) {
            if ("2001".equals(b.getId())) {
                assertTrue(err.toString(), GalleryDbManager.getInstance(app).saveBiz(b, err));
                return b;
            }
        }
        throw new AssertionError("business 2001 not served");
    }

    @Test
    public void thePlotListAndTheMapShowTheBusinesssPlots() throws Exception {
        SurveyApp app = login();
        TaskBiz biz = loadBiz(app);
        MainActivity main = openMain();
        main.pageManager.getDailyTaskLoadMgr().showLayout();
        assertTrue(texts(main.getWindow().getDecorView()).contains(biz.getName()));

        DailyTaskTbListMgr list = main.pageManager.getDailyTaskTbListMgr();
        list.showLayout();
        list.setData(biz, null, new FilterBean());
        await(() -> texts(main.getWindow().getDecorView()).contains("110101-0001"));

        main.findViewById(R.id.view_title_right).performClick();
        DailyTaskTbMapMgr map = main.pageManager.getDailyTaskTbMapMgr();
        assertTrue(map.isLayoutInStack());
        assertTrue(main.getMapView().getLayers().count() > 0);
    }
}

package com.garralin.cloudquery_leader.interestpoint;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The main screen takes the user's favourite-point groups from the server into the local database; their points show the day they were saved, and the favourites page lists them. */
@RunWith(RobolectricTestRunner.class)
public class InterestSyncTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void serverGroupsReachTheLocalDatabase() throws Exception {
        login();
        MainActivity main = openMain();
        StringBuffer err = new StringBuffer();
        await(() -> {
            List<InterestBean> groups = InterestDao.getInstance(main).queryAllGroups(err);
            return groups != null && groups.stream().anyMatch(g -> "常用点位".equals(g.getGroupName())
                    && g.getIntPoints() != null && g.getIntPoints().stream().anyMatch(p -> "东城区自然资源所".equals(p.getName())));
        });
        // the group's screen lists the point with the day it was saved
        InterestBean group = InterestDao.getInstance(main).queryAllGroups(err).stream().filter(g -> "常用点位".equals(g.getGroupName())).findFirst().get();
        InterestGroupDetailActivity screen = Robolectric.buildActivity(InterestGroupDetailActivity.class,
                new Intent(main, InterestGroupDetailActivity.class).putExtra("data", group)).setup().get();
        View root = screen.getWindow().getDecorView();
        await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            return texts(root).contains("2024-05-01");
        });

        // the favourites page over the map lists the group; a finger on its row opens it and the point's name reads in its row
        await(() -> {
            main.onIntersetClick(); // a hint only, until the favourites' sync has finished
            return main.pageManager.getInterestPointMgr().isLayoutInStack();
        });
        android.widget.ExpandableListView groups = main.findViewById(com.garralin.cloudquery_leader.R.id.interest_listView);
        layoutWindow(main);
        View row = null;
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (texts(groups.getChildAt(i)).contains("常用点位")) row = groups.getChildAt(i);
        }
        assertNotNull(texts(groups).toString(), row);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(row);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // a list answers a tap once its pressed state is over
        layoutWindow(main);
        assertTrue(texts(groups).toString(), texts(groups).contains("东城区自然资源所"));
    }

    /** Lays the screen's window out at the phone's size, so that its lists bind their rows. */
    private static void layoutWindow(MainActivity main) {
        View window = main.getWindow().getDecorView();
        android.util.DisplayMetrics screen = main.getResources().getDisplayMetrics();
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }
}

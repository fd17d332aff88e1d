package com.garralin.cloudquery_leader.interestpoint;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;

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

/** F52: the main screen takes the user's favourite-point groups from the server into the local database; their points show the day they were saved. */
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
    }
}

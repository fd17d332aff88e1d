package com.garralin.cloudquery_leader.interestpoint;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A favourite-point group deleted from its detail screen goes from the server and from the local database. */
@RunWith(RobolectricTestRunner.class)
public class InterestGroupDetailActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void deletedGroupLeavesServerAndDevice() throws Exception {
        login();
        Map<String, Object> onServer = new HashMap<>(Map.of("groupId", "8699", "userId", "1001", "groupName", "临时点位", "isDefault", 0));
        stub().state().list("interestGroups").add(onServer);
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), InterestDao.getInstance(RuntimeEnvironment.getApplication()).insertGroup("8699", "临时点位", null, err));
        InterestBean group = new InterestBean();
        group.setGroupId("8699");
        group.setGroupName("临时点位");

        InterestGroupDetailActivity screen = Robolectric.buildActivity(InterestGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterestGroupDetailActivity.class).putExtra("data", group)).setup().get();
        screen.findViewById(R.id.group_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        await(screen::isFinishing);
        assertTrue(!stub().state().list("interestGroups").contains(onServer));
        List<InterestBean> local = InterestDao.getInstance(screen).queryAllGroups(err);
        assertTrue(local.stream().noneMatch(g -> "临时点位".equals(g.getGroupName())));
    }

    /** Points ticked and then let go by leaving the manage mode are not deleted by the next delete. */
    @Test
    public void pointsUntickedByLeavingManageModeAreNotDeleted() throws Exception {
        login();
        InterestBean.InterestPointBean point = new InterestBean.InterestPointBean();
        point.setName("村口");
        InterestBean group = new InterestBean();
        group.setGroupName("临时点位");
        group.setIntPoints(new ArrayList<>(List.of(point)));

        InterestGroupDetailActivity screen = Robolectric.buildActivity(InterestGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterestGroupDetailActivity.class).putExtra("data", group)).setup().get();
        screen.findViewById(R.id.manage).performClick();
        screen.findViewById(R.id.select_all_layout).performClick();
        screen.findViewById(R.id.manage).performClick(); // 完成: every tick goes
        screen.findViewById(R.id.manage).performClick();
        screen.findViewById(R.id.point_detele_button).performClick();
        assertEquals("请选择删除的收藏点！", ShadowToast.getTextOfLatestToast());
    }

    /** The add-group dialog opens on its first show and refuses an empty group name. */
    @Test
    public void addGroupDialogOpens() throws Exception {
        login();
        InterestGroupDetailActivity screen = Robolectric.buildActivity(InterestGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterestGroupDetailActivity.class).putExtra("data", new InterestBean())).setup().get();
        com.garralin.cloudquery_leader.interestpoint.dialog.AddNewGroupDialog dialog = new com.garralin.cloudquery_leader.interestpoint.dialog.AddNewGroupDialog(screen);
        dialog.show();
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("请输入组名", ShadowToast.getTextOfLatestToast());
    }
}

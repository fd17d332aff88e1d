package com.garralin.cloudquery_leader.workbench;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.WorkMsgInterface;
import com.garralin.cloudquery_leader.entity.WorkMsg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A work notice of the list, opened, is marked read on the server, shows its deadline, attachment and task, and opens that task. */
@RunWith(RobolectricTestRunner.class)
public class WorkMsgDetailTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void openedNoticeIsMarkedRead() throws Exception {
        login();
        MainActivity main = openMain();
        List<WorkMsg> list = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), WorkMsgInterface.getInstance(main).getWorkNotices(1, 20, "", null, null, null, null, list, err));
        WorkMsg msg = list.stream().filter(m -> "9301".equals(m.getId())).findFirst().get();
        assertTrue(!msg.isRead());

        main.pageManager.getWorkMsgDetailMgr().showWorkMsg(msg, "耕地保护");
        await(() -> !stub().state().where("workMsgReads", "id", "9301").isEmpty());
        assertEquals("1001", stub().state().where("workMsgReads", "id", "9301").get(0).get("userId"));
        await(() -> texts(main.findViewById(android.R.id.content)).containsAll(java.util.List.of("通知附件（1）：", "关联任务（1）：", "2024-12-31")));

        // its 关联任务 opens config task 2001 (on the phone) at its plot list
        com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager.initContext(main.getApplication());
        com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.importTask((com.garralin.cloudquery_leader.app.SurveyApp) main.getApplication(), "2001");
        androidx.recyclerview.widget.RecyclerView tasks = main.findViewById(R.id.activity_workmsg_detail_task_recyclerview);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.layout(main.getWindow().getDecorView());
        tasks.getChildAt(0).performClick();
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()),
                main.pageManager.getConfigTaskListMgr().isLayoutInStack() || main.pageManager.getConfigTaskAutoListMgr().isLayoutInStack());
    }

    /** A notice's task that the phone knows but whose database is missing is downloaded when tapped, and the loading dialog then closes. */
    @Test
    public void taskDownloadClosesItsDialog() throws Exception {
        com.garralin.cloudquery_leader.app.SurveyApp app = login();
        MainActivity main = openMain();
        List<WorkMsg> list = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), WorkMsgInterface.getInstance(main).getWorkNotices(1, 20, "", null, null, null, null, list, err));
        WorkMsg msg = list.stream().filter(m -> "9301".equals(m.getId())).findFirst().get();
        main.pageManager.getWorkMsgDetailMgr().showWorkMsg(msg, "耕地保护");
        await(() -> texts(main.findViewById(android.R.id.content)).contains("关联任务（1）："));

        com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager.initContext(main.getApplication());
        com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper helper =
                com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper.getHelper();
        com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.importTask(app, "2001");
        com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo local = helper.getLowerConfigTask("2001");
        local.locaDbpath = ""; // the task is known on the phone, its database is not
        helper.updateLowerConfigTask(local);
        androidx.recyclerview.widget.RecyclerView tasks = main.findViewById(R.id.activity_workmsg_detail_task_recyclerview);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.layout(main.getWindow().getDecorView());
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tasks.getChildAt(0).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing()); // 数据加载中
        await(() -> !dialog.isShowing());
        String path = helper.getLowerConfigTask("2001").locaDbpath;
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + path, !path.isEmpty() && new java.io.File(path).exists());
    }
}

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
import stubserver.StubServer;

import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import java.util.ArrayList;
import java.util.List;

/** A project added on the phone is saved locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskPrjAddMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aNewProjectReachesTheServer() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        DailyTaskPrjListMgr prjs = main.pageManager.getDailyTaskPrjListMgr();
        prjs.showLayout();
        prjs.setData(loadBiz(app, main), null);
        main.findViewById(R.id.view_add).performClick();
        ((android.widget.EditText) main.findViewById(R.id.et_prj_name)).setText("东城区补充批");
        ((android.widget.EditText) main.findViewById(R.id.et_prj_bh)).setText("DC-2024-09");
        main.findViewById(R.id.tv_right).performClick();
        await(() -> StubServer.of(port).state().first("projects", "prjName", "东城区补充批") != null);
        // the app takes the server's answer: its progress closes without a failure message
        await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast == null || !toast.contains("保存失败"));
    }

    /** A name refused as taken stays an unsaved edit, so 返回 asks before leaving. */
    @Test
    public void aRefusedNameIsStillAskedAboutOnBack() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        DailyTaskPrjListMgr prjs = main.pageManager.getDailyTaskPrjListMgr();
        prjs.showLayout();
        com.garralin.base.dailytask.bean.TaskBiz biz = loadBiz(app, main);
        List<com.garralin.base.dailytask.bean.TaskPrj> stored = new ArrayList<>(); // the user's project 4101, synced with the business
        await(() -> {
            stored.clear();
            GalleryDbManager.getInstance(app).getTaskPrjList(biz.getId(), stored, new StringBuffer());
            return stored.stream().anyMatch(p -> "东城区一般任务一批".equals(p.getPrjName()));
        });
        prjs.setData(biz, null);
        main.findViewById(R.id.view_add).performClick();
        ((android.widget.EditText) main.findViewById(R.id.et_prj_name)).setText("东城区一般任务一批");
        ((android.widget.EditText) main.findViewById(R.id.et_prj_bh)).setText("DC-2024-10");
        main.findViewById(R.id.tv_right).performClick();
        assertEquals("项目名称不可重名", ShadowToast.getTextOfLatestToast());
        android.view.View panel = main.findViewById(R.id.et_prj_name);
        while (panel.findViewById(R.id.back) == null) {
            panel = (android.view.View) panel.getParent();
        }
        panel.findViewById(R.id.back).performClick();
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(asked != null && asked.isShowing() && texts(asked.getWindow().getDecorView()).contains("修改的内容未保存，确定退出吗？"));
    }
}

package com.garralin.cloudquery_leader.export;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

/** The field-evidence task list exports a task's worked missions to an .xls with media folders. */
@RunWith(RobolectricTestRunner.class)
public class FieldTaskLayoutTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void exportWritesTheWorkbook() throws Exception {
        SurveyApp app = login();
        Task task = new Task();
        task.setCode("WP2024");
        task.setName("卫片举证");
        WyjzDbManager db = WyjzDbManager.getInstance(app);
        StringBuffer err = new StringBuffer();
        boolean synced = db.syncTasks(Collections.singletonList(task), err);
        assertTrue(err.toString(), synced);
        MissionDetailMgrTest.mission(app, "M-F60");
        assertTrue(db.updateMissionState("M-F60", 1, err));

        MainActivity main = openMain();
        FieldTaskLayout tasks = main.pageManager.getMessageDetailMgr();
        tasks.showLayout();
        tasks.showExportDialog(task);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.garralin.cloudquery_leader.R.id.dialog_confirm).performClick();
        await(() -> {
            File[] dirs = new File(PubDef.EXPORT_PATH).listFiles();
            return dirs != null && dirs.length > 0 && new File(dirs[0], "图斑信息核实记录表.xls").isFile();
        });
    }
}

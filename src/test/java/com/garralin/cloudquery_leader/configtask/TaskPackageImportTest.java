package com.garralin.cloudquery_leader.configtask;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.io.File;
import java.io.RandomAccessFile;

/** The task package is downloaded, checked and imported into the user's task folder; a damaged one is refused. */
@RunWith(RobolectricTestRunner.class)
public class TaskPackageImportTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void thePackageBecomesALocalTaskWithItsPlots() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        assertTrue(new File(local.locaDbpath).exists());
        assertEquals("2024年耕地卫片核查", local.configTaskName);
        ConfigTaskInfo info = taskInfo(local);
        assertEquals("tb_gdwphc", info.f_tablename);
        assertEquals(3, dao(local, info).selectDatas(null, null, null, null, new StringBuffer()).size());
    }

    @Test
    public void aPackageWithoutItsFieldTableIsRefused() throws Exception {
        SurveyApp app = login();
        File pkg = download(app, BIZ);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(pkg.getPath(), null, 0);
        db.execSQL("drop table task_fields");
        db.close();
        StringBuffer err = new StringBuffer();
        assertFalse(ParserConfigTaskManager.getInstance().checkDb(pkg.getPath(), err));
        assertTrue(err.toString(), err.toString().contains("task_fields"));
    }
}

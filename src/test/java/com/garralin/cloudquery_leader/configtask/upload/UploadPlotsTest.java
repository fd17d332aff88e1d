package com.garralin.cloudquery_leader.configtask.upload;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** A finished plot's record is uploaded (task data package to the object store, then the server told); its survey tab is filled first. */
@RunWith(RobolectricTestRunner.class)
public class UploadPlotsTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** The first edit box under root whose hint is the given text. */
    private static android.widget.EditText box(android.view.View root, String hint) {
        if (root instanceof android.widget.EditText && hint.contentEquals(((android.widget.EditText) root).getHint())) {
            return (android.widget.EditText) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.EditText found = box(((android.view.ViewGroup) root).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shown, with some height, within the phone's screen. */
    private static boolean onScreen(android.view.View v) {
        int[] at = new int[2];
        if (v == null || !v.isShown() || v.getHeight() == 0) {
            return false;
        }
        v.getLocationOnScreen(at);
        return at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aPlotSurveyedOnItsFormIsUploadedAndTheServerHoldsIt() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tuban = plot(local, info, "110102-0001");
        java.io.File shot = new java.io.File(app.getCacheDir(), "shot.jpg");
        java.nio.file.Files.write(shot.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Media photo = new Media(); // the plot's photo, already taken
        photo.setId(java.util.UUID.randomUUID().toString());
        photo.setGalleryOrDailyTaskId(tuban.getFid());
        photo.setType(1);
        photo.setLocalPath(shot.getPath());
        assertTrue(dao(local, info).insertMedia(photo, new StringBuffer()));
        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, tuban, false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View root = main.findViewById(com.garralin.cloudquery_leader.R.id.viewContent);
        root.findViewById(com.garralin.cloudquery_leader.R.id.tuban_detail_content).performClick(); // the survey tab
        await(() -> onScreen(box(root, "请输入备注"))); // the last of the three fields, on a 360x640 phone
        assertTrue(onScreen(box(root, "请输入图斑名称")));
        android.widget.EditText result = box(root, "请输入调查结果");
        result.requestFocus();
        result.setText("耕地");
        main.onBackPressed(); // leaving the form saves it, finished now that the required 调查结果 is there
        assertEquals("耕地", plot(local, info, "110102-0001").getFieldValue("f_dcjg"));
        assertEquals("3", plot(local, info, "110102-0001").getStatus());

        StringBuffer err = new StringBuffer();
        ConfigTaskUploadManager mgr = ConfigTaskUploadManager.getInstance(app);
        assertTrue(err.toString(), mgr.initUploadDb(local.locaDbpath, app.getCacheDir() + "/upload", err));
        tuban = plot(local, info, "110102-0001");
        assertTrue(err.toString(), mgr.initUploadDbDatas(Collections.singletonList(tuban), err));
        AtomicInteger done = new AtomicInteger();
        mgr.uploadGallery(app, BIZ, 0, false, Collections.singletonList(tuban), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ConfigTaskUploadManager.MSG_UPLOAD_SUCCESS || msg.what == ConfigTaskUploadManager.MSG_UPLOAD_FAILURE) {
                    done.set(msg.what);
                    err.append(msg.obj);
                }
            }
        }, err);
        await(() -> done.get() != 0);
        assertEquals(err.toString(), ConfigTaskUploadManager.MSG_UPLOAD_SUCCESS, done.get());
        java.util.List<java.util.Map<String, Object>> held = stubserver.StubServer.of(port).state().where("taskUploads", "bizId", BIZ);
        String key = String.valueOf(held.get(held.size() - 1).get("filePath")).replaceFirst("^https?://[^/]+/[^/]+/", "").replaceFirst("^/+", "");
        java.nio.file.Path pkg = stubserver.StubServer.of(port).state().object("survey-media", key);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(pkg.toString(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor c = db.rawQuery("select f_dcjg from " + info.f_tablename + " where f_tbbh = ?", new String[]{"110102-0001"})) {
            assertTrue(c.moveToFirst());
            assertEquals("耕地", c.getString(0)); // the server holds the surveyed plot
        } finally {
            db.close();
        }
    }
}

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

/** F20: a finished plot's record is uploaded (task data package to the object store, then the server told). */
@RunWith(RobolectricTestRunner.class)
public class F20UploadPlotsTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aFinishedPlotIsUploaded() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tuban = plot(local, info, "110102-0001");
        tuban.setFieldValue("f_dcjg", "耕地");
        ConfigTaskUploadManager mgr = ConfigTaskUploadManager.getInstance(app);
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), mgr.initUploadDb(local.locaDbpath, app.getCacheDir() + "/upload", err));
        assertTrue(err.toString(), mgr.initUploadDbDatas(Collections.singletonList(tuban), err));
        AtomicInteger result = new AtomicInteger();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ConfigTaskUploadManager.MSG_UPLOAD_SUCCESS || msg.what == ConfigTaskUploadManager.MSG_UPLOAD_FAILURE) {
                    result.set(msg.what);
                    err.append(msg.obj);
                }
            }
        };
        mgr.uploadGallery(app, BIZ, 0, false, Collections.singletonList(tuban), handler, err);
        await(() -> result.get() != 0);
        assertEquals(err.toString(), ConfigTaskUploadManager.MSG_UPLOAD_SUCCESS, result.get());
    }
}

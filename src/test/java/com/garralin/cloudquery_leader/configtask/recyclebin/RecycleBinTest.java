package com.garralin.cloudquery_leader.configtask.recyclebin;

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
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;

import java.util.List;
import java.util.UUID;

/** A deleted photo sits in the plot's recycle bin and comes back when restored. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aDeletedPhotoIsRestored() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tuban = plot(local, info, "110101-0002");
        ConfigTaskDao2 dao = dao(local, info);
        Media photo = new Media();
        photo.setId(UUID.randomUUID().toString());
        photo.setGalleryOrDailyTaskId(tuban.getFid());
        photo.setType(1);
        photo.setIsDel(1);
        assertTrue(dao.insertMedia(photo, new StringBuffer()));

        ConfigTaskMediaRecycleBinFragment bin = new ConfigTaskMediaRecycleBinFragment(info, tuban, null);
        List<Media> recycled = bin.loadMedia();
        assertEquals(1, recycled.size());
        assertTrue(bin.doRestore(recycled));
        assertTrue(dao.getRecycledMedias(tuban.getFid(), new StringBuffer()).isEmpty());
    }
}

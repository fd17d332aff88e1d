package com.garralin.cloudquery_leader.configtask.ui;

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
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskPhotoFragment;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** F14: a photo taken for a plot (position, heading) is kept with the plot and listed on its photo tab. */
@RunWith(RobolectricTestRunner.class)
public class F14PlotPhotosTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aTakenPhotoIsListedForItsPlot() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tuban = plot(local, info, "110101-0001");
        ConfigTaskDao2 dao = dao(local, info);
        Media photo = new Media();
        photo.setId(UUID.randomUUID().toString());
        photo.setGalleryOrDailyTaskId(tuban.getFid());
        photo.setType(1);
        photo.setLocalPath(app.getCacheDir() + "/p1.jpg");
        photo.setLon(116.411);
        photo.setLat(39.926);
        photo.setAzimuth("90");
        assertTrue(dao.insertMedia(photo, new StringBuffer()));

        List<Media> medias = dao.selectMediasByGalleryId(tuban.getFid(), new StringBuffer());
        assertEquals(1, medias.size());
        assertEquals(116.411, medias.get(0).getRealLon(), 1e-9);

        MainActivity main = openMain();
        ConfigTaskPhotoFragment tab = new ConfigTaskPhotoFragment(app, null, info, tuban, false, new ArrayList<>(medias));
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(tab, "photos").commitNow();
        assertFalse(tab.checkChange());
    }
}

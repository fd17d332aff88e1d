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

/**
 * The plot form saves what is entered; the harmless mistake: leaving the required survey
 * result (f_dcjg) empty stores the plot as incomplete (f_status 6) instead of surveyed.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoFormTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static ConfigTaskTuban saveWith(String dcjg) throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanNewDetailMgr form = main.pageManager.getConfigTaskTubanNewDetailMgr();
        ConfigTaskTuban tuban = plot(local, info, "110101-0001");
        if (dao(local, info).selectMediasByGalleryId(tuban.getFid(), new StringBuffer()).isEmpty()) {
            com.garralin.cloudquery_leader.configtask.db.bean.Media photo = new com.garralin.cloudquery_leader.configtask.db.bean.Media();
            photo.setId(java.util.UUID.randomUUID().toString()); // the plot's status is judged once it has a photo
            photo.setGalleryOrDailyTaskId(tuban.getFid());
            photo.setType(1);
            assertTrue(dao(local, info).insertMedia(photo, new StringBuffer()));
        }
        form.showLayout(info, tuban, false, false);
        tuban.setFieldValue("f_dcjg", dcjg);
        form.refreshLayerDatas("POLYGON ((116.410 39.925, 116.413 39.925, 116.413 39.927, 116.410 39.927, 116.410 39.925))", "110101", "东城区", "110101001");
        form.backBtnClick();
        return plot(local, info, "110101-0001");
    }

    @Test
    public void aFilledFormIsSavedWithItsBoundary() throws Exception {
        ConfigTaskTuban saved = saveWith("耕地");
        assertEquals("耕地", saved.getFieldValue("f_dcjg"));
        assertTrue(String.valueOf(saved.getFieldValue("f_shape")).startsWith("POLYGON"));
        assertEquals("3", saved.getStatus());
    }

    @Test
    public void anEmptyRequiredFieldLeavesThePlotIncomplete() throws Exception {
        ConfigTaskTuban saved = saveWith("");
        assertEquals("6", saved.getStatus());
    }

    /** The form's panel pulled up: the photo tab's viewer takes the panel's open height (its params are its RelativeLayout's). */
    @Test
    public void thePhotoViewerFollowsThePanel() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanNewDetailMgr().showLayout(info, plot(local, info, "110101-0001"), false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.garralin.cloudquery_leader.widget.scroll.ScrollLayout panel = main.findViewById(com.garralin.cloudquery_leader.R.id.scroll_layout_tuban);
        panel.setToOpen();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(panel.exitOffset - panel.maxOffset, main.findViewById(com.garralin.cloudquery_leader.R.id.rl_middel).getLayoutParams().height);
    }

    /** The form's back arrow leaves it, as the phone's back key does. */
    @Test
    public void theBackArrowLeavesTheForm() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanNewDetailMgr form = main.pageManager.getConfigTaskTubanNewDetailMgr();
        form.showLayout(info, plot(local, info, "110101-0001"), false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertSame(form, main.pageManager.topPage());
        main.findViewById(com.garralin.cloudquery_leader.R.id.snap_back).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNotSame(form, main.pageManager.topPage());
    }
}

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

import java.util.List;

/** The legacy plot form (this task has no detail field groups) opens and its basic-info tab shows the plot. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFormTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aPlotOpensInTheLegacyForm() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        assertFalse(info.isUseNewDetail());
        MainActivity main = openMain();
        ConfigTaskTubanDetailMgr form = main.pageManager.getConfigTaskTubanDetailMgr();
        form.showLayout(info, plot(local, info, "110101-0002"), false, false);
        android.view.View root = main.findViewById(com.garralin.cloudquery_leader.R.id.viewContent); // the pages container
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the UI loop adds the form's tabs (their fragments) before a user can tap
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(root.findViewById(com.garralin.cloudquery_leader.R.id.wjbs_jbxx_detail)); // the basic-info tab, by a finger
        await(() -> { layout(root); return texts(root).contains("110101-0002"); });
    }

    /** The basic-info tab shows its plot again when the system recreates the screen (rotation, process restore). */
    @Test
    public void theBasicInfoTabComesBackAfterRecreation() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoJbxxFragment(null, info, plot(local, info, "110101-0002")), "jbxx").commitNow();

        host.recreate(); // the framework builds the tab again with its no-arg constructor
        android.view.View again = host.get().getSupportFragmentManager().findFragmentByTag("jbxx").getView();
        await(() -> { layout(again); return texts(again).contains("110101-0002"); });
    }

    /** A drawn boundary's region name replaces the one that the basic-info tab shows and keeps. */
    @Test
    public void theDrawnRegionNameIsKept() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tb = plot(local, info, "110101-0002");
        com.garralin.cloudquery_leader.configtask.db.bean.TaskField name = new com.garralin.cloudquery_leader.configtask.db.bean.TaskField();
        name.f_fieldname = "f_xzqmc"; // a task whose basic info lists the region name, open to edit
        name.f_alias = "行政区名称";
        name.f_fieldtype = "varchar";
        name.f_isbase = 1;
        name.f_isedit = 1;
        name.setValue("东城区");
        tb.getTaskFields().add(name);
        com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoJbxxFragment tab =
                new com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoJbxxFragment(null, info, tb);
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        await(() -> { layout(tab.getView()); return texts(tab.getView()).contains("东城区"); });

        name.setValue("西城区"); // as the detail form does with the drawn boundary's region
        tab.refreashXzqmc("西城区");
        assertEquals("西城区", name.getValue());
    }

    /** A voice note (按住说话, held and let go) on a plot opened from the plot list is kept in the plot's photo folder and listed. */
    @Test
    public void aVoiceNoteIsKeptBesideThePlotsPhotos() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskListMgr list = main.pageManager.getConfigTaskListMgr();
        list.showLayout();
        list.setData(info, fields(local, info), null);
        android.view.View root = main.findViewById(com.garralin.cloudquery_leader.R.id.viewContent);
        await(() -> { layout(root); return texts(root).contains("110101-0001"); });
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(com.garralin.cloudquery_leader.gallery.SnapTestSupport.withText(root, "110101-0001"));
        await(() -> main.pageManager.getConfigTaskTubanDetailMgr().isLayoutInStack());
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(root.findViewById(com.garralin.cloudquery_leader.R.id.tuban_detail_content)); // 外业信息
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(clip -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));

        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(root.findViewById(com.garralin.cloudquery_leader.R.id.bt_audio_input));

        String fid = plot(local, info, "110101-0001").getFid();
        java.util.function.Supplier<java.util.Optional<com.garralin.cloudquery_leader.configtask.db.bean.Media>> clip = () -> dao(local, info)
                .selectMediasByGalleryId(fid, new StringBuffer()).stream().filter(m -> m.getType() == 3).findFirst();
        await(() -> clip.get().isPresent());
        java.io.File photos = new java.io.File(SurveyApp.CONFIG_TASK_PATH, "media" + java.io.File.separator + fid); // where the plot camera keeps its shots
        assertEquals(new java.io.File(photos, "record"), new java.io.File(clip.get().get().getLocalPath()).getParentFile());
        await(() -> { layout(root); return texts(root).contains("2″"); });
        // the clip's length stands whole beside its play icon in the narrowest clip box
        android.widget.TextView length = (android.widget.TextView) com.garralin.cloudquery_leader.gallery.SnapTestSupport.withText(root, "2″");
        assertTrue(length.getWidth() + " px", length.getWidth() >= length.getPaint().measureText("2″"));
    }
}

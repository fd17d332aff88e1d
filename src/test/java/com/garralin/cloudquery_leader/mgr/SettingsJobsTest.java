package com.garralin.cloudquery_leader.mgr;

import static com.garralin.cloudquery_leader.mgr.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.ApplyAreaActivity;
import com.garralin.cloudquery_leader.ApplyDetailAreaActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.SettingActivity;
import com.garralin.cloudquery_leader.SyncActivity;
import com.garralin.cloudquery_leader.TaskVisibleSettingActivity;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.repository.RepositoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Settings, document repository. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** The settings screen's choices are kept in the user's preferences. */
    @Test
    public void settings() throws Exception {
        SurveyApp app = login("zhangsan", "Zs@123456");
        SharedPreferences user = app.getSharedPreferences("user", 0);
        SettingActivity screen = open(SettingActivity.class);

        screen.findViewById(R.id.sync_upload_item).performClick();
        SyncActivity sync = next(screen, SyncActivity.class);
        sync.findViewById(R.id.option2).performClick();
        sync.findViewById(R.id.btn_save).performClick();
        assertEquals(2, user.getInt("SP_SNAP", 0));

        screen.findViewById(R.id.task_visible_item).performClick();
        TaskVisibleSettingActivity visible = next(screen, TaskVisibleSettingActivity.class);
        visible.findViewById(R.id.self_visible_setting_btn).performClick();
        assertFalse(user.getBoolean("task_visible_all", true));

        boolean byCell = Common.IS_LOCATE_BY_CELL;
        screen.findViewById(R.id.locate_cell_icon).performClick();
        assertEquals(!byCell, user.getBoolean("isLocByCell", byCell));
        boolean backup = app.isAutoBackup();
        screen.findViewById(R.id.auto_backup_icon).performClick();
        assertEquals(!backup, app.isAutoBackup());
    }

    /** A manual in the repository is downloaded from the object store on confirmation. */
    @Test
    public void repositoryDownload() throws Exception {
        login("zhangsan", "Zs@123456");
        Path manual = state().object("survey-media", "docs/manual.pdf"); // the seed's manual, in the object store
        RepositoryActivity screen = open(RepositoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);
        find(screen, "下载").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        File file = new File(PubDef.REPOSITORY_PATH, "manual.pdf");
        await(file::exists);
        long size = Files.size(manual);
        await(() -> file.length() == size);
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), 0, 4));
    }

    /** A document whose name holds an apostrophe is kept and listed like the others. */
    @Test
    public void repositoryListsANameWithAnApostrophe() throws Exception {
        login("zhangsan", "Zs@123456");
        Map<String, Object> guide = new java.util.LinkedHashMap<>(state().list("docs").get(0)); // the seed's manual under another name
        guide.put("id", "9602");
        guide.put("name", "Collector's guide.pdf");
        state().list("docs").add(guide);
        try {
            RepositoryActivity screen = open(RepositoryActivity.class);
            await(() -> find(screen.getWindow().getDecorView(), "Collector's guide") != null);
        } finally {
            state().list("docs").remove(guide);
        }
    }
}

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
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAttachFragment;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/** The attachment tab lists the plot's attachments under the title "附件名称(n)". */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theAttachmentTabShowsItsTitleWithTheCount() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskAttachFragment tab = new ConfigTaskAttachFragment(app, info, plot(local, info, "110101-0001"), null);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        layout(main.getWindow().getDecorView());
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("附件名称(")));
    }

    /** A Word attachment kept on the phone opens in the phone's Word viewer, handed over as content that viewer may read. */
    @Test
    public void aWordAttachmentOpensInAWordViewer() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tb = plot(local, info, "110101-0001");
        java.io.File db = new java.io.File(config.PathConstants.APP_DATA_PATH, info.f_tablename + ".db"); // the tab's media table
        db.getParentFile().mkdirs();
        java.nio.file.Files.copy(new java.io.File(local.locaDbpath).toPath(), db.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Media doc = new Media();
        doc.setGalleryOrDailyTaskId(tb.getFid());
        doc.setDeviceSource(2);
        doc.setType(10);
        doc.setFilename("说明.docx");
        doc.setServerpath("http://127.0.0.1:" + port + "/t/files/说明.docx");
        assertTrue(com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory.getDao(app, db.getPath(), info.f_tablename, new java.util.ArrayList<>()).insertMedia(doc, new StringBuffer()));
        java.io.File file = new java.io.File(config.PathConstants.APP_DATA_PATH + "/attach/" + info.f_bizid + "/" + tb.getFid(), "说明.docx"); // downloaded before
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[]{0x50, 0x4b, 3, 4});
        android.content.ComponentName viewer = new android.content.ComponentName("com.example.word", "com.example.word.ViewActivity");
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        android.content.IntentFilter word = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        word.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        word.addDataType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, word);

        MainActivity main = openMain();
        ConfigTaskAttachFragment tab = new ConfigTaskAttachFragment(app, info, tb, null);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        layout(main.getWindow().getDecorView());
        androidx.recyclerview.widget.RecyclerView list = tab.getView().findViewById(com.garralin.cloudquery_leader.R.id.attach_recycler);
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        ((androidx.recyclerview.widget.RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 1); // the row under the title
        row.itemView.performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(latestToast(), opened);
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", opened.getType());
        assertEquals("content", opened.getData().getScheme());
        assertTrue((opened.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

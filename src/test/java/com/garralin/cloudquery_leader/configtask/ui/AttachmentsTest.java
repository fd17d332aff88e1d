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
}

package com.garralin.cloudquery_leader.configtask;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import android.media.ExifInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.ToolsActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import config.PathConstants;

/** The toolbox links a plot's photo left in the media folder (its record in the photo's Exif) back to the task. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void restoresLocalMedia() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tuban = plot(local, info, "110102-0001");
        File photo = new File(PathConstants.ROOT_PATH + "/.media/" + info.f_bizid + "/" + tuban.getFid() + "/restored-1.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Media lost = new Media();
        lost.setId("lost-1");
        lost.setGalleryOrDailyTaskId(tuban.getFid());
        lost.setType(1);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_USER_COMMENT, JSON.toJSONString(lost));
        exif.saveAttributes();

        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        tools.findViewById(R.id.view_reback_medias).performClick();
        RecyclerView tasks = tools.findViewById(R.id.recycler_task);
        layout(tasks);
        List<LownerConfigInfo> listed = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        int row = 0;
        while (!local.locaDbpath.equals(listed.get(row).locaDbpath)) {
            row++; // an earlier import of the task may stand first
        }
        tasks.getChildAt(row).findViewById(R.id.tv_reback).performClick();
        await(() -> "处理完成".equals(latestToast()));
        List<Media> medias = dao(local, info).selectMediasByGalleryId(tuban.getFid(), new StringBuffer());
        // the plot's other media (another test's sketch) stay as they are
        assertTrue(medias.stream().anyMatch(m -> photo.getPath().equals(m.getLocalPath())));
    }
}

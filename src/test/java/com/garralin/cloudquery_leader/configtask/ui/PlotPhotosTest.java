package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskPhotoFragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A photo taken for a plot (position, heading) is kept with the plot and listed on its photo tab. */
@RunWith(RobolectricTestRunner.class)
public class PlotPhotosTest {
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
        // the plot's media listed with the photo (other tests of this JVM may have given it a voice note or photo)
        Media listed = medias.stream().filter(m -> photo.getId().equals(m.getId())).findFirst().orElseThrow(AssertionError::new);
        assertEquals(116.411, listed.getRealLon(), 1e-9);

        MainActivity main = openMain();
        ConfigTaskPhotoFragment tab = new ConfigTaskPhotoFragment(app, null, info, tuban, false, new ArrayList<>(medias));
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(tab, "photos").commitNow();
        assertFalse(tab.checkChange());
    }

    /** On the plot form's photo tab a tapped photo opens over the grid, in the size the form's panel gives it, and the bottom bar's 返回 closes it. */
    @Test
    public void aTappedPhotoOpensOverTheGrid() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tuban = plot(local, info, "110101-0002");
        Media photo = storedPhoto(app, local, info, tuban, "p2.jpg");

        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, tuban, false, false); // opens on the photo tab
        View root = main.findViewById(com.garralin.cloudquery_leader.R.id.viewContent);
        cellOf(root, photo).findViewById(com.garralin.cloudquery_leader.R.id.img).performClick();
        layout(root);
        View shown = root.findViewById(com.garralin.cloudquery_leader.R.id.show_layout);
        assertTrue(shown.isShown() && shown.getHeight() > 0);

        // the viewer's close control (the bottom bar's 返回) takes the user back to the grid
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(root.findViewById(R.id.camera_back_real));
        assertFalse(shown.isShown());
        assertTrue(root.findViewById(R.id.medias_recycler).isShown());
    }

    /** A photo deleted from the viewer (the bottom bar's 删除, confirmed) leaves the viewer's pages as well as the grid. */
    @Test
    public void aDeletedPhotoLeavesTheViewersPages() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskTuban tuban = plot(local, info, "110102-0001");
        Media photo = storedPhoto(app, local, info, tuban, "p3.jpg");

        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, tuban, false, false); // opens on the photo tab
        View root = main.findViewById(com.garralin.cloudquery_leader.R.id.viewContent);
        cellOf(root, photo).findViewById(R.id.img).performClick();
        layout(root);
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.view_img_vp);
        int pages = pager.getAdapter().getCount();

        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(root.findViewById(R.id.camera_del_real));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        RecyclerView grid = root.findViewById(R.id.medias_recycler);
        await(() -> ((multitype.MultiTypeAdapter) grid.getAdapter()).getItems().stream()
                .noneMatch(m -> m instanceof Media && photo.getId().equals(((Media) m).getId())));
        assertEquals(pages - 1, pager.getAdapter().getCount());
    }

    /** A photo of the plot, stored in the task's database with its file under the app's cache. */
    private static Media storedPhoto(SurveyApp app, LownerConfigInfo local, ConfigTaskInfo info, ConfigTaskTuban tuban, String file) throws Exception {
        Media photo = new Media();
        photo.setId(UUID.randomUUID().toString());
        photo.setGalleryOrDailyTaskId(tuban.getFid());
        photo.setType(1);
        photo.setLocalPath(app.getCacheDir() + "/" + file);
        assertTrue(dao(local, info).insertMedia(photo, new StringBuffer()));
        return photo;
    }

    /** The photo's cell in the plot form's photo grid under root, once the grid shows it. */
    private static View cellOf(View root, Media photo) throws Exception {
        View[] cell = new View[1];
        await(() -> {
            layout(root);
            RecyclerView grid = root.findViewById(R.id.medias_recycler);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                int at = grid.getChildAdapterPosition(grid.getChildAt(i));
                if (at >= 0 && photo.getId().equals(((Media) ((multitype.MultiTypeAdapter) grid.getAdapter()).getItems().get(at)).getId())) cell[0] = grid.getChildAt(i);
            }
            return cell[0] != null;
        });
        return cell[0];
    }
}

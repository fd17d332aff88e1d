package com.garralin.cloudquery_leader.news;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.news.bean.NewsMediaBean;
import com.garralin.cloudquery_leader.news.bean.NewsTubanBean;
import com.garralin.cloudquery_leader.news.ui.NewsMediaListMgr;
import com.garralin.cloudquery_leader.news.ui.NewsTubanLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A photo added to a news item is uploaded and linked on leaving; a plot drawn for it is submitted. */
@RunWith(RobolectricTestRunner.class)
public class NewsMediaAndPlotsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void photoIsUploadedAndLinkedToTheNews() throws Exception {
        login();
        MainActivity main = openMain();
        NewsMediaListMgr media = main.pageManager.getNewsMediaListMgr();
        media.showLayout();
        media.bindMedias("9401", new ArrayList<NewsMediaBean>());
        File photo = new File(main.getCacheDir(), "news.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        tap(main.findViewById(R.id.news_media_list_take_ib)); // 拍摄: the camera's result comes back below
        media.addMedia(116.40, 39.91, 90, photo.getPath()); // as MainActivity hands on the camera's result
        ShadowLooper.idleMainLooper();
        View shown = main.findViewById(R.id.news_media_thumbnail), date = main.findViewById(R.id.card_create_time);
        assertEquals(main.findViewById(R.id.news_media_list_pager).getWidth(), shown.getWidth()); // the photo, not a stamp
        tap(shown); // its thumbnails open at the right edge, clear of the date
        ShadowLooper.idleMainLooper();
        int[] at = new int[2], strip = new int[2];
        date.getLocationInWindow(at);
        main.findViewById(R.id.news_media_list_thumb_pager).getLocationInWindow(strip);
        assertTrue(at[0] + date.getWidth() <= strip[0]);
        media.backBtnClick(); // closes the thumbnails first
        media.backBtnClick();
        confirmLatestDialog();
        await(() -> !stub().state().where("newsMedias", "resourceId", "9401").isEmpty());
        Map<String, Object> linked = stub().state().where("newsMedias", "resourceId", "9401").get(0);
        String link = String.valueOf(linked.get("serverpath")); // names the photo's object in the store
        assertEquals(true, stub().state().list("objects").stream().anyMatch(o -> link.endsWith("/" + o.get("key"))));
    }

    /** A photo whose link the server refused is still to be submitted, and leaving again links it. */
    @Test
    public void photoRefusedOnceIsLinkedOnTheNextSubmit() throws Exception {
        login();
        MainActivity main = openMain();
        NewsMediaListMgr media = main.pageManager.getNewsMediaListMgr();
        media.showLayout();
        List<NewsMediaBean> photos = new ArrayList<>();
        media.bindMedias("9401/x", photos); // no link path on the server for this id: the link is refused
        File photo = new File(main.getCacheDir(), "refused.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        media.addMedia(116.40, 39.91, 90, photo.getPath());
        String id = photos.get(0).getId();
        media.backBtnClick();
        confirmLatestDialog();
        await(() -> "提交失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        media.bindMedias("9401", photos);
        media.backBtnClick(); // asks again for the unsubmitted photo
        confirmLatestDialog();
        await(() -> stub().state().where("newsMedias", "resourceId", "9401").stream()
                .anyMatch(m -> String.valueOf(m.get("serverpath")).endsWith(id + ".jpg")));
    }

    @Test
    public void drawnPlotIsSubmittedForTheNews() throws Exception {
        login();
        MainActivity main = openMain();
        NewsTubanLayout plots = main.pageManager.getNewsShareMgr();
        plots.showLayout();
        List<NewsTubanBean> list = new ArrayList<>();
        plots.setNewsData("9401", list);
        plots.addTuban("POLYGON((116.410 39.925,116.412 39.925,116.412 39.927,116.410 39.927,116.410 39.925))");
        await(() -> list.size() == 1);
        plots.backBtnClick();
        confirmLatestDialog();
        await(() -> !stub().state().where("newsTbs", "newsId", "9401").isEmpty());
        assertEquals("1号图斑", stub().state().where("newsTbs", "newsId", "9401").get(0).get("name"));
    }
}

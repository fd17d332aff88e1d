package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.camerax.SelfKotlinCameraActivity;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.mobile.datasources.BitmapOverlayRasterTileDataSource;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.RasterTileLayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** One result, opened from the list: the land classes that the query's shape overlaps; the large-model entry for its role. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceDetailMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theResultShowsTheOverlappedLandClassesAndAreas() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F3", "REQ-F3");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();

        CloudServiceDetailMgr detail = main.pageManager.getCloudServiceDetailMgr();
        layout(detail.contentView);
        List<String> shown = texts(detail.contentView);
        assertTrue(shown.toString(), shown.contains("水田"));
        assertTrue(shown.toString(), shown.contains("农村宅基地"));
        assertTrue(shown.toString(), shown.contains("356.46"));
        // the seeded user holds role 112 ("3#112", the separator Common.isContainRoleId splits on): the large-model entry shows
        assertTrue(detail.contentView.findViewById(R.id.iv_cloud_largemodel).isShown());

        // 专题图, tapped by a finger, takes the picture's place (this result has none: its empty tip); 截图 brings the shot back
        android.view.ViewGroup tabs = detail.contentView.findViewById(R.id.cloud_detail_map_pic_segcontrol);
        View shot = detail.contentView.findViewById(R.id.activity_cloudservice_detail_layer_pic);
        View none = detail.contentView.findViewById(R.id.activity_cloudservice_detail_empty_pic);
        assertTrue(shot.isShown() && !none.isShown());
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(tabs.getChildAt(1));
        assertTrue(texts(none).toString(), none.isShown() && !shot.isShown() && texts(none).get(0).startsWith("暂无"));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(tabs.getChildAt(0));
        assertTrue(shot.isShown() && !none.isShown());

        // the segment 最新影像 shows the satellite toggle; pressed, the newest imagery of the shape lies on the map, with no error
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(((android.view.ViewGroup) detail.contentView.findViewById(R.id.cloud_detail_map_pic_segcontrol)).getChildAt(2));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(detail.contentView.findViewById(R.id.iv_cloud_satellite));
        await(() -> satelliteLayer(main) != null || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载最新影像出错"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), satelliteLayer(main) != null);
    }

    /** The newest imagery, left for another segment, comes back on the map when its segment's toggle is pressed again. */
    @Test
    public void theNewestImageryLoadsAgainAfterAnotherSegment() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F3", "REQ-F3-SAT");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();
        CloudServiceDetailMgr detail = main.pageManager.getCloudServiceDetailMgr();
        layout(detail.contentView);
        android.view.ViewGroup tabs = detail.contentView.findViewById(R.id.cloud_detail_map_pic_segcontrol);
        View satellite = detail.contentView.findViewById(R.id.iv_cloud_satellite);

        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(tabs.getChildAt(2));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(satellite);
        await(() -> satelliteLayer(main) != null || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载最新影像出错"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), satelliteLayer(main) != null);
        // 截图 takes the imagery off the map
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(tabs.getChildAt(0));
        assertTrue(satelliteLayer(main) == null);

        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(tabs.getChildAt(2));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(satellite);
        await(() -> satelliteLayer(main) != null || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载最新影像出错"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), satelliteLayer(main) != null);
    }

    private static Layer satelliteLayer(MainActivity main) {
        for (int i = 0; i < main.getMapView().getLayers().count(); i++) {
            Layer l = main.getMapView().getLayers().get(i);
            if (l instanceof RasterTileLayer && ((RasterTileLayer) l).getDataSource() instanceof BitmapOverlayRasterTileDataSource) return l;
        }
        return null;
    }

    /** The result's snap button, pressed by a finger, opens the task camera; its shutter shows over the preview on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void theSnapButtonOpensTheCameraWithItsShutterShown() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "基础查询", SQUARE, "F3", "REQ-F3-CAM");
        Gallery snap = new Gallery(); // the result's snap, taken before
        snap.setId(UUID.randomUUID().toString());
        snap.setRequestId("REQ-F3-CAM");
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), GalleryDbManager.getInstance(app).saveGallery(snap, true, err));
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(main.pageManager.getCloudServiceDetailMgr().contentView.findViewById(R.id.iv_quick_snap));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfKotlinCameraActivity.class.getName(), intent.getComponent().getClassName());
        SelfKotlinCameraActivity camera = Robolectric.buildActivity(SelfKotlinCameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the camera picks its mode after 500 ms
        View shutter = camera.findViewById(R.id.btn_shutter_camera);
        Rect shown = new Rect();
        assertTrue(shutter.isShown() && shutter.getGlobalVisibleRect(shown));
        assertTrue(shown.toString(), shown.width() >= 40 && shown.bottom <= 640);
    }
}

package com.garralin.cloudquery_leader.gallery.quicksnap;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.drag;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.SnapTypeActivity;
import com.garralin.cloudquery_leader.dailytask.DailyTestSupport;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.VectorElementVector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A snap's detail page shows it (a drone photo with its view range on the map). A snap becomes a plot of a general-task project, photos and all. */
@RunWith(RobolectricTestRunner.class)
public class SnapDetailMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** The screen's frames still scheduled run while the app is there, not in the next test's start. */
    @After
    public void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void aSnapBecomesAPlotOfAGeneralTaskProject() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        TaskBiz biz = new TaskBiz();
        biz.setId("1");
        biz.setName("一般任务");
        assertTrue(err.toString(), db().saveBiz(biz, err));
        TaskPrj prj = new TaskPrj();
        prj.setId("prj-east");
        prj.setBizId("1");
        prj.setPrjName("东城巡查");
        prj.setTbNum(1);
        assertTrue(err.toString(), db().savePrj(prj, err));
        Gallery g = snap("沟渠占用", "可疑图斑");
        MainActivity main = openMain();

        SnapToTaskPrjListMgr projects = main.pageManager.getSnapToTaskPrjListMgr();
        projects.showLayout();
        projects.setData(biz, g);
        View root = panels(main);
        layout(root);
        await(() -> {
            layout(root);
            return withText(root, "东城巡查") != null;
        });
        tappable(withText(root, "东城巡查")).performClick();
        root.findViewById(R.id.tv_right_title_menu).performClick();
        await(() -> "成功!".equals(ShadowToast.getTextOfLatestToast()));

        List<Gallery> plots = new ArrayList<>();
        TaskState all = new TaskState(TaskPrj.STATE_ALL, "全部", true);
        assertEquals(1, db().queryTaskGalleries("prj-east", SortType.Desc, all, "", 0, plots, err));
        assertEquals("1", plots.get(0).getBizid());
        assertEquals(1, medias(plots.get(0).getId()).size());
    }

    /** 转任务 from a cloud object (no snap of its own): 违建巡查 (which converts a snap) is refused, as the panel refuses other pairs, and 一般任务 lists its projects. */
    @Test
    public void aCloudObjectGoesToAGeneralTaskProjectButNotToAnIllegalBuildingCheck() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        TaskBiz check = new TaskBiz();
        check.setId("2");
        check.setName("违建巡查");
        assertTrue(err.toString(), db().saveBiz(check, err));
        TaskBiz biz = new TaskBiz();
        biz.setId("1");
        biz.setName("一般任务");
        biz.setNumAll(1);
        assertTrue(err.toString(), db().saveBiz(biz, err));
        TaskPrj prj = new TaskPrj();
        prj.setId("prj-west");
        prj.setBizId("1");
        prj.setPrjName("西城巡查");
        prj.setTbNum(1);
        assertTrue(err.toString(), db().savePrj(prj, err));
        MainActivity main = openMain();

        main.pageManager.getSnapToTaskMgr().showLayout(new com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot());
        View root = panels(main);
        layout(root);
        androidx.recyclerview.widget.RecyclerView rows = root.findViewById(R.id.rv_snaptotask_taskTypeRecycler);
        View panel = rows;
        while (panel.findViewById(R.id.tv_title_right) == null) panel = (View) panel.getParent();
        rowOf(root, rows, "2").performClick();
        panel.findViewById(R.id.tv_title_right).performClick(); // the panel's 确定
        assertEquals("该两种类型目前不支持互转!", ShadowToast.getTextOfLatestToast());

        rowOf(root, rows, "1").performClick(); // 一般任务
        await(() -> {
            layout(root);
            return withText(root, "西城巡查") != null;
        });
    }

    /** 一般任务 hides the panel's 确定 (it goes on to its projects); back on the panel, 违建巡查 brings it back. */
    @Test
    public void anotherTaskTypeAfterTheGeneralTaskShowsTheConfirmButton() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        TaskBiz check = new TaskBiz();
        check.setId("2");
        check.setName("违建巡查");
        assertTrue(err.toString(), db().saveBiz(check, err));
        TaskBiz biz = new TaskBiz();
        biz.setId("1");
        biz.setName("一般任务");
        biz.setNumAll(1);
        assertTrue(err.toString(), db().saveBiz(biz, err));
        MainActivity main = openMain();

        main.pageManager.getSnapToTaskMgr().showLayout(new com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot());
        View root = panels(main);
        layout(root);
        androidx.recyclerview.widget.RecyclerView rows = root.findViewById(R.id.rv_snaptotask_taskTypeRecycler);
        View panel = rows;
        while (panel.findViewById(R.id.tv_title_right) == null) panel = (View) panel.getParent();
        rowOf(root, rows, "1").performClick(); // 一般任务
        assertEquals(View.GONE, panel.findViewById(R.id.tv_title_right).getVisibility());
        main.pageManager.getSnapToTaskPrjListMgr().backBtnClick(); // the projects' back arrow: the panel again
        rowOf(root, rows, "2").performClick(); // 违建巡查
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_title_right).getVisibility());
    }

    /** The row of the business with that id in the 转任务 panel's list (another row may carry the same name). */
    private static View rowOf(View root, androidx.recyclerview.widget.RecyclerView rows, String bizId) {
        List<?> items = ((com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter<?>) rows.getAdapter()).getDatas();
        int at = 0;
        while (!(items.get(at) instanceof TaskBiz && bizId.equals(((TaskBiz) items.get(at)).getId()))) at++;
        rows.scrollToPosition(at);
        layout(root);
        return rows.findViewHolderForAdapterPosition(at).itemView;
    }

    @Test
    public void theDetailPageShowsTheSnap() throws Exception {
        login();
        Gallery g = snap("田间新挖鱼塘", "可疑图斑");
        MainActivity main = openMain();

        main.pageManager.getSnapDetailMgr().showLayout(g);
        View root = panels(main);
        ShadowLooper.idleMainLooper();
        layout(root);

        assertTrue(main.pageManager.getSnapDetailMgr().isLayoutInStack());
        root.findViewById(R.id.wy_snap_detail).performClick();
        await(() -> texts(root).contains("田间新挖鱼塘"));
        assertTrue(texts(root).contains("可疑图斑"));
        // the header (back, 转任务, delete, save) stands at the top, above the sheet with the tabs and the content
        int[] save = new int[2], tabs = new int[2];
        root.findViewById(R.id.snap_detail_save).getLocationInWindow(save);
        root.findViewById(R.id.jbxx_snap_detail).getLocationInWindow(tabs);
        assertTrue(save[1] < tabs[1]);

        // 照片: a tapped photo opens in the viewer, which ends where the 返回/删除/保存 bar begins
        DailyTestSupport.tap(root.findViewById(R.id.photo_snap_detail));
        androidx.recyclerview.widget.RecyclerView files = root.findViewById(R.id.recycler_view_files);
        DailyTestSupport.tap(files.getChildAt(files.getChildCount() - 1)); // the snap's photo, after the camera's tile
        ShadowLooper.idleMainLooper();
        View viewer = root.findViewById(R.id.layout_show_img);
        int[] top = new int[2], bar = new int[2];
        viewer.getLocationInWindow(top);
        root.findViewById(R.id.bottom_action_layout).getLocationInWindow(bar);
        assertTrue(viewer.isShown());
        assertEquals(bar[1], top[1] + viewer.getHeight());

        // the panel is pulled down: the photo viewer takes the whole panel
        ((ScrollLayout) root.findViewById(R.id.snap_detail_scroll)).setToClosed();
        ShadowLooper.idleMainLooper();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.findViewById(R.id.layout_show_img).getLayoutParams().height);
    }

    /** The snap's type is picked from the type list with a finger (each type's row is what a finger presses) and shows on the detail.
     *  On the 外业信息 tab the form is dragged up inside the panel to bring 类型 into view; the panel stays open. */
    @Test
    public void aSnapsTypeIsPickedWithAFinger() throws Exception {
        login();
        Gallery g = snap("路边新建房屋", "可疑图斑");
        MainActivity main = openMain();

        main.pageManager.getSnapDetailMgr().showLayout(g);
        View root = panels(main);
        ShadowLooper.idleMainLooper();
        DailyTestSupport.tap(root.findViewById(R.id.wy_snap_detail));
        await(() -> texts(root).contains("路边新建房屋"));
        ScrollLayout panel = root.findViewById(R.id.snap_detail_scroll);
        int open = panel.getScrollY();
        View type = root.findViewById(R.id.type_name_p);
        View form = (View) root.findViewById(R.id.ll_snap_name).getParent().getParent(); // the form's scrolling box
        for (int i = 0; i < 5 && !DailyTestSupport.within(type, form); i++) {
            drag(panel, form, 60); // up
        }
        assertTrue(DailyTestSupport.within(type, form));
        DailyTestSupport.tap(type);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SnapTypeActivity types = Robolectric.buildActivity(SnapTypeActivity.class, pick.intent).setup().get();
        ShadowLooper.idleMainLooper();
        layout(types.getWindow().getDecorView());
        DailyTestSupport.tap(withText(types.getWindow().getDecorView(), "检查督导"));
        assertTrue(types.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        await(() -> texts(root).contains("检查督导"));
        drag(panel, form, -100); // back down to 名称: the form scrolls, the panel stays open
        assertEquals(open, panel.getScrollY());
    }

    /** Opening the detail drops the drone results that the server no longer has; the snap's own photo stays. */
    @Test
    public void theDetailKeepsTheSnapsPhotos() throws Exception {
        login();
        Gallery g = snap("沟边堆土", "可疑图斑");
        Media drone = new Media();
        drone.setId("drone-" + g.getId());
        drone.setGalleryOrDailyTaskId(g.getId());
        drone.setType(5);
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), db().saveMedia(drone, g, false, err));
        MainActivity main = openMain();

        main.pageManager.getSnapDetailMgr().showLayout(g);
        await(() -> medias(g.getId()).size() == 1);
        assertEquals(1, medias(g.getId()).get(0).getType());
    }

    /** On a new snap opened straight from the camera, a voice note (录音, held and let go) is kept in the snap's photo folder and listed. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aVoiceNoteOnANewSnapIsKeptBesideItsPhotos() throws Exception {
        login();
        Gallery g = snap("塘边新搭棚", "可疑图斑"); // the shot, as the snap camera stores it
        MainActivity main = openMain();
        main.toSnapCamera();
        android.content.Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
        // the camera hands back its new snap, to be shown (SelfCameraActivity's result)
        shadowOf(main).receiveResult(shot, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("from_tag", 1)
                .putExtra("isAdd", true).putExtra("gallery_id", g.getId()).putExtra("is_show_gallery_detail", true));
        SnapDetailMgr detail = main.pageManager.getSnapDetailMgr();
        await(detail::isLayoutInStack);
        String id = detail.getGalleryId();
        View root = panels(main);
        DailyTestSupport.tap(root.findViewById(R.id.wy_snap_detail));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(clip -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));

        DailyTestSupport.tap(root.findViewById(R.id.bds_record_bt));

        await(() -> medias(id).stream().anyMatch(m -> m.getType() == 3));
        Media clip = medias(id).stream().filter(m -> m.getType() == 3).findFirst().get();
        java.io.File photos = new java.io.File(medias(id).stream().filter(m -> m.getType() == 1).findFirst().get().getLocalPath()).getParentFile();
        assertEquals(new java.io.File(photos, "record"), new java.io.File(clip.getLocalPath()).getParentFile());
        await(() -> { layout(root); return texts(root).contains("2″"); });
        // the clip's row: its length on one line, whole, beside the play icon
        android.widget.TextView length = (android.widget.TextView) withText(root, "2″");
        View icon = ((ViewGroup) length.getParent()).findViewById(R.id.iv_audio_play);
        assertEquals(1, length.getLineCount());
        assertTrue(length.getPaint().measureText("2″") <= length.getWidth());
        assertTrue(icon.getRight() <= length.getLeft());
    }

    @Test
    public void aDronePhotoShowsItsViewRangeAroundItsPointOnTheMap() throws Exception {
        login();
        Gallery g = snap("河道航拍", "可疑图斑");
        Media photo = medias(g.getId()).get(0);
        photo.setType(5);
        photo.setAltitude(100);
        photo.setYuntai(-60);
        photo.setAzimuth("0");
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), db().saveMedia(photo, g, false, err));
        MainActivity main = openMain();
        main.pageManager.getSnapDetailMgr().showLayout(g);
        ShadowLooper.idleMainLooper();
        List<Polygon> before = polygons(main.getMapView());

        main.pageManager.getSnapDetailMgr().setArrowMSEL(photo.getId());

        List<Polygon> range = polygons(main.getMapView());
        range.removeAll(before);
        assertEquals(1, range.size());
        // The photo's point as its marker stands on the map; the camera looks north of it.
        MapPos point = main.getBaseProjection2().fromWgs84(new MapPos(116.411, 39.926));
        assertTrue(range.get(0).pointInsidePolygon(point));
        assertTrue(range.get(0).getBounds().getCenter().getY() > point.getY());
    }

    /** A finger laid on v and moved up by dy (down if dy < 0), held and lifted, through the panel as the window hands it the touch. */
    private static List<Polygon> polygons(MapView map) {
        List<Polygon> out = new ArrayList<>();
        for (int i = 0; i < map.getLayers().count(); i++) {
            Layer l = map.getLayers().get(i);
            if (l instanceof VectorLayer && ((VectorLayer) l).getDataSource() instanceof LocalVectorDataSource) {
                VectorElementVector all = ((LocalVectorDataSource) ((VectorLayer) l).getDataSource()).getAll();
                for (int j = 0; j < all.size(); j++) {
                    if (all.get(j) instanceof Polygon) out.add((Polygon) all.get(j));
                }
            }
        }
        return out;
    }
}

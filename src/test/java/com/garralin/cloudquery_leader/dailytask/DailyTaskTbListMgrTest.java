package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A loaded business's plots are listed; its map view draws them and a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen, for the taps
public class DailyTaskTbListMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h480dp") // a short phone, for the 外业信息 form's room
    public void thePlotListAndTheMapShowTheBusinesssPlots() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        TaskBiz biz = loadBiz(app, main, "1");
        // the plot comes in the file of the business's assignment message, on the upload screen's sync
        android.content.Intent intent = new android.content.Intent(app, com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity.class);
        intent.putExtra("request_code", 14);
        intent.putExtra("bizId", biz.getId());
        org.robolectric.Robolectric.buildActivity(com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity.class, intent)
                .setup().get().findViewById(R.id.title_task_syn).performClick();
        List<Gallery> tbs = new ArrayList<>();
        await(() -> GalleryDbManager.getInstance(app).queryTaskGalleries("4101", null, null, "", 0, tbs, new StringBuffer()) >= 0 && !tbs.isEmpty());
        DailyTaskPrjListMgr prjs = main.pageManager.getDailyTaskPrjListMgr();
        prjs.showLayout();
        prjs.setData(biz, null);
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.recycler_prjlist);
        await(() -> rows.getAdapter().getItemCount() > 0);
        relayout(rows.getRootView());
        // B10: under the list that takes the height left, 上传 lies inside the window and opens the upload screen
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) ; // what the main screen started before
        tap(((android.view.View) rows.getParent()).findViewById(R.id.view_upload));
        assertEquals(com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(main.pageManager.getDailyTaskTbListMgr().isLayoutInStack());
        await(() -> relayout(main.getWindow().getDecorView()).contains("110101-0101"));
        // a finger on the plot's row opens the plot (after a pause: the rows drop a tap within 500 ms of the last click)
        androidx.recyclerview.widget.RecyclerView plots = main.findViewById(R.id.recyclerview);
        Thread.sleep(600);
        tap(plots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_bg)); // the plot under its project's head
        DailyTaskPrjTbDetailMgr detail = main.pageManager.getDailyTaskPrjTbDetailMgr();
        assertTrue(detail.isLayoutInStack());
        android.view.View form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        tap(form.findViewById(R.id.btnBack)); // untouched, it leaves without 信息已修改，是否放弃保存？
        assertFalse(detail.isLayoutInStack());
        await(() -> relayout(main.getWindow().getDecorView()).contains("110101-0101")); // the list is back on the screen
        Thread.sleep(600);
        tap(plots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_bg));
        form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        relayout(main.getWindow().getDecorView());
        android.view.View sign = form.findViewById(R.id.rl_sign); // 签名 stands whole in the 外业信息 form, which takes the room its empty recordings list leaves
        assertTrue(within(sign, (android.view.View) sign.getParent().getParent().getParent()));
        // 录音 held and let go twice lists two clips under 转任务 with their lengths; a tap on one plays it
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(clip -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(form.findViewById(R.id.btn_record));
        tap(form.findViewById(R.id.btn_record));
        androidx.recyclerview.widget.RecyclerView clips = form.findViewById(R.id.audio_record_r);
        screen(form);
        assertEquals(java.util.Arrays.asList("2″", "2″"), texts(clips));
        drag(form, sign, 400); // the form up to its clips
        tap(clips.getChildAt(1).findViewById(R.id.audio_rl));
        assertTrue(com.garralin.cloudquery_leader.gallery.record.AudioPlayer.isPlaying());
        ((android.widget.EditText) form.findViewById(R.id.desc)).setText("田坎已平整");
        tap(form.findViewById(R.id.btnBack)); // an unsaved edit is asked about
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing() && texts(asked.getWindow().getDecorView()).contains("信息已修改，是否放弃保存？"));
        tap(asked.findViewById(R.id.cancel_button)); // 否
        tap(form.findViewById(R.id.tv_save)); // the plot's form is saved with its project
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.btnBack)); // saved, it leaves without a question
        assertFalse(detail.isLayoutInStack());
        await(() -> relayout(main.getWindow().getDecorView()).contains("110101-0101")); // opened again, it lists both clips from the database
        Thread.sleep(600);
        tap(plots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_bg));
        screen(main.findViewById(R.id.audio_record_r));
        assertEquals(java.util.Arrays.asList("2″", "2″"), texts(main.findViewById(R.id.audio_record_r)));
        tap(main.findViewById(R.id.btnBack));

        main.findViewById(R.id.ly_right).performClick(); // the title bar's map button
        DailyTaskTbMapMgr map = main.pageManager.getDailyTaskTbMapMgr();
        assertTrue(map.isLayoutInStack());
        assertTrue(main.getMapView().getLayers().count() > 0);
    }

    /** A villa plot added through 新增地块 is listed once saved (the list is told), and the filter's 确定 applies the states picked. */
    @Test
    public void anAddedVillaPlotIsListedAndTheFilterAppliesToIt() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        TaskBiz biz = loadBiz(app, main, "2");
        DailyTaskTbListMgr list = main.pageManager.getDailyTaskTbListMgr();
        list.showLayout();
        com.garralin.base.dailytask.bean.TaskPrj prj = new com.garralin.base.dailytask.bean.TaskPrj(); // as the project list's row hands it
        prj.setBizId(biz.getId());
        list.setData(biz, prj, new FilterBean());
        android.view.View screen = (android.view.View) main.findViewById(R.id.ly_new).getParent().getParent();
        androidx.recyclerview.widget.RecyclerView plots = screen.findViewById(R.id.recyclerview);
        int before = plots.getAdapter().getItemCount();
        List<com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj> kept = new ArrayList<>();
        GalleryDbManager.getInstance(app).queryWjbsPrjs(kept, new FilterBean(), "", 0, new StringBuffer());
        tap(screen.findViewById(R.id.ly_new));
        android.view.View form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        String name = ((android.widget.TextView) form.findViewById(R.id.tv_title)).getText().toString();
        tap(form.findViewById(R.id.tv_save));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, plots.getAdapter().getItemCount()); // the hidden list has reloaded
        tap(form.findViewById(R.id.btnBack));
        assertTrue(relayout(main.getWindow().getDecorView()).contains(name));
        for (int i = 0; i < plots.getChildCount(); i++) { // A4: its row reads the state its save wrote, the word the 已调查 filter below picks it by
            if (texts(plots.getChildAt(i)).contains(name)) assertEquals("已调查", ((android.widget.TextView) plots.getChildAt(i).findViewById(R.id.tv_state)).getText().toString());
        }
        List<com.garralin.base.dailytask.bean.TaskPrj> rows = new ArrayList<>(); // the project list's row of it: 调查中 (已调查1/全部1)
        GalleryDbManager.getInstance(app).queryTaskPrjs(biz.getId(), rows, new StringBuffer());
        assertTrue(rows.stream().anyMatch(p -> kept.stream().noneMatch(k -> k.getId().equals(p.getId())) && p.getState() == 1 && p.getTbNumWdc() == 0));

        tap(screen.findViewById(R.id.ly_filter));
        tap(screen.findViewById(R.id.tv_ytj)); // 已提交: the new plot is not submitted
        tap(screen.findViewById(R.id.tv_ok));
        assertFalse(screen.findViewById(R.id.ly_filter_right).isShown());
        assertFalse(relayout(main.getWindow().getDecorView()).contains(name));
        tap(screen.findViewById(R.id.ly_filter));
        tap(screen.findViewById(R.id.tv_ytj));
        tap(screen.findViewById(R.id.tv_ydc)); // 已调查: its form was saved
        tap(screen.findViewById(R.id.tv_ok));
        assertTrue(relayout(main.getWindow().getDecorView()).contains(name));
        tap(screen.findViewById(R.id.ly_filter));
        tap(screen.findViewById(R.id.tv_ydc));
        tap(screen.findViewById(R.id.tv_wdc)); // 未调查: not the saved record, whose row reads 已调查
        tap(screen.findViewById(R.id.tv_ok));
        assertFalse(relayout(main.getWindow().getDecorView()).contains(name));
        // the record goes again, so that the other tests of this JVM find the villa records they made alone
        List<com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj> now = new ArrayList<>();
        GalleryDbManager.getInstance(app).queryWjbsPrjs(now, new FilterBean(), "", 0, new StringBuffer());
        for (com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj p : now) {
            if (kept.stream().noneMatch(k -> k.getId().equals(p.getId()))) {
                GalleryDbManager.getInstance(app).deletePrj(p.getId(), p.getBizId(), new StringBuffer());
            }
        }
    }

    /** Lays the whole tree out afresh, as the next frame would, and gives the texts it shows. */
    private static List<String> relayout(android.view.View root) {
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) relayout(((android.view.ViewGroup) root).getChildAt(i));
        }
        if (root instanceof androidx.recyclerview.widget.RecyclerView || root.getParent() == null) {
            root.forceLayout();
            layout(root); // a list binds its rows when it is laid out
        }
        return texts(root);
    }
}

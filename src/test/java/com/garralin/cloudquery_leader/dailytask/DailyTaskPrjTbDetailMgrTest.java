package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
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

import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;

/** A villa plot's record forms: the number and name typed in its basic info are saved with the project from another tab. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskPrjTbDetailMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void savingTheFormsStoresTheProject() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        TaskWjbsTb tb = opened(main, "F27");
        DailyTaskPrjTbDetailMgr detail = main.pageManager.getDailyTaskPrjTbDetailMgr();
        ((android.widget.EditText) main.findViewById(R.id.et_wjbs_xmbh)).setText("WJ-2026-061");
        ((android.widget.EditText) main.findViewById(R.id.et_wjbs_xmmc)).setText("东城区别墅S6");
        android.view.View form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        tap(((android.view.ViewGroup) form.findViewById(R.id.ll_detail_tabs)).getChildAt(1)); // 外部情况: what was typed stays
        tap(form.findViewById(R.id.btnBack)); // the edit left on 基本信息 is asked about
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing() && texts(asked.getWindow().getDecorView()).contains("信息已修改，是否放弃保存？"));
        tap(asked.findViewById(R.id.cancel_button)); // 否
        tap(form.findViewById(R.id.tv_save));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        List<com.garralin.base.dailytask.bean.TaskPrj> stored = new ArrayList<>();
        GalleryDbManager.getInstance(app).queryTaskPrjs("2", stored, new StringBuffer());
        TaskWjbsPrj saved = (TaskWjbsPrj) stored.stream().filter(p -> "P-F27".equals(p.getId())).findFirst().get();
        assertEquals("WJ-2026-061 东城区别墅S6", saved.getPrjNum() + " " + saved.getPrjName());
        // the saved record leaves with 返回 without 信息已修改，是否放弃保存？
        tap(form.findViewById(R.id.btnBack));
        assertFalse(detail.isLayoutInStack());
    }

    /** B5: the villa plot's 外部情况 tab shows its fields; 别墅类型 and 项目用途 picked from their lists are shown, and saved there. */
    @Test
    public void theExternalSituationTabPicksTheVillaType() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        TaskWjbsTb tb = opened(main, "B5");
        DailyTaskPrjTbDetailMgr detail = main.pageManager.getDailyTaskPrjTbDetailMgr();
        tap(((android.view.ViewGroup) main.findViewById(R.id.ll_detail_tabs)).getChildAt(1)); // 外部情况
        tap(main.findViewById(R.id.tv_wjbs_bslx));
        android.widget.PopupWindow types = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(types.isShowing());
        androidx.recyclerview.widget.RecyclerView rows = types.getContentView().findViewById(R.id.recycleCommonType);
        layout(types.getContentView());
        tap(rows.getChildAt(3).findViewById(R.id.line_type_items)); // 私人别墅
        assertEquals("私人别墅", ((android.widget.TextView) main.findViewById(R.id.tv_wjbs_bslx)).getText().toString());
        // 项目用途: a finger on 住宅 ticks it, 确定 fills the field
        tap(main.findViewById(R.id.tv_wjbs_xmyt));
        android.widget.PopupWindow uses = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        rows = uses.getContentView().findViewById(R.id.recycleCommonType);
        layout(uses.getContentView());
        android.widget.TextView zz = rows.getChildAt(0).findViewById(R.id.tv_type_name);
        assertEquals("住宅", zz.getText().toString());
        tap(zz);
        tap(((android.view.ViewGroup) uses.getContentView()).getChildAt(2).findViewById(R.id.ly_confirm)); // the bar's 确定, under the list
        assertEquals("住宅", ((android.widget.TextView) main.findViewById(R.id.tv_wjbs_xmyt)).getText().toString());
        // saved from this tab, 返回 asks nothing
        android.view.View form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        tap(form.findViewById(R.id.tv_save));
        assertEquals("ZZ", tb.getXmyt());
        // 录音 on this tab records a clip of the plot, listed with its length
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(clip -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(form.findViewById(R.id.btn_record));
        screen(form);
        assertTrue(texts(main.findViewById(R.id.recycleview_audio_preview)).contains("3″"));
        List<com.garralin.cloudquery_leader.configtask.db.bean.Media> kept = new ArrayList<>(); // stored, in the plot's media folder
        GalleryDbManager.getInstance(app).getMedias("T-B5", 3, com.garralin.base.bean.SortType.Asc, kept, new StringBuffer());
        assertEquals(new java.io.File(SurveyApp.GALLERY_DIR_PATH, "T-B5/record"), new java.io.File(kept.get(0).getLocalPath()).getParentFile());
        tap(form.findViewById(R.id.tv_save));
        tap(form.findViewById(R.id.btnBack));
        assertFalse(detail.isLayoutInStack());
    }

    /** 外部情况: an area typed in the 建设情况 window and then cancelled is not saved with the form. */
    @Test
    public void aCancelledBuildSituationIsNotSaved() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        TaskWjbsTb tb = opened(main, "JSQK");
        tap(((android.view.ViewGroup) main.findViewById(R.id.ll_detail_tabs)).getChildAt(1)); // 外部情况
        tap(main.findViewById(R.id.tv_wjbs_jsqk));
        android.view.View jsqk = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        ((android.widget.EditText) jsqk.findViewById(R.id.et_jsmj)).setText("120");
        tap(jsqk.findViewById(R.id.ly_cancel));
        android.view.View form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        tap(form.findViewById(R.id.tv_save));
        assertEquals("", tb.getJsmj());
    }

    /** With the microphone taken away while the plot is open, 录音 records no clip. */
    @Test
    public void noClipIsRecordedOnceTheMicrophoneIsTakenAway() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        TaskWjbsTb tb = opened(main, "MIC");
        tap(((android.view.ViewGroup) main.findViewById(R.id.ll_detail_tabs)).getChildAt(1)); // 外部情况
        android.view.View form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(clip -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(form.findViewById(R.id.btn_record));
        assertEquals("请打开录音权限，录音功能无法使用！", ShadowToast.getTextOfLatestToast());
        List<com.garralin.cloudquery_leader.configtask.db.bean.Media> kept = new ArrayList<>();
        GalleryDbManager.getInstance(app).getMedias("T-MIC", 3, com.garralin.base.bean.SortType.Asc, kept, new StringBuffer());
        assertTrue(kept.isEmpty());
    }

    /** A new project P-id with its plot T-id of business 2, opened in the project-plot detail page; the plot is returned. */
    private static TaskWjbsTb opened(MainActivity main, String id) {
        TaskWjbsPrj prj = new TaskWjbsPrj();
        prj.setId("P-" + id);
        prj.setBizId("2");
        TaskWjbsTb tb = new TaskWjbsTb();
        tb.setId("T-" + id);
        tb.setBizid("2");
        main.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(prj, tb);
        return tb;
    }
}

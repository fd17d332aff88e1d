package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapLayersJobsTest.layout;
import static com.garralin.cloudquery_leader.MapToolsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * C22 (waits): the first row's tap does not yet leave a pick that the confirm saves (the screen stays open),
 * the cause not found in time; the empty confirm's refusal passes.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskLayerChoseJobTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @After
    public void stop() throws Exception {
        release();
    }

    /** C22: the layer panel's reference-layer entry; confirming needs a pick, and the layer picked there is kept for the map. */
    @Test
    public void pickedReferenceLayerIsKept() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain(null);
        // the task businesses, the layers offered, come with the main screen's sync after the log-in
        await(() -> {
            List<com.garralin.base.dailytask.bean.TaskBiz> tasks = new ArrayList<>();
            return com.garralin.cloudquery_leader.gallery.db.GalleryDbManager.getInstance(app).queryTasks(tasks, new StringBuffer()) && !tasks.isEmpty();
        });
        view(main, "top_toolbar_layer").performClick();
        PopupWindow layers = shadowOf(main.getApplication()).getLatestPopupWindow();
        layers.getContentView().findViewById(R.id.tv_task_layer_chose_title).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        TaskLayerChoseActivity screen = Robolectric.buildActivity(TaskLayerChoseActivity.class, next).setup().get();

        view(screen, "tf_btn_title").performClick();
        assertEquals("请选择参考图层！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        View row = layout(view(screen, "recycle_view")).getChildAt(0);
        String layer = ((TextView) row.findViewById(R.id.title_text)).getText().toString();
        row.performClick();
        view(screen, "tf_btn_title").performClick();
        assertTrue(screen.isFinishing());
        assertTrue(com.garralin.cloudquery_leader.util.SharedPrefrencesUtil.getJsonBeen(screen, "task_layer_filename", "task_layer_key", "").contains(layer));
    }
}

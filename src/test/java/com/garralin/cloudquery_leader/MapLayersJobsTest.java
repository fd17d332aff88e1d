package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapToolsTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Layers and the laws library (jobs C23, C53), from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapLayersJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @After
    public void stop() throws Exception {
        release();
    }

    /** C23: applying for a listed map-service layer leaves a pending application on the server. */
    @Test
    public void applyingForALayerIsRecorded() throws Exception {
        login();
        ApplyLayerActivity screen = Robolectric.buildActivity(ApplyLayerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) view(screen, "recyclerview");
        await(() -> list.getAdapter().getItemCount() > 0 && layout(list).getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.rlApply).performClick();
        await(() -> "申请提交成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ((Number) state().first("mapApplies", "userId", "1001").get("state")).intValue());
    }

    /** C53: the workbench's laws tab lists the laws the server holds. */
    @Test
    public void lawsTabListsTheServersLaws() throws Exception {
        login();
        MainActivity main = openMain(null);
        view(main, "map_bottom_workbench").performClick();
        view(main, "legalButton").performClick();
        await(() -> view(main, "list_laws") != null && layout(view(main, "list_laws")).getChildCount() > 0);
        RecyclerView list = (RecyclerView) view(main, "list_laws");
        String title = String.valueOf(state().list("laws").get(0).get("title"));
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.tv_law_name)).getText().toString());
    }

    static ViewGroup layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return (ViewGroup) v;
    }
}

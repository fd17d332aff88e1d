package com.garralin.cloudquery_leader.plough;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** F58: the correction form shows the point's present land class from the server; a correction without a new class is refused. */
@RunWith(RobolectricTestRunner.class)
public class PloughModifyActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void formShowsThePointsClass_noNewClassRefused() throws Exception {
        SurveyApp app = login();
        Intent intent = new Intent(app, PloughModifyActivity.class).putExtra("id", 9801);
        PloughModifyActivity form = Robolectric.buildActivity(PloughModifyActivity.class, intent).setup().get();
        TextView present = form.findViewById(R.id.plough_tv_dl_hint);
        await(() -> "旱地0103".equals(present.getText().toString()));
        assertEquals("东城区2024年耕地地类更正", ((TextView) form.findViewById(R.id.plough_tv_xmmc)).getText().toString());
        form.findViewById(R.id.plough_btn_click).performClick();
        assertEquals("地类不能为空", ShadowToast.getTextOfLatestToast());
    }
}

package com.garralin.cloudquery_leader.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The default analysis types, chosen among the analyses the server offers. */
@RunWith(RobolectricTestRunner.class)
public class QueryConfigActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        if (System.getProperty("survey.server") == null) {
            System.setProperty("survey.server", "http://127.0.0.1:" + StubServer.start(0));
        }
    }

    @Test
    public void untickedTypeIsSaved_noTypeIsRefused() {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = "zhangsan";
        info.passWord = "Zs@123456";
        StringBuffer msg = new StringBuffer();
        app.getSurveyLogic().login("1.0", app, info, "imei", "guid", null, app.getAreaList(), app.getMyAccount(), msg);
        app.getSurveyLogic().getCloudQueryItems(app.getCloudNodeList(), 0, msg);
        app.setAnalyzeTypes("");

        QueryConfigActivity screen = Robolectric.buildActivity(QueryConfigActivity.class).setup().get();
        RecyclerView types = screen.findViewById(R.id.analyse_recycler);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 1920);
        assertEquals(4, types.getAdapter().getItemCount());

        types.getLayoutManager().findViewByPosition(1).performClick();   // 权属分析 off
        screen.findViewById(R.id.analyse_show_save).performClick();
        assertEquals("地类分析、基本农田分析、规划分析", app.getAnalyzeTypes());

        QueryConfigActivity again = Robolectric.buildActivity(QueryConfigActivity.class).setup().get();
        RecyclerView all = again.findViewById(R.id.analyse_recycler);
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1080, 1920);
        for (int i : new int[]{0, 2, 3}) {
            all.getLayoutManager().findViewByPosition(i).performClick();
        }
        again.findViewById(R.id.analyse_show_save).performClick();
        assertEquals("请至少选择一种分析类型！", ShadowToast.getTextOfLatestToast());
        assertEquals("地类分析、基本农田分析、规划分析", app.getAnalyzeTypes());
    }
}

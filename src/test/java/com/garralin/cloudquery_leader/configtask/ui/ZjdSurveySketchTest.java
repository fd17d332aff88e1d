package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.io.File;
import java.util.List;

/** The homestead survey sketch: drawn from the plot's boundary and saved as the plot's type-6 media. */
@RunWith(RobolectricTestRunner.class)
public class ZjdSurveySketchTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theSketchIsSavedAsThePlotsScreenshotMedia() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTuban plot = plot(local, info, "110102-0001");
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, plot, false, false);
        String id = String.valueOf(plot.getFieldValue("f_id"));

        ZjdSurveyMgr sketch = main.pageManager.getZjdSurveyMgr();
        sketch.showLayout(info, id, "POLYGON((116 39,116.001 39,116.001 39.001,116 39.001,116 39))",
                116.0005, 39.0005, true, "东村", "110102-0001", "张三", "");
        layout(main.getWindow().getDecorView());
        assertTrue(texts(main.getWindow().getDecorView()).toString(),
                texts(main.getWindow().getDecorView()).contains("图斑编号：110102-0001\n宗地位置：东村\n是否有登记资料：是\n宗地情况：\n调查员：张三"));
        click(main.getWindow().getDecorView(), "保存");

        String db = SurveyApp.CONFIG_TASK_PATH + File.separator + info.f_tablename + ".db";
        List<Media> saved = ConfigTaskDataManagerFactory.getConfigTaskDataManager(main, db, info.f_tablename)
                .selectMedias("f_galleryid=? and f_type = ?", new String[]{id, "6"}, null, null, new StringBuffer());
        assertEquals(1, saved.size());
        assertTrue(new File(saved.get(0).getLocalPath()).length() > 0);
        assertFalse(sketch.isVisible());
    }

    /** On a homestead task the plot form's sketch button (生成调查草图, under 外业信息) opens the survey sketch. */
    @Test
    public void theFormsSketchButtonOpensTheSurveySketch() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        info.f_remark = "zjd"; // a homestead (宅基地) task
        MainActivity main = openMain();
        main.pageManager.getConfigTaskTubanDetailMgr().showLayout(info, plot(local, info, "110101-0001"), false, false); // a plot without a sketch yet
        View root = main.findViewById(com.garralin.cloudquery_leader.R.id.viewContent);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the form's tabs come up
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(root.findViewById(com.garralin.cloudquery_leader.R.id.tuban_detail_content)); // 外业信息
        root.findViewById(com.garralin.cloudquery_leader.R.id.view_draw).performClick(); // 生成调查草图
        assertTrue(main.pageManager.getZjdSurveyMgr().isVisible());
    }

    /** The homestead form opens on a plot whose 本人新增 (f_ismycreate) is empty. */
    @Test
    public void aHomesteadPlotWithAnEmptyCreatorFlagOpens() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        info.f_remark = "zjd"; // a homestead (宅基地) task
        ConfigTaskTuban plot = plot(local, info, "110101-0002");
        plot.setFieldValue("f_ismycreate", null);
        MainActivity main = openMain();
        ConfigTaskTubanDetailMgr form = main.pageManager.getConfigTaskTubanDetailMgr();
        form.showLayout(info, plot, false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the form's tabs come up
        assertTrue(form.jbxxFragment instanceof com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdJbxxFragment);
        assertTrue(form.isLayoutInStack());
    }

    /** The homestead form's coordinate input as the system builds it again (after a rotation: no setContext) shows its keyboard and closes by 返回. */
    @Test
    public void aRebuiltCoordinateInputOpensAndCloses() throws Exception {
        login();
        MainActivity main = openMain();
        com.garralin.cloudquery_leader.configtask.ui.fragment.InputJzdzbFragment input = new com.garralin.cloudquery_leader.configtask.ui.fragment.InputJzdzbFragment();
        input.show(((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager(), "jzdzb");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS); // the keyboard is asked for 300 ms after onResume
        input.getDialog().findViewById(com.garralin.cloudquery_leader.R.id.back_group).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(input.isAdded());
    }

    /** The plot area (f_zdmj) is shown with its unit (平方米); a number typed before the unit is saved as that number. */
    @Test
    public void anAreaEditedBeforeItsUnitIsSavedAsTheNumber() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        info.f_remark = "zjd"; // a homestead (宅基地) task
        ConfigTaskTuban plot = plot(local, info, "110101-0002");
        plot.setFieldValue("f_ismycreate", null); // the user's own plot: every field can be edited
        com.garralin.cloudquery_leader.configtask.db.bean.TaskField area = plot.getTaskFields().get(0).copy();
        area.f_fieldname = "f_zdmj";
        area.f_alias = "宗地面积";
        area.f_fieldtype = "double";
        area.f_isbase = 1;
        area.setValue(120.5);
        plot.getTaskFields().add(area);
        MainActivity main = openMain();
        ConfigTaskTubanDetailMgr form = main.pageManager.getConfigTaskTubanDetailMgr();
        form.showLayout(info, plot, false, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the form's tabs come up
        layout(main.getWindow().getDecorView());
        android.widget.EditText shown = find(main.getWindow().getDecorView(), "120.5平方米");
        shown.getText().replace(0, 3, "130"); // 120.5 becomes 130.5, the unit left as it is
        form.jbxxFragment.save(null);
        assertEquals(130.5, (Double) area.getValue(), 1e-9);
    }

    private static android.widget.EditText find(View v, String text) {
        if (v instanceof android.widget.EditText && text.contentEquals(((TextView) v).getText())) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.isShown()) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                click(((ViewGroup) v).getChildAt(i), label);
            }
        }
    }
}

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

/** F27: a villa plot's record forms: the project name typed in its basic info is saved with the project. */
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
        TaskWjbsPrj prj = new TaskWjbsPrj();
        prj.setId("P-F27");
        prj.setBizId("2");
        TaskWjbsTb tb = new TaskWjbsTb();
        tb.setId("T-F27");
        tb.setBizid("2");
        DailyTaskPrjTbDetailMgr detail = main.pageManager.getDailyTaskPrjTbDetailMgr();
        detail.showLayout(prj, tb);
        ((android.widget.EditText) main.findViewById(R.id.et_wjbs_xmmc)).setText("某别墅项目");
        android.view.View form = (android.view.View) main.findViewById(R.id.ll_detail_tabs).getParent();
        tap(form.findViewById(R.id.tv_save));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("某别墅项目", prj.getPrjName());
        // the saved record leaves with 返回 without 信息已修改，是否放弃保存？
        tap(form.findViewById(R.id.btnBack));
        assertFalse(detail.isLayoutInStack());
    }
}

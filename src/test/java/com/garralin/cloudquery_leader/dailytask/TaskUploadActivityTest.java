package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.base.dailytask.bean.TaskBiz;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity;
import org.robolectric.Robolectric;

/**
 * A villa record saved from its forms is listed in its business's project list and waits on the upload
 * screen, which counts the chosen ones and sends them to the server.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen, for the taps
public class TaskUploadActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void savedRecordIsListedChosenAndUploaded() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        TaskBiz biz = loadBiz(app, main, "2");
        TaskWjbsPrj prj = new TaskWjbsPrj(); // a new record, as the record list's 新建 makes it
        prj.setId("P-F29");
        prj.setBizId("2");
        prj.setPrjName("01号");
        TaskWjbsTb tb = new TaskWjbsTb();
        tb.setId("T-F29");
        tb.setBizid("2");
        tb.setPrjid("P-F29");
        main.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(prj, tb);
        main.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        main.pageManager.getDailyTaskPrjTbDetailMgr().backBtnClick();

        DailyTaskPrjListMgr prjs = main.pageManager.getDailyTaskPrjListMgr();
        prjs.showLayout();
        prjs.setData(biz, null);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.recycler_prjlist)).getAdapter().getItemCount());

        android.content.Intent intent = new android.content.Intent(app, TaskUploadActivity.class);
        intent.putExtra("request_code", 14);
        intent.putExtra("bizId", biz.getId());
        TaskUploadActivity upload = Robolectric.buildActivity(TaskUploadActivity.class, intent).setup().get();
        android.widget.ExpandableListView list = upload.findViewById(R.id.expand_wei_upload_exlist);
        layout(list.getRootView());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(texts(list.getRootView()).toString(), texts(list.getRootView()).toString().contains("1"));

        // with a finger: the first visit's notice, then 上传 at the foot of the screen and the question's 确定
        if (upload.findViewById(R.id.comform_tv).isShown()) {
            tap(upload.findViewById(R.id.comform_tv));
        }
        tap(upload.findViewById(R.id.upload_tv));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否将任务上传到云端？"));
        tap(ask.findViewById(R.id.custom_dialog_confirm));
        await(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> stubserver.StubServer.of(port).state().byId("snaps", "T-F29") != null);
    }
}

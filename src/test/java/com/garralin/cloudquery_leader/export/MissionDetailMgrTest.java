package com.garralin.cloudquery_leader.export;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * F61: a field-evidence mission. No photo-signing certificate ships, so taking a photo is refused
 * with the code's message; the evidence info that needs no certificate is picked and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionDetailMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** A mission of task "WP2024" assigned to the user, as the data-load dialog stores it. */
    static Mission mission(SurveyApp app, String id) {
        Mission m = new Mission();
        m.id = id;
        m.taskCode = "WP2024";
        m.tbbh = "110101-W1";
        m.xzqdm = "110101";
        m.xzqmc = "东城区";
        m.shape = "POLYGON((116.410 39.925,116.412 39.925,116.412 39.927,116.410 39.927,116.410 39.925))";
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), WyjzDbManager.getInstance(app).saveMissionBasicInfo(m, err));
        return m;
    }

    @Test
    public void aPhotoIsRefusedWithoutTheCertificateButTheEvidenceInfoIsSaved() throws Exception {
        SurveyApp app = login();
        mission(app, "M-F61");
        MainActivity main = openMain();
        MissionDetailMgr detail = main.pageManager.getMessageListMgr();
        // The opener of a mission is missing from the first commit (MissionDetailMgr.mission is never
        // assigned); this line stands for it until the mission list that opens a mission lands.
        detail.showLayout("M-F61");

        main.findViewById(R.id.iv_far_add).performClick();
        assertEquals("未获取到证书！", ShadowToast.getTextOfLatestToast());

        // the picker hands its codes back to the mission (type 4: 图斑标记)
        main.pageManager.getMessageMgr().showLayout();
        main.pageManager.getMessageMgr().showChooser(4, "", ",");
        detail.setSelectResult("BB", 4);
        ((android.widget.EditText) main.findViewById(R.id.et_wylx)).setText("实地核查");
        main.findViewById(R.id.tv_save).performClick();
        await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        Mission stored = new Mission();
        assertTrue(WyjzDbManager.getInstance(app).loadMission("M-F61", stored, new StringBuffer()));
        assertEquals("BB", stored.tbbj);
        assertEquals("实地核查", stored.wylx);
    }
}

package com.garralin.cloudquery_leader.configtask.ui.mgr;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.TubanSplitRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** A local split of a plot is recorded and found again for the plot; the merge panel opens on the chosen plots. */
@RunWith(RobolectricTestRunner.class)
public class MergeSplitTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aSplitIsRecordedAndTheMergePanelOpens() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        ConfigTaskDao2 dao = dao(local, info);
        ConfigTaskTuban a = plot(local, info, "110101-0001");
        TubanSplitRecord record = new TubanSplitRecord();
        record.f_id = UUID.randomUUID().toString();
        record.f_tbid = a.getFid();
        record.f_type = TubanSplitRecord.TYPE_LOCAL_SPLIT;
        record.f_time = System.currentTimeMillis();
        assertTrue(dao.insertSplitRecord(record, new StringBuffer()));
        List<TubanSplitRecord> found = new ArrayList<>();
        assertTrue(dao.selectSplitRecords(Arrays.asList(a), found, new StringBuffer()));
        assertEquals(1, found.size());

        MainActivity main = openMain();
        ConfigTubanMergeMgr merge = new ConfigTubanMergeMgr(main, (android.view.ViewGroup) main.findViewById(android.R.id.content), main.pageManager);
        merge.setData(Arrays.asList(a, plot(local, info, "110101-0002")), new ArrayList<>(), null);
        merge.showLayout();
        assertTrue(merge.isVisible());
    }

    /** Plots chosen, then 返回; the panel opened again on the same plots merges them once chosen again. */
    @Test
    public void plotsChosenBeforeGoingBackCanBeMergedLater() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        List<ConfigTaskTuban> plots = Arrays.asList(plot(local, info, "110101-0001"), plot(local, info, "110101-0002"));
        MainActivity main = openMain();
        ConfigTubanMergeMgr merge = new ConfigTubanMergeMgr(main, (android.view.ViewGroup) main.findViewById(android.R.id.content), main.pageManager);
        merge.setData(plots, new ArrayList<>(), null);
        chooseBoth(main);
        main.findViewById(com.garralin.cloudquery_leader.R.id.back_config_tuban_merge).performClick();
        List<Integer> merged = new ArrayList<>();
        merge.setData(plots, new ArrayList<>(), selected -> merged.add(selected.size()));
        chooseBoth(main);
        main.findViewById(com.garralin.cloudquery_leader.R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList(2), merged);
    }

    private static void chooseBoth(MainActivity main) {
        layout(main.getWindow().getDecorView());
        android.view.ViewGroup list = main.findViewById(com.garralin.cloudquery_leader.R.id.recycler_tuban);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}

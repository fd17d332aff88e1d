package com.garralin.cloudquery_leader.iquery.ui;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import localdb.LocalDbHelper;

/** The batch upload screen refuses to upload before a task is chosen, and pushes each record to the server. */
@RunWith(RobolectricTestRunner.class)
public class IQueryUploadActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void needsATask_pushesTheRecord() throws Exception {
        login();
        IQueryBean bean = new IQueryBean();
        bean.xcId = "xc-up-1";
        bean.createTime = 2000L;
        bean.bizids = "self";
        bean.mssm = "已拆除";
        assertTrue(LocalDbHelper.getInstance().saveIQuery(bean));

        IQueryUploadActivity screen = Robolectric.buildActivity(IQueryUploadActivity.class).setup().get();
        screen.findViewById(R.id.upload_tv).performClick();
        assertEquals("请先选择任务", ShadowToast.getTextOfLatestToast());

        screen.pushIQueryDetails("2001", Collections.singletonList(bean), null);
        Map<String, Object> pushed = stub().state().first("patrols", "xcid", "xc-up-1");
        assertEquals("已拆除", pushed.get("mssm"));
    }
}

package com.garralin.cloudquery_leader.workmate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Collections;

/** The appeal screen lists the ban reasons and refuses an appeal without a text for each. */
@RunWith(RobolectricTestRunner.class)
public class PersonAppealActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        WorkmateTestSupport.server();
    }

    @Test
    public void appealWithoutTextIsRefused() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        DicBean reason = new DicBean();
        reason.setId("1");
        reason.setText("虚假举证");
        Bundle extras = new Bundle();
        extras.putSerializable("dicBeans", (Serializable) Collections.singletonList(reason));
        PersonAppealActivity screen = Robolectric.buildActivity(PersonAppealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonAppealActivity.class).putExtras(extras)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("虚假举证", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写解封申诉", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appealTextReachesTheServerAsTyped() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        DicBean reason = new DicBean();
        reason.setId("1");
        reason.setText("虚假举证");
        Bundle extras = new Bundle();
        extras.putSerializable("dicBeans", (Serializable) Collections.singletonList(reason));
        PersonAppealActivity screen = Robolectric.buildActivity(PersonAppealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonAppealActivity.class).putExtras(extras)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String text = "已拆除并复耕，面积1.5亩+0.5亩";
        ((android.widget.EditText) list.getChildAt(0).findViewById(R.id.et_desc)).setText(text);
        java.util.List<java.util.Map<String, Object>> appeals = WorkmateTestSupport.stub().state().list("appeals");
        int before = appeals.size();
        screen.findViewById(R.id.btn_commit).performClick();
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.await(() -> appeals.size() > before);
        org.json.JSONArray info = new org.json.JSONArray(String.valueOf(appeals.get(appeals.size() - 1).get("appealInfo")));
        assertEquals(text, info.getJSONObject(0).getString("remark"));
    }

    @Test
    public void prosecuteInterfaceSendsTheAppealAsTyped() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        String appealInfo = "[{\"id\":\"1\",\"remark\":\"已复耕1.5亩+0.5亩&已拆除\"}]";
        java.util.List<java.util.Map<String, Object>> appeals = WorkmateTestSupport.stub().state().list("appeals");
        StringBuffer err = new StringBuffer();
        org.junit.Assert.assertTrue(err.toString(), com.garralin.cloudquery_leader.app.net.interf.UserProsecuteInterface
                .getInstance(RuntimeEnvironment.getApplication()).submitAppealApply(appealInfo, err));
        assertEquals(appealInfo, appeals.get(appeals.size() - 1).get("appealInfo"));
    }
}

package com.garralin.cloudquery_leader.workmate;

import android.content.Intent;
import android.os.Bundle;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A person found in the directory, opened to add, gets a friend request on the server; a reported one is warned of. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        WorkmateTestSupport.server();
    }

    @Test
    public void addSendsAFriendRequest() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        Personal zhaoliu = new Personal();
        zhaoliu.setId("1004");
        zhaoliu.setName("赵六");
        Bundle extras = new Bundle();
        extras.putInt(PersonalDetailActivity.S_TYPE, PersonalDetailActivity.ADD);
        extras.putSerializable(PersonalDetailActivity.S_PER, zhaoliu);
        PersonalDetailActivity screen = Robolectric.buildActivity(PersonalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class).putExtras(extras)).setup().get();
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(screen.findViewById(R.id.btn_add));
        WorkmateTestSupport.await(() -> WorkmateTestSupport.stub().state().list("friends").stream().anyMatch(
                (Map<String, Object> f) -> "1001".equals(String.valueOf(f.get("ownerid"))) && "1004".equals(String.valueOf(f.get("userid")))
                        && "0".equals(String.valueOf(f.get("status")))));
    }

    @Test
    public void reportingAReportedPersonWarnsFirst() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        Personal wangwu = new Personal(); // reported by 李四 (seed)
        wangwu.setId("1003");
        wangwu.setName("王五");
        Bundle extras = new Bundle();
        extras.putInt(PersonalDetailActivity.S_TYPE, PersonalDetailActivity.ADD);
        extras.putSerializable(PersonalDetailActivity.S_PER, wangwu);
        PersonalDetailActivity screen = Robolectric.buildActivity(PersonalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class).putExtras(extras)).setup().get();
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(screen.findViewById(R.id.ly_report));
        WorkmateTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.garralin.cloudquery_leader.view.TitleMessageDialog);
        android.widget.TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
        org.junit.Assert.assertEquals("该账户已被举报，请稍后举报！", message.getText().toString().trim());
    }
}

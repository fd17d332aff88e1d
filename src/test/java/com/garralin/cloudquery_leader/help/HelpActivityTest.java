package com.garralin.cloudquery_leader.help;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A question with its severity is sent as feedback; a phone number that is no mobile number is refused. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void questionIsSent_badPhoneRefused() throws Exception {
        login();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ((EditText) help.findViewById(R.id.desc_input)).setText("云查询结果加载很慢");
        ((TextView) help.findViewById(R.id.question_level_text)).setText("严重");

        ((EditText) help.findViewById(R.id.phone_input)).setText("12345");
        help.findViewById(R.id.submit_btn).performClick();
        assertEquals("联系电话不合法", ShadowToast.getTextOfLatestToast());

        ((EditText) help.findViewById(R.id.phone_input)).setText("13800000001");
        help.findViewById(R.id.submit_btn).performClick();
        await(() -> !stub().state().list("feedbacks").isEmpty());
        List<Map<String, Object>> sent = stub().state().list("feedbacks");
        assertEquals("云查询结果加载很慢", sent.get(0).get("content"));
        assertEquals("2", String.valueOf(sent.get(0).get("level")));
    }

    @Test
    public void phoneIsSentTrimmed() throws Exception {
        login();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ((EditText) help.findViewById(R.id.desc_input)).setText("巡查照片无法上传");
        ((TextView) help.findViewById(R.id.question_level_text)).setText("一般");
        ((EditText) help.findViewById(R.id.phone_input)).setText(" 13800000002 ");
        help.findViewById(R.id.submit_btn).performClick();
        await(() -> stub().state().first("feedbacks", "content", "巡查照片无法上传") != null);
        Map<String, Object> sent = stub().state().first("feedbacks", "content", "巡查照片无法上传");
        stub().state().list("feedbacks").remove(sent); // the other case reads the first feedback
        assertEquals("13800000002", sent.get("phone"));
    }
}

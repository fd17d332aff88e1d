package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** A full re-sync asks for the SMS code of the user's phone (an empty code is refused) and syncs with it. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskLoadActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theResyncWaitsForTheCodeSentToThePhone() throws Exception {
        loadBiz(login(), openMain());
        com.garralin.cloudquery_leader.dailytask.dataload.DailyTaskLoadActivity load =
                Robolectric.buildActivity(com.garralin.cloudquery_leader.dailytask.dataload.DailyTaskLoadActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = load.findViewById(R.id.recycleview);
        // the businesses are listed once the screen has read them
        await(() -> {
            layout(rows.getRootView());
            return rows.findViewHolderForAdapterPosition(0) != null;
        });
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_sync).performClick();
        ShadowLooper.idleMainLooper(); // each dialog is laid out before the finger reaches it
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_ok));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        tap(dialog.findViewById(R.id.tv_send_code));
        await(() -> StubServer.of(port).state().lastSms("13800000001") != null);
        ((android.widget.EditText) dialog.findViewById(R.id.et_verify_code)).setText(StubServer.of(port).state().lastSms("13800000001"));
        tap(dialog.findViewById(R.id.btn_ok));
        // the server takes the code (used up), hands the business's messages over, and the sync starts on them
        await(() -> Boolean.TRUE.equals(StubServer.of(port).state().first("smsOutbox", "phone", "13800000001").get("used")));
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("数据同步中")
                || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据同步"));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取数据失败"));
    }
}

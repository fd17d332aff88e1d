package com.garralin.cloudquery_leader.mgr;

import static com.garralin.cloudquery_leader.mgr.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garralin.base.bean.GwMessage;
import com.garralin.cloudquery_leader.MessageDetailActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.message.MessageActivity;
import com.garralin.cloudquery_leader.message.TaskAssignActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Message list and details, task-assignment messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** Pulling the list stores the system notices, confirms them on the server, and a tap opens the details. */
    @Test
    public void messageList() throws Exception {
        Map<String, Object> me = newUser("c44user", "13900000044");
        login("c44user", "Zs@123456");
        MessageActivity screen = open(MessageActivity.class);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.id_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await(() -> find(screen.getWindow().getDecorView(), "系统升级通知") != null);
        assertNotNull(state().first("noticeReads", "userId", me.get("id")));

        ListView list = screen.findViewById(R.id.id_message_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        MessageDetailActivity shown = open(MessageDetailActivity.class, detail);
        find(shown, "系统升级通知");
    }

    /** A pull to refresh fetches off the UI thread: the spinner turns until the stored notices come back to the list. */
    @Test
    public void refreshFetchesOffTheUiThread() throws Exception {
        newUser("c45user", "13900000045");
        login("c45user", "Zs@123456");
        MessageActivity screen = open(MessageActivity.class);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.id_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(refresh.isRefreshing());
        ListView list = screen.findViewById(R.id.id_message_list);
        await(() -> !refresh.isRefreshing() && list.getAdapter().getCount() > 0);
    }

    /** The list opens where Android (14 and later) refuses a receiver registered without its export flag. */
    @Test
    public void opensWhereReceiversNeedAnExportFlag() throws Exception {
        login("zhangsan", "Zs@123456");
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            open(MessageActivity.class);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** The task messages that the sync takes from the server are listed with their times as dates and open their details. */
    @Test
    public void taskAssignMessages() throws Exception {
        SurveyApp app = login("zhangsan", "Zs@123456");
        List<GwMessage> messages = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        // as MainActivity.syncTaskMessages: the task's messages since the last stored one, stored
        assertTrue(err.toString(), app.getSurveyLogic().getTaskMessageOldByWorkAraes("2001", 0, "", messages, err));
        assertTrue(UserDbManager.getInstance(app).saveTextMessage(messages, err));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskAssignActivity.class).putExtra("msg_type", 3);
        TaskAssignActivity screen = open(TaskAssignActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.id_task_assign_list);
        await(() -> list.getChildCount() > 0);
        String time = ((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        list.getChildAt(0).performClick();
        assertEquals(MessageDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.garralin.cloudquery_leader.workmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.FriendInterface;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ShareType;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Hub, friend requests, sharing into a chat, group notices, report reasons. */
@RunWith(RobolectricTestRunner.class)
public class WorkCircleJobsTest {
    @BeforeClass
    public static void server() throws Exception {
        WorkmateTestSupport.server();
    }

    private static void chatWithLisi() {
        ChatBasic chat = new ChatBasic();
        chat.setId("im1002");
        chat.setChatid("1002");
        chat.setName("李四");
        chat.setType(1);
        chat.setTime(String.valueOf(System.currentTimeMillis()));
        chat.setRedNum(2);
        assertTrue(ChatDbManager.getInstance(RuntimeEnvironment.getApplication()).saveBasic(chat, new StringBuffer()));
    }

    @Test
    public void hubListsTheChatsWithTheirUnreadCount() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        chatWithLisi();
        ContactsActivity hub = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView chats = hub.findViewById(R.id.recycler_instant_msg);
        // chats that NIM lists as recent (other tests' sessions) join the stored one
        WorkmateTestSupport.await(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() >= 1);
        assertEquals(2, ChatDbManager.getInstance(hub).getAllMessageNumFromDb());
    }

    /** A message lisi sends zhangsan opens a chat in zhangsan's list under lisi's name (as his messages carry it), not his NIM account. */
    @Test
    public void aReceivedMessageListsItsSender() throws Exception {
        WorkmateTestSupport.login("lisi", "Ls@123456");
        Personal zhangsan = new Personal();
        zhangsan.setId("1001");
        zhangsan.setAccid("im1001");
        zhangsan.setName("张三");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.garralin.cloudquery_leader.workmate.Chat.ChatActivity.class)
                .putExtra("chatType", 1).putExtra("personal", zhangsan);
        com.garralin.cloudquery_leader.workmate.Chat.ChatActivity chat =
                Robolectric.buildActivity(com.garralin.cloudquery_leader.workmate.Chat.ChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("下午三点碰头");
        chat.findViewById(R.id.btn_chat_send).performClick();

        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        ContactsActivity hub = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView chats = hub.findViewById(R.id.recycler_instant_msg);
        WorkmateTestSupport.await(() -> {
            chats.measure(0, 0);
            chats.layout(0, 0, 480, 1600);
            return texts(chats).contains("lisi");
        });
        assertTrue(!texts(chats).contains("im1002"));
    }

    private static List<String> texts(android.view.View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void acceptingAFriendRequestReachesTheServer() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        List<Personal> requests = new ArrayList<>();
        assertTrue(FriendInterface.getInstance(RuntimeEnvironment.getApplication()).getWaitApplyFriendListFromServer(requests, new StringBuffer()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewContactsActivity.class).putExtra("list", (Serializable) requests);
        NewContactsActivity screen = Robolectric.buildActivity(NewContactsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_workmate_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("同一核查组", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString()); // the applicant's reason, not the empty refuse reason
        list.getChildAt(0).findViewById(R.id.tv_receive).performClick();
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // shown while the answer is sent
        Map<String, Object> request = WorkmateTestSupport.stub().state().byId("friends", "7101");
        WorkmateTestSupport.await(() -> String.valueOf(request.get("status")).startsWith("1"));
        WorkmateTestSupport.await(() -> !progress.isShowing()); // the screen has the answer (its dismiss is not left to the next test's looper)
    }

    @Test
    public void platformLinkSharedIntoARecentChat() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        chatWithLisi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("shareType", ShareType.PLATFORM_SHARE);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        RecyclerView list = share.findViewById(R.id.rv_workmate_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        WorkmateTestSupport.await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<ChatMessage> stored = new ArrayList<>();
        ChatDbManager.getInstance(share).getMessageListByBasicId("im1002", stored, new StringBuffer());
        assertEquals(ShareType.PLATFORM_SHARE, stored.get(stored.size() - 1).getShareType());
    }

    @Test
    public void groupOwnerPublishesANoticeAndAnEmptyOneIsRefused() throws Exception {
        WorkmateTestSupport.login("lisi", "Ls@123456");
        WorkGroup group = new WorkGroup();
        group.setWorkId("9701");
        group.setName("东城核查组");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity.class).putExtra("FlAG_WORKGROUP", group);
        CreateNoticeActivity screen = Robolectric.buildActivity(CreateNoticeActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_notice_save).performClick();
        assertEquals("请输入公告标题和内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_notice_title)).setText("周五例会");
        ((EditText) screen.findViewById(R.id.et_notice_content)).setText("下午三点会议室");
        int before = WorkmateTestSupport.stub().state().list("workGroupPosts").size();
        screen.findViewById(R.id.btn_notice_save).performClick();
        WorkmateTestSupport.await(screen::isFinishing);
        assertEquals(before + 1, WorkmateTestSupport.stub().state().list("workGroupPosts").size());
    }

    /** A notice whose text holds a plus and an ampersand reaches the group as typed. */
    @Test
    public void aNoticeWithPlusAndAmpersandIsPublishedAsTyped() throws Exception {
        WorkmateTestSupport.login("lisi", "Ls@123456");
        WorkGroup group = new WorkGroup();
        group.setWorkId("9701");
        group.setName("东城核查组");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity.class).putExtra("FlAG_WORKGROUP", group);
        CreateNoticeActivity screen = Robolectric.buildActivity(CreateNoticeActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_notice_title)).setText("周五例会");
        ((EditText) screen.findViewById(R.id.et_notice_content)).setText("汇报+讨论 张三&李四发言");
        screen.findViewById(R.id.btn_notice_save).performClick();
        WorkmateTestSupport.await(screen::isFinishing);
        List<Map<String, Object>> posts = WorkmateTestSupport.stub().state().list("workGroupPosts");
        Map<?, ?> notice = (Map<?, ?>) posts.get(posts.size() - 1).get("notice");
        assertEquals("汇报+讨论 张三&李四发言", notice.get("content"));
    }

    @Test
    public void groupMemberSeesTheGroupsNotices() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        WorkGroup group = new WorkGroup();
        group.setWorkId("9701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("FlAG_WORKGROUP", group);
        NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_notice_list);
        WorkmateTestSupport.await(() -> list.isShown() && list.getChildCount() > 0);
        assertEquals("本周例会", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_notice_item_title)).getText().toString());
    }

    @Test
    public void reportReasonsComeFromTheServer() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        List<com.garralin.cloudquery_leader.workmate.bean.DicBean> reasons = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), ((com.garralin.cloudquery_leader.app.SurveyApp) RuntimeEnvironment.getApplication())
                .getSurveyLogic().getTreeEnumByKey("DIC_JBLX", reasons, err));
        assertEquals("虚假举证", reasons.get(0).getText());
    }
}

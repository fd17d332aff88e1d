package com.garralin.cloudquery_leader.workmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.DailyTestSupport;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ShareType;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A chat with a workmate over NIM and a snap shared into it, and a query shared into it. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        WorkmateTestSupport.server();
    }

    private static ChatActivity open(String id, String name) {
        Personal lisi = new Personal();
        lisi.setId(id);
        lisi.setAccid("im" + id);
        lisi.setName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", 1).putExtra("personal", lisi);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The chat's own adapter (the pull-to-refresh list wraps it with its header). */
    private static ListAdapter messages(ChatActivity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void sentTextShowsAndWhatTheOtherSentArrives() {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        ChatActivity chat = open("1002", "李四");
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("明天去现场");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ListAdapter list = messages(chat);
        assertEquals(1, list.getCount());
        assertEquals("明天去现场", ((ChatMessage) list.getItem(0)).getContent().toString());

        // lisi answers from his account; back in zhangsan's account the chat takes it in as received
        NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class)
                .login(new com.netease.nimlib.sdk.auth.LoginInfo("im1002", "t"));
        com.netease.nimlib.sdk.msg.model.IMMessage answer = MessageBuilder.createTextMessage("im1001", SessionTypeEnum.P2P, "好的");
        answer.setRemoteExtension(new java.util.HashMap<>(java.util.Map.of("userId", "1002", "userName", "lisi"))); // as his ChatActivity sends it
        NIMClient.getService(MsgService.class).sendMessage(answer, false);
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        chat = open("1002", "李四");
        List<ChatMessage> stored = new ArrayList<>();
        assertTrue(ChatDbManager.getInstance(chat).getMessageListByBasicId("im1002", stored, new StringBuffer()));
        assertEquals(2, stored.size());
        assertEquals("好的", stored.get(1).getContent().toString());
        assertEquals(ChatMessage.MESSAGE_FROM, stored.get(1).getUserType());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ListView rows = chat.findViewById(R.id.lv_chat);
        assertEquals(0, rows.getChildAt(0).getHeight()); // the pull header stays hidden until pulled
        assertEquals("李四", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_chat_name)).getText().toString()); // as the title names him
    }

    @Test
    public void emptyTextIsNotSent() {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        ChatActivity chat = open("1004", "赵六");
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("   ");
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(chat).getCount());
    }

    /** A cloud query shared into the chat shows there by its name, to be accepted with a tap. */
    @Test
    public void sharedQueryShowsByItsName() throws Exception {
        String range = "{\"analyzetype\":\"土地利用现状\",\"range\":\"POLYGON ((116.40 39.92, 116.41 39.92, 116.41 39.93, 116.40 39.93, 116.40 39.92))\"}";
        Object query = ((java.util.Map<?, ?>) DailyTestSupport.asUser("zhangsan", "Zs@123456", "/cloudQuery/addOne.action", "id=t-F44&param=" + range
                + "&type=0&queryType=0&num=L2&nodeId=801&requestId=REQ-F44&cloudTag=基础查询&analyzeType=0")).get("id");
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        ChatActivity chat = open("1002", "李四");
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("看看这块地");
        chat.findViewById(R.id.btn_chat_send).performClick(); // a recent chat, to share into
        ShareActivity.start(chat, ShareType.CLOUD_SHARE, String.valueOf(query), 0, "2024-06-01 10:00:00", "景山街道查询");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView chats = share.findViewById(R.id.rv_workmate_list);
        chats.measure(0, 0);
        chats.layout(0, 0, 480, 800);
        chats.getChildAt(0).performClick();
        WorkmateTestSupport.await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));

        chat = open("1002", "李四");
        ListAdapter list = messages(chat);
        int row = 0;
        while (android.text.TextUtils.isEmpty(((ChatMessage) list.getItem(row)).getShareId())) row++;
        TextView text = list.getView(row, null, chat.findViewById(R.id.lv_chat)).findViewById(R.id.tv_chat_content);
        assertEquals("云查询分享：景山街道查询（点击接收）", text.getText().toString());
    }

    /** A snap shared into the chat shows there by its heading (its share message carries no name). */
    @Test
    public void sharedSnapShowsByItsHeading() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        ChatActivity chat = open("1002", "李四");
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("看看这张照片");
        chat.findViewById(R.id.btn_chat_send).performClick(); // a recent chat, to share into
        com.garralin.cloudquery_leader.gallery.bean.Gallery snap = new com.garralin.cloudquery_leader.gallery.bean.Gallery();
        snap.setId("snap-F36");
        snap.setGalleryName("河道旁堆土");
        snap.setName("东城区景山街道");
        snap.setType("可疑图斑");
        ShareActivity.start(chat, ShareType.GALLERY_SHARE, snap);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView chats = share.findViewById(R.id.rv_workmate_list);
        chats.measure(0, 0);
        chats.layout(0, 0, 480, 800);
        chats.getChildAt(0).performClick();
        WorkmateTestSupport.await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));

        chat = open("1002", "李四");
        ListAdapter list = messages(chat);
        int row = list.getCount() - 1;
        while (android.text.TextUtils.isEmpty(((ChatMessage) list.getItem(row)).getShareId())) row--;
        TextView text = list.getView(row, null, chat.findViewById(R.id.lv_chat)).findViewById(R.id.tv_chat_content);
        assertEquals("随手拍分享：河道旁堆土（点击接收）", text.getText().toString());
    }
}

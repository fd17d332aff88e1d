package com.garralin.cloudquery_leader.workmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.DailyTestSupport;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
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

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Friends, a group's QR card, inviting colleagues, reporting a user, accepting a share in a chat, a group's shared queries, departments and people. */
@RunWith(RobolectricTestRunner.class)
public class WorkmateScreensTest {
    @BeforeClass
    public static void server() throws Exception {
        WorkmateTestSupport.server();
    }

    /** Waits for the condition; on a time-out says what the screen last told the user. */
    private static void awaitShown(java.util.function.BooleanSupplier done) throws InterruptedException {
        try {
            com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.await(done); // the longer wait (15 s) for slow server work
        } catch (AssertionError e) {
            throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void groupQrCardIsFetchedAndSaved() throws Exception {
        SurveyApp app = WorkmateTestSupport.login("zhangsan", "Zs@123456");
        Intent intent = new Intent(app, WorkGroupQRActivity.class).putExtra("name", "东城核查组").putExtra("id", "9701");
        WorkGroupQRActivity card = Robolectric.buildActivity(WorkGroupQRActivity.class, intent).setup().get();
        View save = card.findViewById(R.id.tv_save);
        awaitShown(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(SurveyApp.SAVE_MEDIAS_PATH).listFiles((d, n) -> n.endsWith(".jpg"));
        assertTrue(saved != null && saved.length > 0);
    }

    @Test
    public void colleaguesAreInvitedByALink_noneChosenIsRefused() throws Exception {
        SurveyApp app = WorkmateTestSupport.login("zhangsan", "Zs@123456");
        List<Personal> people = new ArrayList<>();
        for (String id : new String[]{"1002", "1003"}) {
            Personal p = new Personal();
            p.setId(id);
            people.add(p);
        }
        Intent intent = new Intent(app, InviteChooseActivity.class).putExtra("list", (Serializable) people);
        InviteChooseActivity invite = Robolectric.buildActivity(InviteChooseActivity.class, intent).setup().get();
        invite.findViewById(R.id.btn_send).performClick();
        assertEquals("请至少选择一个用户", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.iv_all_choose).performClick();
        invite.findViewById(R.id.btn_send).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("/share/apkShare.action?ids=1002,1003"));
    }

    @Test
    public void userIsReportedWithTwoPickedPhotos_noPhotoIsRefused() throws Exception {
        SurveyApp app = WorkmateTestSupport.login("zhangsan", "Zs@123456");
        Intent intent = new Intent(app, PersonReportActivity.class).putExtra("userId", "1003").putExtra("name", "王五");
        PersonReportActivity report = Robolectric.buildActivity(PersonReportActivity.class, intent).setup().get();
        RecyclerView reasons = report.findViewById(R.id.recycler_dic);
        awaitShown(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() > 0);
        layout(reasons);
        View commit = report.findViewById(R.id.btn_commit);
        assertFalse(commit.isShown()); // 提交 waits for a reason
        DailyTestSupport.tap(reasons.getChildAt(0));
        DailyTestSupport.tap(commit);
        assertEquals("请选择举证图片", ShadowToast.getTextOfLatestToast());

        Object[][] photos = new Object[2][]; // two photos on the device, ticked in the picker that the add cell opens
        for (int i = 0; i < 2; i++) {
            File photo = new File(app.getCacheDir(), "evidence" + i + ".jpg");
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            photos[i] = new Object[]{photo.getPath(), photo.getName(), photo.length(), (long) i};
        }
        org.robolectric.fakes.RoboCursor store = new org.robolectric.fakes.RoboCursor();
        store.setColumnNames(Arrays.asList("_data", "_display_name", "_size", "date_added"));
        store.setResults(photos);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
                return uri.equals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? store : null;
            }
            public String getType(android.net.Uri uri) { return null; }
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
            public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
        });
        RecyclerView cells = report.findViewById(R.id.recycler_pic);
        layout(cells);
        cells.getChildAt(0).findViewById(R.id.iv_select).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(com.dmcbig.mediapicker.PickerActivity.class, pick.intent).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.ListView) root.getChildAt(1)).setItemChecked(0, true);
        ((android.widget.ListView) root.getChildAt(1)).setItemChecked(1, true);
        root.getChildAt(0).performClick();
        shadowOf(report).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        int before = WorkmateTestSupport.stub().state().list("prosecutes").size();
        report.findViewById(R.id.btn_commit).performClick();
        awaitShown(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<java.util.Map<String, Object>> all = WorkmateTestSupport.stub().state().list("prosecutes");
        assertEquals(before + 1, all.size());
        assertEquals("1003", all.get(all.size() - 1).get("prosecuteUserId"));
        assertEquals(2, String.valueOf(all.get(all.size() - 1).get("prosecuteImages")).split(",").length);
    }

    @Test
    public void departmentOpensItsPeople() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        ContactsActivity hub = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        hub.findViewById(R.id.ly_contacts_tab).performClick(); // the contacts page
        RecyclerView[] deps = new RecyclerView[1];
        awaitShown(() -> (deps[0] = hub.findViewById(R.id.recycler_dep)) != null && deps[0].getAdapter() != null && deps[0].getAdapter().getItemCount() > 0);
        layout(deps[0]);
        deps[0].getChildAt(0).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        Activity people = Robolectric.buildActivity(PeopleListActivity.class, next).setup().get();
        RecyclerView list = people.findViewById(R.id.recyclerview);
        layout(list);
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
    /** The friends page lists the friends by name; one opens as a friend, whose more page can delete him. */
    @Test
    public void friendsPageListsFriendsByName() throws Exception {
        try { // zhangsan asks 李四, who agrees (unless an earlier test made them friends)
            String request = String.valueOf(DailyTestSupport.asUser("zhangsan", "Zs@123456", "/friends/apply.action", "userid=1002"));
            DailyTestSupport.asUser("lisi", "Ls@123456", "/friends/agreeOrRefuseApply.action", "id=" + request + "&status=1");
        } catch (AssertionError alreadyFriends) {
        }
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        ContactsActivity hub = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        hub.findViewById(R.id.ly_contacts_tab).performClick();
        hub.findViewById(R.id.ly_tab3).performClick();
        android.widget.ExpandableListView[] friends = new android.widget.ExpandableListView[1];
        awaitShown(() -> (friends[0] = hub.findViewById(R.id.elv_contacts)) != null
                && friends[0].getExpandableListAdapter().getGroupCount() > 0 && friends[0].getExpandableListAdapter().getChildrenCount(0) > 0);
        friends[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        friends[0].layout(0, 0, 480, 800);
        View row = friends[0].getChildAt(1); // under the friends' nameless group head
        assertEquals("李四", ((TextView) row.findViewById(R.id.item_contacts_nickname_tv)).getText().toString());
        friends[0].performItemClick(row, 1, 0);
        Activity person = Robolectric.buildActivity(PersonalDetailActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        DailyTestSupport.tap(person.findViewById(R.id.btn_more));
        Activity more = Robolectric.buildActivity(PersonalDetailActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, more.findViewById(R.id.btn_delete).getVisibility());
    }

    /** lisi queries his district and shares the result (to a user or into a work group); the share's id. */
    private static String lisiShares(String path, String target, String requestId) throws Exception {
        String param = "{\"analyzetype\":\"土地利用现状\",\"range\":\"POLYGON ((116.33 39.90, 116.34 39.90, 116.34 39.91, 116.33 39.91, 116.33 39.90))\"}";
        java.util.Map<?, ?> added = (java.util.Map<?, ?>) DailyTestSupport.asUser("lisi", "Ls@123456", "/cloudQuery/addOne.action",
                "id=t-" + requestId + "&param=" + param + "&type=0&queryType=0&num=L2&nodeId=801&requestId=" + requestId + "&cloudTag=基础查询&analyzeType=0");
        Object rows = DailyTestSupport.asUser("lisi", "Ls@123456", path, "ids=" + added.get("id") + "&targetUsers=" + target + "&sm=看看");
        return ((org.json.JSONArray) rows).getJSONObject(0).getString("id");
    }

    /** zhangsan logged in with the query items the main screen loads, and lisi's share message stored as the chat stores it. */
    private static SurveyApp withShareMessage(String session, String shareId, String requestId) {
        SurveyApp app = WorkmateTestSupport.login("zhangsan", "Zs@123456");
        if (CloudDbManager.mInstance != null) { // an earlier test's user folder
            CloudDbManager.mInstance.close();
        }
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), app.getSurveyLogic().getCloudQueryItems(app.getCloudNodeList(), 0, err)
                && app.getSurveyLogic().getCloudQueryItems(app.getAnalyseNodeList(), 1, err));
        ChatMessage m = new ChatMessage();
        m.setId("m-" + requestId);
        m.setSessionId(session);
        m.setUserid("1002");
        m.setUsername("李四");
        m.setContent("云查询分享");
        m.setTime(System.currentTimeMillis());
        m.setShareType(ShareType.CLOUD_SHARE);
        m.setShareId(shareId);
        m.setShareJson("{\"id\":\"" + requestId + "\"}");
        m.setUserType(ChatMessage.MESSAGE_FROM);
        assertTrue(ChatDbManager.getInstance(app).saveMessage(m, err));
        return app;
    }

    @Test
    public void sharedQueryInAChatIsAccepted() throws Exception {
        String shareId = lisiShares("/cloudQueryShare/addOne.action", "1001", "REQ-CHAT");
        SurveyApp app = withShareMessage("im1002", shareId, "REQ-CHAT");
        Personal lisi = new Personal();
        lisi.setId("1002");
        lisi.setAccid("im1002");
        lisi.setName("李四");
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chatType", 1).putExtra("personal", lisi);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        android.widget.ListView messages = chat.findViewById(R.id.lv_chat);
        int row = 0; // the chat also holds what other tests said to lisi
        while (!(messages.getAdapter().getItem(row) instanceof ChatMessage)
                || !"m-REQ-CHAT".equals(((ChatMessage) messages.getAdapter().getItem(row)).getId())) row++;
        messages.performItemClick(null, row, row);
        awaitShown(() -> {
            List<ChatMessage> stored = new ArrayList<>();
            ChatDbManager.getInstance(app).getMessageListByBasicId("im1002", stored, new StringBuffer());
            return stored.stream().anyMatch(x -> x.getId().equals("m-REQ-CHAT") && x.getIsSaveShare() == ChatMessage.SHARE_SAVED);
        });
        assertTrue(WorkmateTestSupport.stub().state().list("cloudQueries").stream()
                .anyMatch(q -> "1001".equals(String.valueOf(q.get("userId"))) && shareId.equals(String.valueOf(q.get("shareId")))));
    }

    @Test
    public void groupsSharedQueryOpensAsAPreview() throws Exception {
        String shareId = lisiShares("/cloudQueryShare/addOneToWorkGroups.action", "9701", "REQ-GROUP");
        SurveyApp app = withShareMessage("wg9701", shareId, "REQ-GROUP");
        WorkGroup group = new WorkGroup();
        group.setWorkId("9701");
        group.setAccid("wg9701");
        group.setName("东城核查组");
        Intent intent = new Intent(app, CloudServiceListActivity.class).putExtra(CloudServiceListActivity.BUNDLE_LIST_CROPP, group);
        CloudServiceListActivity list = Robolectric.buildActivity(CloudServiceListActivity.class, intent).setup().get();
        RecyclerView shares = list.findViewById(R.id.cloud_service_list_recyclerview);
        awaitShown(() -> shares.getAdapter() != null && shares.getAdapter().getItemCount() > 0);
        layout(shares);
        shares.getChildAt(0).performClick();
        awaitShown(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("REQ-GROUP", shadowOf(list).getNextStartedActivity().getStringExtra("cloudid"));
        assertTrue(CloudDbManager.getInstance(app).isExistRequestId("REQ-GROUP", new StringBuffer()));
    }

    @Test
    public void removingTheSharedChipShowsEveryShareAgain() throws Exception {
        SurveyApp app = WorkmateTestSupport.login("zhangsan", "Zs@123456");
        StringBuffer err = new StringBuffer();
        for (int userType : new int[]{ChatMessage.MESSAGE_TO, ChatMessage.MESSAGE_FROM}) {
            ChatMessage m = new ChatMessage();
            m.setId("m-CHIP-" + userType);
            m.setSessionId("wg9702");
            m.setContent("云查询分享");
            m.setTime(System.currentTimeMillis());
            m.setShareType(ShareType.CLOUD_SHARE);
            m.setShareJson("{\"id\":\"REQ-CHIP-" + userType + "\"}");
            m.setUserType(userType);
            assertTrue(err.toString(), ChatDbManager.getInstance(app).saveMessage(m, err));
        }
        WorkGroup group = new WorkGroup();
        group.setWorkId("9702");
        group.setAccid("wg9702");
        group.setName("西城核查组");
        Intent intent = new Intent(app, CloudServiceListActivity.class).putExtra(CloudServiceListActivity.BUNDLE_LIST_CROPP, group);
        CloudServiceListActivity list = Robolectric.buildActivity(CloudServiceListActivity.class, intent).setup().get();
        RecyclerView shares = list.findViewById(R.id.cloud_service_list_recyclerview);
        assertEquals(2, shares.getAdapter().getItemCount());
        list.findViewById(R.id.cloud_service_filter).performClick();
        list.findViewById(R.id.cloud_service_filter_type_share).performClick();
        list.findViewById(R.id.cloud_service_filter_ok).performClick();
        assertEquals(1, shares.getAdapter().getItemCount());
        android.view.ViewGroup chips = (android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(R.id.cloud_service_filterlistview)).getChildAt(0);
        assertEquals("分享", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_filter)).getText().toString());
        chips.getChildAt(0).performClick();
        assertEquals(2, shares.getAdapter().getItemCount());
    }
}

package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapLayersJobsTest.layout;
import static com.garralin.cloudquery_leader.MapToolsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garralin.base.location.precise.GwLocSource;
import com.garralin.base.location.precise.PreciseDeviceType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.location.precise.PreciseDeviceInstructionActivity;
import com.garralin.cloudquery_leader.location.precise.PreciseDeviceListMgr;
import com.garralin.cloudquery_leader.mgr.GcWorkCircleMgr;
import com.garralin.cloudquery_leader.offline.OfflineMapActivity;
import com.garralin.cloudquery_leader.video.online.team.TeamAVChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** More map-screen tools, each from the logged-in app against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapToolsMoreJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @After
    public void stop() throws Exception {
        release();
    }

    /** The layer panel's reference-layer entry; confirming needs a pick, and the layer picked there is kept for the map. */
    @Test
    public void pickedReferenceLayerIsKept() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain(null);
        // the task businesses, the layers offered, come with the main screen's sync after the log-in
        await(() -> {
            List<com.garralin.base.dailytask.bean.TaskBiz> tasks = new ArrayList<>();
            return com.garralin.cloudquery_leader.gallery.db.GalleryDbManager.getInstance(app).queryTasks(tasks, new StringBuffer()) && !tasks.isEmpty();
        });
        view(main, "top_toolbar_layer").performClick();
        PopupWindow layers = shadowOf(main.getApplication()).getLatestPopupWindow();
        layers.getContentView().findViewById(R.id.tv_task_layer_chose_title).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        TaskLayerChoseActivity screen = Robolectric.buildActivity(TaskLayerChoseActivity.class, next).setup().get();

        View back = view(screen, "re_btn_back"), confirm = view(screen, "tf_btn_title");
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(confirm);
        assertEquals("请选择参考图层！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(back.getTop(), confirm.getTop()); // 返回 and 确定 in one title bar
        // the row's style opens the style dialog: the layer's name at the top, its choices, 确定 at the bottom
        View first = layout(view(screen, "recycle_view")).getChildAt(0);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(first.findViewById(R.id.ll_btn));
        android.app.Dialog style = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView heading = style.findViewById(R.id.tv_taskName);
        assertEquals(((TextView) first.findViewById(R.id.title_text)).getText().toString(), heading.getText().toString());
        for (int id : new int[]{R.id.ll_mark_yes, R.id.ll_effect_1, R.id.ll_color_1}) com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(style.findViewById(id));
        assertTrue(heading.getTop() < style.findViewById(R.id.tv_ok).getTop());
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(style.findViewById(R.id.tv_ok));
        assertFalse(style.isShowing());
        View row = layout(view(screen, "recycle_view")).getChildAt(0);
        String layer = ((TextView) row.findViewById(R.id.title_text)).getText().toString();
        row.performClick();
        view(screen, "tf_btn_title").performClick();
        assertTrue(screen.isFinishing());
        assertTrue(com.garralin.cloudquery_leader.util.SharedPrefrencesUtil.getJsonBeen(screen, "task_layer_filename", "task_layer_key", "").contains(layer));
    }

    /** A reference layer tapped a second time is no longer picked, so confirming asks for one and keeps nothing. */
    @Test
    public void aReferenceLayerTappedAgainIsNotKept() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain(null);
        await(() -> {
            List<com.garralin.base.dailytask.bean.TaskBiz> tasks = new ArrayList<>();
            return com.garralin.cloudquery_leader.gallery.db.GalleryDbManager.getInstance(app).queryTasks(tasks, new StringBuffer()) && !tasks.isEmpty();
        });
        view(main, "top_toolbar_layer").performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_task_layer_chose_title).performClick();
        TaskLayerChoseActivity screen = Robolectric.buildActivity(TaskLayerChoseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        View row = layout(view(screen, "recycle_view")).getChildAt(0);
        String layer = ((TextView) row.findViewById(R.id.title_text)).getText().toString();
        row.performClick();
        layout(view(screen, "recycle_view")).getChildAt(0).performClick();
        view(screen, "tf_btn_title").performClick();
        assertEquals("请选择参考图层！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(com.garralin.cloudquery_leader.util.SharedPrefrencesUtil.getJsonBeen(screen, "task_layer_filename", "task_layer_key", "").contains(layer));
    }

    /**
     * 公园 typed in the map's search box lists the seeded parks as tips and, searched, as results (the AMap
     * search library, answered by the stand-in) in the city of the map's centre; the first one, tapped and added with its button in the result pager,
     * becomes a point of the user's default group under its name, where the place lies.
     */
    @Test
    public void searchedPlaceIsSavedAsInterestPoint() throws Exception {
        login();
        MainActivity main = openMain(null);
        com.garralin.mobile.ui.MapView map = main.getMapView(); // the map at the user's place in 东城区
        map.setFocusPos(com.garralin.base.util.AreaUtil.wgs84ToMap(map.getOptions().getBaseProjection(),
                new com.garralin.mobile.core.MapPos(116.411, 39.926)), 0);
        view(main, "top_toolbar_searchkey").performClick();
        ((EditText) view(main, "poi_search_keyword")).setText("公园");
        com.garralin.cloudquery_leader.adapter.TipResultAdapter tips = (com.garralin.cloudquery_leader.adapter.TipResultAdapter)
                ((androidx.recyclerview.widget.RecyclerView) view(main, "poi_search_tips")).getAdapter();
        await(() -> tips.getDatas().size() == 3);
        assertEquals("地坛公园", ((com.amap.api.services.help.Tip) tips.getDatas().get(1)).getName());

        view(main, "poi_search_button").performClick();
        androidx.recyclerview.widget.RecyclerView results = (androidx.recyclerview.widget.RecyclerView) view(main, "poi_rv");
        await(() -> results.getAdapter().getItemCount() == 3 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("共找到3个相关结果", ((TextView) view(main, "result_count_text")).getText().toString());
        // the tips and the search near the map's centre asked for its city first and got it (北京市, from the seed's regions)
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("未获取到当前城市信息，默认搜索！"));
        // the result panel is opaque: the map and the point-query panel under it don't show through its rows
        assertEquals(255, ((android.graphics.drawable.ColorDrawable) ((View) results.getParent()).getBackground()).getAlpha());
        layout(results);
        results.getChildAt(0).performClick();
        ViewPager pager = (ViewPager) view(main, "detailPager");
        assertEquals(View.VISIBLE, view(main, "poiDetailLayout").getVisibility());
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("朝阳公园", ((TextView) page.findViewById(R.id.tv_itemcloud_name)).getText().toString());
        page.findViewById(R.id.iv_itemcloud_icon).performClick();
        await(() -> savedPoint("朝阳公园") != null);
        assertEquals(39.9412, ((Number) savedPoint("朝阳公园").get("lat")).doubleValue(), 1e-4);
        assertEquals(116.4787, ((Number) savedPoint("朝阳公园").get("lon")).doubleValue(), 1e-4);
    }

    private static Map<String, Object> savedPoint(String name) {
        for (Map<String, Object> g : state().where("interestGroups", "userId", "1001")) {
            for (Map<String, Object> p : (List<Map<String, Object>>) g.get("intPoints")) {
                if (name.equals(p.get("name"))) return p;
            }
        }
        return null;
    }

    /** A scanned data-signature code opens the signature pad; the drawn signature is stored and the record signed. */
    @Test
    public void scannedSignatureCodeSignsTheRecord() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain(null);
        view(main, "top_toolbar_saoyisao").performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        String code = "datasign:{\"loginToken\":\"1001\",\"timestamp\":\"" + System.currentTimeMillis()
                + "\",\"dataid\":\"D88\",\"datauid\":\"U88\",\"name\":\"张三\"}";
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), next.getComponent().getClassName());
        PaintActivity pad = Robolectric.buildActivity(PaintActivity.class, next).setup().get();
        View paint = layout(view(pad, "paint_view").getRootView()).findViewById(R.id.paint_view);
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 120, 0));
        // the object store's write permission, fetched by the main screen after the log-in
        await(() -> app.getApplyOss() != null && !app.getApplyOss().bucket.isEmpty());
        view(pad, "paint_btn_submit").performClick();
        await(() -> state().first("dataSigns", "dataid", "D88") != null);
        Map<String, Object> sign = state().first("dataSigns", "dataid", "D88");
        assertEquals("U88", sign.get("dataUid"));
        assertTrue(String.valueOf(sign.get("signpath")).startsWith("datasign/1001/"));
    }

    /** The offline page lists the stand-in's cities; a city found there is downloaded into the offline map folder. */
    @Test
    public void offlineCityMapIsDownloaded() throws Exception {
        login();
        openMain(null); // the map module reads the map service's settings (the offline catalogue's address)
        OfflineMapActivity screen = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        await(() -> !com.garralin.cloudquery_leader.util.OfflineMapUtil.getOnLineSelfMapAdminSets().isEmpty());
        ((EditText) view(screen, "offline_search_edit")).setText("东城");
        ListView found = (ListView) view(screen, "search_city_list");
        View row = found.getAdapter().getView(0, null, found);
        row.findViewById(R.id.btn_download).performClick();
        view(screen, "vector_download").performClick();
        File map = new File(config.PathConstants.OFFLINE_MAP_PATH, "dongcheng_2.tdt");
        long size = Files.size(state().dataDir().resolve("files/offlinemap/dongcheng_2.tdt"));
        await(() -> map.length() == size);
        // the offline tab (its panels are the page's) lists the downloaded city
        ((android.view.ViewGroup) view(screen, "tabcontroll")).getChildAt(1).performClick();
        await(() -> view(screen, "downloadedBottom").isShown() && "1".contentEquals(((android.widget.TextView) view(screen, "downloadedBottom")).getText()));
    }

    private static SurveyApp app() {
        return (SurveyApp) org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** An incoming call, accepted, shows the call timer and streams the position to the caller. */
    @Test
    public void acceptedCallStreamsThePosition() throws Exception {
        SurveyApp app = login();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the ring tone, as the device's media player knows it
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + R.raw.avchat_ring), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        openMain(null);
        Location fix = new Location("gps");
        fix.setLatitude(39.9288);
        fix.setLongitude(116.4164);
        fix.setTime(System.currentTimeMillis());
        app.getMyLocationOverlay().onGpsLocation(fix);
        CustomNotification call = new CustomNotification();
        call.setFromAccount("1002");
        call.setSessionType(SessionTypeEnum.P2P);
        call.setContent("room-1002");
        TeamAVChatActivity screen = Robolectric.buildActivity(TeamAVChatActivity.class,
                new Intent(app, TeamAVChatActivity.class).putExtra("KEY_CALL_CONFIG", call)).setup().get();
        view(screen, "avchat_audio_mode_accpet_btn").performClick();
        assertEquals(View.VISIBLE, view(screen, "timer_container").getVisibility());
        await(() -> !sentTo("1002").isEmpty());
        JSONObject position = new JSONObject(sentTo("1002").get(0).getContent());
        assertEquals(116.4164, Double.parseDouble(position.getString("x")), 1e-5);
        assertEquals(39.9288, Double.parseDouble(position.getString("y")), 1e-5);
        view(screen, "avchat_close_btn").performClick();
    }

    private static List<IMMessage> sentTo(String account) {
        List<IMMessage> sent = new ArrayList<>();
        NIMClient.getService(MsgService.class).pullMessageHistory(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0), 100, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    public void onSuccess(List<IMMessage> messages) {
                        for (IMMessage m : messages) if (m.getContent().contains("mAzimuthDeg")) sent.add(m);
                    }

                    public void onFailed(int code) {
                    }

                    public void onException(Throwable exception) {
                    }
                });
        return sent;
    }

    /** The device guide's "see the device" opens the store item, and says so when no store app is there. */
    @Test
    public void deviceGuideOpensTheStoreItem() throws Exception {
        login();
        MainActivity main = openMain(null);
        PreciseDeviceInstructionActivity.launch(main, PreciseDeviceType.BeidouFive);
        PreciseDeviceInstructionActivity screen = Robolectric.buildActivity(PreciseDeviceInstructionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View info = view(screen, "see_device_info");
        info.requestRectangleOnScreen(new android.graphics.Rect(0, 0, info.getWidth(), info.getHeight()), true); // the guide's steps stand above it: the finger scrolls down
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(info);
        assertEquals("请安装淘宝", String.valueOf(ShadowToast.getTextOfLatestToast()));

        Intent item = new Intent(Intent.ACTION_VIEW, Uri.parse("taobao://item.taobao.com/item.htm?id=699162938309"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.taobao.taobao";
        store.activityInfo.name = "com.taobao.taobao.ItemActivity";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(item, store);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(info);
        assertEquals(item.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    /** The device list lets one of the China Mobile device and the Beidou probe be connected at a time; the other's toggle refuses. */
    @Test
    public void deviceListConnectsOneDeviceAtATime() throws Exception {
        login();
        MainActivity main = openMain(null);
        List<GwLocSource> scans = new ArrayList<>();
        PreciseDeviceListMgr list = new PreciseDeviceListMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        list.showLayout(new PreciseDeviceListMgr.OnClickListener() {
            public void seeCmLocStatus() {
            }

            public void seeBeidouLocStatus() {
            }

            public void scanBluetooth(GwLocSource source) {
                scans.add(source);
            }

            public void toggleQxwzLoc(boolean on) {
            }
        });
        list.setBeidouConnected(true);
        view(main, "iv_cm_toggle").performClick();
        assertEquals("仅允许同时使用一种外接定位设备", String.valueOf(ShadowToast.getTextOfLatestToast()));
        list.updateConnectionState(true, false);
        ShadowToast.reset();
        view(main, "iv_lanlanix_toggle").performClick();
        assertEquals("仅允许同时使用一种外接定位设备", String.valueOf(ShadowToast.getTextOfLatestToast()));
        view(main, "iv_cm_toggle").performClick(); // connected: disconnects the main screen's BLE device, no scan
        list.setCmConnected(false);
        view(main, "iv_lanlanix_toggle").performClick();
        assertEquals(java.util.Collections.singletonList(GwLocSource.BeidouProbe), scans);
    }

    /** The work-circle home syncs the user's friends from the server, and its offline-map entry opens the download page. */
    @Test
    public void workCircleHomeListsFriends() throws Exception {
        Map<String, Object> friendship = new java.util.LinkedHashMap<>();
        friendship.put("id", "7199");
        friendship.put("ownerid", "1003");
        friendship.put("userid", "1001");
        friendship.put("status", 1);
        state().list("friends").add(friendship);
        login();
        MainActivity main = openMain(null);
        GcWorkCircleMgr home = new GcWorkCircleMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        home.showLayout();
        await(() -> !com.garralin.cloudquery_leader.app.constant.Common.getFriendListFromSp(main).isEmpty());
        assertEquals("1003", com.garralin.cloudquery_leader.app.constant.Common.getFriendListFromSp(main).get(0).getId());
        view(main, "user_offlinemap").performClick();
        assertEquals(OfflineMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The seeded friend request from lisi, waiting for zhangsan's answer, shows on the work-circle home. */
    @Test
    public void workCircleHomeShowsFriendRequest() throws Exception {
        login();
        MainActivity main = openMain(null);
        GcWorkCircleMgr home = new GcWorkCircleMgr(main, (ViewGroup) main.getWindow().getDecorView(), main.pageManager);
        home.showLayout();
        await(() -> view(main, "tv_msg_fri_req_num").getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) view(main, "tv_msg_fri_req_num")).getText().toString());
    }
}

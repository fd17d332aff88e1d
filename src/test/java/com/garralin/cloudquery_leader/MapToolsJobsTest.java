package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapToolsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.zxing.android.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The map screen's tools, each from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapToolsJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @After
    public void stop() throws Exception {
        release();
    }

    /** A work group's QR card, scanned and confirmed, makes the user a member of that group on the server. */
    @Test
    public void scannedWorkGroupCardJoinsTheGroup() throws Exception {
        login();
        MainActivity main = openMain(null);
        // the seeded group's card, as its members' QR screen fetches it; the user then leaves the group
        com.garralin.cloudquery_leader.app.PubDef.GwBytes card = new com.garralin.cloudquery_leader.app.PubDef.GwBytes();
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), com.garralin.cloudquery_leader.app.net.interf.WorkGroupInterface.getInstance(main).getWorkGroupQRCode("9701", card, err));
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(card.buf));
        int[] argb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        String code = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(img.getWidth(), img.getHeight(), argb)))).getText();
        List<Map<String, Object>> members = (List<Map<String, Object>>) state().byId("workGroups", "9701").get("members");
        members.removeIf(m -> "1001".equals(String.valueOf(m.get("userId"))));

        view(main, "top_toolbar_saoyisao").performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "加入成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(members.stream().anyMatch(m -> "1001".equals(String.valueOf(m.get("userId")))));
    }

    /** Plain text shared from another app becomes a news item on the server, titled by its 【category】. */
    @Test
    public void sharedTextIsPostedAsNews() throws Exception {
        login();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "【耕地保护】新规解读 https://news.example/a/1");
        openMain(share);
        await(() -> state().first("news", "sourceUrl", "https://news.example/a/1") != null);
        assertEquals("耕地保护", state().first("news", "sourceUrl", "https://news.example/a/1").get("title"));
    }

    /** Shared text without a link is no news: the map screen stays and nothing is posted. */
    @Test
    public void sharedTextWithoutALinkIsIgnored() throws Exception {
        login();
        int before = state().list("news").size();
        MainActivity main = openMain(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "【耕地保护】新规解读全文"));
        assertFalse(main.isFinishing());
        assertEquals(before, state().list("news").size());
    }

    /** Choosing the high-frequency report sends the current position to the server. */
    @Test
    public void highFrequencyReportSendsThePosition() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain(null);
        await(() -> !app.getLocationReportBeans().isEmpty());
        Location fix = new Location("gps");
        fix.setLatitude(39.9288);
        fix.setLongitude(116.4164);
        fix.setTime(System.currentTimeMillis());
        Field overlay = MainActivity.class.getDeclaredField("locationManager");
        overlay.setAccessible(true);
        ((com.garralin.cloudquery_leader.tracking.MyLocationOverlay) overlay.get(main)).onGpsLocation(fix);
        int before = state().list("tracks").size();

        // the report choice, once the app's report modes have loaded (a notice of the user's tasks may be shown too)
        Dialog[] shown = new Dialog[1];
        await(() -> {
            view(main, "map_iv_locate_report").performClick();
            shown[0] = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d.isShowing() && dialogView(d, "high_option_icon") != null).reduce((a, b) -> b).orElse(null);
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the dialog is laid out before the finger reaches it
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(dialogView(dialog, "high_option_icon"));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(dialogView(dialog, "report_confirm_button"));
        await(() -> state().list("tracks").size() > before);
        Map<String, Object> track = state().list("tracks").get(state().list("tracks").size() - 1);
        assertEquals(2, app.getReportState());
        assertEquals(39.9288, ((Number) track.get("lat")).doubleValue(), 1e-6);
        main.cancelDelayedTask();
    }

    /** A pushed revoke of a whole task (action 15) deletes its local database and its task entry. */
    @Test
    public void pushedTaskRevokeRemovesTheLocalTask() throws Exception {
        login();
        MainActivity main = openMain(null);
        java.io.File db = java.io.File.createTempFile("task", ".db");
        com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo task = new com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo();
        task.lowerId = "7701";
        task.locaDbpath = db.getPath();
        com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper.getHelper().addLowerConfigTask(task);
        com.garralin.base.bean.GwMessage revoke = new com.garralin.base.bean.GwMessage();
        revoke.bizId = "7701";
        revoke.action = 15;
        ArrayList<com.garralin.base.bean.GwMessage> list = new ArrayList<>();
        list.add(revoke);
        main.sendBroadcast(new Intent("revoke.msg.push").putExtra("revoke", list));
        await(() -> !db.exists());
        assertNull(com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper.getHelper().getLowerConfigTask("7701"));
    }

    /** At login the general task's assignment message brings its plot into the phone's database. */
    @Test
    public void assignmentAtLoginBringsItsPlot() throws Exception {
        SurveyApp app = login();
        openMain(null);
        List<com.garralin.cloudquery_leader.gallery.bean.Gallery> plots = new ArrayList<>();
        await(() -> com.garralin.cloudquery_leader.gallery.db.GalleryDbManager.getInstance(app)
                .queryTaskGalleries("4101", null, null, "", 0, plots, new StringBuffer()) >= 0 && !plots.isEmpty());
        assertEquals("110101-0101", plots.get(0).getTbbh());
    }

    /** A place name typed in the map's search box is searched by the result panel, and the box, emptied, lists it in its history. */
    @Test
    public void typedPlaceNameIsSearchedAndKeptInTheHistory() throws Exception {
        login();
        MainActivity main = openMain(null);
        view(main, "top_toolbar_searchkey").performClick();
        ((android.widget.EditText) view(main, "poi_search_keyword")).setText("朝阳公园");
        view(main, "poi_search_button").performClick();
        com.garralin.cloudquery_leader.poisearch.PoiSearchLayout results = main.pageManager.getCatalogMgr();
        assertTrue(results.isVisible() && !main.pageManager.getSearchLayout().isVisible());
        assertEquals("朝阳公园", ((android.widget.TextView) view(main, "subtitle_text")).getText().toString());

        view(main, "close_image_layout2").performClick();
        assertTrue(main.pageManager.getSearchLayout().isVisible());
        ((android.widget.EditText) view(main, "poi_search_keyword")).setText("");
        androidx.recyclerview.widget.RecyclerView history = (androidx.recyclerview.widget.RecyclerView) view(main, "poi_search_tips");
        assertEquals("朝阳公园", ((com.amap.api.services.help.Tip) ((com.garralin.cloudquery_leader.adapter.TipResultAdapter) history.getAdapter()).getDatas().get(0)).getName());
    }

    /** The results of a search, their list dragged down to its collapsed place and on to its exit bar, leave the map above the list in sight. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn, for its pixels
    public void droppedResultListLeavesTheMapInSight() throws Exception {
        login();
        MainActivity main = openMain(null);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(view(main, "top_toolbar_searchkey"));
        ((android.widget.EditText) view(main, "poi_search_keyword")).setText("公园");
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(view(main, "poi_search_button"));
        com.garralin.cloudquery_leader.widget.scroll.ScrollLayout list = (com.garralin.cloudquery_leader.widget.scroll.ScrollLayout) view(main, "scroll_down_layout");
        await(() -> ((androidx.recyclerview.widget.RecyclerView) view(main, "poi_rv")).getAdapter().getItemCount() > 0);
        android.view.View window = main.getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int x = at[0] + list.getWidth() / 2, mapY = at[1] + (list.getHeight() - list.maxOffset) / 2; // above the collapsed list
        drag(window, x, at[1] + list.minOffset + 20, list.getHeight() - list.maxOffset - list.minOffset);
        assertEquals(com.garralin.cloudquery_leader.widget.scroll.ScrollLayout.Status.CLOSED, list.getCurrentStatus());
        assertNotEquals(0xFFFAFAFA, pixel(window, x, mapY));
        drag(window, x, at[1] + list.getHeight() - list.maxOffset + 20, list.maxOffset - list.exitOffset);
        assertEquals(com.garralin.cloudquery_leader.widget.scroll.ScrollLayout.Status.EXIT, list.getCurrentStatus());
        assertTrue(view(main, "result_count_text").isShown()); // 共找到…个相关结果
        assertNotEquals(0xFFFAFAFA, pixel(window, x, mapY));
    }

    /** A finger pressed at (x, y) of the window, moved down by dy, held and lifted. */
    private static void drag(android.view.View window, float x, float y, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 310, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The colour that the window shows at (x, y), drawn as the screen draws it. */
    private static int pixel(android.view.View window, int x, int y) {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        return shot.getPixel(x, y);
    }

    /** A video request pending for over a minute brings the retry reminder, whose button drops the stored request. */
    @Test
    public void staleVideoRequestIsRemindedAndDropped() throws Exception {
        SurveyApp app = login();
        com.garralin.cloudquery_leader.video.db.VideoDb.instance = null;
        com.garralin.cloudquery_leader.video.bean.VideoInfo stale = new com.garralin.cloudquery_leader.video.bean.VideoInfo();
        stale.id = "v1";
        stale.tbbh = "TB001";
        stale.name = "巡查任务";
        stale.state = 1;
        stale.requestTime = String.valueOf(System.currentTimeMillis() - 120000);
        assertTrue(com.garralin.cloudquery_leader.video.db.VideoDb.getInstance(app).saveVideo(stale, new StringBuffer()));
        openMain(null);
        await(() -> reminder() != null);
        Dialog reminder = reminder();
        assertEquals("任务：巡查任务\n编号：TB001", ((android.widget.TextView) dialogView(reminder, "custom_dialog_content")).getText().toString());
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(dialogView(reminder, "custom_dialog_confirm"));
        com.garralin.cloudquery_leader.video.bean.VideoInfo left = new com.garralin.cloudquery_leader.video.bean.VideoInfo();
        com.garralin.cloudquery_leader.video.db.VideoDb.getInstance(app).queryVideo(left, new StringBuffer());
        assertNull(left.id);
    }

    private static Dialog reminder() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.garralin.cloudquery_leader.view.TwoButtonDialog2 && d.isShowing()) return d;
        }
        return null;
    }

    private static android.view.View dialogView(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }
}

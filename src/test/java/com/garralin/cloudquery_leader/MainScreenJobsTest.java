package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.StartTestSupport.app;
import static com.garralin.cloudquery_leader.StartTestSupport.await;
import static com.garralin.cloudquery_leader.StartTestSupport.click;
import static com.garralin.cloudquery_leader.StartTestSupport.dialog;
import static com.garralin.cloudquery_leader.StartTestSupport.login;
import static com.garralin.cloudquery_leader.StartTestSupport.openMain;
import static com.garralin.cloudquery_leader.StartTestSupport.started;
import static com.garralin.cloudquery_leader.StartTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_leader.view.IgnoreAuthDialog;
import com.garralin.cloudquery_leader.view.RnameAndPhoneDialog;
import com.garralin.cloudquery_leader.view.TitleMessageThreeButtonDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.VectorElement;
import com.garralin.mobile.vectorelements.VectorElementVector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Map;

import stubserver.StubServer;

/**
 * The main screen of a logged-in user: authorisation reminder, name and phone first,
 * map and layers, locate me, bottom-bar sections, background sync, log out,
 * frozen account.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartTestSupport.server();
    }

    @Before
    public void phone() {
        StartTestSupport.device();
    }

    @After
    public void forget() {
        StartTestSupport.forgetSingletons();
    }

    /** The map screen of zhangsan, with the authorisation reminder put off for a week. */
    private static MainActivity main() {
        login("zhangsan", "Zs@123456");
        MainActivity main = openMain();
        IgnoreAuthDialog reminder = StartTestSupport.shown(IgnoreAuthDialog.class);
        press(reminder.getWindow().getDecorView(), "disable_auth_message");
        press(reminder.getWindow().getDecorView(), "btn_confirm");
        return main;
    }

    /** An account without data authorisation is reminded for five seconds; "don't remind" keeps it quiet for a week. */
    @Test
    public void theAuthorisationReminderCanBePutOffForAWeek() {
        login("zhangsan", "Zs@123456");
        openMain();
        IgnoreAuthDialog reminder = StartTestSupport.shown(IgnoreAuthDialog.class); // the after-login downloads may show their progress too
        assertTrue(String.valueOf(dialog()), reminder != null);
        press(reminder.getWindow().getDecorView(), "disable_auth_message");
        assertTrue(StartTestSupport.view(reminder.getWindow().getDecorView(), "check_box").isSelected());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(StartTestSupport.shown(IgnoreAuthDialog.class));
        assertTrue(user().getLong("ignore_auth_start_time", -1) > 0);

        openMain();
        assertNull(StartTestSupport.shown(IgnoreAuthDialog.class));
    }

    /** A bottom-bar tab asks lisi (who has a phone) for the missing real name first, with no phone fields in the way, checks it with the server and keeps it. */
    @Test
    public void aTabAsksForTheMissingRealNameFirst() throws Exception {
        login("lisi", "Ls@123456");
        MainActivity main = openMain();
        IgnoreAuthDialog reminder = StartTestSupport.shown(IgnoreAuthDialog.class);
        if (reminder != null) {
            reminder.dismiss();
        }
        user().edit().putString("rname", "").commit();
        click(main.getWindow().getDecorView(), "map_bottom_news");
        RnameAndPhoneDialog form = StartTestSupport.shown(RnameAndPhoneDialog.class); // the after-login downloads may show their progress too
        assertTrue(String.valueOf(dialog()), form != null);
        assertFalse(shown(main, main.pageManager.getNewsPageMgr()));

        View fields = form.getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        assertTrue(StartTestSupport.view(fields, "et_rname").isShown());
        assertFalse(StartTestSupport.view(fields, "et_phone").isShown());
        assertFalse(StartTestSupport.view(fields, "et_verify_code").isShown());
        assertEquals((int) (main.getResources().getDisplayMetrics().widthPixels * 0.85), fields.getWidth()); // as MapMgr asks, not the theme's wrap-content
        ((EditText) StartTestSupport.view(fields, "et_rname")).setText("李四");
        press(fields, "tv_confirm");
        await(() -> !form.isShowing());
        assertEquals("李四", user().getString("rname", ""));
    }

    /** The layer panel switches the base map; a tap on a synced interest point opens its page. */
    @Test
    public void theMapSwitchesBaseMapAndOpensATappedPoint() throws Exception {
        MainActivity main = main();
        click(main.getWindow().getDecorView(), "top_toolbar_layer");
        PopupWindow layers = shadowOf(app()).getLatestPopupWindow();
        assertTrue(layers.isShowing());
        finger(layers.getContentView(), "rll_title_vec");
        assertEquals(2, main.getMapMgr().getCurMapType());

        MapView map = main.getMapView();
        VectorElement[] point = new VectorElement[1];
        await(() -> (point[0] = element(map, "86011")) != null);
        map.setFocusPos(point[0].getGeometry().getCenterPos(), 0);
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        await(() -> shown(main, main.pageManager.getInterestPointListMgr()));
    }

    /** The layer panel's 我的辖区 centres the map on the area that the login gave the account. */
    @Test
    public void myAreaCentresTheMapOnTheAccountsArea() throws Exception {
        MainActivity main = main();
        click(main.getWindow().getDecorView(), "top_toolbar_layer");
        finger(shadowOf(app()).getLatestPopupWindow().getContentView(), "iv_mylocal");
        MapView map = main.getMapView();
        MapPos centre = map.getOptions().getBaseProjection().toWgs84(map.getFocusPos());
        assertEquals(116.4164, centre.getX(), 1e-4);
        assertEquals(39.9288, centre.getY(), 1e-4);
    }

    /** A finger on the layer panel's favourites row hides the favourites layer, and the row then says it is off. */
    @Test
    public void theFavouritesRowSwitchesTheFavouritesLayer() throws Exception {
        MainActivity main = main();
        click(main.getWindow().getDecorView(), "top_toolbar_layer");
        View panel = shadowOf(app()).getLatestPopupWindow().getContentView();
        boolean shown = com.garralin.cloudquery_leader.mgr.MapMgr.m_layerIntPoints.isVisible();

        View row = StartTestSupport.view(panel, "lll_title_interest");
        View scroll = row;
        while (!(scroll instanceof android.widget.ScrollView)) scroll = (View) scroll.getParent();
        android.graphics.Rect at = new android.graphics.Rect();
        row.getDrawingRect(at);
        ((android.view.ViewGroup) scroll).offsetDescendantRectToMyCoords(row, at);
        scroll.scrollTo(0, at.top); // the favourites stand last: the finger scrolls the panel down to them
        finger(panel, "lll_title_interest");
        assertEquals(!shown, com.garralin.cloudquery_leader.mgr.MapMgr.m_layerIntPoints.isVisible());
        assertEquals("我的收藏点图层" + (shown ? "已关闭" : "已开启"), ((TextView) StartTestSupport.view(panel, "tv_title_intlayer")).getText().toString());
    }

    /** A finger's tap on the view of that id under root, through its window. */
    private static void finger(View root, String id) {
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(StartTestSupport.view(root, id));
    }

    /** The main screen fetches the user's region database (county at a point) and the layers the user may use. */
    @Test
    public void theMainScreenLoadsTheUsersRegionsAndLayers() throws Exception {
        new java.io.File(com.garralin.cloudquery_leader.app.SurveyApp.REGION_DB_PATH).delete();
        java.io.File info = new java.io.File(com.garralin.cloudquery_leader.app.SurveyApp.REGION_INFO_PATH);
        info.delete();
        MainActivity main = main();
        await(() -> "1".equals(com.garralin.cloudquery_leader.gallery.db.RegionDb.readFirstLine(info)));
        // the version line is written just before the downloaded file is reopened
        com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity[] county = new com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity[1];
        await(() -> (county[0] = com.garralin.cloudquery_leader.gallery.db.RegionDb.getInstance(main).getRegionAt(116.41, 39.92, 3, new StringBuffer())) != null);
        assertEquals("110101", county[0].getCode());

        java.util.List<com.garralin.base.bean.ConfigLayer> layers = new java.util.ArrayList<>();
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), app().getSurveyLogic().getMyMapServer(layers, err));
        assertEquals("8502", layers.get(0).getId());
    }

    /** Whether the panel is the one on top of the map. */
    private static boolean shown(MainActivity main, Object panel) {
        return main.pageManager.isTopPageVisible() && main.pageManager.topPage() == panel;
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.append('|').append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static VectorElement element(MapView map, String id) {
        for (int i = 0; i < map.getLayers().count(); i++) {
            Layer l = map.getLayers().get(i);
            if (l instanceof VectorLayer && l.isVisible() && ((VectorLayer) l).getDataSource() instanceof LocalVectorDataSource) {
                VectorElementVector all = ((LocalVectorDataSource) ((VectorLayer) l).getDataSource()).getAll();
                for (int j = 0; j < all.size(); j++) {
                    if (all.get(j).containsMetaDataKey("id") && id.equals(all.get(j).getMetaDataElement("id").getString())) {
                        return all.get(j);
                    }
                }
            }
        }
        return null;
    }

    /** Presses a dialog's control as a finger would (shown, with a size, inside the window). */
    private static void press(View root, String id) {
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(StartTestSupport.view(root, id));
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Without a fix locating says so; with a GPS fix the map centres on it. */
    @Test
    public void locateMeCentresTheMapOnTheFix() throws Exception {
        MainActivity main = main();
        click(main.getWindow().getDecorView(), "map_iv_locate");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("暂未定位到您的位置"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9288);
        fix.setLongitude(116.4164);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        click(main.getWindow().getDecorView(), "map_iv_locate");
        MapView map = main.getMapView();
        MapPos centre = map.getOptions().getBaseProjection().toWgs84(map.getFocusPos());
        assertEquals(116.4164, centre.getX(), 1e-4);
        assertEquals(39.9288, centre.getY(), 1e-4);
    }

    /**
     * The bottom bar's work circle opens the contacts on their group page (the user page from
     * the top bar is in the log-out test; the panels of the other tabs are their areas' jobs).
     */
    @Test
    public void theBarsOpenTheSections() throws Exception {
        MainActivity main = main();
        await(() -> app().getApplyOss() != null); // the after-login sync's storage grant, which the contacts' avatars read
        click(main.getWindow().getDecorView(), "map_bottom_workcircle");
        Intent contacts = started(main);
        assertEquals("com.garralin.cloudquery_leader.workmate.ContactsActivity", contacts.getComponent().getClassName());
        assertEquals(114, contacts.getIntExtra("FLAG_LAYOUT", 0));
        Activity circle = org.robolectric.Robolectric.buildActivity(com.garralin.cloudquery_leader.workmate.ContactsActivity.class, contacts).setup().get();
        assertTrue(StartTestSupport.view(circle, "user_info_view").isShown()); // its "my" page, and only that page
        assertFalse(StartTestSupport.view(circle, "ly_msg").isShown() || StartTestSupport.view(circle, "ly_contacts").isShown());
    }

    /** After the log-in the main screen pulls the role list and the storage permission and reports the user online. */
    @Test
    public void theMainScreenSyncsAfterLogin() throws Exception {
        login("zhangsan", "Zs@123456");
        app().setApplyOss(new com.garralin.cloudquery_leader.app.PubDef.ApplyOss()); // no grant yet (not null: earlier screens' workers may still read it)
        openMain();
        await(() -> app().getRoleList() != null && app().getRoleList().size() == server.state().list("roles").size()
                && !app().getApplyOss().bucket.isEmpty());
        Map<String, Object> me = server.state().first("users", "loginname", "zhangsan");
        await(() -> me.get("lastOnline") != null);
    }

    /**
     * Log out from the user page: the password is forgotten and the log-in screen opens; the work that the
     * login started (its downloads, the message loop a minute on) still runs and ends no screen.
     */
    @Test
    public void logOutForgetsThePasswordAndOpensTheLoginScreen() throws Exception {
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        MainActivity main = main();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // a worker's crash ends the app
        click(main.getWindow().getDecorView(), "map_user_iv");
        assertTrue(shown(main, main.pageManager.getUserMgr()));
        click(main.getWindow().getDecorView(), "user_manage_logoff_view");
        click(dialog().getWindow().getDecorView(), "confirm_button");

        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("", user().getString("password", "x"));
        assertTrue(main.isFinishing());

        await(() -> !app().getImageSourceList().isEmpty());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                shadowOf(looper).idle();
            } catch (IllegalStateException | UnsupportedOperationException quitOrNotIdleable) {
                // a worker's looper that has quit, or that runs on its own, is not idled from here
            }
        }
        assertEquals("[]", crashes.toString());
    }

    /** A frozen account sees why; closing the notice logs it out. */
    @Test
    public void aFrozenAccountIsToldWhyAndLoggedOut() throws Exception {
        login("wangwu", "Ww@123456");
        MainActivity main = openMain();
        await(() -> StartTestSupport.shown(TitleMessageThreeButtonDialog.class) != null);
        TitleMessageThreeButtonDialog notice = StartTestSupport.shown(TitleMessageThreeButtonDialog.class);
        String text = texts(notice.getWindow().getDecorView());
        assertTrue(text, text.contains("您被举报“虚假举证”") && text.contains("该账户已被冻结"));
        click(notice.getWindow().getDecorView(), "close_button");

        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("", user().getString("password", "x"));
        assertNotNull(user().getString("userId", null));
    }
}

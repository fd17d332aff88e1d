package com.garralin.cloudquery_leader.dailytask;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The daily-work tests' start: one stand-in server per JVM (survey.server points the app at it), the
 * work server's address asked of the config centre as SplashActivity does, the seeded user zhangsan
 * logged in as LoginActivity does it, the cloud query items loaded as the main
 * screen loads them, and the main screen itself.
 */
public final class DailyTestSupport {
    public static int port;

    private DailyTestSupport() {
    }

    public static synchronized void server() throws Exception {
        if (port == 0) {
            port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    public static SurveyApp app() {
        return (SurveyApp) RuntimeEnvironment.getApplication();
    }

    /** Logs zhangsan in, opens his folders and databases and loads the query items. */
    public static SurveyApp login() {
        SurveyApp app = app();
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients(); // they hold an earlier test's application
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = "zhangsan";
        info.passWord = "Zs@123456";
        StringBuffer msg = new StringBuffer();
        // as SplashActivity: the config centre names the product's work server (and its context path)
        com.garralin.cloudquery_leader.app.Common.PRODUCT_ID = "landwork";
        if (!app.getSurveyLogic().getAppServerUrl(com.garralin.cloudquery_leader.app.Common.AREACODE,
                com.garralin.cloudquery_leader.app.Common.PRODUCT_ID, msg)) {
            throw new AssertionError("server url: " + msg);
        }
        if (!app.getSurveyLogic().login("1.0", app, info, "imei", "guid", null, app.getAreaList(), app.getMyAccount(), msg)) {
            throw new AssertionError("login: " + msg);
        }
        app.setUserID(app.getMyAccount().id);
        app.setLogin(true);
        app.setOnlineLogin(true);
        app.initDbManager(msg); // as MainActivity: the user folders are made; user.db's outcome is not checked
        return app;
    }

    /** A call of the stand-in server as another user (login name, password), returning the reply's data. */
    public static Object asUser(String login, String password, String path, String body) throws Exception {
        String base = System.getProperty("survey.server") + "/landCloudWork3";
        Object token = ((java.util.Map<?, ?>) post(base + "/security/login.action", null,
                "loginMode=0&loginName=" + login + "&password=" + password + "&imei=x&guid=x&version=1")).get("access_token");
        return post(base + path, (String) token, body);
    }

    private static Object post(String url, String token, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("loginToken", token);
        }
        c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String reply = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        org.json.JSONObject json = new org.json.JSONObject(reply);
        if (!"OK".equals(json.optString("status"))) {
            throw new AssertionError(url + ": " + reply);
        }
        Object data = json.has("rows") ? json.opt("rows") : json.opt("data");
        return data instanceof org.json.JSONObject ? jsonMap((org.json.JSONObject) data) : data;
    }

    private static java.util.Map<String, Object> jsonMap(org.json.JSONObject o) {
        java.util.Map<String, Object> m = new java.util.HashMap<>();
        for (java.util.Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            m.put(key, o.opt(key));
        }
        return m;
    }

    public static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper (and lets the workers run) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts that the view tree under root shows. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays a view out at phone size, so that its lists bind their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** v's window laid out afresh on the screen, as the next frame shows it. */
    public static View screen(View v) {
        View window = v.getRootView();
        forceLayout(window);
        android.util.DisplayMetrics screen = window.getResources().getDisplayMetrics();
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return window;
    }

    /** A finger's tap on the middle of v, through its window laid out afresh on the screen: it reaches whatever lies on top there. */
    public static void tap(View v) {
        View window = screen(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's drag from the middle of v by dy upwards (negative: down) inside panel, held still before it is let go: no fling. */
    public static void drag(View panel, View v, int dy) {
        int[] p = new int[2], at = new int[2];
        panel.getLocationInWindow(p);
        v.getLocationInWindow(at);
        float x = at[0] - p[0] + v.getWidth() / 2f, y = at[1] - p[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y - dy * i / 4f, 0));
        }
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_MOVE, x, y - dy, 0)); // held still: no fling
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 310, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Whether v lies whole inside box on the screen. */
    public static boolean within(View v, View box) {
        int[] a = new int[2], b = new int[2];
        v.getLocationInWindow(a);
        box.getLocationInWindow(b);
        return a[1] >= b[1] && a[1] + v.getHeight() <= b[1] + box.getHeight();
    }

    private static void forceLayout(View v) {
        v.forceLayout();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            forceLayout(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The business 1 (一般任务) as the daily-work home stores it from the server into the phone's gallery database. */
    public static com.garralin.base.dailytask.bean.TaskBiz loadBiz(SurveyApp app, MainActivity main) throws Exception {
        return loadBiz(app, main, "1");
    }

    /** The business of that id, stored as the daily-work home stores it. */
    public static com.garralin.base.dailytask.bean.TaskBiz loadBiz(SurveyApp app, MainActivity main, String id) throws Exception {
        main.pageManager.getDailyTaskListMgr().showLayout();
        List<com.garralin.base.dailytask.bean.TaskBiz> bizs = new ArrayList<>();
        await(() -> {
            bizs.clear();
            com.garralin.cloudquery_leader.gallery.db.GalleryDbManager.getInstance(app).loadBizList(bizs, new StringBuffer());
            return bizs.stream().anyMatch(b -> id.equals(b.getId()));
        });
        return bizs.stream().filter(b -> id.equals(b.getId())).findFirst().get();
    }

}

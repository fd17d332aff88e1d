package com.garralin.cloudquery_leader.cloud;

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
 * The cloud tests' start: one stand-in server per JVM (survey.server points the app at it), the
 * seeded user zhangsan logged in as LoginActivity does it, the cloud query items loaded as the main
 * screen loads them, and the main screen itself.
 */
final class CloudTestSupport {
    static int port;

    private CloudTestSupport() {
    }

    static synchronized void server() throws Exception {
        if (port == 0 && System.getProperty("survey.server") != null) {
            // the app read the server once: another test of this JVM started it
            port = java.net.URI.create(System.getProperty("survey.server")).getPort();
        } else if (port == 0) {
            port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    private static void reset(Class<?> singleton) {
        try {
            java.lang.reflect.Field f = singleton.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static SurveyApp app() {
        return (SurveyApp) RuntimeEnvironment.getApplication();
    }

    /** Logs zhangsan in, opens his folders and databases and loads the query items. */
    static SurveyApp login() {
        SurveyApp app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = "zhangsan";
        info.passWord = "Zs@123456";
        StringBuffer msg = new StringBuffer();
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients(); // the server clients keep the first test's app
        if (!app.getSurveyLogic().login("1.0", app, info, "imei", "guid", null, app.getAreaList(), app.getMyAccount(), msg)) {
            throw new AssertionError("login: " + msg);
        }
        app.setUserID(app.getMyAccount().id);
        // each test starts from an empty query list (the server lives as long as the JVM)
        StubServer.of(port).state().list("cloudQueries").removeIf(q -> app.getMyAccount().id.equals(String.valueOf(q.get("userId"))));
        app.setLogin(true);
        app.setOnlineLogin(true);
        if (!app.initDbManager(msg)) {
            throw new AssertionError("user database: " + msg);
        }
        CloudDbManagerReset.reset();
        // the app's folders stay those of the JVM's first test: an empty cloud database for this one
        new java.io.File(SurveyApp.USER_PATH + "/" + PubDef.CLOUD_DIR_NAME + "/database/" + PubDef.CLOUD_DB_FILENAME).delete();
        // the query items' client keeps the first test's app and its cached items: a new one for this app
        reset(com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface.class);
        if (!app.getSurveyLogic().getCloudQueryItems(app.getCloudNodeList(), 0, msg)
                || !app.getSurveyLogic().getCloudQueryItems(app.getAnalyseNodeList(), 1, msg)) {
            throw new AssertionError("query items: " + msg);
        }
        return app;
    }

    /** The square of side 0.01 degree at (116.405, 39.905): a quarter over each of four seeded land classes. */
    static final String SQUARE = "POLYGON ((116.405 39.905, 116.415 39.905, 116.415 39.915, 116.405 39.915, 116.405 39.905))";

    /**
     * Sends the query of the tag over wkt with the app's client, as another device of the user
     * would: the server knows it, the phone's database does not. Returns the server's id.
     */
    static String sendQuery(SurveyApp app, String tag, String wkt, String bh, String requestId) {
        for (com.garralin.cloudquery_leader.cloud.bean.CloudService s
                : com.garralin.cloudquery_leader.cloud.util.CloudUtil.getCloudServicesFromNodes(app.getCloudNodeList())) {
            if (!s.tag.equals(tag)) {
                continue;
            }
            s.id = java.util.UUID.randomUUID().toString();
            s.wkt = wkt;
            s.bh = bh;
            s.requestId = requestId;
            s.centerLon = 116.41;
            s.centerLat = 39.91;
            StringBuffer code = new StringBuffer(), name = new StringBuffer(), id = new StringBuffer(), err = new StringBuffer();
            if (!app.getSurveyLogic().addNewCloudQuery(s.id, s.nodeId, s.requestId, s.tag, 0, s.bh,
                    com.garralin.cloudquery_leader.cloud.util.CloudUtil.changeNotArrayDateToJson(s), s.centerLon, s.centerLat,
                    com.garralin.cloudquery_leader.cloud.bean.CloudMod.Normal, code, name, id, err)) {
                throw new AssertionError("addOne: " + err);
            }
            return id.toString();
        }
        throw new AssertionError("no query item tagged " + tag);
    }

    /** Syncs the cloud-query list with the server from its title button and waits for the rows. */
    static void sync(CloudServicesMgr list, MainActivity main, int rows) throws InterruptedException {
        main.findViewById(com.garralin.cloudquery_leader.R.id.ll_title_right_or).performClick();
        try {
            await(() -> list.filterCloudServices.size() == rows && list.filterCloudServices.get(0).getState() == 1);
        } catch (AssertionError e) {
            throw new AssertionError("sync: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ", rows "
                    + list.filterCloudServices.size() + (rows > 0 && list.filterCloudServices.size() > 0 ? ", state " + list.filterCloudServices.get(0).getState() : ""));
        }
    }

    /** A call of the stand-in server as another user (login name, password), returning the reply's data. */
    static Object asUser(String login, String password, String path, String body) throws Exception {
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

    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper (and lets the workers run) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // the main looper's clock moves on too, for the screens' delayed steps
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts that the view tree under root shows. */
    static List<String> texts(View root) {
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
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        if (v instanceof ViewGroup) {
            // lists inside lists: each bound row lays out its own list
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c instanceof ViewGroup && c.getVisibility() == View.VISIBLE) {
                    layout(c);
                }
            }
        }
    }

    /** Drops the cloud database of an earlier test's user folder. */
    static final class CloudDbManagerReset {
        static void reset() {
            if (com.garralin.cloudquery_leader.cloud.db.CloudDbManager.mInstance != null) {
                com.garralin.cloudquery_leader.cloud.db.CloudDbManager.mInstance.close();
            }
        }
    }
}

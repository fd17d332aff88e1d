package com.garralin.cloudquery_leader.workmate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The work-circle tests' start: one stand-in server per JVM (survey.server points the app at it) and
 * a seeded user logged in as LoginActivity does it, NIM included.
 */
final class WorkmateTestSupport {
    static int port;

    private WorkmateTestSupport() {
    }

    static synchronized void server() throws Exception {
        if (port == 0) {
            // one server per JVM: another part's tests may have started it (the app reads the setting once)
            String set = System.getProperty("survey.server");
            port = set != null ? Integer.parseInt(set.substring(set.lastIndexOf(':') + 1)) : StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    static StubServer stub() {
        return StubServer.of(port);
    }

    /** Logs the user in (zhangsan / Zs@123456, lisi / Ls@123456) and into NIM with the account's accid. */
    static SurveyApp login(String name, String password) {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        forgetChatStore();
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = name;
        info.passWord = password;
        StringBuffer msg = new StringBuffer();
        // as SplashActivity: the main server's address (with its context path) from the config centre
        com.garralin.cloudquery_leader.app.Common.PRODUCT_ID = "landwork";
        if (!app.getSurveyLogic().getAppServerUrl(com.garralin.cloudquery_leader.app.Common.AREACODE,
                com.garralin.cloudquery_leader.app.Common.PRODUCT_ID, msg)) {
            throw new AssertionError("server address: " + msg);
        }
        if (!app.getSurveyLogic().login("1.0", app, info, "imei", "guid", null, app.getAreaList(), app.getMyAccount(), msg)) {
            throw new AssertionError("login: " + msg);
        }
        app.setUserID(app.getMyAccount().id);
        app.setUserName((String) com.garralin.cloudquery_leader.util.SharedPrefrencesUtil.getData(app, "user", "username", ""));
        if (app.getApplyOss() == null) app.setApplyOss(new PubDef.ApplyOss()); // as SplashActivity.afterLogin
        app.setLogin(true);
        app.setOnlineLogin(true);
        if (!app.initDbManager(msg)) {
            throw new AssertionError("user database: " + msg);
        }
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class)
                .login(new com.netease.nimlib.sdk.auth.LoginInfo(app.getMyAccount().accid, app.getMyAccount().token));
        return app;
    }

    /** Robolectric gives each test a new application: the chat store singletons must open its database. */
    private static void forgetChatStore() {
        try {
            for (Class<?> c : new Class<?>[]{com.garralin.cloudquery_leader.workmate.db.ChatDbManager.class,
                    com.garralin.cloudquery_leader.workmate.db.WorkmateDbManager.class}) {
                java.lang.reflect.Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}

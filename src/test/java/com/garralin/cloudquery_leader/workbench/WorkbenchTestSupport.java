package com.garralin.cloudquery_leader.workbench;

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

/** The workbench tests' start: one stand-in server per JVM, the seeded user zhangsan logged in, the main screen. */
public final class WorkbenchTestSupport {
    public static int port;

    private WorkbenchTestSupport() {
    }

    public static synchronized void server() throws Exception {
        if (port == 0) {
            // one server per JVM: another part's tests may have started it (the app reads the setting once)
            String set = System.getProperty("survey.server");
            port = set != null ? Integer.parseInt(set.substring(set.lastIndexOf(':') + 1)) : StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    public static StubServer stub() {
        return StubServer.of(port);
    }

    /**
     * Robolectric gives each test a new application, while the app's server clients are singletons that keep
     * the first one (its preferences hold the login token): they start again on the new one.
     */
    public static void forgetServerClients() {
        for (String name : new String[]{"AiInterface", "BlackListInterface", "CloudQueryInterface", "CommonInterface",
                "ConfigCenterInterface", "ConfigCenterNewInterface", "ConfigInterface", "ExportInterface", "FeedBackInterface",
                "FriendInterface", "MapServerInterface", "MediaInterface", "NewsInterface", "NoticeInterface", "RegionInterface",
                "ReviewInterface", "SecurityInterface", "ShareInterface", "SysConfInterface", "TaskInterface", "UserInterface",
                "UserProsecuteInterface", "WorkGroupInterface", "WorkMsgInterface", "WorkringInterface", "XcInterface"}) {
            try {
                java.lang.reflect.Field f = Class.forName("com.garralin.cloudquery_leader.app.net.interf." + name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static SurveyApp login() {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        forgetServerClients();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = "zhangsan";
        info.passWord = "Zs@123456";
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
        return app;
    }

    public static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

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
}

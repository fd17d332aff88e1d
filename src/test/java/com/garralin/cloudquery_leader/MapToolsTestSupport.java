package com.garralin.cloudquery_leader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

/** The map tools tests' start: one stand-in server per JVM, the seeded user zhangsan logged in, the main screen. */
final class MapToolsTestSupport {
    static int port;

    private MapToolsTestSupport() {
    }

    static synchronized void server() throws Exception {
        if (port == 0) {
            port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    static State state() {
        return StubServer.of(port).state();
    }

    static SurveyApp login() {
        // Robolectric makes a new application for each test while the server clients keep the first
        // one: they are dropped so that the login's preferences land in this test's application (the
        // friends' client caches the friend list there) and the others send this login's token.
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients();
        // The address is read once per test JVM; a test that loaded the app before this server ran left the default.
        com.garralin.cloudquery_leader.app.net.SurveyLogic.PROTOCAL = "http";
        com.garralin.cloudquery_leader.app.net.SurveyLogic.IP = "127.0.0.1";
        com.garralin.cloudquery_leader.app.net.SurveyLogic.PORT = port;
        com.garralin.cloudquery_leader.app.net.SurveyLogic.PACKAGENAME = "landCloudWork3";
        System.setProperty("survey.server", "http://127.0.0.1:" + port);
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = "zhangsan";
        info.passWord = "Zs@123456";
        StringBuffer msg = new StringBuffer();
        if (!app.getSurveyLogic().login("1.0", app, info, "imei", "guid", null, app.getAreaList(), app.getMyAccount(), msg)) {
            throw new AssertionError("login: " + msg);
        }
        app.setUserID(app.getMyAccount().id);
        app.setLogin(true);
        app.setOnlineLogin(true);
        app.initDbManager(msg);
        return app;
    }

    /** Drops the device helper that the main screen registered on this test's application, so that later tests get their own. */
    static void release() throws ReflectiveOperationException {
        java.lang.reflect.Field held = com.garralin.base.location.LocationDeviceHelper.class.getDeclaredField("instance");
        held.setAccessible(true);
        held.set(null, null);
    }

    static MainActivity openMain(Intent intent) {
        MainActivity main = (intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static View view(android.app.Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}

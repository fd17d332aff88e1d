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
            port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    public static StubServer stub() {
        return StubServer.of(port);
    }

    public static SurveyApp login() {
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

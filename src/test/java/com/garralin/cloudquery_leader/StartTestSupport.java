package com.garralin.cloudquery_leader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import com.garralin.base.location.LocationDeviceHelper;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The start and main-screen tests' device: one stand-in server per JVM (survey.server points the
 * app at it), a phone with GPS and an orientation sensor, the storage and location permissions,
 * and the log-in of a seeded user as the log-in screen does it.
 */
final class StartTestSupport {
    private StartTestSupport() {
    }

    static synchronized StubServer server() throws Exception {
        String url = System.getProperty("survey.server");
        StubServer running = url == null ? null : StubServer.of(URI.create(url).getPort());
        if (running == null) {
            int port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
            running = StubServer.of(port);
        }
        return running;
    }

    static SurveyApp app() {
        return (SurveyApp) RuntimeEnvironment.getApplication();
    }

    /** A phone with GPS and a compass that allows storage, location and app installs. */
    static void device() {
        SurveyApp app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        forgetSingletons();
        // the server address that the splash looks up (its client may have read the setting before a test set it)
        app.getSurveyLogic().getIpInfoFromServerUrl(System.getProperty("survey.server") + "/landCloudWork3", new StringBuffer());
    }

    /**
     * Robolectric makes a new Application for each test; the app's singletons (its server
     * interfaces, the user and interest-point databases, the device helper's receivers) would keep
     * the one of an earlier test. Called before and after each test.
     */
    static void forgetSingletons() {
        try {
            String pkg = "com.garralin.cloudquery_leader.app.net.interf.";
            File dir = new File(StartTestSupport.class.getClassLoader().getResource(pkg.replace('.', '/')).toURI());
            List<Class<?>> types = new ArrayList<>(Arrays.asList(UserDbManager.class, InterestDao.class, LocationDeviceHelper.class));
            for (String name : dir.list()) {
                if (name.endsWith(".class") && !name.contains("$")) {
                    types.add(Class.forName(pkg + name.substring(0, name.length() - 6), false, StartTestSupport.class.getClassLoader()));
                }
            }
            for (Class<?> type : types) {
                for (Field f : type.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == type) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static SharedPreferences user() {
        return app().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Logs a seeded user in by password as LoginActivity does, with its folders and databases. */
    static SurveyApp login(String name, String password) {
        SurveyApp app = app();
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.longMode = 0;
        info.loginName = name;
        info.passWord = password;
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

    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View view(Activity screen, String id) {
        return view(screen.getWindow().getDecorView(), id);
    }

    static View view(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        View v = res == 0 ? null : root.findViewById(res);
        if (v == null) {
            throw new AssertionError("no view @id/" + id);
        }
        return v;
    }

    static void click(View root, String id) {
        view(root, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    /** The dialog on top, when it is showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The showing dialog of that type, the latest first. */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) {
                return type.cast(all.get(i));
            }
        }
        return null;
    }

    /** Runs the main looper, 50 ms of its clock at a time, and lets the workers run, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen that the activity starts next. */
    static Intent started(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }
}

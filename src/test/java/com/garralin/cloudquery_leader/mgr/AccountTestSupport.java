package com.garralin.cloudquery_leader.mgr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

/** The account/settings/message tests' start: one stand-in server per JVM, a user logged in, screens found by their texts. */
public final class AccountTestSupport {
    private static int port;

    private AccountTestSupport() {
    }

    public static synchronized void server() throws Exception {
        if (port == 0 && System.getProperty("survey.server") != null) {
            // the app reads the setting once per JVM: a server another test class started is the one it talks to
            port = java.net.URI.create(System.getProperty("survey.server")).getPort();
        }
        if (port == 0) {
            port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    public static State state() {
        return StubServer.of(port).state();
    }

    /** A fresh account on the server, a copy of the seeded zhangsan under another name and phone. */
    public static Map<String, Object> newUser(String loginName, String phone) {
        Map<String, Object> u = new LinkedHashMap<>(state().first("users", "loginname", "zhangsan"));
        u.put("id", state().nextId());
        u.put("loginname", loginName);
        u.put("phone", phone);
        state().list("users").add(u);
        return u;
    }

    public static boolean canLogin(String loginName, String password) {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = loginName;
        info.passWord = password;
        return app.getSurveyLogic().login("1.0", app, info, "imei", "guid", null, app.getAreaList(), app.getMyAccount(), new StringBuffer());
    }

    public static SurveyApp login(String loginName, String password) {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // the server clients keep the first test's app: the login client would store this user's id in that app's
        // preferences, the others would send that app's login token (another user's)
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients();
        if (!canLogin(loginName, password)) {
            throw new AssertionError("login of " + loginName + " refused");
        }
        app.setUserID(app.getMyAccount().id);
        app.setLogin(true);
        app.setOnlineLogin(true);
        StringBuffer msg = new StringBuffer();
        if (!app.initDbManager(msg)) {
            throw new AssertionError("user database: " + msg);
        }
        return app;
    }

    private static final java.util.List<Activity> SHOWN = new java.util.ArrayList<>();

    public static <T extends Activity> T open(Class<T> screen) {
        return shown(Robolectric.buildActivity(screen).setup().get());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return shown(Robolectric.buildActivity(screen, intent).setup().get());
    }

    private static <T extends Activity> T shown(T screen) {
        SHOWN.add(screen);
        return screen;
    }

    /** Lays out the opened screens as a phone of 720 x 1280 would (the test window does not lay out again when lists fill). */
    private static void layout() {
        SHOWN.removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
        for (Activity a : SHOWN) {
            View root = a.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
    }

    /** The screen that {@code from} started last, opened as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return open(expected, intent);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            layout();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        StringBuilder shown = new StringBuilder();
        for (Activity a : SHOWN) {
            shown.append('\n').append(a.getClass().getSimpleName()).append(':');
            dump(a.getWindow().getDecorView(), shown);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast() + shown);
    }

    private static void dump(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        } else if (v instanceof ViewGroup && v.isShown()) {
            if (v.getClass().getSimpleName().endsWith("View")) {
                out.append(" <").append(v.getClass().getSimpleName()).append(' ').append(v.getWidth()).append('x').append(v.getHeight())
                        .append(" children ").append(((ViewGroup) v).getChildCount()).append('>');
            }
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static boolean toasted(String text) {
        String t = ShadowToast.getTextOfLatestToast();
        return t != null && t.contains(text);
    }

    /** The shown view whose text or hint is {@code text}. */
    public static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView) {
            TextView tv = (TextView) root;
            if (text.contentEquals(tv.getText()) || (tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static View find(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName());
        }
        return v;
    }

    /** The shown text fields of the screen, from the top of the window down. */
    public static java.util.List<EditText> fieldsFromTop(Activity screen) {
        View root = screen.getWindow().getDecorView();
        android.util.DisplayMetrics size = screen.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, size.widthPixels, size.heightPixels);
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collectFields(root, fields);
        fields.sort(java.util.Comparator.comparingInt(f -> {
            int[] at = new int[2];
            f.getLocationInWindow(at);
            return at[1];
        }));
        return fields;
    }

    private static void collectFields(View v, java.util.List<EditText> out) {
        if (v instanceof EditText && v.isShown()) {
            out.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectFields(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}

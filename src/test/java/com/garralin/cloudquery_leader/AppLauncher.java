package com.garralin.cloudquery_leader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app without a device: the stand-in server on a free port of this machine (the setting
 * survey.server points the app at it), then the manifest's MAIN/LAUNCHER activity under
 * Robolectric. It goes through the screens as a user would (accepts the privacy notice, leaves
 * the update for later, logs in as the seeded user zhangsan on the phone tab that the login screen
 * shows, with the SMS code that the stand-in sent to zhangsan's phone), prints each screen with its texts
 * and saves the login screen as target/launcher-login.png and the last one as target/launcher-screen.png.
 * Not matched by surefire's default includes; run it with  mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static final String USER = "zhangsan";
    private static final String PHONE = "13800000001"; // zhangsan's phone in stubs/server/seed.json
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = StubServer.start(0);
        server = StubServer.of(port);
        System.setProperty("survey.server", "http://127.0.0.1:" + port);
        System.out.println("[launcher] stand-in server on port " + port);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // the user allows this app to install the update it downloads
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // a phone with GPS and a compass, which the login screen asks for before it shows its tabs
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        Activity screen = start(intent);
        for (int step = 0; step < 6 && screen != null; step++) {
            print(screen);
            Activity next = act(screen);
            if (next == null) {
                break;
            }
            screen = next;
        }
        if (screen != null) {
            print(screen);
            save(screen, new File("target", "launcher-screen.png"));
        }
    }

    private static Activity start(Intent intent) throws Exception {
        System.out.println("[launcher] starting " + intent.getComponent().flattenToShortString());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Does on this screen what a user would, and returns the screen it opens, or null. */
    private static Activity act(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        if (name.equals("LoginActivity")) {
            save(screen, new File("target", "launcher-login.png"));
            System.out.println("[launcher] phone field: " + field(screen, "phone_number") + ", code field: " + field(screen, "phone_code"));
            type(screen, "phone_number", PHONE);
            click(screen, "get_phone_code");
            String code = null;
            for (int waited = 0; waited < 100 && code == null; waited++) {
                ShadowLooper.idleMainLooper();
                code = server.state().lastSms(PHONE); // the SMS that reaches the user's phone
                if (code == null) Thread.sleep(100);
            }
            if (code == null) throw new AssertionError("no SMS code was sent to " + PHONE + "; toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("[launcher] SMS code " + code + " typed into the code field");
            type(screen, "phone_code", code);
            click(screen, "login_protocol_agree");
            System.out.println("[launcher] logging in as " + USER + " by phone " + PHONE);
            click(screen, "login_button");
        }
        for (int waited = 0; waited < 300; waited++) {
            ShadowLooper.idleMainLooper();
            answerDialog();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return start(next);
            }
            if (screen.isFinishing()) {
                return null;
            }
            Thread.sleep(100);
        }
        System.out.println("[launcher] " + name + " opened no other screen");
        return null;
    }

    /** Accepts the privacy notice and leaves an offered update for later. */
    private static void answerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (dialog instanceof AlertDialog) {
            View later = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            System.out.println("[launcher] dialog: " + texts(dialog.getWindow().getDecorView()));
            if (later != null && later.getVisibility() == View.VISIBLE) {
                later.performClick();
            }
            return;
        }
        View decor = dialog.getWindow().getDecorView();
        int ok = decor.getResources().getIdentifier("confirm", "id", decor.getContext().getPackageName());
        View button = ok == 0 ? null : decor.findViewById(ok);
        if (button != null) {
            System.out.println("[launcher] dialog: " + texts(decor) + " -> confirm");
            button.performClick();
        }
    }

    private static View view(Activity screen, String id) {
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        View v = res == 0 ? null : screen.findViewById(res);
        if (v == null) throw new AssertionError(screen.getClass().getSimpleName() + " has no view @id/" + id);
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError("a user can't reach @id/" + id + " on " + screen.getClass().getSimpleName());
        return v;
    }

    /** A text field as the user sees it: its hint, or its text, and its size on the screen. */
    private static String field(Activity screen, String id) {
        EditText e = (EditText) view(screen, id);
        return "[" + (e.getText().length() > 0 ? e.getText() : e.getHint()) + " " + e.getWidth() + "x" + e.getHeight() + "]";
    }

    private static void click(Activity screen, String id) {
        view(screen, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static void print(Activity screen) {
        System.out.println("[launcher] screen " + screen.getClass().getName());
        System.out.println("[launcher]   " + texts(screen.getWindow().getDecorView()));
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("[launcher]   latest toast: " + toast);
        }
    }

    /** The texts a user sees on the view tree (text fields show their hint when empty). */
    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence s = t.getText().length() > 0 || !(t instanceof EditText) ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(s);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void save(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : screen.getResources().getDisplayMetrics().widthPixels;
        int h = root.getHeight() > 0 ? root.getHeight() : screen.getResources().getDisplayMetrics().heightPixels;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] saved " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
    }

    /** The same from a plain JVM: java -cp <test class path> com.garralin.cloudquery_leader.AppLauncher */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

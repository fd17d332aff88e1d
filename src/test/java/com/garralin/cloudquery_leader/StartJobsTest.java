package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.StartTestSupport.app;
import static com.garralin.cloudquery_leader.StartTestSupport.await;
import static com.garralin.cloudquery_leader.StartTestSupport.click;
import static com.garralin.cloudquery_leader.StartTestSupport.dialog;
import static com.garralin.cloudquery_leader.StartTestSupport.started;
import static com.garralin.cloudquery_leader.StartTestSupport.type;
import static com.garralin.cloudquery_leader.StartTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.CrashHandler;
import com.garralin.cloudquery_leader.app.PubDef;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import stubserver.StubServer;

/** The start, log-in by password, by SMS code and offline, the update, about and crash log. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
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

    private static void remember(String name, String password) {
        user().edit().putInt("loginmode_2.13", 0).putString("loginname", name).putString("password", password).putString("userId", "1001").commit();
    }

    /** The splash up to its update offer: the privacy notice on a first start is accepted. */
    private static SplashActivity splashToUpdate() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (dialog() != null && !(dialog() instanceof AlertDialog)) {
            click(dialog().getWindow().getDecorView(), "confirm");
        }
        await(() -> dialog() instanceof AlertDialog);
        return splash;
    }

    /** Privacy notice accepted, update left for later, no fake-location app: the remembered user goes to the map. */
    @Test
    public void startLogsTheRememberedUserInToTheMap() throws Exception {
        remember("zhangsan", "Zs@123456");
        SplashActivity splash = splashToUpdate();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(app().isOnlineLogin());
        assertFalse(app().getSharedPreferences("frist_workmate", Context.MODE_PRIVATE).getBoolean("splash", true));
        assertFalse(user().getString("oss_bucket", "").isEmpty());
    }

    /** A fake-location app of the server's list on the phone blocks the entry and is remembered. */
    @Test
    public void aFakeLocationAppBlocksTheStart() throws Exception {
        remember("zhangsan", "Zs@123456");
        ComponentName fake = new ComponentName("com.lerist.fakelocation", "com.lerist.fakelocation.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(fake);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(fake, launcher);
        SplashActivity splash = splashToUpdate();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        await(() -> dialog() != null && dialog().findViewById(R.id.custom_dialog_confirm) != null);
        click(dialog().getWindow().getDecorView(), "custom_dialog_confirm");
        assertTrue(splash.isFinishing());
        assertTrue(user().getBoolean("isInventedLocation", false));
        assertEquals("com.lerist.fakelocation", user().getString("InventedLocationname_package", ""));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Offline, the fake-location list kept from the last online start still blocks the entry. */
    @Test
    public void offlineTheKeptFakeLocationListBlocksTheStart() throws Exception {
        remember("zhangsan", "Zs@123456");
        SplashActivity online = splashToUpdate();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), started(online).getComponent().getClassName());

        ComponentName fake = new ComponentName("com.lerist.fakelocation", "com.lerist.fakelocation.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(fake);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(fake, launcher);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = splashToUpdate();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        await(() -> dialog() != null && dialog().findViewById(R.id.custom_dialog_confirm) != null);
        click(dialog().getWindow().getDecorView(), "custom_dialog_confirm");
        assertTrue(splash.isFinishing());
        assertEquals("com.lerist.fakelocation", user().getString("InventedLocationname_package", ""));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The newer version the config centre publishes is downloaded and handed to the installer. */
    @Test
    public void anOfferedUpdateIsDownloadedAndInstalled() throws Exception {
        app().getSharedPreferences("frist_workmate", Context.MODE_PRIVATE).edit().putBoolean("splash", false).commit();
        SplashActivity splash = splashToUpdate();
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("修复已知问题"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent install = started(splash);
        assertEquals(install + " " + ShadowToast.getTextOfLatestToast(), Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(splash.getExternalFilesDir("apk"), "update-5037.apk");
        assertTrue(apk.length() > 0);
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** User name and password: the map opens and the account is remembered for the next start. */
    @Test
    public void passwordLoginOpensTheMap() throws Exception {
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "login_tab_account");
        type(login, "account", "zhangsan");
        type(login, "password", "Zs@123456");
        click(login.getWindow().getDecorView(), "login_protocol_agree");
        click(login.getWindow().getDecorView(), "login_button");

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("zhangsan", user().getString("loginname", ""));
        assertEquals(0, user().getInt("loginmode_2.13", -1));
        assertEquals("1001", user().getString("userId", ""));
        assertTrue(app().isOnlineLogin());
    }

    /** The password log-in's harmless mistakes: an empty user name asks for it; a wrong password is refused. */
    @Test
    public void anEmptyNameOrAWrongPasswordKeepsTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "login_tab_account");
        click(login.getWindow().getDecorView(), "login_protocol_agree");
        type(login, "password", "Zs@123456");
        click(login.getWindow().getDecorView(), "login_button");
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());

        type(login, "account", "zhangsan");
        type(login, "password", "wrong");
        click(login.getWindow().getDecorView(), "login_button");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app().isLogin());
    }

    /** A password with a plus and an ampersand, as the server keeps it, logs its user in. */
    @Test
    public void aPasswordWithPlusAndAmpersandOpensTheMap() throws Exception {
        Map<String, Object> user = new LinkedHashMap<>(server.state().first("users", "loginname", "zhangsan"));
        user.put("id", server.state().nextId());
        user.put("loginname", "c2plus");
        user.put("phone", "13900000102");
        user.put("password", "Zs+12&34");
        server.state().list("users").add(user);
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "login_tab_account");
        type(login, "account", "c2plus");
        type(login, "password", "Zs+12&34");
        click(login.getWindow().getDecorView(), "login_protocol_agree");
        click(login.getWindow().getDecorView(), "login_button");

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("c2plus", user().getString("loginname", ""));
    }

    /** On the phone tab that the login screen opens with, the code the server sends to the phone logs its user in; the next start uses the stored token. */
    @Test
    public void smsCodeLoginOpensTheMap() throws Exception {
        LoginActivity login = loginScreen();
        assertTrue(login.findViewById(R.id.phone_number).isShown() && login.findViewById(R.id.phone_code).isShown());
        assertFalse(login.findViewById(R.id.account).isShown() || login.findViewById(R.id.password).isShown());
        type(login, "phone_number", "13800000001");
        click(login.getWindow().getDecorView(), "login_protocol_agree");
        click(login.getWindow().getDecorView(), "get_phone_code");
        await(() -> server.state().lastSms("13800000001") != null && "已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "phone_code", server.state().lastSms("13800000001"));
        click(login.getWindow().getDecorView(), "login_button");

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(1, user().getInt("loginmode_2.13", -1));
        assertFalse(user().getString("login_token", "").isEmpty());
    }

    /** Without a network the account remembered from an earlier log-in enters offline. */
    @Test
    public void withoutNetworkTheRememberedAccountEntersOffline() throws Exception {
        remember("zhangsan", "Zs@123456");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "login_tab_account");
        type(login, "account", "zhangsan");
        type(login, "password", "Zs@123456");
        click(login.getWindow().getDecorView(), "login_protocol_agree");
        click(login.getWindow().getDecorView(), "login_button");

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("离线登录"));
        assertTrue(app().isLogin());
        assertFalse(app().isOnlineLogin());
    }

    /** An SMS code cannot be checked without a network, so after a log-in by phone the phone tab enters no one offline. */
    @Test
    public void withoutNetworkThePhoneTabDoesNotEnterOffline() throws Exception {
        // what the log-in by SMS code leaves: the phone, its token and no password
        user().edit().putInt("loginmode_2.13", 1).putString("login_tel", "13800000001").putString("login_token", "token-1")
                .putString("loginname", "").putString("password", "").putString("userId", "1001").commit();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = loginScreen();
        type(login, "phone_number", "13800000001");
        type(login, "phone_code", "123456");
        click(login.getWindow().getDecorView(), "login_protocol_agree");
        click(login.getWindow().getDecorView(), "login_button");

        assertTrue(ShadowToast.getTextOfLatestToast().contains("离线登录失败"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app().isLogin());
    }

    /** About, then version, then help shows the privacy page whose address the server gives. */
    @Test
    public void aboutLeadsToThePrivacyPage() throws Exception {
        StartTestSupport.login("zhangsan", "Zs@123456");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about.getWindow().getDecorView(), "aboutversionContainer");
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, started(about)).setup().get();
        assertTrue(((TextView) StartTestSupport.view(version, "tv_current_version")).getText().toString().startsWith("当前版本："));
        click(version.getWindow().getDecorView(), "tv_app_help");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started(version)).setup().get();
        WebView page = find(web.getWindow().getDecorView());
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "/t/files/privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    private static WebView find(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The app installs the crash handler, which writes a .cr report with the version and the stack trace. */
    @Test
    public void aCrashIsWrittenToAReportFile() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == handler);
        handler.collectCrashDeviceInfo(app());
        String name = handler.saveCrashInfoToFile(new IllegalStateException("boom", new ArithmeticException("cause")));

        assertTrue(name.endsWith(".cr") && Arrays.asList(handler.getCrashReportFiles()).contains(name));
        Properties report = new Properties();
        try (FileInputStream in = new FileInputStream(new File(PubDef.ERROR_LOG_DIR, name))) {
            report.load(in);
        }
        assertTrue(report.getProperty("STACK_TRACE").contains("IllegalStateException: boom"));
        assertTrue(report.getProperty("STACK_TRACE").contains("Caused by: java.lang.ArithmeticException: cause"));
        assertEquals("1.0", report.getProperty("versionName"));
    }
}

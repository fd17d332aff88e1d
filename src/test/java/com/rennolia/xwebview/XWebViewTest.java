package com.rennolia.xwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.rennolia.xwebview.jssdk.JsCipherSdk;
import com.rennolia.xwebview.oldsdk.JSDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;

/** Offline H5 packages in the XWebView container and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class XWebViewTest {

    private Application app;
    private XWebView webView;
    private final List<String> states = new ArrayList<>();
    private final List<Integer> versions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new XWebView(page, Robolectric.buildAttributeSet().build());
        page.setContentView(webView); // attached: the answers to the page are posted on its handler
    }

    /** A package pushed as dist.zip (debug mode, app config file) is unzipped and its index loaded. */
    @Test
    public void loadsOfflinePackage() throws Exception {
        File web = writeDebugPackage(13, "index.html", "<html>task</html>", "config.json", "{\"version\":\"7\"}");

        start();

        await(() -> states.contains("complete"));
        assertEquals("file:///" + web + "/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(new File(web, "index.html").exists());
        assertFalse(new File(web, "dist.zip").exists());
        assertEquals(List.of(7), versions);
        assertEquals(web.getAbsolutePath(), webView.getWorkPath());
    }

    /** A new dist.zip clears the old package's img folder, its subfolders too. */
    @Test
    public void newPackageClearsOldAssetFolders() throws Exception {
        File web = writeDebugPackage(13, "index.html", "<html>v2</html>");
        File old = new File(web, "img/icons/old.png");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[] {1});

        start();

        await(() -> states.contains("complete"));
        assertFalse(old.exists());
        assertFalse(new File(web, "img").exists());
    }

    /** A package for a newer container, or one that writes outside its folder, is refused. */
    @Test
    public void refusesBadPackages() throws Exception {
        File web = writeDebugPackage(14, "index.html", "<html>new</html>");
        start();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data, page.data.contains("api版本错误"));
        assertTrue(new File(web, "dist.zip").exists());
        assertFalse(new File(web, "index.html").exists());

        states.clear();
        writeDebugPackage(13, "../escape.js", "alert(1)");
        start();
        await(() -> states.contains("error"));
        assertFalse(new File(web.getParentFile(), "escape.js").exists());
        assertFalse(states.contains("complete"));
    }

    /** The page's key-value store and MD5 through the jsDevice bridge, answered to device.callBackResult. */
    @Test
    public void jsDeviceBridgeAnswersThePage() {
        JSDevice device = (JSDevice) shadowOf(webView).getJavascriptInterface("jsDevice");

        device.putKeyValue("k1", "token", "abc");
        assertEquals("abc", webView.getJsValueByKey("token", ""));
        assertEquals("{\"token\":\"abc\"}", device.getAllKeyValue("k2"));

        device.getStrMd5("k3", "abc");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("javascript:device.callBackResult(\"k3\",'900150983cd24fb0d6963f7d28e17f72',\"\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** The page's SQLite through the jsDevice bridge keeps a millisecond time whole. */
    @Test
    public void jsDeviceDbKeepsMillisecondTimes() {
        JSDevice device = (JSDevice) shadowOf(webView).getJavascriptInterface("jsDevice");
        device.initDB("i", new File(app.getFilesDir(), "h5db").getAbsolutePath(), "task.db");
        Matcher key = Pattern.compile("\"dbKey\":\"([^\"]+)\"").matcher(lastJs());
        assertTrue(key.find());
        String db = key.group(1);
        device.openDB("o", db, true);
        device.execSql("c", db, "CREATE TABLE rec(ts INTEGER)");
        device.execSql("w", db, "INSERT INTO rec VALUES(1700000000123)");

        device.queryDB("q", db, false, "rec", new String[] {"ts"}, "", new String[0], "", "", "", "");
        assertEquals("javascript:device.callBackResult(\"q\",[{\"ts\":1700000000123}],\"\")", lastJs());
        device.rawQuery("r", db, "SELECT ts FROM rec");
        assertEquals("javascript:device.callBackResult(\"r\",[{\"ts\":1700000000123}],\"\")", lastJs());
    }

    /** SM4 of the cipher SDK round-trips; a key of the wrong length is answered with an error. */
    @Test
    public void cipherSdkSm4() {
        JsCipherSdk cipher = new JsCipherSdk(webView);
        cipher.sm4EncStr("e", "0123456789abcdef", "地块 A-17");
        String js = lastJs();
        String hex = js.substring(js.indexOf(",'") + 2, js.indexOf("',"));
        assertTrue(js.startsWith("javascript:jsCipherSdk.callBackResult(\"e\""));
        assertTrue(hex.matches("[0-9A-F]{32}"));

        cipher.sm4DecStr("d", "0123456789abcdef", hex);
        assertEquals("javascript:jsCipherSdk.callBackResult(\"d\",'地块 A-17',\"\")", lastJs());

        cipher.sm4DecStr("x", "0123456789", hex);
        assertEquals("javascript:jsCipherSdk.callBackResult(\"x\",'',\"the key length only 16,32,64\")", lastJs());
    }

    private String lastJs() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void start() {
        new XWebViewHandle(app, webView, "survey", "", "gtdc",
                v -> { versions.add(v); return Unit.INSTANCE; },
                () -> true, () -> false, () -> false)
                .initXWebView(new IXWebViewStateListener() {
                    @Override public void onLoad() { states.add("load"); }
                    @Override public void onComplete() { states.add("complete"); }
                    @Override public void onError(Throwable error) { states.add("error"); }
                });
    }

    /** The debug config file for app "survey" and dist.zip with the given name/content pairs. */
    private File writeDebugPackage(int containerVersion, String... entries) throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        Files.write(new File(ext, "survey_webAppConfig.txt").toPath(),
                ("{\"webContainerPath\":\"unused\",\"mode\":false,\"serveAddress\":\"\",\"containerVersion\":"
                        + containerVersion + "}").getBytes(StandardCharsets.UTF_8));
        File web = new File(ext, "gtdc/.web_survey");
        web.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(web, "dist.zip")))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return web;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}

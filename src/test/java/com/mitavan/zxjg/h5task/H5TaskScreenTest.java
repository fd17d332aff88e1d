package com.mitavan.zxjg.h5task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.mitavan.landcloud.module.LandCloudModule;
import com.mitavan.landcloud.module.MitavanBizLauncher;
import com.mitavan.landcloud.module.bean.BizBaseBean;
import com.mitavan.onemap.ksdkmultimedia.MultiMediaActivity;
import com.mitavan.onemap.ksdkmultimedia.config.CaptureTempFile;
import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.h5task.jsapi.H5TaskBaseJsApi;
import com.mitavan.zxjg.h5task.widget.MitavanWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** A task opens the local task page in the H5 screen; the page calls the JS API and takes a photo. */
@RunWith(RobolectricTestRunner.class)
public class H5TaskScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<H5Activity> screen;
    private File page;

    @Before
    public void openTaskScreen() throws Exception {
        AppContext.appContext = null;
        AppContext.savedWebView = null;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        page = new File(app.getFilesDir(), "kingoitAppH5Zip/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><script>kingoapp.initCompleted('{\"code\":200}')</script></html>".getBytes());

        MitavanBizLauncher.launch(new BizBaseBean().setBizCode("xinchuang").setTaskCode("T-7").setUserTag("u1"));
        shadowOf(app).getNextStartedActivity(); // the permissions step
        LandCloudModule.onPermissionsGranted();
        screen = Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private MitavanWebView taskPage() {
        return (MitavanWebView) ((ViewGroup) screen.get().findViewById(R.id.sdk_h5_root)).getChildAt(0);
    }

    /** What the page's takeNativeAction hands to its callback "cb". */
    private String callPage(MitavanWebView webView, String api, String method, String... param) {
        H5TaskBaseJsApi bridge = (H5TaskBaseJsApi) shadowOf(webView).getJavascriptInterface("kingoapp");
        bridge.takeNativeAction(bridge.gson.toJson(new com.mitavan.zxjg.common.base.BaseH5Bean()
                .setApi(api).setMethod(method).setCallback("cb").setParam(param)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void taskPageGetsItsTaskThroughTheJsApi() {
        MitavanWebView webView = taskPage();
        assertEquals("file:///" + page.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());

        String answer = callPage(webView, "base", "getLaunchInfo");
        assertTrue(answer, answer.startsWith("javascript:cb('{\"code\":200,"));
        assertTrue(answer, answer.contains("xinchuang") && answer.contains("T-7"));

        // A method the API does not have is answered with an error, not run.
        answer = callPage(webView, "base", "formatDisk");
        assertTrue(answer, answer.contains("\"code\":500") && answer.contains("formatDisk"));
    }

    @Test
    public void returningToTheTaskPageKeepsOneHawkeyeView() {
        ViewGroup hawkeye = screen.get().findViewById(R.id.hawkeye_view_fl);
        for (int i = 0; i < 2; i++) { // back from the camera or the settings, twice
            screen.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, hawkeye.getChildCount());
        assertSame(MultiMediaActivity.hawkeyeView, hawkeye.getChildAt(0));
    }

    @Test
    public void photoTakenForAKeyIsStoredInItsBusinessTable() throws Exception {
        MitavanWebView webView = taskPage();
        String dbPath = new File(app.getFilesDir(), "task.db").getAbsolutePath();
        callPage(webView, "record", "saveTakeRecord", "TB-1", dbPath, "FJ_TB", "{}");
        assertTrue(callPage(webView, "record", "takePhoto", "TB-1", "zhangsan").contains("\"data\":true"));

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MultiMediaActivity> capture = Robolectric.buildActivity(MultiMediaActivity.class, open).setup();
        Intent camera = shadowOf(capture.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(CaptureTempFile.tempFile.toPath(), photo);
        shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, null);

        byte[] stored = null; // saved on the SDK's pool thread
        for (int i = 0; i < 50 && stored == null; i++) {
            Thread.sleep(100);
            if (!new File(dbPath).exists()) continue;
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT FJBLOB FROM FJ_TB WHERE FJKEY = ?", new String[]{"TB-1"})) {
                stored = c.moveToFirst() ? c.getBlob(0) : null;
            } catch (RuntimeException notYet) {
                // the table comes with the first attachment
            }
        }
        assertArrayEquals(photo, stored);
        capture.pause().stop().destroy();
    }
}

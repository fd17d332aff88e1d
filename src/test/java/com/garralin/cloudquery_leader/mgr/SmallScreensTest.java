package com.garralin.cloudquery_leader.mgr;

import static com.garralin.cloudquery_leader.mgr.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.garralin.base.permission.core.IPermission;
import com.garralin.cloudquery_leader.CameraSettingActivity;
import com.garralin.cloudquery_leader.MapPreferenceActivity;
import com.garralin.cloudquery_leader.MemoryActivity;
import com.garralin.cloudquery_leader.PermissionActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.MapPreferenceUtil;
import com.garralin.cloudquery_leader.wxapi.WXEntryActivity;
import com.garralin.cloudquery_leader.wxloginutil.WeiXin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/** Camera switch, storage management, map preferences, WeChat callback, permission page. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** Switching to the old camera is kept and reported once to the server's log. */
    @Test
    public void oldCameraSwitch() throws Exception {
        Application app = login("zhangsan", "Zs@123456");
        int logs = state().list("logs").size();
        CameraSettingActivity screen = open(CameraSettingActivity.class);
        ((SwitchCompat) screen.findViewById(R.id.setting_camera_switch)).setChecked(true);
        assertTrue(AppConfig.isOldCamera);
        assertTrue(app.getSharedPreferences("user", 0).getBoolean("is_old_camera", false));
        await(() -> state().list("logs").size() == logs + 1);
    }

    /** Clearing the cache empties the app's cache folder. */
    @Test
    public void clearCache() throws Exception {
        login("zhangsan", "Zs@123456");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tile.png");
        Files.write(cached.toPath(), new byte[64]);
        MemoryActivity screen = open(MemoryActivity.class);
        screen.findViewById(R.id.activity_memory_clear_cache).performClick();
        assertFalse(cached.exists());
    }

    /** A toggled map preference is stored when the page closes. */
    @Test
    public void mapPreference() {
        Application app = RuntimeEnvironment.getApplication();
        boolean ycx = MapPreferenceUtil.getMapPreference(app).get(MapPreferenceUtil.YCX_SETTING);
        ActivityController<MapPreferenceActivity> page = Robolectric.buildActivity(MapPreferenceActivity.class).setup();
        page.get().findViewById(R.id.iv_ycx_setting).performClick();
        page.pause().stop().destroy();
        assertEquals(!ycx, MapPreferenceUtil.getMapPreference(app).get(MapPreferenceUtil.YCX_SETTING));
    }

    /** WeChat's answer to a login request reaches the app's subscribers as a WeiXin event. */
    @Test
    public void weChatAuthCallback() {
        Seen subscriber = new Seen();
        List<WeiXin> seen = subscriber.seen;
        EventBus.getDefault().register(subscriber);
        try {
            WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "auth-code-1";
            screen.onResp(resp);
            assertEquals(1, seen.size());
            assertEquals(1, seen.get(0).type);
            assertEquals("auth-code-1", seen.get(0).code);
            assertTrue(screen.isFinishing());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** An answer that reaches the already open callback screen is the one handled. */
    @Test
    public void weChatAnswerToOpenScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Seen subscriber = new Seen();
        EventBus.getDefault().register(subscriber);
        try {
            ActivityController<WXEntryActivity> screen = Robolectric.buildActivity(WXEntryActivity.class).setup();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "auth-code-2";
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            args.targetClassName = WXEntryActivity.class.getName();
            args.bundle = answer;
            args.launchMode = 1;
            MMessageActV2.send(app, args);
            screen.newIntent(shadowOf(app).getNextStartedActivity());
            assertEquals(1, subscriber.seen.size());
            assertEquals("auth-code-2", subscriber.seen.get(0).code);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static class Seen {
        final List<WeiXin> seen = new ArrayList<>();

        @Subscribe
        public void on(WeiXin w) {
            seen.add(w);
        }
    }

    /** The permission page asks for what is missing and tells its caller whether it was granted. */
    @Test
    public void permissionPage() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> outcome = new ArrayList<>();
        String[] wanted = {Manifest.permission.CAMERA};
        PermissionActivity.request(app, wanted, new IPermission() {
            public void ganted() {
                outcome.add("granted");
            }

            public void denied() {
                outcome.add("denied");
            }

            public void cancel() {
                outcome.add("cancel");
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertArrayEquals(wanted, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.onRequestPermissionsResult(1, wanted, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), outcome);
        assertTrue(screen.isFinishing());
    }

    /** Two permissions asked for and one refused: the caller is not told they were granted. */
    @Test
    public void permissionPageWithOneRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> outcome = new ArrayList<>();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionActivity.request(app, wanted, new IPermission() {
            public void ganted() {
                outcome.add("granted");
            }

            public void denied() {
                outcome.add("denied");
            }

            public void cancel() {
                outcome.add("cancel");
            }
        });
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        screen.onRequestPermissionsResult(1, wanted, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, outcome.size());
        assertNotEquals("granted", outcome.get(0));
    }
}

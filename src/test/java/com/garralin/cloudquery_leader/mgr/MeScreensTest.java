package com.garralin.cloudquery_leader.mgr;

import static com.garralin.cloudquery_leader.mgr.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.ApplyAreaActivity;
import com.garralin.cloudquery_leader.ApplyDetailAreaActivity;
import com.garralin.cloudquery_leader.ChooseYwActivity;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PersonQRActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UploadLogActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.dailytask.DailyTestSupport;
import com.garralin.cloudquery_leader.regist.activity.RegionMultiSelectActivity;
import com.garralin.cloudquery_leader.view.QRDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** My QR card, app-download QR, customer-service robot, work-area application, pickers, log upload. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** My QR card comes from the server and is saved as an image. */
    @Test
    public void saveQrCard() throws Exception {
        login("zhangsan", "Zs@123456");
        PersonQRActivity screen = open(PersonQRActivity.class);
        View save = screen.findViewById(R.id.tv_save_btn);
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), toasted("保存成功"));
        assertTrue(new File(SurveyApp.SAVE_MEDIAS_PATH).list().length > 0);
    }

    /** The "Me" panel's QR row shows the code of the newest app's download address. */
    @Test
    public void appDownloadQr() throws Exception {
        SurveyApp app = login("zhangsan", "Zs@123456");
        Common.PRODUCT_ID = "landwork"; // as the splash sets it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map_user_iv).performClick();
        main.findViewById(R.id.user_manage_qr_layout).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof QRDialog);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(app.getRQCode().buf));
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
        assertEquals(System.getProperty("survey.server") + "/t/files/landwork-5037.apk", text);
    }

    /** The login screen's robot help starts the robot under one help token, kept for the next time. */
    @Test
    public void robotHelp() {
        SurveyApp app = (SurveyApp) org.robolectric.RuntimeEnvironment.getApplication();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.robot_help).performClick();
        String token = app.getSharedPreferences("user", 0).getString("login_help_token", "");
        assertFalse(token.isEmpty());
        screen.findViewById(R.id.robot_help).performClick();
        assertEquals(token, app.getSharedPreferences("user", 0).getString("login_help_token", ""));
    }

    /** On the map, the robot button opens the robot page that the config keys name (fetched after the log-in) in the app's web screen. */
    @Test
    public void robotPageOpens() throws Exception {
        SurveyApp app = login("zhangsan", "Zs@123456");
        MainActivity main = open(MainActivity.class);
        String page = System.getProperty("survey.server") + "/t/files/robot.html";
        await(() -> page.equals(app.getSharedPreferences("user", 0).getString("ROBOT_URL_CONFIG", "")));
        main.findViewById(R.id.iv_sobot).performClick();
        com.garralin.cloudquery_leader.WebActivity web = next(main, com.garralin.cloudquery_leader.WebActivity.class);
        assertEquals(page, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A task picked from the work-area tasks and a region ticked by its mark in the region picker make an application that waits for review. */
    @Test
    public void applyWorkArea() throws Exception {
        Map<String, Object> me = newUser("c51user", "13900000051");
        login("c51user", "Zs@123456");
        ApplyAreaActivity screen = open(ApplyAreaActivity.class);
        screen.findViewById(R.id.apply_layout_1).performClick();
        ShadowActivity.IntentForResult taskPick = shadowOf(screen).getNextStartedActivityForResult();
        ApplyDetailAreaActivity tasks = open(ApplyDetailAreaActivity.class, taskPick.intent);
        RecyclerView list = tasks.findViewById(R.id.apply_area_list);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        await(tasks::isFinishing);
        shadowOf(screen).receiveResult(taskPick.intent, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());

        screen.findViewById(R.id.apply_layout_2).performClick();
        ShadowActivity.IntentForResult regionPick = shadowOf(screen).getNextStartedActivityForResult();
        // the picker opens at the provinces: 北京市, then its 市辖区 (the task's level, 2) ticked by its mark, and 确定
        RegionMultiSelectActivity regions = open(RegionMultiSelectActivity.class, regionPick.intent);
        await(() -> find(regions.getWindow().getDecorView(), "北京市") != null);
        DailyTestSupport.tap(find(regions, "北京市"));
        // the title bar: 返回, the picker's title, 确定
        assertEquals(regions.findViewById(R.id.iv_title_back).getTop(), regions.findViewById(R.id.btn_icon_right).getTop());
        find(regions, "选择行政区"); // (find fails when no such word is shown)
        await(() -> find(regions.getWindow().getDecorView(), "市辖区") != null);
        View mark = ((View) find(regions, "市辖区").getParent()).findViewById(R.id.iv_select);
        DailyTestSupport.tap(mark);
        assertTrue(mark.isSelected());
        DailyTestSupport.tap(regions.findViewById(R.id.btn_icon_right));
        shadowOf(screen).receiveResult(regionPick.intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        screen.findViewById(R.id.submit_button).performClick();
        await(screen::isFinishing);
        Map<String, Object> application = state().first("zyqApplications", "userId", me.get("id"));
        assertEquals("110100", application.get("regionIds"));
        assertEquals(0, application.get("state"));
    }

    /** The business-type picker lists the server's task classes and hands the tapped one back. */
    @Test
    public void pickBusinessType() throws Exception {
        login("zhangsan", "Zs@123456");
        ChooseYwActivity screen = open(ChooseYwActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("执法监测", ((TaskGroup) shadowOf(screen).getResultIntent().getSerializableExtra("selYw")).name);
    }

    /** The log-upload page opens with its date choices; its handlers do nothing yet. */
    @Test
    public void uploadLogPage() {
        UploadLogActivity screen = open(UploadLogActivity.class);
        find(screen, "上传日志");
        screen.findViewById(R.id.uploadlog_today_tv).performClick();
        screen.findViewById(R.id.uploadlog_upload_btn).performClick();
        assertFalse(screen.isFinishing());
    }
}

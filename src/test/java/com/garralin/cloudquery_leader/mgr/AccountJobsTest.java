package com.garralin.cloudquery_leader.mgr;

import static com.garralin.cloudquery_leader.mgr.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.garralin.cloudquery_leader.ForgetPasswordActivity;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.ModifyPersonInfoActivity;
import com.garralin.cloudquery_leader.ModifyPwdActivity;
import com.garralin.cloudquery_leader.PersonInfoActivity;
import com.garralin.cloudquery_leader.PersonQRActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.SettingActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.regist.activity.NationRegistActivity;
import com.garralin.cloudquery_leader.regist.activity.RegionAcrossSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Forgot password, register, deregister, change password, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** The changed password is the one the next login needs; two new passwords that differ change nothing. */
    @Test
    public void changePassword() throws Exception {
        newUser("c9user", "13900000009");
        login("c9user", "Zs@123456");
        ModifyPwdActivity screen = open(ModifyPwdActivity.class);
        java.util.List<android.widget.EditText> fields = fieldsFromTop(screen); // filled from the top, as a user does
        fields.get(0).setText("Zs@123456");
        fields.get(1).setText("Abc12345");
        fields.get(2).setText("Abc12346");
        screen.findViewById(R.id.save_btn).performClick();
        assertTrue(toasted("新密码与确认密码不一致"));

        fields.get(2).setText("Abc12345");
        screen.findViewById(R.id.save_btn).performClick();
        await(() -> toasted("修改密码成功"));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(canLogin("c9user", "Zs@123456"));
        assertTrue(canLogin("c9user", "Abc12345"));
    }

    /** A code sent to the phone sets a new password, which the next login needs. */
    @Test
    public void forgotPassword() throws Exception {
        newUser("c5user", "13900000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class).putExtra("from_login", true);
        ForgetPasswordActivity screen = open(ForgetPasswordActivity.class, intent);
        ((android.widget.EditText) find(screen, "手机号码")).setText("13900000005");
        find(screen, "获取验证码").performClick();
        await(() -> state().lastSms("13900000005") != null);
        ((android.widget.EditText) find(screen, "短信验证码")).setText(state().lastSms("13900000005"));
        ((android.widget.EditText) find(screen, "新密码")).setText("Xyz98765");
        ((android.widget.EditText) find(screen, "确认新密码")).setText("Xyz98765");
        find(screen, "确定").performClick();
        await(screen::isFinishing);
        assertTrue(canLogin("c5user", "Xyz98765"));
        assertFalse(canLogin("c5user", "Zs@123456"));
    }

    /** Deregistering (confirmed twice in the settings) deletes the account and returns to the login screen. */
    @Test
    public void deregister() throws Exception {
        newUser("c8user", "13900000008");
        SurveyApp app = login("c8user", "Zs@123456");
        SettingActivity screen = open(SettingActivity.class);
        screen.findViewById(R.id.more_text).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the popup, then the confirm, is laid out before the finger reaches it
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(popup.getContentView().findViewById(R.id.pop_logout_btn));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        await(() -> toasted("注销成功"));
        assertNull(state().first("users", "loginname", "c8user"));
        assertEquals("", app.getSharedPreferences("user", 0).getString("loginname", "x"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picked and cropped avatar goes to the object store, and the link that the app builds for it reads it back. */
    @Test
    public void avatarIsReadFromItsLink() throws Exception {
        Map<String, Object> me = newUser("c10head", "13900000110");
        SurveyApp app = login("c10head", "Zs@123456");
        PersonInfoActivity info = open(PersonInfoActivity.class);
        info.findViewById(R.id.ll_head).performClick();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9};
        File photo = new File(app.getCacheDir(), "head.jpg");
        Files.write(photo.toPath(), jpeg);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        Files.write(new File(((android.net.Uri) crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(() -> !app.getSharedPreferences("user", 0).getString("full_user_imgurl", "").isEmpty());
        String link = app.getSharedPreferences("user", 0).getString("full_user_imgurl", "");
        assertTrue(link, link.endsWith("/" + me.get("imgUrl")));
        try (java.io.InputStream in = new java.net.URL(link).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    /** The QQ row of my profile opens the editor; the saved value is on the server. */
    @Test
    public void editProfile() throws Exception {
        Map<String, Object> me = newUser("c10user", "13900000010");
        login("c10user", "Zs@123456");
        PersonInfoActivity info = open(PersonInfoActivity.class);
        info.findViewById(R.id.qq_row).performClick();
        ModifyPersonInfoActivity edit = next(info, ModifyPersonInfoActivity.class);
        type(edit, R.id.edittext_info, "12345678");
        edit.findViewById(R.id.tv_finish).performClick();
        await(edit::isFinishing);
        assertEquals("12345678", me.get("qqNumber"));
    }

    /** A new account, its district picked before login and its unit from the tree, waits for approval. */
    @Test
    public void register() throws Exception {
        com.garralin.cloudquery_leader.app.net.SurveyLogic.MAP_SESSION.clear(); // no session of an earlier test's login
        com.garralin.cloudquery_leader.app.SurveyLogic3.MAP_SESSION.clear();
        NationRegistActivity screen = open(NationRegistActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // the privacy notice
        type(screen, R.id.realname_edit, "赵六");
        screen.findViewById(R.id.region_text).performClick();
        // the nationwide picker lists the provinces before login
        ShadowActivity.IntentForResult regionPick = shadowOf(screen).getNextStartedActivityForResult();
        RegionAcrossSelectActivity regions = open(RegionAcrossSelectActivity.class, regionPick.intent);
        await(() -> find(regions.getWindow().getDecorView(), "全国") != null);
        find(regions, "全国").performClick();
        for (String level : new String[]{"北京市", "市辖区"}) {
            await(() -> find(regions.getWindow().getDecorView(), level) != null);
            find(regions, level).performClick();
        }
        await(() -> find(regions.getWindow().getDecorView(), "东城区") != null);
        ((View) find(regions, "东城区").getParent()).findViewById(R.id.cb_item).performClick();
        regions.findViewById(R.id.confirm_button_7f080c39).performClick();
        shadowOf(screen).receiveResult(regionPick.intent, Activity.RESULT_OK, shadowOf(regions).getResultIntent());

        screen.findViewById(R.id.region_layout).performClick();
        await(() -> find(screen.getWindow().getDecorView(), "自然资源主管部门") != null);
        // the roots' children are not asked for yet: each root shows its expand mark, and a finger opens one
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(row(find(screen, "自然资源主管部门")).findViewById(R.id.img_expand));
        await(() -> find(screen.getWindow().getDecorView(), "东城区自然资源所") != null);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(row(find(screen, "东城区自然资源所")).findViewById(R.id.layout_parent));
        assertEquals("东城区自然资源所", ((android.widget.TextView) screen.findViewById(R.id.institution_text)).getText().toString());

        type(screen, R.id.phone_edit, "13900000006");
        screen.findViewById(R.id.get_code).performClick();
        await(() -> state().lastSms("13900000006") != null);
        type(screen, R.id.code_edit, state().lastSms("13900000006"));
        screen.findViewById(R.id.submit).performClick();
        await(screen::isFinishing);
        Map<String, Object> user = state().first("users", "phone", "13900000006");
        assertEquals("501", user.get("orgId"));
        assertEquals(0, user.get("state"));
    }

    /** The tree row that holds a view: its nearest ancestor with an expand icon. */
    private static View row(View v) {
        while (v.findViewById(R.id.img_expand) == null) {
            v = (View) v.getParent();
        }
        return v;
    }
}

package com.garralin.cloudquery_leader.configtask;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The config-task tests' start: one stand-in server per JVM, zhangsan logged in as LoginActivity does
 * it, and the seeded task 2001 (package built by the stand-in: table tb_gdwphc, plots 110101-0001,
 * 110101-0002, 110102-0001, required survey field f_dcjg) downloaded and imported as the task list does.
 */
public final class ConfigTaskTestSupport {
    public static final String BIZ = "2001";
    public static int port;

    private ConfigTaskTestSupport() {
    }

    public static synchronized void server() throws Exception {
        if (port == 0) {
            port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
        // the app reads survey.server once per class loader; another test class may have fixed it to its own server
        com.garralin.cloudquery_leader.app.net.SurveyLogic.IP = "127.0.0.1";
        com.garralin.cloudquery_leader.app.net.SurveyLogic.PORT = port;
        com.garralin.cloudquery_leader.app.net.SurveyLogic.PROTOCAL = "http";
    }

    public static SurveyApp app() {
        return (SurveyApp) RuntimeEnvironment.getApplication();
    }

    public static SurveyApp login() {
        SurveyApp app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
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
        app.initDbManager(msg); // makes the user's folders; the user database itself is not the tasks' business
        ParserConfigTaskManager.initContext(app);
        return app;
    }

    /** The task package import's path: the package's address, its download, the check and the import into the user's task folder. */
    public static File download(SurveyApp app, String bizId) {
        StringBuffer url = new StringBuffer(), version = new StringBuffer(), err = new StringBuffer();
        if (!TaskInterface.getInstance(app).getConfigTaskDbUrlById(bizId, url, version, err)) {
            throw new AssertionError("getTaskDbUrl: " + err);
        }
        File file = new File(app.getCacheDir(), bizId + "-" + System.nanoTime() + ".db");
        if (!app.getSurveyLogic().downloadSmallFile(url.toString(), true, file, err)) {
            throw new AssertionError("download: " + err);
        }
        return file;
    }

    public static LownerConfigInfo importTask(SurveyApp app, String bizId) throws Exception {
        LownerConfigInfo local = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(bizId);
        if (local != null && local.locaDbpath != null && new File(local.locaDbpath).exists()) {
            return local;
        }
        File pkg = download(app, bizId);
        StringBuffer err = new StringBuffer();
        if (!ParserConfigTaskManager.getInstance().checkDb(pkg.getPath(), err)) {
            throw new AssertionError("checkDb: " + err);
        }
        if (!ParserConfigTaskManager.getInstance().parseConfigTask(bizId, false, 0, 0, pkg.getAbsolutePath())) {
            throw new AssertionError("import of " + bizId + " registered nothing");
        }
        return AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(bizId);
    }

    public static ConfigTaskInfo taskInfo(LownerConfigInfo local) {
        return new ConfigTaskHelper(local.locaDbpath).getConfigTaskInfos(ConfigTaskInfo.class).get(0);
    }

    public static List<TaskField> fields(LownerConfigInfo local, ConfigTaskInfo info) {
        return new ConfigTaskHelper(local.locaDbpath).getTaskFieldsByTableName(TaskField.class, info.f_tablename);
    }

    public static ConfigTaskDao2 dao(LownerConfigInfo local, ConfigTaskInfo info) {
        return ConfigTaskDbFactory.createDao(app(), local.locaDbpath, info.f_tablename, fields(local, info));
    }

    /** The stored plot with this plot number. */
    public static ConfigTaskTuban plot(LownerConfigInfo local, ConfigTaskInfo info, String tbbh) {
        List<ConfigTaskTuban> rows = dao(local, info).selectDatas("f_tbbh = ?", new String[]{tbbh}, null, null, new StringBuffer());
        if (rows == null || rows.isEmpty()) {
            throw new AssertionError("no plot " + tbbh);
        }
        return rows.get(0);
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

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    public static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}

package com.garralin.cloudquery_leader.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The snap tests' start: one stand-in server per JVM, zhangsan logged in as LoginActivity does it,
 * the main screen, and snaps stored the way the snap camera stores them.
 */
public final class SnapTestSupport {
    public static int port;

    private SnapTestSupport() {
    }

    public static synchronized void server() throws Exception {
        if (port == 0) {
            port = StubServer.start(0);
            System.setProperty("survey.server", "http://127.0.0.1:" + port);
        }
    }

    public static StubServer stub() {
        return StubServer.of(port);
    }

    public static SurveyApp app() {
        return (SurveyApp) RuntimeEnvironment.getApplication();
    }

    public static GalleryDbManager db() {
        return GalleryDbManager.getInstance(app());
    }

    /** Logs zhangsan in and opens his folders and databases. */
    public static SurveyApp login() {
        SurveyApp app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PubDef.GwLoginInfo info = new PubDef.GwLoginInfo();
        info.loginName = "zhangsan";
        info.passWord = "Zs@123456";
        StringBuffer msg = new StringBuffer();
        // the business server's address, as the start screen takes it from the region's server url
        app.getSurveyLogic().getIpInfoFromServerUrl("http://127.0.0.1:" + port + "/landCloudWork3", msg);
        if (!app.getSurveyLogic().login("1.0", app, info, "imei", "guid", null, app.getAreaList(), app.getMyAccount(), msg)) {
            throw new AssertionError("login: " + msg);
        }
        app.setUserID(app.getMyAccount().id);
        app.setLogin(true);
        app.setOnlineLogin(true);
        app.initDbManager(msg); // makes his folders; as in LoginActivity, a missing user.db template is not fatal
        // the object-store grant, as the main screen asks for it after login
        if (app.getApplyOss() == null) app.setApplyOss(new PubDef.ApplyOss());
        if (!app.getSurveyLogic().getapplyOSS(app.getApplyOss(), msg)) {
            throw new AssertionError("oss: " + msg);
        }
        return app;
    }

    public static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen's panel container, which the tests lay out at phone size by itself. */
    public static View panels(MainActivity main) {
        return main.findViewById(com.garralin.cloudquery_leader.R.id.viewContent);
    }

    /** A snap with one photo (a real JPEG file), as SelfCameraActivity stores it. */
    public static Gallery snap(String heading, String type) throws Exception {
        StringBuffer err = new StringBuffer();
        long now = System.currentTimeMillis();
        Gallery g = new Gallery();
        g.setId(UUID.randomUUID().toString());
        g.setGalleryName(heading);
        g.setName("东城区景山街道");
        g.setType(type);
        g.setCreatTime(String.valueOf(now));
        g.setLastModifyTime(String.valueOf(now));
        g.setLon(116.411);
        g.setLat(39.926);
        g.setShape("POLYGON((116.410 39.925,116.412 39.925,116.412 39.927,116.410 39.927,116.410 39.925))");
        if (!db().saveGallery(g, true, err)) throw new AssertionError(err.toString());
        File dir = new File(SurveyApp.GALLERY_DIR_PATH, g.getId());
        dir.mkdirs();
        File jpg = new File(dir, "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Media m = new Media();
        m.setId(UUID.randomUUID().toString());
        m.setGalleryOrDailyTaskId(g.getId());
        m.setType(1);
        m.setTime(String.valueOf(now));
        m.setLocalPath(jpg.getAbsolutePath());
        m.setServerpath("media/" + app().getUserID() + "/" + g.getId() + "/" + now + "/1/" + m.getId() + ".jpg");
        m.setLon(116.411);
        m.setLat(39.926);
        m.setAzimuth("45.0");
        if (!db().saveMedia(m, g, true, err)) throw new AssertionError(err.toString());
        return g;
    }

    public static List<Media> medias(String galleryId) {
        List<Media> list = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        if (!db().queryMedias(galleryId, list, err)) throw new AssertionError(err.toString());
        return list;
    }

    /** Runs the main looper (and lets the workers run) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The texts that the view tree under root shows. */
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

    /** Lays a view out at phone size, so that its lists bind their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The nearest view from v up that reacts to a tap. */
    public static View tappable(View v) {
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The first shown view under root with exactly that text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}

package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.MapToolsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Layers and the laws library, from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapLayersJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @After
    public void stop() throws Exception {
        release();
    }

    /** Applying for a listed map-service layer leaves a pending application on the server. */
    @Test
    public void applyingForALayerIsRecorded() throws Exception {
        login();
        ApplyLayerActivity screen = Robolectric.buildActivity(ApplyLayerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) view(screen, "recyclerview");
        await(() -> list.getAdapter().getItemCount() > 0 && layout(list).getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.rlApply).performClick();
        await(() -> "申请提交成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ((Number) state().first("mapApplies", "userId", "1001").get("state")).intValue());
    }

    /** The workbench's laws tab lists the laws the server holds, with the enum dictionary's filters; a law opens as a PDF in the app's PDF page. */
    @Test
    public void lawsTabListsTheServersLaws() throws Exception {
        login();
        MainActivity main = openMain(null);
        // the enum dictionary that the main screen fetches after login, stamped with the server's version once in
        java.io.File eumn = new java.io.File(com.garralin.cloudquery_leader.app.PubDef.APP_PATH, "EUMN.DB");
        await(() -> {
            try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(eumn.getPath(), null,
                    android.database.sqlite.SQLiteDatabase.OPEN_READONLY)) {
                return db.getVersion() == 1;
            } catch (RuntimeException e) {
                return false;
            }
        });
        view(main, "map_bottom_workbench").performClick();
        view(main, "legalButton").performClick();
        await(() -> view(main, "list_laws") != null && layout(view(main, "list_laws")).getChildCount() > 0);
        RecyclerView list = (RecyclerView) view(main, "list_laws");
        String title = String.valueOf(state().list("laws").get(0).get("title"));
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.tv_law_name)).getText().toString());

        view(main, "id_btnSearch").performClick();
        java.util.List<String> shown = com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.texts(layout(view(main, "layout_filterPanel")));
        assertTrue(shown.toString(), shown.containsAll(java.util.List.of("法律", "行政法规", "土地管理", "耕地保护")));
        view(main, "layout_filterPanel").performClick();

        list.getChildAt(0).performClick();
        await(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
                && shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_title) != null);
        android.widget.PopupWindow pdf = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertEquals(title, ((TextView) pdf.getContentView().findViewById(R.id.dialog_title)).getText().toString());
        java.io.File file = new java.io.File(com.garralin.cloudquery_leader.app.PubDef.APP_PATH + "/law", state().list("laws").get(0).get("id") + ".pdf");
        assertEquals("%PDF", new String(java.nio.file.Files.readAllBytes(file.toPath()), 0, 4));
        // the popup shows it in the app's PDF page, which ships with pdf.js beside it
        android.webkit.WebView page = pdf.getContentView().findViewById(R.id.dialog_web01);
        // the page takes the popup's height below its title row (a web view lays out no frame here, so its measure is read)
        assertTrue(page.getMeasuredHeight() > pdf.getContentView().getHeight() * 3 / 4);
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + file.getPath(), shadowOf(page).getLastLoadedUrl());
        for (String asset : new String[]{"pdfjs/web/viewer.html", "pdfjs/build/pdf.min.js", "pdfjs/build/pdf.worker.min.js"}) {
            main.getAssets().open(asset).close();
        }
    }

    static ViewGroup layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return (ViewGroup) v;
    }
}

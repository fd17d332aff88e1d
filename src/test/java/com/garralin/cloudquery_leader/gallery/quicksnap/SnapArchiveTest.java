package com.garralin.cloudquery_leader.gallery.quicksnap;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** C36: a snap's archive is laid out by the server from its photos, or copied from its cloud-disk record, and handed to the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class SnapArchiveTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theArchiveOfASnapIsAPdfReadyToShare() throws Exception {
        login();
        Gallery g = snap("渠边硬化", "可疑图斑");
        MainActivity main = openMain();
        main.pageManager.getQuickSnapMgr().showLayout();
        View root = panels(main);
        layout(root);
        await(() -> withText(root, "渠边硬化") != null);

        tappable(withText(root, "渠边硬化")).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View pop = popup.getContentView();
        pop.findViewById(2131232853).performClick();
        pop.findViewById(2131232869).performClick();
        layout(pop);
        await(() -> {
            layout(pop);
            return withText(pop, "图斑核查档案") != null;
        });
        tappable(withText(pop, "图斑核查档案")).performClick();

        File dir = new File(SurveyApp.GALLERY_DIR_PATH, "archive" + File.separator + g.getId());
        await(() -> pdf(dir) != null && pdf(dir).length() > 0);
        byte[] head = Files.readAllBytes(pdf(dir).toPath());
        assertEquals("%PDF", new String(head, 0, 4));
    }

    /** C36: a snap on the cloud disk, copied as an archive, is the server's PDF of that snap, handed to the share dialog. */
    @Test
    public void theCopyOfASnapIsTheServersPdf() throws Exception {
        login();
        Gallery g = snap("沟渠占用", "可疑图斑");
        stub().state().list("snaps").add(new java.util.LinkedHashMap<>(java.util.Map.of("id", g.getId(), "userId", app().getUserID(), "heading", "沟渠占用")));
        MainActivity main = openMain();
        main.pageManager.getQuickSnapMgr().showLayout();
        View root = panels(main);
        layout(root);
        await(() -> withText(root, "沟渠占用") != null);

        tappable(withText(root, "沟渠占用")).performClick();
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        pop.findViewById(2131232853).performClick();
        pop.findViewById(2131232841).performClick();
        await(() -> {
            layout(pop);
            return withText(pop, "图斑核查档案") != null;
        });
        tappable(withText(pop, "图斑核查档案")).performClick();

        File dir = new File(SurveyApp.GALLERY_DIR_PATH, "archive" + File.separator + g.getId());
        File[] pdf = new File[1];
        await(() -> (pdf[0] = new File(dir, "沟渠占用随手拍档案.pdf")).length() > 0);
        String text = new String(Files.readAllBytes(pdf[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF") && text.contains(g.getId()));
    }

    private static File pdf(File dir) {
        File[] keys = dir.listFiles();
        if (keys == null) return null;
        for (File k : keys) {
            File[] files = k.listFiles((d, n) -> n.endsWith("随手拍档案.pdf"));
            if (files != null && files.length > 0) return files[0];
        }
        return null;
    }
}

package com.garralin.cloudquery_leader.gallery.quicksnap;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** A snap's archive is laid out by the server from its photos, or copied from its cloud-disk record, and handed to the share dialog. */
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

        View row = withText(root, "渠边硬化");
        while (!(row instanceof SwipeMenuLayout)) row = (View) row.getParent();
        swipeLeft(row); // the row's menu: 分享, 删除
        tappable(withText(row, "分享")).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View pop = popup.getContentView();
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(pop.findViewById(2131232853));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(pop.findViewById(2131232869));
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

    /** A snap on the cloud disk, copied as an archive, is the server's PDF of that snap, handed to the share dialog. */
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

        View row = withText(root, "沟渠占用");
        while (!(row instanceof SwipeMenuLayout)) row = (View) row.getParent();
        swipeLeft(row);
        tappable(withText(row, "分享")).performClick();
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(pop.findViewById(2131232853));
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(pop.findViewById(2131232841));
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

    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        int y = row.getHeight() / 2;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 20, y, 0));
        for (int x = row.getWidth() - 60; x > 0; x -= 40) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.computeScroll();
        View share = withText(row, "分享");
        assertTrue("the menu shows after the swipe", row.getScrollX() > 0 && share.getRight() - row.getScrollX() <= row.getWidth());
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

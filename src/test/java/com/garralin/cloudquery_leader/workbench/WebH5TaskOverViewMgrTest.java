package com.garralin.cloudquery_leader.workbench;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The task overview page's openTaskList, called from the page's bridge thread, closes the overlay. */
@RunWith(RobolectricTestRunner.class)
public class WebH5TaskOverViewMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void openTaskListFromThePageClosesTheOverlay() throws Exception {
        login();
        MainActivity main = openMain();
        ViewGroup root = main.findViewById(android.R.id.content);
        WebH5TaskOverViewMgr overview = new WebH5TaskOverViewMgr(main, root, main.pageManager);
        overview.addLayout();
        ShadowLooper.idleMainLooper(); // laid out
        WebView web = root.findViewWithTag("taskView").findViewById(R.id.webview);
        WebH5TaskOverViewMgr.JsBridge sdk = (WebH5TaskOverViewMgr.JsBridge) shadowOf(web).getJavascriptInterface("h5Sdk");
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                sdk.openTaskList("", "");
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failed[0]);
        ShadowLooper.idleMainLooper();
        assertNull(root.findViewWithTag("taskView"));
    }
}

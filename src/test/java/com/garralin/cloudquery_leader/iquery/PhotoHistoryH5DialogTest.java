package com.garralin.cloudquery_leader.iquery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.iquery.photo.CH5Sdk;
import com.garralin.cloudquery_leader.iquery.photo.PhotoHistoryH5Dialog;
import com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport;
import com.rennolia.xwebview.XWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The photo-history page opens at the server, the user's token and the place; its back call closes it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoHistoryH5DialogTest {

    @BeforeClass
    public static void start() throws Exception {
        WorkbenchTestSupport.server();
    }

    @Test
    public void pageOpensAtThePlace_backCloses() throws Exception {
        WorkbenchTestSupport.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File web = new File(host.getFilesDir(), "cloudquery_leader/iquery_web");
        web.mkdirs();
        Files.write(new File(web, "index.html").toPath(), "<html></html>".getBytes());
        PhotoHistoryH5Dialog dialog = new PhotoHistoryH5Dialog(host).setLatLon(39.9, 116.4);
        dialog.show();
        XWebView view = dialog.findViewById(R.id.h5_container_webview);
        String url = shadowOf(view).getLastLoadedUrl();
        String token = (String) com.garralin.base.util.PreferenceUtil.getValue(host, "user", "access_token", "");
        assertTrue(url, !token.isEmpty() && url.endsWith("/" + token + "/39.9/116.4") && url.contains("index.html#/"));
        ((CH5Sdk) shadowOf(view).getJavascriptInterface("h5sdk")).back();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}

package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.work.JSH5Sdk;
import com.garralin.cloudquery_leader.work.WorkH5UiActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import config.PathConstants;
import stubserver.StubServer;

/** The work page that a query's share opens loads its address and answers the page's download call natively. */
@RunWith(RobolectricTestRunner.class)
public class WorkH5PageTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void pageDownloadsIntoItsFolderAndRefusesNamesOutsideIt() throws Exception {
        SurveyApp app = login();
        byte[] pdf = "%PDF C55".getBytes();
        Path object = StubServer.of(port).state().object("survey-media", "docs/C55.pdf");
        Files.createDirectories(object.getParent());
        Files.write(object, pdf);
        // the address that the share to the work circle builds
        String url = SurveyLogic.getUrlPrefixWithoutPackage() + "/workring/#/chooseUser/1/2?share=cloud";
        Intent intent = new Intent(app, WorkH5UiActivity.class).putExtra(WorkH5UiActivity.FROM_WEB_URL, url);
        WorkH5UiActivity page = Robolectric.buildActivity(WorkH5UiActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("5.037", web.getLastAdditionalHttpHeaders().get("appv"));

        JSH5Sdk sdk = (JSH5Sdk) web.getJavascriptInterface("jsH5Sdk");
        sdk.onDownload("http://127.0.0.1:" + port + "/survey-media/docs/C55.pdf", "C55.pdf");
        await(() -> "javascript:device.callDownloadResult(true,\"C55.pdf\")".equals(web.getLastEvaluatedJavascript()));
        assertArrayEquals(pdf, Files.readAllBytes(new File(PathConstants.APP_PATH + "/workH5Chat/C55.pdf").toPath()));
        // a name that leaves the page's folder is answered as failed, and nothing is fetched
        sdk.onDownload("http://127.0.0.1:" + port + "/survey-media/docs/C55.pdf", "../C55.pdf");
        assertEquals("javascript:device.callDownloadResult(false,\"../C55.pdf\")", web.getLastEvaluatedJavascript());
        assertFalse(sdk.checkFileExist("../C55.pdf"));
    }

    /** A file input the page has no picker for (video) is answered once: the result of another screen later (a scan) doesn't answer it again. */
    @Test
    public void aFileInputWithoutAPickerIsAnsweredOnce() throws Exception {
        SurveyApp app = login();
        String url = SurveyLogic.getUrlPrefixWithoutPackage() + "/workring/#/chooseUser/1/2?share=cloud";
        Intent intent = new Intent(app, WorkH5UiActivity.class).putExtra(WorkH5UiActivity.FROM_WEB_URL, url);
        WorkH5UiActivity page = Robolectric.buildActivity(WorkH5UiActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.webview);
        int[] answers = new int[1];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> answers[0]++, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"video/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        assertEquals(1, answers[0]);

        Intent scan = new Intent("com.garralin.scan");
        page.startActivityForResult(scan, 4242);
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent());
        assertEquals(1, answers[0]); // the WebView refuses a second answer (IllegalStateException)
    }

    /** A file in the page's folder that the page asks to open is handed to another app through the file provider. */
    @Test
    public void pageOpensADownloadedFileInAnotherApp() throws Exception {
        SurveyApp app = login();
        String url = SurveyLogic.getUrlPrefixWithoutPackage() + "/workring/#/chooseUser/1/2?share=cloud";
        Intent intent = new Intent(app, WorkH5UiActivity.class).putExtra(WorkH5UiActivity.FROM_WEB_URL, url);
        WorkH5UiActivity page = Robolectric.buildActivity(WorkH5UiActivity.class, intent).setup().get();
        Files.write(new File(PathConstants.APP_PATH + "/workH5Chat/C55 说明.pdf").toPath(), "%PDF C55".getBytes());
        shadowOf(page).clearNextStartedActivities();
        JSH5Sdk sdk = (JSH5Sdk) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jsH5Sdk");
        sdk.onOpenFile(null, "C55 说明.pdf");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

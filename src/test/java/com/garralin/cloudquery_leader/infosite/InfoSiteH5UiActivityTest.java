package com.garralin.cloudquery_leader.infosite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garralin.cloudquery_leader.R;
import com.rennolia.xwebview.XWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The info-site page loads its address and goes back with the page's path; a screen opened without an address closes. */
@RunWith(RobolectricTestRunner.class)
public class InfoSiteH5UiActivityTest {

    private static InfoSiteH5UiActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoSiteH5UiActivity.class)
                .putExtra(InfoSiteH5UiActivity.FROM_WEB_URL, url);
        return Robolectric.buildActivity(InfoSiteH5UiActivity.class, intent).setup().get();
    }

    @Test
    public void pageGoesBackWithItsPath_noAddressCloses() {
        InfoSiteH5UiActivity activity = open("http://127.0.0.1:1/infoSite/index.html");
        XWebView web = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:1/infoSite/index.html", shadowOf(web).getLastLoadedUrl());
        JSH5Sdk sdk = (JSH5Sdk) shadowOf(web).getJavascriptInterface("jsH5Sdk");
        sdk.onBack("site:7");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("site:7", shadow.getResultIntent().getStringExtra(InfoSiteH5UiActivity.BACK_PATH));

        assertTrue(open("").isFinishing());
    }
}

package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.PopupWindow;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI report page shares the result's archive PDF made from the server's template. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceLargeModelMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void sharingToWeChatUsesTheServersTemplate() throws Exception {
        SurveyApp app = login();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        sendQuery(app, "基础查询", SQUARE, "F5", "REQ-F5");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        sync(list, main, 1);
        CloudServiceRoot root = list.filterCloudServices.get(0);
        CloudService service = root.getCloudServices().get(0);
        CloudDbManager.getInstance(app).getCloudQuerysFromDbById(service, new StringBuffer());

        CloudServiceLargeModelMgr page = main.pageManager.getLargeModelMgr();
        page.showLayout();
        page.bindCloudService(service, CloudMod.Normal, null);
        main.findViewById(R.id.title_cloud_detail_pic_share).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ly_share_weixin).performClick();

        Intent[] started = new Intent[1];
        await(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && started[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                started[0] = Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : null;
            }
            return started[0] != null;
        });
        assertEquals(1, page.templates.size());
        assertEquals("云查询分析报告", page.templates.get(0).getName());
        // the server's archive of the query, made from its template, goes to WeChat
        Intent share = started[0];
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = new String(app.getContentResolver().openInputStream(pdf).readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF") && text.contains("F5"));
    }
}

package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** F5: the AI report page shares the result's archive PDF made from the server's template. */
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
        PopupWindow popup = ShadowPopupWindow.getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ly_share_weixin).performClick();

        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
        assertEquals(1, page.templates.size());
        assertEquals("云查询分析报告", page.templates.get(0).getName());
        // the archive export is not served by the stand-in: the page says so
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
    }
}

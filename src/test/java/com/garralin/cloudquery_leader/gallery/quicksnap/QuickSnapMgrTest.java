package com.garralin.cloudquery_leader.gallery.quicksnap;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * C35: the cloud-disk sync sends the snaps made on the phone to the server (C34, the list and its
 * search, waits in src/test/pending).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSnapMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theSyncSendsMyNewSnapToTheCloudDisk() throws Exception {
        login();
        Gallery g = snap("村口取土坑", "可疑图斑");
        MainActivity main = openMain();
        QuickSnapMgr list = main.pageManager.getQuickSnapMgr();
        list.showLayout();
        View root = panels(main);

        root.findViewById(2131233323).performClick();
        await(() -> "同步完成！".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> onServer = stub().state().list("snaps");
        assertTrue(onServer.stream().anyMatch(s -> g.getId().equals(String.valueOf(s.get("id")))));
    }
}

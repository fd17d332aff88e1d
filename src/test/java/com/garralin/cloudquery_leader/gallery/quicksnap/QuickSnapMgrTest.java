package com.garralin.cloudquery_leader.gallery.quicksnap;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The snap list shows my snaps and a search narrows it, and its type and submit-state chips filter it. The
 * cloud-disk sync sends the snaps made on the phone to the server.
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
        tap(root.findViewById(R.id.guide_close_button)); // the first-sync tip lies over the list until closed

        tap(root.findViewById(R.id.mid_sync_view));
        await(() -> "同步完成！".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> onServer = stub().state().list("snaps");
        assertTrue(onServer.stream().anyMatch(s -> g.getId().equals(String.valueOf(s.get("id")))));
    }

    @Test
    public void theListShowsMySnapsAndTheSearchNarrowsIt() throws Exception {
        login();
        snap("桥头堆土", "可疑图斑");
        snap("河边新建房", "违法建设");
        MainActivity main = openMain();
        QuickSnapMgr list = main.pageManager.getQuickSnapMgr();
        list.showLayout();
        View root = panels(main);
        await(() -> {
            layout(root);
            return texts(root).contains("桥头堆土") && texts(root).contains("河边新建房");
        });

        tap(root.findViewById(R.id.guide_close_button));
        ((EditText) root.findViewById(2131231907)).setText("新建");
        tap(root.findViewById(2131231908));
        await(() -> {
            layout(root);
            return !texts(root).contains("桥头堆土");
        });
        assertTrue(texts(root).contains("河边新建房"));
    }

    @Test
    public void aChosenTypeChipFiltersTheList() throws Exception {
        login();
        snap("河滩采砂点", "矿山违法巡查");
        snap("村委会调研", "实地调研");
        MainActivity main = openMain();
        main.pageManager.getQuickSnapMgr().showLayout();
        View root = panels(main);
        await(() -> {
            layout(root);
            return texts(root).contains("河滩采砂点") && texts(root).contains("村委会调研");
        });

        tap(root.findViewById(R.id.guide_close_button));
        tap(root.findViewById(R.id.snap_filter));
        TextView chip = root.findViewById(R.id.kswfxc_tv_7f08073f);
        assertEquals("矿山违法巡查", chip.getText().toString());
        tap(chip);
        tap(root.findViewById(R.id.confirm_filter_button));
        await(() -> {
            layout(root);
            return !texts(root).contains("村委会调研");
        });
        assertTrue(texts(root).contains("河滩采砂点"));
    }

    /** The chip 已提交 means the submit state: after an upload it lists the uploaded snap, not the one made since. */
    @Test
    public void theSubmittedChipListsTheUploadedSnaps() throws Exception {
        login();
        snap("渠边硬化地面", "违法建设");
        android.content.Intent intent = new android.content.Intent(app(), com.garralin.cloudquery_leader.gallery.upload.UploadActivity.class)
                .putExtra("request_code", 13);
        com.garralin.cloudquery_leader.gallery.upload.UploadActivity upload =
                org.robolectric.Robolectric.buildActivity(com.garralin.cloudquery_leader.gallery.upload.UploadActivity.class, intent).setup().get();
        layout(upload.getWindow().getDecorView());
        upload.findViewById(2131234686).performClick();
        upload.findViewById(2131230797).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        await(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        snap("渠边新挖鱼塘", "违法建设");
        MainActivity main = openMain();
        main.pageManager.getQuickSnapMgr().showLayout();
        View root = panels(main);
        await(() -> {
            layout(root);
            return texts(root).contains("渠边硬化地面") && texts(root).contains("渠边新挖鱼塘");
        });

        root.findViewById(R.id.snap_filter).performClick();
        TextView chip = root.findViewById(R.id.ytj_tv_7f0810c8);
        assertEquals("已提交", chip.getText().toString());
        chip.performClick();
        root.findViewById(R.id.confirm_filter_button).performClick();
        await(() -> {
            layout(root);
            return !texts(root).contains("渠边新挖鱼塘");
        });
        assertTrue(texts(root).contains("渠边硬化地面"));
    }
}

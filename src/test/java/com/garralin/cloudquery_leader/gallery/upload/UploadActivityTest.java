package com.garralin.cloudquery_leader.gallery.upload;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap;
import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.PlatformActivity;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.workmate.ShareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Chosen snaps go up to my cloud disk (photo in the object store, record on the server),
 * nothing chosen is refused. The platform page hands on to sharing in a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static UploadActivity open() {
        Intent intent = new Intent(app(), UploadActivity.class).putExtra("request_code", 13);
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        layout(upload.getWindow().getDecorView());
        android.view.View words = upload.findViewById(R.id.guide_text);
        if (words.isShown()) { // the guide's words stand on an opaque panel, not on the see-through layer over the list rows
            assertEquals(0xFF, ((android.graphics.drawable.ColorDrawable) ((android.view.View) words.getParent()).getBackground()).getAlpha());
        }
        tap(upload.findViewById(R.id.guide_close_button)); // the first visit's guide lies over the screen until it is closed
        return upload;
    }

    @Test
    public void chosenSnapsGoUpWithTheirPhotos() throws Exception {
        login();
        Gallery g = snap("塘边违建棚", "违法建设");
        Media photo = medias(g.getId()).get(0);
        UploadActivity upload = open();

        tap(upload.findViewById(R.id.select_all_button));
        tap(upload.findViewById(R.id.personal_upload_button));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the confirm dialog is laid out before the finger reaches it
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm));
        await(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

        boolean onServer = false;
        for (Map<String, Object> s : stub().state().list("snaps")) {
            onServer |= g.getId().equals(String.valueOf(s.get("id")));
        }
        assertTrue(onServer);
        String bucket = String.valueOf(stub().state().map("oss").get("bucket"));
        assertTrue(stub().state().object(bucket, photo.getServerpath()).toFile().length() > 0);
    }

    @Test
    public void uploadingNothingChosenIsRefused() throws Exception {
        login();
        snap("路口堆放", "可疑图斑");
        UploadActivity upload = open();

        tap(upload.findViewById(R.id.upload_button));

        assertEquals("请先选择要上传的数据！", ShadowToast.getTextOfLatestToast());
    }

    /** A snap without a type yet (as the camera stores it) is listed on both tabs with 快拍类型：/. */
    @Test
    public void aSnapWithoutATypeIsListed() throws Exception {
        login();
        Gallery g = snap("田埂新堆土", null);
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), db().updateApplyState(g.getId(), true, err)); // sent before, no upload type: on both tabs
        UploadActivity upload = open();
        assertNotNull(withText(upload.getWindow().getDecorView(), "快拍类型：/"));

        tap(upload.findViewById(R.id.uploaded_tab));
        layout(upload.getWindow().getDecorView());
        assertNotNull(withText(upload.getWindow().getDecorView(), "快拍类型：/"));
    }

    /** On the uploaded tab a snap's row drawn in a row that showed a 908 record doesn't keep the 908 record's work-space icon. */
    @Test
    public void aRecycledRowDropsThe908Icon() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        Gallery space = snap("工作空间记录", "可疑图斑");
        space.setGalleryType(908);
        assertTrue(err.toString(), db().saveGallery(space, true, err));
        assertTrue(err.toString(), db().saveUploadTypes(space.getId(), java.util.Arrays.asList(3), err));
        assertTrue(err.toString(), db().updateApplyState(space.getId(), true, err));
        Gallery plain = snap("河滩采砂", "可疑图斑");
        assertTrue(err.toString(), db().saveUploadTypes(plain.getId(), java.util.Arrays.asList(2), err));
        assertTrue(err.toString(), db().updateApplyState(plain.getId(), true, err));
        UploadActivity upload = open();
        tap(upload.findViewById(R.id.uploaded_tab));

        android.widget.ListView list = upload.findViewById(R.id.uploaded_list);
        android.widget.ListAdapter rows = list.getAdapter();
        int at908 = -1, atPlain = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (!(rows.getItem(i) instanceof Gallery)) continue; // the list's header
            String id = ((Gallery) rows.getItem(i)).getId();
            if (space.getId().equals(id)) at908 = i;
            if (plain.getId().equals(id)) atPlain = i;
        }
        android.view.View recycled = rows.getView(atPlain, rows.getView(at908, null, list), list); // as the list reuses a row scrolled away
        android.graphics.drawable.Drawable icon = ((android.widget.ImageView) recycled.findViewById(R.id.item_gallery_type_two_iv)).getDrawable();
        assertTrue(icon == null || shadowOf(icon).getCreatedFromResId() != R.drawable.image_hiddeplan);
    }

    /** Scrolled to its end, the uploaded tab adds its next page on the screen's thread, which a tab switch or filter reads the lists on. */
    @Test
    public void theNextUploadedPageIsAddedOnTheScreensThread() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        for (int i = 0; i < 14; i++) { // more than a page of 13, handed in and not changed since
            String id = snap("已提交" + i, "可疑图斑").getId();
            assertTrue(err.toString(), db().updateApplyState(id, true, err) && db().updateUploadState(id, false, err));
        }
        UploadActivity upload = open();
        tap(upload.findViewById(R.id.uploaded_tab));
        java.lang.reflect.Field uploaded = UploadActivity.class.getDeclaredField("uploadedGalleries");
        uploaded.setAccessible(true);
        java.util.List<?> lists = (java.util.List<?>) uploaded.get(upload);
        int before = lists.size();
        android.widget.ListView list = upload.findViewById(R.id.uploaded_list);

        list.setSelection(list.getAdapter().getCount() - 1); // the end of the list (if the tab's first layout didn't show it)
        layout(upload.getWindow().getDecorView());
        Thread.sleep(1500); // the load-more thread's delay, and time for its page
        assertEquals(before, lists.size()); // no other thread changed the list that the screen reads
        await(() -> list.getAdapter().getCount() > before); // the next page's rows, the loading footer gone
    }

    /** Scrolled to its end again after one more page, the uploaded tab adds the page after that too. */
    @Test
    public void aSecondScrollToTheEndLoadsTheThirdPage() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        for (int i = 0; i < 27; i++) { // two pages of 13 and one more
            String id = snap("三页" + i, "可疑图斑").getId();
            assertTrue(err.toString(), db().updateApplyState(id, true, err) && db().updateUploadState(id, false, err));
        }
        UploadActivity upload = open();
        tap(upload.findViewById(R.id.uploaded_tab));
        android.widget.ListView list = upload.findViewById(R.id.uploaded_list);
        java.lang.reflect.Field uploaded = UploadActivity.class.getDeclaredField("uploadedGalleries");
        uploaded.setAccessible(true);
        java.util.List<?> shown = (java.util.List<?>) uploaded.get(upload);

        for (int page = 2; page <= 3; page++) {
            int before = shown.size();
            list.setSelection(list.getAdapter().getCount() - 1);
            layout(upload.getWindow().getDecorView());
            Thread.sleep(1500); // the load-more thread's delay
            await(() -> shown.size() > before && list.getFooterViewsCount() == 0);
        }
        assertTrue(shown.size() >= 27);
    }

    /** A changed snap that the pending page puts on the uploaded tab doesn't make the next uploaded page skip a handed-in one. */
    @Test
    public void theNextUploadedPageGoesOnWhereItsQueryStopped() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        java.util.List<String> handedIn = new java.util.ArrayList<>();
        for (int i = 0; i < 14; i++) { // one more than a page
            String id = snap("已交" + i, "可疑图斑").getId();
            handedIn.add(id);
            assertTrue(err.toString(), db().updateApplyState(id, true, err) && db().updateUploadState(id, false, err));
        }
        Gallery changed = snap("交后改过", "可疑图斑"); // handed in to the unit disk, changed since: read by the pending query
        assertTrue(err.toString(), db().saveUploadTypes(changed.getId(), java.util.Arrays.asList(2), err) && db().updateApplyState(changed.getId(), true, err));
        UploadActivity upload = open();
        tap(upload.findViewById(R.id.uploaded_tab));
        android.widget.ListView list = upload.findViewById(R.id.uploaded_list);

        list.setSelection(list.getAdapter().getCount() - 1);
        layout(upload.getWindow().getDecorView());
        Thread.sleep(1500); // the load-more thread's delay
        await(() -> list.getFooterViewsCount() == 0); // the page is in
        java.lang.reflect.Field uploaded = UploadActivity.class.getDeclaredField("uploadedGalleries");
        uploaded.setAccessible(true);
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (Object g : (java.util.List<?>) uploaded.get(upload)) shown.add(((Gallery) g).getId());
        assertTrue(shown.containsAll(handedIn));
    }

    @Test
    public void thePlatformPageSharesIntoAChat() throws Exception {
        login();
        UploadActivity upload = open();

        upload.findViewById(2131233828).performClick();
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(PlatformActivity.class.getName(), next.getComponent().getClassName());
        PlatformActivity platform = Robolectric.buildActivity(PlatformActivity.class, next).setup().get();
        platform.findViewById(R.id.btn_add).performClick();

        Intent share = shadowOf(platform).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(4, share.getIntExtra("shareType", -1));
    }
}

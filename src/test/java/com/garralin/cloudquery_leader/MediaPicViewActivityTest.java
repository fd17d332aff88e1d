package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** C41: the full-screen viewer pages through the photos; the shown one gets a new kind from the sheet. */
@RunWith(RobolectricTestRunner.class)
public class MediaPicViewActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theShownPhotoTakesTheKindChosenInTheSheet() throws Exception {
        login();
        Gallery first = snap("宅基地东侧", "可疑图斑");
        Gallery second = snap("宅基地西侧", "可疑图斑");
        ArrayList<Media> photos = new ArrayList<>();
        photos.addAll(medias(first.getId()));
        photos.addAll(medias(second.getId()));
        Intent intent = new Intent(app(), MediaPicViewActivity.class)
                .putExtra("medias", photos).putExtra("index", 1).putExtra("hasChange", true).putExtra("who", 0);
        MediaPicViewActivity viewer = Robolectric.buildActivity(MediaPicViewActivity.class, intent).setup().get();

        viewer.findViewById(R.id.iv_checked).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(withText(sheet.getWindow().getDecorView(), "房屋附图"));
        withText(sheet.getWindow().getDecorView(), "证书照片").performClick();

        assertEquals(2, shadowOf(viewer).getResultCode());
        Media changed = (Media) shadowOf(viewer).getResultIntent().getSerializableExtra("changeMedia");
        assertEquals(photos.get(1).getId(), changed.getId());
        assertEquals(204, changed.getTypeType());
    }
}

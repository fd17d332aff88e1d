package com.garralin.cloudquery_leader;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The full-screen viewer pages through the photos; the shown one gets a new kind from the sheet. */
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

    /** In a mission's photo viewer (PicViewActivity, as MissionDetailMgr opens it) the photo swiped to is the one deleted. */
    @Test
    public void theSwipedToMissionPhotoIsTheOneDeleted() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<MissionMedia> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MissionMedia photo = new MissionMedia();
            photo.index = i;
            photo.data = png.toByteArray();
            photos.add(photo);
        }
        Common.setPrevMissionMedias(photos);
        Intent intent = new Intent(app(), PicViewActivity.class)
                .putExtra("index", 0).putExtra("isShowSingle", false).putExtra("request_code", 23);
        PicViewActivity viewer = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();

        ((ViewPager) viewer.findViewById(R.id.view_pic_pager)).setCurrentItem(1);
        viewer.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("isDel", false));
        assertSame(photos.get(1), Common.getDelMedia());
    }

    /** A mission's photo viewer opens on the photo tapped, also the one whose index is 1: deleting it at once marks that photo. */
    @Test
    public void theMissionViewerOpensOnThePhotoWithIndexOne() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<MissionMedia> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MissionMedia photo = new MissionMedia();
            photo.index = i;
            photo.data = png.toByteArray();
            photos.add(photo);
        }
        Common.setPrevMissionMedias(photos);
        Intent intent = new Intent(app(), PicViewActivity.class)
                .putExtra("index", 1).putExtra("isShowSingle", false).putExtra("request_code", 23);
        PicViewActivity viewer = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();

        viewer.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertSame(photos.get(1), Common.getDelMedia());
    }
}

package com.garralin.cloudquery_leader.gallery.camera;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The map's snap button opens the snap camera; a shot is kept as a snap with its photo. */
@RunWith(RobolectricTestRunner.class)
public class SelfCameraActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static SelfCameraActivity openCamera(MainActivity main) {
        main.toSnapCamera();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfCameraActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(71, intent.getIntExtra("request_code", -1));
        return Robolectric.buildActivity(SelfCameraActivity.class, intent).setup().get();
    }

    @Test
    public void aShotIsKeptAsASnapWithItsPhoto() throws Exception {
        login();
        MainActivity main = openMain();
        SelfCameraActivity camera = openCamera(main);

        camera.onTakePictureEnd(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        camera.onBackPressed();

        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(result.getBooleanExtra("is_show_gallery_detail", false));
        String galleryId = result.getStringExtra("gallery_id");
        Gallery g = new Gallery();
        g.setId(galleryId);
        assertTrue(db().queryGallery(g, new StringBuffer()));
        List<Media> photos = medias(galleryId);
        assertEquals(1, photos.size());
        assertEquals(1, photos.get(0).getType());
        assertTrue(photos.get(0).getServerpath(), photos.get(0).getServerpath()
                .startsWith("media/" + app().getUserID() + "/" + galleryId + "/"));
    }

    @Test
    public void leavingWithoutAShotKeepsNoSnap() throws Exception {
        login();
        SelfCameraActivity camera = openCamera(openMain());

        camera.onBackPressed();

        Intent result = shadowOf(camera).getResultIntent();
        assertFalse(result.getBooleanExtra("is_show_gallery_detail", true));
        Gallery g = new Gallery();
        g.setId(result.getStringExtra("gallery_id"));
        assertFalse(db().queryGallery(g, new StringBuffer()));
    }
}

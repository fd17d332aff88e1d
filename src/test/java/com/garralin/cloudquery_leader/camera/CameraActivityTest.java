package com.garralin.cloudquery_leader.camera;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The field-evidence camera names the shot after the mission, shows it, and a retake drops it. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aShotIsShownAndARetakeDropsIt() throws Exception {
        login();
        File dir = new File(SurveyApp.TEMP_PATH, "mission-m1");
        dir.mkdirs();
        Intent intent = new Intent(app(), CameraActivity.class)
                .putExtra("request_code", 5).putExtra("pic_dir", dir.getPath()).putExtra("video_dir", dir.getPath())
                .putExtra("temp_dir", dir.getPath()).putExtra("mediaType", 1).putExtra("index", 2)
                .putExtra("missionId", "m1").putExtra("bh", "JC0001");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();

        camera.findViewById(R.id.take_picture).performClick();
        String name = ReflectionHelpers.getField(camera, "pictureName");
        assertTrue(name, name.startsWith("JCTB_JC0001_") && name.endsWith("_m1_2.jpg"));
        File shot = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        camera.onTakePictureEnd(null);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.result_layout).getVisibility());

        camera.findViewById(R.id.reshoot_button).performClick();
        assertFalse(shot.exists());
    }
}

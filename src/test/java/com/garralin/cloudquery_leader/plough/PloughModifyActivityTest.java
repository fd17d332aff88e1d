package com.garralin.cloudquery_leader.plough;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.camerax.BaseCameraXActivity;

import config.PathConstants;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** The correction form shows the point's present land class from the server; a correction without a new class is refused. */
@RunWith(RobolectricTestRunner.class)
public class PloughModifyActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void formShowsThePointsClass_noNewClassRefused() throws Exception {
        SurveyApp app = login();
        Intent intent = new Intent(app, PloughModifyActivity.class).putExtra("id", 9801);
        PloughModifyActivity form = Robolectric.buildActivity(PloughModifyActivity.class, intent).setup().get();
        TextView present = form.findViewById(R.id.plough_tv_dl_hint);
        await(() -> "旱地0103".equals(present.getText().toString()));
        assertEquals("东城区2024年耕地地类更正", ((TextView) form.findViewById(R.id.plough_tv_xmmc)).getText().toString());
        form.findViewById(R.id.plough_btn_click).performClick();
        assertEquals("地类不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** The correction's photo comes back from the camera with its pitch (90 less the reported angle) beside psfyj. */
    @Test
    public void theCorrectionPhotoComesBackWithItsPitch() throws Exception {
        SurveyApp app = login();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO); // the camera's permission screen asks for it too
        app.initGaodeLocation(); // as the app's start does, which agrees to the location SDK's privacy terms
        File dir = new File(PathConstants.MEDIA_DIR, ".media");
        dir.mkdirs();
        String name = "plough_" + UUID.randomUUID() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Intent intent = new Intent(app, BaseCameraXActivity.class).putExtra("mediaName", name)
                .putExtra("mediaPath", dir.getPath()).putExtra("support_video", false).putExtra("support_uav", false);
        BaseCameraXActivity camera = Robolectric.buildActivity(BaseCameraXActivity.class, intent).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.926);
        here.setLongitude(116.411);
        camera.onTakePictureEnd(45f, 30.0, 0.0, here, 64, 48);

        JSONObject media = new JSONObject(shadowOf(camera).getResultIntent().getStringExtra("media"));
        assertEquals("60", media.getString("pitch"));
        assertEquals("30", media.getString("psfyj"));
    }

    /** A correction whose photo cannot be uploaded (its file is gone) ends the waiting dialog and says why. */
    @Test
    public void failedPhotoUploadEndsTheWait() throws Exception {
        SurveyApp app = login();
        Intent intent = new Intent(app, PloughModifyActivity.class).putExtra("id", 9801);
        PloughModifyActivity form = Robolectric.buildActivity(PloughModifyActivity.class, intent).setup().get();
        await(() -> !form.getMProgressDialog().isShowing()); // the point's data loaded
        ((TextView) form.findViewById(R.id.plough_tv_dl)).setText("水田"); // as picked from the land classes
        String photo = "{id:'m1',lat:'39.915',lon:'116.405',jdgd:'0',am:'0',an:'0',pitch:'0',azimuth:'0',roll:'0',focusLength:'4',"
                + "focusLength_35mm:'28',dimWidth:'4000',dimHeight:'3000',zsdm:'',hash:'',psfyj:'',hash_sm3:'',"
                + "localPath:'" + app.getCacheDir() + "/gone.jpg',checkCode:'',time:'2024-05-01 09:00:00'}";
        shadowOf(form).callOnActivityResult(39313, android.app.Activity.RESULT_OK, new Intent().putExtra("media", photo));
        form.findViewById(R.id.plough_btn_click).performClick();
        await(() -> !form.getMProgressDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件不存在"));
    }
}

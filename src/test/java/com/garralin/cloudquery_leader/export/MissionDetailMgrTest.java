package com.garralin.cloudquery_leader.export;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;

import android.view.View;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A field-evidence mission. No photo-signing certificate ships, so taking a photo is refused
 * with the code's message; the evidence info that needs no certificate is picked and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionDetailMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** A mission of task "WP2024" assigned to the user, as the data-load dialog stores it. */
    static Mission mission(SurveyApp app, String id) {
        Mission m = new Mission();
        m.id = id;
        m.taskCode = "WP2024";
        m.tbbh = "110101-W1";
        m.xzqdm = "110101";
        m.xzqmc = "东城区";
        m.shape = "POLYGON((116.410 39.925,116.412 39.925,116.412 39.927,116.410 39.927,116.410 39.925))";
        StringBuffer err = new StringBuffer();
        assertTrue(err.toString(), WyjzDbManager.getInstance(app).saveMissionBasicInfo(m, err));
        return m;
    }

    @Test
    public void aPhotoIsRefusedWithoutTheCertificateButTheEvidenceInfoIsSaved() throws Exception {
        SurveyApp app = login();
        mission(app, "M-F61");
        MainActivity main = openMain();
        MissionDetailMgr detail = main.pageManager.getMessageListMgr();
        detail.showLayout("M-F61");

        main.findViewById(R.id.attach_tab).performClick();
        androidx.recyclerview.widget.RecyclerView far = main.findViewById(R.id.far_recycler);
        layout(far.getRootView());
        far.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("未获取到证书！", ShadowToast.getTextOfLatestToast());

        // the evidence: result correct, plot mark picked in the code list (BB first), field type typed
        main.findViewById(R.id.jz_tab).performClick();
        main.findViewById(R.id.wyjg_yes_btn).performClick();
        main.findViewById(R.id.tbbj_row).performClick();
        android.widget.ListView codes = main.findViewById(R.id.list);
        codes.getAdapter().getView(0, null, codes).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ((android.widget.EditText) main.findViewById(R.id.wylx_edit)).setText("实地核查");
        main.findViewById(R.id.save_btn_7f0807a5).performClick();
        await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        Mission stored = new Mission();
        assertTrue(WyjzDbManager.getInstance(app).loadMission("M-F61", stored, new StringBuffer()));
        assertEquals("BB", stored.tbbj);
        assertEquals("实地核查", stored.wylx);
    }

    /** Deleting a photo in the viewer keeps the recorded video of the same index. */
    @Test
    public void deletingAPhotoKeepsTheVideoOfTheSameIndex() throws Exception {
        SurveyApp app = login();
        mission(app, "M-F61V");
        MainActivity main = openMain();
        MissionDetailMgr detail = main.pageManager.getMessageListMgr();
        detail.showLayout("M-F61V");
        java.io.File video = new java.io.File(SurveyApp.WYJZ_PATH + "/110101_东城区/video/JCTB_110101-W1_1.mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile() || video.isFile());
        com.garralin.cloudquery_leader.wyjz.bean.MissionMedia photo = new com.garralin.cloudquery_leader.wyjz.bean.MissionMedia();
        photo.jctbid = "M-F61V";
        photo.jcbh = "110101-W1";
        photo.areaCode = "110101";
        photo.type = 1;
        photo.subType = 1;
        photo.index = 1;
        com.garralin.cloudquery_leader.app.Common.setDelMedia(photo);
        detail.onActivityResult(23, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("isDel", true));
        assertTrue(video.isFile());
    }

    /** A mission video recorded where the phone has a position fix comes back with that position. */
    @Test
    public void aRecordedVideoComesBackWithThePosition() throws Exception {
        SurveyApp app = login();
        openMain();
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(39.926);
        fix.setLongitude(116.411);
        fix.setTime(System.currentTimeMillis());
        app.getMyLocationOverlay().onGpsLocation(fix);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_HIGH,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(15, android.media.CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 640, 480, 3, 64000, 44100, 1));
        String dir = SurveyApp.WYJZ_PATH + "/110101_东城区/temp";
        com.garralin.cloudquery_leader.camera.CameraActivity camera = org.robolectric.Robolectric.buildActivity(
                com.garralin.cloudquery_leader.camera.CameraActivity.class,
                new android.content.Intent(app, com.garralin.cloudquery_leader.camera.CameraActivity.class).putExtra("mediaType", 3)
                        .putExtra("index", 1).putExtra("bh", "110101-W1").putExtra("pic_dir", dir).putExtra("video_dir", dir)
                        .putExtra("temp_dir", dir)).setup().get();
        camera.findViewById(R.id.record_video).performClick();
        assertNotEquals("抱歉，暂无法录制视频！", ShadowToast.getTextOfLatestToast());
        // the recording's thumbnail shown, the camera view reports its end
        camera.onAnimtionEnd(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), true);
        android.content.Intent result = org.robolectric.Shadows.shadowOf(camera).getResultIntent();
        assertEquals(116.411, result.getDoubleExtra("pic_lon", 0), 1e-9);
        assertEquals(39.926, result.getDoubleExtra("pic_lat", 0), 1e-9);
    }

    /** A phone set to a decimal-comma language (German) stores the mission from the server and its area update all the same. */
    @Test
    public void aMissionIsStoredUnderADecimalCommaLocale() throws Exception {
        SurveyApp app = login();
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            Mission m = mission(app, "M-DE");
            m.tbmj = 12.5;
            StringBuffer err = new StringBuffer();
            assertTrue(err.toString(), WyjzDbManager.getInstance(app).saveMissionBasicInfo(m, err));
        } finally {
            java.util.Locale.setDefault(before);
        }
        Mission stored = new Mission();
        assertTrue(WyjzDbManager.getInstance(app).loadMission("M-DE", stored, new StringBuffer()));
        assertEquals(12.5, stored.tbmj, 1e-6);
    }
}

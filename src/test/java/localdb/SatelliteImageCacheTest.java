package localdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_leader.app.SurveyApp;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The newest satellite image of a queried shape is reused while its file is still there. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteImageCacheTest {

    @Test
    public void aSavedImageIsFoundForItsShapeOnlyWhileItsFileExists() throws Exception {
        SurveyApp.USER_PATH = Files.createTempDirectory("user").toString();
        File image = new File(SurveyApp.USER_PATH, "satellite_r1.jpg");
        Files.write(image.toPath(), new byte[]{1});
        StringBuffer error = new StringBuffer();
        String wkt = "POLYGON((0 0,1 0,1 1,0 0))";

        assertFalse(LocalDbHelper.getInstance().getSatelliteImagery(wkt, 0.5, 0.5, error).getBoolean("hasSatellite"));
        assertTrue(LocalDbHelper.getInstance().saveSatelliteImagery("r1", "http://img/1.jpg", 0.5, 0.5, 10.0, wkt,
                image.getPath(), "{}", "c1", error));

        JSONObject found = LocalDbHelper.getInstance().getSatelliteImagery(wkt, 0.5, 0.5, error);
        assertTrue(found.getBoolean("hasSatellite"));
        assertEquals("r1", found.getString("requestId"));
        assertFalse(LocalDbHelper.getInstance().getSatelliteImagery("POINT(9 9)", 9, 9, error).getBoolean("hasSatellite"));

        assertTrue(image.delete());
        assertFalse(LocalDbHelper.getInstance().getSatelliteImagery(wkt, 0.5, 0.5, error).getBoolean("hasSatellite"));
    }
}

package com.garralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.garralin.mobile.ui.MapView;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera flight read from its keyframe file moves the map through the frames. */
@RunWith(RobolectricTestRunner.class)
public class FlyControlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void flightFromFileEndsOnTheLastFrame() throws Exception {
        File file = folder.newFile("fly.json");
        try (FileWriter w = new FileWriter(file)) {
            w.write("{\"pos\":[{\"lon\":116.39,\"lat\":39.90,\"altitude\":512,\"ang\":0,\"tilt\":60,\"time\":0},"
                    + "{\"lon\":116.41,\"lat\":39.92,\"altitude\":1024,\"ang\":90,\"tilt\":45,\"time\":0.2}]}");
        }
        FlyControl fly = new FlyControl();
        List<PubDef.FLY_PARA> frames = new ArrayList<>();
        StringBuffer error = new StringBuffer();
        assertTrue(error.toString(), fly.parseFlyJson(file.getPath(), frames, error));
        assertEquals(2, frames.size());

        List<PubDef.FLY_PARA> smooth = new ArrayList<>();
        fly.insertTransitionFrame(0.05, frames, smooth);
        assertEquals(5, smooth.size());
        assertEquals(116.40, smooth.get(2).lon, 1e-9);

        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        fly.Init(mapView);
        fly.startFly(frames);
        assertEquals(116.39, mapView.getFocusPos().getX(), 1e-9);
        assertEquals(17, mapView.getZoom(), 1e-6);

        for (int i = 0; i < 50 && mapView.getFocusPos().getX() != 116.41; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(116.41, mapView.getFocusPos().getX(), 1e-9);
        assertEquals(39.92, mapView.getFocusPos().getY(), 1e-9);
        assertEquals(16, mapView.getZoom(), 1e-6);
        assertEquals(45, mapView.getTilt(), 1e-6);
    }
}

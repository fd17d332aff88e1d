package com.quavefen.mapframe.core.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.quavefen.mapframe.core.MapSdkInitializer;
import com.quavefen.mapframe.core.maps.GMapView;
import com.quavefen.mapframe.core.snapshot.bean.SnapParam;
import com.quavefen.mapframe.core.util.FeatureSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parcel snapshots as the map framework takes them: each parcel's image is cropped, watermarked and
 * saved, and the batch completes; a source with broken GeoJSON is reported to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoMapSnapshotTest {
    private static final String STYLE = "{\"version\":8,\"sources\":{"
            + "\"dksource\":{\"type\":\"geojson\"},\"symsource\":{\"type\":\"geojson\"},\"other\":{\"type\":\"geojson\"}},"
            + "\"layers\":[]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<SnapParam> done = java.util.Collections.synchronizedList(new ArrayList<>());
    private final List<Throwable> errors = java.util.Collections.synchronizedList(new ArrayList<>());
    private volatile int completed;

    private final AutoMapSnapshot.ICallBack callback = new AutoMapSnapshot.ICallBack() {
        @Override
        public void onNext(SnapParam snapParam) {
            done.add(snapParam);
        }

        @Override
        public void onError(Throwable e) {
            errors.add(e);
        }

        @Override
        public void complete() {
            completed++;
        }
    };

    @Test
    public void savesEachParcelImageAndCompletes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapboxMap map = readyMap(activity);
        List<SnapParam> params = parcels(3);

        AutoMapSnapshot.create(activity, STYLE, callback).startBatch(params, map);
        waitFor(() -> completed == 1);

        assertEquals(3, done.size());
        assertTrue(errors.isEmpty());
        for (int i = 0; i < 3; i++) {
            File image = new File(tmp.getRoot(), "snap" + i + ".jpg");
            assertTrue(image.length() > 0);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), bounds);
            // cropped to the square in the middle of the screen
            assertEquals(bounds.outWidth, bounds.outHeight);
        }
    }

    @Test
    public void reportsBrokenSourceData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapboxMap map = readyMap(activity);
        SnapParam param = new SnapParam()
                .setFeatureSets(Collections.singletonList(new FeatureSet("other", "not json{")))
                .setLatLngBounds(LatLngBounds.from(39.91, 116.31, 39.90, 116.30));

        AutoMapSnapshot.create(activity, STYLE, callback).startBatch(Collections.singletonList(param), map);
        waitFor(() -> completed == 1);

        assertEquals(1, errors.size());
        assertTrue(param.getBase64().length() > 0);
    }

    @Test
    public void emptyStyleStillSnapshotsTheParcel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapboxMap map = readyMap(activity);
        List<SnapParam> params = parcels(1);

        // the empty style that the create method's documentation offers for a plain snapshot
        AutoMapSnapshot.create(activity, "{}", callback).startBatch(params, map);
        waitFor(() -> completed == 1);

        assertEquals(1, done.size());
        assertTrue(new File(tmp.getRoot(), "snap0.jpg").length() > 0);
    }

    @Test
    public void completesOnceWhenBothSnapshotsOfTheLastBatchFinishTogether() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapboxMap map = readyMap(activity);
        List<SnapParam> params = parcels(2);

        AutoMapSnapshot.create(activity, STYLE, callback).startBatch(params, map);
        // both images are handed over; their work ends before the main thread takes either result
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && done.size() < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        waitFor(() -> completed > 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, done.size());
        assertEquals(1, completed);
    }

    private List<SnapParam> parcels(int count) {
        List<SnapParam> params = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double x = 116.30 + i * 0.01;
            Feature parcel = Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(Arrays.asList(
                    Point.fromLngLat(x, 39.90), Point.fromLngLat(x + 0.005, 39.90),
                    Point.fromLngLat(x + 0.005, 39.905), Point.fromLngLat(x, 39.90)))));
            params.add(new SnapParam().setFeature(parcel)
                    .setLatLngBounds(LatLngBounds.from(39.905, x + 0.005, 39.90, x))
                    .setWaterMark("地块" + i)
                    .setFilePath(new File(tmp.getRoot(), "snap" + i + ".jpg").getPath()));
        }
        return params;
    }

    private MapboxMap readyMap(Activity activity) {
        MapSdkInitializer.init(activity);
        List<MapboxMap> ready = new ArrayList<>();
        GMapView view = new GMapView(activity, map -> map.setStyle("asset://style_test.json", style -> ready.add(map)));
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 1200));
        view.layout(0, 0, 800, 1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
        return ready.get(0);
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.met());
    }
}

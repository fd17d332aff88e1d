/*
 * Renders a list of SnapParam entries into cropped, watermarked map images with the Mapbox
 * MapSnapshotter, a few at a time. startBatch stores the list and map; takeSnapshot then writes
 * each entry's GeoJSON into the shared style JSON, fits a camera to the entry's bounds and starts
 * a snapshotter. Each finished or failed snapshot increments completedCount. Every batchSize
 * results, snapshotDone uses that count to cancel the current snapshotters and launch the next
 * batch. Results reach ICallBack as onNext or onError, and complete fires when the count equals
 * the list size.
 */
package com.quavefen.mapframe.core.snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.quavefen.mapframe.core.rules.Rules;
import com.quavefen.mapframe.core.snapshot.bean.SnapParam;
import com.quavefen.mapframe.core.util.FeatureSet;
import com.quavefen.mapframe.core.util.Transformation;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshot;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;

import com.quavefen.mapframe.core.tasks.BackgroundTask;
import com.quavefen.mapframe.core.utils.BitmapUtil;
import com.quavefen.mapframe.core.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务的快照方法，在外部调用start开始方法，底层会轮询去做，直到超出最大缓存数目，等待后续
 */
public class AutoMapSnapshot implements Rules {

    /**
     * Padding in pixels around the fitted bounds; the constructor rescales it by screen density.
     */
    private int snapshotSize = 200;
    private float densityRatio = 2;
    /**
     * Shared by the background tasks and the error handler; it is both the progress count and the
     * index where the next batch starts.
     */
    private AtomicInteger completedCount = new AtomicInteger(0);
    private Context context;
    private ICallBack callback;
    /**
     * Parsed once and changed in place by putSource for every snapshot, so source data written for
     * one entry stays in the style until another entry overwrites the same source.
     */
    private JsonObject styleJson;
    private Rect mapRect;
    private Rect leftBounds;
    private Rect topBounds;
    private int totalCount;
    private List<SnapParam> snapParams;
    private MapboxMap mapboxMap;
    private List<MapSnapshotter> snapshotters = new ArrayList<>();
    /**
     * Number of snapshots started together; the next batch begins only when completedCount reaches
     * a multiple of it.
     */
    private int batchSize = 2;

    public AutoMapSnapshot(Context context, String styleJson, ICallBack callback) {
        this.callback = callback;
        this.context = context;
        this.styleJson = new JsonParser().parse(styleJson).getAsJsonObject();
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);

        int scaledWidth = ScreenUtil.pxToDp(context, width);
        int scaledHeight = ScreenUtil.pxToDp(context, height);
        // At density 2 the size stays 200; at density 3 it becomes 3 / 2 * 200 = 300, and at 1.5
        // it becomes 150.
        this.snapshotSize = Math.round(context.getResources().getDisplayMetrics().density / densityRatio * snapshotSize);

        mapRect = new Rect(0, 0, scaledWidth, scaledHeight);
        // A width-by-width square centred vertically, in pixels; for a 1080 by 1920 screen it
        // spans 420 to 1500. Only its top is used, as extra vertical padding in takeSnapshot.
        leftBounds = new Rect(0, (height - width) / 2, width, (height + width) / 2);
        // The same centred square in dp units, matching mapRect; every snapshot bitmap is cropped
        // to it.
        topBounds = new Rect(0, (scaledHeight - scaledWidth) / 2, scaledWidth, (scaledHeight + scaledWidth) / 2);
    }

    /**
     * Sets the GeoJSON as the data of the named source and returns styleJson. An unknown id or a
     * missing sources object leaves the style unchanged. Unparsable GeoJSON reports onError and
     * returns null.
     */
    private JsonObject putSource(String id, String geoJson) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject source = this.styleJson.getAsJsonObject("sources");
            source = source == null ? null : source.getAsJsonObject(id);
            if (source == null) {
                return this.styleJson;
            }
            source.add("data", parser.parse(geoJson));
            return this.styleJson;
        } catch (JsonParseException ex) {
            if (callback != null) {
                callback.onError(ex);
            }
            ex.printStackTrace();
            return null;
        }
    }

    private void takeSnapshot(SnapParam param) {
        Feature feature = param.getFeature();
        if (feature != null) {
            // A feature fills two fixed sources: its own geometry and a label GeoJSON derived from
            // it.
            String lableGejson = Transformation.toLabelGeoJson(feature, "");
            putSource("dksource", feature.toJson());
            putSource("symsource", lableGejson);
        }
        List<FeatureSet> featureSets = param.getFeatureSets();
        if (featureSets != null) {
            for (FeatureSet set : featureSets) {
                putSource(set.getSourceId(), set.getGeoJson());
            }
        }
        CameraPosition cameraPosition;
        LatLngBounds latLngBounds = param.getLatLngBounds();
        double latMeter = latLngBounds.getLongitudeSpan();
        double lonMeter = latLngBounds.getLatitudeSpan();
        // When the longitude span is larger, pads left and right by snapshotSize. Otherwise it
        // pads top and bottom by leftBounds.top plus snapshotSize, so with top 420 and size 300 a
        // tall area gets 720 above and below.
        cameraPosition = CameraUpdateFactory.newLatLngBounds(latLngBounds,
                latMeter > lonMeter ? snapshotSize : 0,
                latMeter > lonMeter ? 0 : leftBounds.top + snapshotSize,
                latMeter > lonMeter ? snapshotSize : 0,
                latMeter > lonMeter ? 0 : leftBounds.top + snapshotSize)
                .getCameraPosition(mapboxMap);

        // Caps the fitted zoom just below 17, so a fitted zoom of 18.2 becomes 16.90.
        if (cameraPosition != null && cameraPosition.zoom >= 17) {
            CameraPosition.Builder builder = new CameraPosition.Builder(cameraPosition);
            builder.zoom(16.90);
            cameraPosition = builder.build();
        }

        MapSnapshotter.Options options = new MapSnapshotter.Options(mapRect.width(), mapRect.height())
                .withLogo(false)
                .withCameraPosition(cameraPosition)
                .withStyleJson(styleJson.toString());
        MapSnapshotter mapSnapshotter = new MapSnapshotter(context, options);
        // Tracked so that snapshotDone can cancel this batch's snapshotters before starting the
        // next batch.
        snapshotters.add(mapSnapshotter);
        mapSnapshotter.start(new SnapshotReadyHandler(param), new MapSnapshotter.ErrorHandler() {
            @Override
            public void onError(String errorMessage) {
                // A failed snapshot reports onError with no throwable but still counts as
                // completed, so the batches keep advancing.
                if (callback != null) {
                    callback.onError(null);
                }
                snapshotDone(completedCount.incrementAndGet());
            }
        });
    }

    /**
     * With batchSize 2 and 5 params, done 2 starts indexes 2 and 3, done 4 starts index 4, and
     * done 5 fires complete. When done equals totalCount and is also a multiple of batchSize,
     * startBatch starts nothing because its start index is already at the end of the list.
     */
    private void snapshotDone(int done) {
        if (done % batchSize == 0) {
            cancelSnapshotters();
            startBatch(snapParams, mapboxMap);
        }
        if (done == totalCount && callback != null) {
            callback.complete();
        }
    }

    /**
     * 快照后续的回调操作
     */
    public class SnapshotReadyHandler implements MapSnapshotter.SnapshotReadyCallback {
        private SnapParam param;

        public SnapshotReadyHandler(SnapParam param) {
            this.param = param;
        }

        @Override
        public void onSnapshotReady(final MapSnapshot mapSnapshot) {
            // Cropping, watermarking and encoding run in a BackgroundTask. The new count is kept
            // in done so that onResult can pass it to snapshotDone.
            new BackgroundTask<String>() {
                private volatile int done;

                @Override
                public String runInBackground() {
                    Bitmap src = mapSnapshot.getBitmap();
                    try {
                        Bitmap dst = BitmapUtil.crop(src, topBounds);
                        dst = BitmapUtil.addWatermark(dst, param.getWaterMark(), 15);
                        // A non-empty file path saves the image at quality 100; otherwise the
                        // image is stored on the param as Base64 before onNext delivers the param.
                        if (param.getFilePath() != null && !param.getFilePath().equals("")) {
                            BitmapUtil.save(dst, param.getFilePath(), 100);
                        } else {
                            param.setBase64(BitmapUtil.toBase64(dst));
                        }
                        if (dst != null && !dst.isRecycled()) {
                            dst.recycle();
                        }
                        if (callback != null) {
                            callback.onNext(param);
                        }
                    } catch (Exception e) {
                        // On failure the source bitmap is recycled and onError fires, but the
                        // param still counts as done below.
                        e.printStackTrace();
                        src.recycle();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                    done = completedCount.incrementAndGet();
                    new StringBuilder().append("完成").append(completedCount);
                    return "完成";
                }

                @Override
                public void onResult(String result) {
                    super.onResult(result);
                    snapshotDone(done);
                }
            }.start();
        }
    }

    /**
     * @param context 上下文对象
     * @param style   地图样式，如果简单的创建快照，直接用空的json字符串 {}
     * @param callback callback
     * @return AutoMapSnapshot
     */
    public static AutoMapSnapshot create(@NonNull Context context, @NonNull String style, @NonNull ICallBack callback) {
        return new AutoMapSnapshot(context, style, callback);
    }

    /**
     * 循环创建快照，直到所有的截图都完成
     *
     * @param snapParams
     * @param mapboxMap
     */
    public AutoMapSnapshot startBatch(List<SnapParam> snapParams, MapboxMap mapboxMap) {
        // Null input is ignored. A repeated call replaces the list and totalCount but keeps
        // completedCount, so indexing continues from the count reached so far.
        if (snapParams == null || mapboxMap == null) return this;
        totalCount = snapParams.size();
        this.snapParams = snapParams;
        this.mapboxMap = mapboxMap;
        // Both branches yield completedCount, so the batch starts at the index equal to the number
        // of snapshots finished.
        int start = completedCount.get() == 0 ? 0 : completedCount.get();
        // Starts at most batchSize snapshots and stops at the end of the list.
        for (int i = start; i < start + batchSize && i < totalCount; i++) {
            SnapParam param = snapParams.get(i);
            takeSnapshot(param);
        }
        return this;
    }

    public interface ICallBack {
        void onNext(SnapParam snapParam);

        void onError(Throwable e);

        void complete();
    }

    /**
     * Cancels every snapshotter started since the last call, then empties the list.
     */
    public void cancelSnapshotters() {
        for (MapSnapshotter snapshotter : snapshotters) {
            snapshotter.cancel();
        }
        snapshotters.clear();
    }
}

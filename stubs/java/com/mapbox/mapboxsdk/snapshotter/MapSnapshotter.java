// Stand-in for com.mapbox.mapboxsdk.snapshotter.MapSnapshotter of the Mapbox Maps SDK for Android 9.x (its
// map is a native renderer that can't load here): an off-screen map image. The renderer is not rebuilt:
// a snapshot is a plain white bitmap of the requested size, handed to the callback on the main thread's
// next turn; a size that makes no bitmap goes to the error handler.
package com.mapbox.mapboxsdk.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public class MapSnapshotter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Options options;
    private boolean cancelled;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(MapSnapshot snapshot);
    }

    public interface ErrorHandler {
        void onError(String error);
    }

    public MapSnapshotter(@NonNull Context context, @NonNull Options options) {
        this.options = options;
    }

    public void start(@NonNull SnapshotReadyCallback callback, @Nullable ErrorHandler errorHandler) {
        cancelled = false;
        handler.post(() -> {
            if (cancelled) {
                return;
            }
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
                if (errorHandler != null) {
                    errorHandler.onError(e.getMessage());
                }
                return;
            }
            bitmap.eraseColor(Color.WHITE);
            callback.onSnapshotReady(new MapSnapshot(bitmap));
        });
    }

    /** A snapshot not yet handed on is dropped. */
    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public static class Options {
        private final int width;
        private final int height;
        private boolean logo = true;
        private CameraPosition cameraPosition;
        private String styleJson;

        /** Width and height of the image in pixels. */
        public Options(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Options withLogo(boolean logo) {
            this.logo = logo;
            return this;
        }

        public Options withCameraPosition(CameraPosition cameraPosition) {
            this.cameraPosition = cameraPosition;
            return this;
        }

        public Options withStyleJson(String styleJson) {
            this.styleJson = styleJson;
            return this;
        }
    }
}

/*
 * Keeps one lazily created instance and a static OnCompressListener. Callers register the listener
 * with setConCompressListener and read it back with getCompressListener to report the start,
 * finish or failure of compressing a MissionMedia.
 */
package com.garralin.cloudquery_leader.camera;

import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

public class CompressManager {
    private static CompressManager instance;
    /**
     * Static, so the listener is shared process-wide and each setter call replaces it; it stays
     * null until one is set.
     */
    private static OnCompressListener compressListener;

    private CompressManager() {
    }

    public static CompressManager getInstance() {
        if (instance == null) {
            instance = new CompressManager();
        }
        return instance;
    }

    public OnCompressListener getCompressListener() {
        return compressListener;
    }

    public void setConCompressListener(OnCompressListener compressListener) {
        CompressManager.compressListener = compressListener;
    }


    public interface OnCompressListener {
        void onCompressStart(MissionMedia media);

        void onCompressFinished(MissionMedia media);

        void onCompressFail(MissionMedia media);
    }

}

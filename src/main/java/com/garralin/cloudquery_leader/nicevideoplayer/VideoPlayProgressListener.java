package com.garralin.cloudquery_leader.nicevideoplayer;

/**
 * Playback callbacks: progress is given seconds; onComplete (optional) signals the end.
 */
public interface VideoPlayProgressListener {

    void progress(int sec);

    default void onComplete() {
    }
}

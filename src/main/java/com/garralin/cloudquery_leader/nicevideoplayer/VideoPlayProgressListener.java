package com.garralin.cloudquery_leader.nicevideoplayer;

/**
 * Playback callbacks: progress is given seconds; onComplete signals the end.
 */
public interface VideoPlayProgressListener {

    void progress(int sec);

    void onComplete();
}

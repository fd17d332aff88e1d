package com.garralin.cloudquery_leader.gallery.record;

import android.media.MediaPlayer;

/** Plays one voice note at a time: a new play stops the one before. */
public class AudioPlayer {
    private static MediaPlayer mediaPlayer;

    /** Plays a local file or a URL; listener hears the end. False when it cannot be played. */
    public static synchronized boolean play(String path, MediaPlayer.OnCompletionListener listener) {
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            release();
        }
    }

    public static synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}

package com.garralin.cloudquery_leader.nicevideoplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * The controls over a NiceVideoPlayer: a cover picture (imageView) with the title and length,
 * and a play button; a tap starts or pauses the player. Playback progress goes to the listener.
 */
public class TxVideoPlayerController extends FrameLayout {
    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mLength;
    private final ImageView mCenterStart;
    private NiceVideoPlayer mPlayer;
    private VideoPlayProgressListener progressListener;

    public TxVideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mLength = new TextView(context);
        addView(mLength, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mCenterStart = new ImageView(context);
        mCenterStart.setImageResource(android.R.drawable.ic_media_play);
        addView(mCenterStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) return;
                if (mPlayer.isPlaying()) mPlayer.pause();
                else if (mPlayer.isPaused()) mPlayer.restart();
                else mPlayer.start();
            }
        });
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        mPlayer = player;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Length of the video in seconds, shown as m:ss. */
    public void setLenght(long seconds) {
        mLength.setText(String.format(Locale.CANADA, "%d:%02d", seconds / 60, seconds % 60));
    }

    /** The cover picture, for the caller to load a thumbnail into. */
    public ImageView imageView() {
        return mImage;
    }

    public void setVideoPlayProgressListener(VideoPlayProgressListener listener) {
        this.progressListener = listener;
    }

    /** The player's state changed: the cover and the play button show while it does not play. */
    void onPlayStateChanged(boolean playing) {
        mImage.setVisibility(playing ? GONE : VISIBLE);
        mCenterStart.setVisibility(playing ? GONE : VISIBLE);
    }

    void onProgress(int seconds) {
        if (progressListener != null) progressListener.progress(seconds);
    }

    void onCompleted() {
        onPlayStateChanged(false);
        if (progressListener != null) progressListener.onComplete();
    }
}

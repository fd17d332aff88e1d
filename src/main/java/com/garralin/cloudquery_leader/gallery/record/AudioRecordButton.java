package com.garralin.cloudquery_leader.gallery.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Press-to-talk button: recording runs while it is held (into GalleryRecordUtil's folder) and
 * stops on release or after the maximum time; the finished file goes to the finish listener.
 * Nothing is recorded until the screen has been granted RECORD_AUDIO (setHasRecordPromission).
 */
public class AudioRecordButton extends AppCompatButton {
    public interface OnAudioTouchListener {
        void onRecordStart();

        void onRecordEnd();
    }

    public interface AudioFinishRecorderListener {
        void onAudioFinish(float seconds, String path);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAudioTouchListener touchListener;
    private AudioFinishRecorderListener finishListener;
    private boolean hasRecordPromission;
    private boolean recording;
    private long startTime;
    private int maxRecordTime = 60;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            finish(false);
        }
    };

    public AudioRecordButton(Context context) {
        super(context);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
                finish(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                finish(true);
                break;
            default:
        }
        super.onTouchEvent(event);
        return true;
    }

    private void start() {
        if (!hasRecordPromission || recording) return;
        AudioManager manager = AudioManager.getInstance(GalleryRecordUtil.getRecordDir());
        if (GalleryRecordUtil.getRecordDir() != null) manager.setDirPath(GalleryRecordUtil.getRecordDir());
        if (!manager.startRecording()) {
            manager.cancel();
            return;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        setText("松开 结束");
        if (touchListener != null) touchListener.onRecordStart();
        handler.postDelayed(maxTimeReached, maxRecordTime * 1000L);
    }

    private void finish(boolean cancel) {
        if (!recording) return;
        handler.removeCallbacks(maxTimeReached);
        recording = false;
        setText("按住 说话");
        AudioManager manager = AudioManager.getInstance(GalleryRecordUtil.getRecordDir());
        float seconds = (System.currentTimeMillis() - startTime) / 1000f;
        if (touchListener != null) touchListener.onRecordEnd();
        if (cancel) {
            manager.cancel();
            return;
        }
        manager.stopRecording();
        if (finishListener != null) finishListener.onAudioFinish(seconds, manager.getOutputPath());
    }

    public void setOnAudioTouchListener(OnAudioTouchListener listener) {
        this.touchListener = listener;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.finishListener = listener;
    }

    public void setMaxRecordTime(int seconds) {
        this.maxRecordTime = seconds;
    }

    public boolean isHasRecordPromission() {
        return hasRecordPromission;
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        this.hasRecordPromission = hasRecordPromission;
    }

    public boolean isRecording() {
        return recording;
    }
}

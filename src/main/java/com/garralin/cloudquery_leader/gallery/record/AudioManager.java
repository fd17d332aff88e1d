/*
 * Records microphone audio into a new, randomly named file under a directory, through one shared
 * instance. startRecording creates the directory, builds and starts a MediaRecorder, sets the
 * recording flag and notifies the stage listener. getVolume samples that recorder while the flag
 * is set. stopRecording or cancel end the session, and cancel also deletes the file. The recorder,
 * the output path and the flag are shared between these calls, so each successful start is
 * followed by a stop or a cancel.
 */
package com.garralin.cloudquery_leader.gallery.record;

import android.media.MediaRecorder;

import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.AppLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioManager {

    private MediaRecorder mMediaRecorder;
    private String outputPath;
    private String dirPath;

    private boolean recording;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AudioManager instance;

    private AudioManager(String dir) {
        dirPath = dir;
    }

    public AudioStageListener stageListener;

    /************* 录音状态回调 ****************************************************** **/
    public interface AudioStageListener {
        void wellPrepared(); //准备录制ok
    }

    private String createFileName() {
        return UUID.randomUUID().toString() + ".mp3";
    }

    /**
     * The directory is used only when the instance is first created; later calls ignore their
     * argument and return the same object, so setDirPath is the way to change it.
     */
    public static AudioManager getInstance(String dirPath) {
        if (instance == null) {
            synchronized (AudioManager.class) {
                if (instance == null) {
                    instance = new AudioManager(dirPath);
                }
            }
        }
        return instance;
    }

    /**
     * Also works with no active recorder, since stopRecording then returns early; the file of the
     * last session is deleted and getOutputPath returns null afterwards.
     */
    public void cancel() {
        stopRecording();
        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Scales the peak amplitude since the previous sample (0 to 32767) to the range 1 to maxlevel:
     * with maxlevel 7, an amplitude of 16384 gives 7*16384/32768 + 1 = 4, and 32767 gives 6 + 1 =
     * 7. Any exception from the recorder yields 1, as does a cleared flag.
     */
    public int getVolume(int maxlevel) {
        if (recording) {
            try {
                return maxlevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * 准备并开始录制
     *
     * @return 是否成功开始录制
     */
    public boolean startRecording() {

        try {
            // Cleared first so getVolume reports 1 if this attempt fails.
            recording = false;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String audioFileName = createFileName();
            File file = new File(dir, audioFileName);
            // Stored before prepare, so getOutputPath and cancel see this attempt's path even when
            // recording fails.
            outputPath = file.getAbsolutePath();

            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(file.getAbsolutePath());

            //一定要设置音频源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            //一定要在setOutputFormat之后设置
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mMediaRecorder.prepare();
            mMediaRecorder.start();

            // Set only after start succeeds, and the listener is notified after that, so it can
            // call getVolume at once.
            recording = true;
            if (stageListener != null) {
                stageListener.wellPrepared();
            }
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void stopRecording() {
        // Does nothing when nothing was started or the recorder was already released.
        if (mMediaRecorder == null)
            return;
        try {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            // stop throws when no audio has been captured yet; the exception is logged and release
            // still runs below.
            mMediaRecorder.stop();
        } catch (Exception e) {
            LogUtil2.log("Exception", AppLogUtil.exceptionToString(e)+"123");
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    public void setDirPath(String path) {
        dirPath = path;
    }

    public void setStageListener(AudioStageListener audioStageListener) {
        this.stageListener = audioStageListener;
    }

}

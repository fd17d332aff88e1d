/*
 * Plays a video in a VideoView from one of three sources chosen in onCreate by the intent extras.
 * When is_online_preview is set, a remote file is downloaded into SurveyApp.TEMP_PATH and played
 * from there. Otherwise a local file named by the path extra is played directly. Failing both, the
 * current mission media is used: its checksum is checked and it is decrypted into TEMP_PATH. For
 * the first two sources a sampled RxJava timer refreshes the seek bar and time labels until the
 * completion listener sets the completed flag. The back, delete and save buttons finish the
 * activity, report a delete to the caller, or copy the video to a save folder, and onDestroy
 * removes whichever temporary copy was made and disposes the timer.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.DencryptUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.Md5Util;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity {
    /**
     * Collects error text from the download, decrypt and copy helpers so it can be appended to
     * failure toasts; nothing in this class clears it between calls.
     */
    private StringBuffer errorBuffer = new StringBuffer();
    private boolean deleted = false;

    /**
     * Acts only on messages whose what is 1. On success it reports the result either by broadcast,
     * carrying the stored requestCode (API 21 and below), or through setResult (newer versions).
     * On failure it shows the collected errors, and in every case the activity then finishes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (deleted) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(
                                "com.leader.activity_for_result");
                        broadcastIntent.putExtra(
                                "result_code", Activity.RESULT_OK);
                        broadcastIntent.putExtra("request_code", requestCode);
                        sendBroadcast(broadcastIntent);
                        finish();
                    } else {
                        ToastUtil.showMsg(VideoViewActivity.this, "删除成功！");
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    ToastUtil.showMsg(VideoViewActivity.this,
                            "删除失败！----" + errorBuffer);
                }

                finish();
            }
        }
    };
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView currentTimeText;
    /**
     * Set by the completion listener and cleared when playback is started from the play button.
     * While it is true the timer leaves the seek bar at its maximum instead of overwriting it with
     * the current position.
     */
    private volatile boolean completed;
    private VideoView videoView;
    private ImageView backButton;
    private ImageView deleteButton;
    private ImageView saveButton;
    private LinearLayout backLayout;
    private LinearLayout deleteLayout;
    private LinearLayout saveLayout;
    private LinearLayout videoLayout;
    private View loadingPanel;
    private SurveyApp surveyApp;
    private Context context;

    /**
     * Holds the progress timer so onDestroy can dispose it in one call.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private io.reactivex.disposables.Disposable timerDisposable;

    /**
     * Taken from the request_code extra, and -1 when that extra is absent; it is echoed back in
     * the broadcasts sent on API 21 and below.
     */
    private int requestCode;
    /**
     * Selects the playback source. With is_online_preview it is a remote path to download,
     * otherwise a local file to play directly; when it is null or empty the mission media is
     * played instead.
     */
    private String sourcePath;

    private boolean isOnlinePreview;

    /**
     * Formats milliseconds as mm:ss with both parts zero padded, dropping the sub-second
     * remainder. For example, 75000 becomes 75 s, so min is 1, sec is 15 and the result is
     * "01:15"; 9000 gives "00:09" and 65000 gives "01:05". Input of 0 returns "00:00" directly,
     * and any duration of 60 minutes or more returns an empty string.
     */
    private String formatTime(int time) {
        if (time == 0) {
            return "00:00";
        }
        time = time / 1000;
        if (time >= 60) {
            int min = time / 60;
            time = time % 60;
            if (min >= 60) {
                return "";
            } else {
                if (min < 10) {
                    if (time >= 10) {
                        return "0" + min + ":" + time;
                    } else {
                        return "0" + min + ":0" + time;
                    }
                } else {
                    if (time >= 10) {
                        return min + ":" + time;
                    } else {
                        return min + ":0" + time;
                    }
                }
            }
        } else {
            if (time < 10) {
                return "00:0" + time;
            } else {
                return "00:" + time;
            }
        }
    }

    /**
     * Launches with no extras, so onCreate sees request_code -1, no path and is_online_preview
     * false, and therefore takes the mission media branch.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 创建调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ActivityCollector.addActivity(this);
        context = this;
        surveyApp = (SurveyApp) getApplication();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        requestCode = getIntent().getIntExtra("request_code", -1);
        sourcePath = getIntent().getStringExtra("path");

        isOnlinePreview = getIntent().getBooleanExtra("is_online_preview", false);

        seekBar = findViewById(R.id.sb);
        playButton = findViewById(R.id.play_btn);
        currentTimeText = findViewById(R.id.current_time_txt);
        durationText = findViewById(R.id.duration_txt);

        // Consuming every touch makes the seek bar display-only, so the user cannot drag to a new
        // position.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        videoView = findViewById(R.id.videoView);
        loadingPanel = findViewById(R.id.loadingPanel);
        backButton = findViewById(R.id.back_btn);
        deleteButton = findViewById(R.id.delete_btn);
        saveButton = findViewById(R.id.save_btn);
        videoLayout = findViewById(R.id.video_layout);
        deleteLayout = findViewById(R.id.delete_layout);
        saveLayout = findViewById(R.id.save_layout);
        backLayout = findViewById(R.id.back_layout);
        loadingPanel.setVisibility(View.GONE);

        // Toggles playback and swaps the icon to show the next action. Starting clears completed,
        // so the timer resumes updating the seek bar after a replay.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    playButton.setImageResource(R.mipmap.play_1);
                    videoView.pause();
                } else {
                    playButton.setImageResource(R.mipmap.pause_2);
                    videoView.start();
                    completed = false;
                }
            }
        });

        // Pins the seek bar to its maximum at the end, because the timer stops updating it once
        // completed is true.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                seekBar.setProgress(seekBar.getMax());
                playButton.setImageResource(R.mipmap.play_1);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("haha", "onPrepared: ");
            }
        });

        // Online preview hides delete and save, so only back is offered for a downloaded copy.
        if (isOnlinePreview) {
            if (!TextUtils.isEmpty(sourcePath)) {
                loadingPanel.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                // The dialog is created once and reused; it is dismissed on the UI thread after
                // the download, whether or not the download succeeded.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    Common.SetProgressDialog(progressDialog, 0);
                }
                progressDialog.show();
                // A Runnable posted to handler 500 ms later starts a thread that runs the
                // download. View changes afterwards go through ThreadUtil.runOnUiThread.
                handler.postDelayed(() -> new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the text after the last slash as the local name: for example,
                        // "dir/clip.mp4" gives "clip.mp4". With no slash, lastIndexOf returns -1
                        // and the whole path is used. onDestroy derives the same name to delete
                        // the file.
                        String filename = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                        boolean downloadSuccess = surveyApp.getSurveyLogic().downloadFile(sourcePath,
                                filename,
                                SurveyApp.TEMP_PATH, errorBuffer);

                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                if (downloadSuccess) {
                                    String localFilePath = SurveyApp.TEMP_PATH
                                            + File.separator + filename;

                                    // Plays the downloaded local copy rather than the remote path.
                                    videoView.setVideoPath(localFilePath);

                                    // Ticks every 10 ms, but sample keeps at most one tick per 500
                                    // ms, so the seek bar and labels refresh about twice a second.
                                    // The maximum is reset on each tick because VideoView reports
                                    // a valid duration only once the video is prepared.
                                    timerDisposable = io.reactivex.Observable.interval(10L, TimeUnit.MILLISECONDS)
                                            .sample(500L, TimeUnit.MILLISECONDS)
                                            .compose(RxJavaUtil.<Long>transformerToMain())
                                            .subscribe(new io.reactivex.functions.Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) {
                                                    if (!completed) {
                                                        seekBar.setMax(videoView.getDuration());
                                                        seekBar.setProgress(videoView.getCurrentPosition());
                                                        currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
                                                        durationText.setText(formatTime(videoView.getDuration()));
                                                    }
                                                    Log.i("video", "vv.getDuration()-->" + videoView.getDuration());
                                                    Log.i("video", "vv.getCurrentPosition()-->" + videoView.getCurrentPosition());
                                                }
                                            });
                                    disposables.add(timerDisposable);
                                    // The view is not yet playing, so this click takes the start
                                    // branch and shows the pause icon.
                                    playButton.callOnClick();
                                } else {
                                    ToastUtil.showMsg(context, "视频获取失败，无法播放");
                                    finish();
                                }
                            }
                        });
                    }
                }).start(), 500);
            }
        } else {
            // A local file plays directly, with the same timer and auto-start as the downloaded
            // case, and the delete and save buttons stay visible.
            if (sourcePath != null && !sourcePath.equals("")) {
                loadingPanel.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                // 设置播放加载路径
                videoView.setVideoPath(sourcePath);

                timerDisposable = io.reactivex.Observable.interval(10L, TimeUnit.MILLISECONDS)
                        .sample(500L, TimeUnit.MILLISECONDS)
                        .compose(RxJavaUtil.<Long>transformerToMain())
                        .subscribe(new io.reactivex.functions.Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                if (!completed) {
                                    seekBar.setMax(videoView.getDuration());
                                    seekBar.setProgress(videoView.getCurrentPosition());
                                    currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
                                    durationText.setText(formatTime(videoView.getDuration()));
                                }
                                Log.i("video", "vv.getDuration()-->" + videoView.getDuration());
                                Log.i("video", "vv.getCurrentPosition()-->" + videoView.getCurrentPosition());
                            }
                        });

                disposables.add(timerDisposable);

                playButton.callOnClick();
            } else {
                // With no path extra the mission media is used. If it is absent, or has no video
                // path or checksum, nothing is loaded and only the buttons work.
                missionMedia = Common.getMissionMedia();
                if (missionMedia != null && !TextUtils.isEmpty(missionMedia.videoPath)
                        && missionMedia.videoFlag != null) {
                    // The file's MD5 must match the checksum stored with the media. A null hash or
                    // a mismatch clears the media's data, path and checksum, and onCreate returns
                    // before any button listener is set.
                    byte[] videoFlag = Md5Util.getFileMD5Byte(missionMedia.videoPath);

                    if (videoFlag == null
                            || !Arrays.equals(videoFlag, missionMedia.videoFlag)) {
                        missionMedia.dataMini = null;
                        missionMedia.videoPath = "";
                        missionMedia.videoFlag = null;
                        ToastUtil.showMsg(this, "视频文件已更改，无法使用！");
                        finish();
                        return;
                    }

                    // Decrypts into TEMP_PATH under the same file name, which is where save and
                    // onDestroy look for it later. On success the loading panel is shown and the
                    // video layout hidden while playback starts; no progress timer is set up in
                    // this branch.
                    if (DencryptUtil.decryptFile(missionMedia.videoPath, SurveyApp.TEMP_PATH,
                            FileUtil.getFileName(missionMedia.videoPath), PubDef.getMD5(Common.getKey()),
                            errorBuffer)) {
                        loadingPanel.setVisibility(View.VISIBLE);
                        videoLayout.setVisibility(View.GONE);

                        videoView.setVideoPath(SurveyApp.TEMP_PATH
                                + File.separator
                                + FileUtil.getFileName(missionMedia.videoPath));
                        videoView.start();
                    } else {
                        // Clears the media as on a checksum mismatch, but with no return here, so
                        // the listeners below are still attached while the activity finishes.
                        missionMedia.dataMini = null;
                        missionMedia.videoPath = "";
                        missionMedia.videoFlag = null;
                        ToastUtil.showMsg(this, "读取视频文件失败: "
                                + errorBuffer);
                        finish();
                    }
                }
            }
        }

        // Each layout forwards its clicks to the button inside it, so the larger area triggers the
        // same handler.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButton.callOnClick();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.callOnClick();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.callOnClick();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reports a delete request to the caller with isDel set to true. On API 21 and below this
        // is a broadcast carrying requestCode; on newer versions it goes through setResult. The
        // file itself is not deleted here.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent();
                    intent.setAction("com.leader.activity_for_result");
                    intent.putExtra("isDel", true);
                    intent.putExtra("result_code", Activity.RESULT_OK);
                    intent.putExtra("request_code", requestCode);
                    sendBroadcast(intent);
                    finish();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent();
                    intent.putExtra("isDel", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a path extra, the file is copied under its own name into SAVE_MEDIAS_PATH.
                // A missing source, or an existing file of that name, stops the save with a toast.
                if (sourcePath != null && !sourcePath.equals("")) {
                    File file = new File(sourcePath);

                    if (!file.exists()) {
                        Toast.makeText(VideoViewActivity.this,
                                "保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File backPath = new File(SurveyApp.SAVE_MEDIAS_PATH);

                    if (!backPath.exists())
                        backPath.mkdirs();

                    File destFile = new File(SurveyApp.SAVE_MEDIAS_PATH,
                            file.getName());

                    if (destFile.exists()) {
                        Toast.makeText(VideoViewActivity.this,
                                "该视频已经保存过", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (FileUtil.copyFile(file.getParent(),
                            file.getName(), SurveyApp.SAVE_MEDIAS_PATH,
                            file.getName(), null, errorBuffer)) {
                        ToastUtil.showMsg(VideoViewActivity.this, "保存成功！");

                        // 通知图库更新
                        try {

                            // Asks the media scanner to index the new copy so it shows up in the
                            // gallery; any exception here is only printed, since the copy has
                            // already succeeded.
                            Uri uri = Uri.fromFile(new File(
                                    SurveyApp.SAVE_MEDIAS_PATH
                                            + File.separator + file.getName()));

                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showMsg(VideoViewActivity.this, "保存失败："
                                + errorBuffer);
                    }

                } else if (missionMedia != null) {
                    // The decrypted mission copy is saved to SAVE_PIC_PATH under a name built from
                    // the current time in milliseconds, so each save gets a fresh name. A local
                    // error buffer keeps earlier errors out of this toast.
                    String filename = System.currentTimeMillis() + ".mp4";
                    File file = new File(SurveyApp.TEMP_PATH, FileUtil.getFileName(missionMedia.videoPath));

                    StringBuffer error = new StringBuffer();
                    // The copy is attempted only while the decrypted file still exists in
                    // TEMP_PATH.
                    if (file.exists()
                            && FileUtil.copyFile(
                            SurveyApp.TEMP_PATH, FileUtil.getFileName(missionMedia.videoPath),
                            SurveyApp.SAVE_PIC_PATH, filename, null, error)) {
                        ToastUtil.showMsg(VideoViewActivity.this, "保存至"
                                + SurveyApp.SAVE_PIC_PATH + File.separator + filename);
                    } else {
                        ToastUtil.showMsg(VideoViewActivity.this, "保存失败："
                                + error);
                    }
                } else {
                    ToastUtil.showMsg(VideoViewActivity.this, "无法保存");
                }
            }
        });
    }
    private ProgressDialog progressDialog;
    private MissionMedia missionMedia;

    @Override
    protected void onDestroy() {
        // Removes the decrypted mission copy. This only runs when the path extra is null or empty.
        if (TextUtils.isEmpty(sourcePath) && missionMedia != null) {
            FileUtil.deleteFile(SurveyApp.TEMP_PATH
                    + File.separator + FileUtil
                    .getFileName(missionMedia.videoPath));
        }

        // Deletes the downloaded copy, locating it by the same last-slash name used when it was
        // downloaded.
        if (!TextUtils.isEmpty(sourcePath) && isOnlinePreview) {
            String filename = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);

            String localFilePath = SurveyApp.TEMP_PATH
                    + File.separator + filename;

            File file = new File(localFilePath);
            if (file.exists()) {
                file.delete();
            }
        }

        // Disposing stops the progress timer, so it no longer reads from or writes to the views
        // after destruction.
        if(disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}

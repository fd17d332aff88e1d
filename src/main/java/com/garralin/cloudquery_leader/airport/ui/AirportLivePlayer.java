/*
 * Shows a live stream in a full-screen, black PopupWindow using NiceVideoPlayer driven by a
 * TxVideoPlayerController. show3 rejects an empty URL, inflates the layout, and lets setupPlayer
 * attach the controller and URL and try IJK low-latency options. It shows the popup over the
 * anchor's window and only then starts playback. Closing through the button, onBackPressed or the
 * window itself runs release, which frees this player and the NiceVideoPlayerManager's current
 * player, forces portrait and notifies the listener. The fullScreen flag records the orientation
 * last requested by the switch button.
 */
package com.garralin.cloudquery_leader.airport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayer;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayerManager;
import com.garralin.cloudquery_leader.nicevideoplayer.TxVideoPlayerController;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 机场直播播放器（PopupWindow 版本）
 *
 * 方案：使用 NiceVideoPlayer + TxVideoPlayerController
 *
 * 调用方式：
 *   private AirportLivePlayer livePlayer;
 *   livePlayer = new AirportLivePlayer(context);
 *   livePlayer.show3(anchorView, liveUrl, "直播标题");
 */
public class AirportLivePlayer {

    /**
     * Used for inflation, toasts and orientation, which needs an Activity; setupPlayer also needs
     * its application context to be SurveyApp.
     */
    private Context context;
    private PopupWindow popupWindow;
    private NiceVideoPlayer player;
    private ViewGroup container;
    private boolean fullScreen = false;
    private AirportLivePlayer.OnLivePlayerListener listener;

    public AirportLivePlayer(Context context) {
        this.context = context;
    }

    public void setOnLivePlayerListener(AirportLivePlayer.OnLivePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 使用 PopupWindow + NiceVideoPlayer 全屏显示直播
     */
    public void show3(View anchor, String videoUrl, String videoTitle) {
        // For a null or empty URL only a toast appears, and no popup or player is created.
        if (videoUrl == null || videoUrl.isEmpty()) {
            Toast.makeText(context, "直播地址为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 创建弹窗内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_airport_live_player, null);
        container = contentView.findViewById(R.id.live_player_container);
        player = contentView.findViewById(R.id.live_video_player);

        TextView tvTitle = contentView.findViewById(R.id.tv_live_title);
        TextView btnClose = contentView.findViewById(R.id.btn_close);
        TextView btnSwitchScreen = contentView.findViewById(R.id.btn_switch_screen);

        // An empty title counts as missing and falls back to a fixed label.
        tvTitle.setText(videoTitle != null && !videoTitle.isEmpty() ? videoTitle : "直播播放");

        // 配置 NiceVideoPlayer
        setupPlayer(videoUrl);

        // 关闭按钮
        btnClose.setOnClickListener(this::onCloseClicked);
        // 横竖屏切换按钮
        btnSwitchScreen.setOnClickListener(this::onFullscreenClicked);
        // 创建 PopupWindow（全屏）
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true); // 获取焦点
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFF000000));
        popupWindow.setFocusable(true);
        // Any dismissal of the window, including one from dismiss(), goes through onDismissed.
        popupWindow.setOnDismissListener(this::onDismissed);

        // 居中显示
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        // 启动播放
        startPlayer();
    }

    /**
     * 配置 NiceVideoPlayer
     */
    private void setupPlayer(String videoUrl) {
        player.setPlayerType(111);
        TxVideoPlayerController controller = new TxVideoPlayerController(context);
        player.setController(controller);
        player.setNeedUrlTranslate(false);
        // The application context is cast to SurveyApp, and this throws ClassCastException in any
        // other application class.
        player.setUp((SurveyApp) context.getApplicationContext(), videoUrl, null);
        // 配置 IJK 直播优化
        try {
            // Options are set only if the player already exposes an IjkMediaPlayer at this point;
            // otherwise none are applied. Any exception is printed and setup carries on.
            IMediaPlayer ijkPlayer = player.getMediaPlayer();
            if (ijkPlayer != null && ijkPlayer instanceof IjkMediaPlayer) {
                IjkMediaPlayer ijk = (IjkMediaPlayer) ijkPlayer;
                ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_live", "any");
                // FFmpeg reads timeout and max_delay in microseconds, so these are 10 s and 0.5 s;
                // together with packet-buffering 0 and framedrop 1 they favour low delay.
                ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", "10000000");
                ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", "500000");
                ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", "0");
                ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", "1");
                ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayer() {
        // Called only after showAtLocation, so playback starts once the popup is on screen.
        if (player != null) {
            player.start();
        }
    }

    /**
     * 切换横竖屏
     */
    private void toggleOrientation() {
        // With a non-Activity context, both the orientation and the flag stay untouched.
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;

        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen = true;
        }
    }

    private void enterFullScreen() {
        if (player != null) {
            player.enterFullScreen();
        }
    }

    private void exitFullScreen() {
        if (player != null) {
            player.exitFullScreen();
        }
    }

    public void dismiss() {
        // popupWindow.dismiss() also triggers onDismissed, which runs release again; release's
        // null check keeps the second pass from touching the freed player.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        release();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (listener != null) {
            listener.onDismissLive();
        }
    }

    public void pause() {
        // The state guards make repeated calls no-ops: pause acts only while playing, and resume,
        // through restart, only when paused.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && player.isPaused()) {
            player.restart();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Also asks the shared NiceVideoPlayerManager to release its current player, which is
        // global rather than tied to this instance.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * 处理返回键
     */
    public boolean onBackPressed() {
        // Back first leaves the player's full-screen or tiny-window mode and returns that call's
        // result, so the popup stays open until a later back press.
        if (player != null) {
            if (player.isFullScreen()) {
                return player.exitFullScreen();
            }
            if (player.isTinyWindow()) {
                return player.exitTinyWindow();
            }
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * 播放器监听回调
     */
    public interface OnLivePlayerListener {
        void onDismissLive();
    }

    private void onFullscreenClicked(View v){
        toggleOrientation();
    }
    private void onCloseClicked(View v){
        dismiss();
    }
    private void onDismissed() {
        // Releases, forces portrait, notifies the listener and then clears fullScreen to match the
        // portrait request.
        release();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (listener != null) {
            listener.onDismissLive();
        }
        if (fullScreen) {
            exitFullScreen();
            fullScreen = false;
        }
    }
}

/*
 * Shows a live stream inside a full-screen, black PopupWindow whose inflated layout holds a GSY
 * StandardGSYVideoPlayer. show2 rejects an empty URL and wires the buttons. It then lets
 * setupPlayer configure the player with GSYVideoOptionBuilder and start it, and shows the popup
 * over the anchor's window. The close button, the player's back arrow, onBackPressed and the
 * popup's own dismissal all lead to release, which drops the player and frees GSY's videos, and to
 * a forced portrait orientation. pause, resume, isPlaying and getCurrentPosition act on the player
 * and do nothing or return false or 0 once it has been released.
 */
package com.garralin.cloudquery_leader.airport.ui;

import android.annotation.SuppressLint;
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
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 机场直播播放器（GSY PopupWindow 版本）
 *
 * 调用方式：
 *   private AirportGsyLivePlayer gsyLivePlayer;
 *   gsyLivePlayer = new AirportGsyLivePlayer(context);
 *   gsyLivePlayer.show2(anchorView, liveUrl, "直播标题");
 */
public class AirportGsyLivePlayer {

    /**
     * Used to inflate the layout and show toasts; the orientation calls need it to be an Activity.
     */
    private Context context;
    private PopupWindow popupWindow;
    private StandardGSYVideoPlayer player;
    private ViewGroup container;
    /**
     * True after toggleOrientation has requested landscape; onDismissed clears it so the next
     * show2 starts from the portrait state that dismissal forces.
     */
    private boolean fullScreen = false;
    private String url;
    private OnLivePlayerListener listener;
    private OrientationUtils orientationUtils;

    public AirportGsyLivePlayer(Context context) {
        this.context = context;
    }

    public void setOnLivePlayerListener(OnLivePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 使用 PopupWindow + StandardGSYVideoPlayer 全屏显示直播
     *
     * @param anchor    锚定的 View
     * @param videoUrl  直播地址
     * @param videoTitle 直播标题（可为 null）
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void show2(View anchor, String videoUrl, String videoTitle) {
        // For a null or empty URL only a toast appears: no popup is built and no field changes.
        if (videoUrl == null || videoUrl.isEmpty()) {
            Toast.makeText(context, "直播地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        this.url = videoUrl;

        // 创建弹窗内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_airport_live_gsy_player, null);
        container = contentView.findViewById(R.id.live_player_container);
        player = contentView.findViewById(R.id.live_video_player);
        View titleBar = contentView.findViewById(R.id.live_title_bar);
        TextView tvTitle = contentView.findViewById(R.id.tv_live_title);
        TextView btnClose = contentView.findViewById(R.id.btn_close);
        TextView btnSwitchScreen = contentView.findViewById(R.id.btn_switch_screen);

        // 隐藏标题栏
        titleBar.setVisibility(View.GONE);
        // The bar is hidden, but its title is still filled in, with a fixed label when no title is
        // given.
        if (videoTitle != null && !videoTitle.isEmpty()) {
            tvTitle.setText(videoTitle);
        } else {
            tvTitle.setText("飞行直播");
        }

        // 配置 GSY 播放器并开始播放
        setupPlayer(videoUrl, videoTitle);

        // 关闭按钮
        btnClose.setOnClickListener(this::onCloseClicked);
        // The switch button and the player's own full-screen button (rewired in setupPlayer) both
        // end in toggleOrientation, so they share one fullScreen flag.
        btnSwitchScreen.setOnClickListener(this::onOrientationClicked);

        // 创建 PopupWindow（全屏）
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true); // 获取焦点
        // MATCH_PARENT in both directions plus focus makes the popup cover the screen and take key
        // events; outside touches cannot close it, so leaving goes through the close paths.
        popupWindow.setOutsideTouchable(false);
        // An opaque black fill sits behind the player area.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFF000000));
        popupWindow.setFocusable(true);
        // Every dismissal of the window, including one started by dismiss(), runs onDismissed, and
        // only onDismissed notifies the listener.
        popupWindow.setOnDismissListener(this::onDismissed);

        // 居中显示
        popupWindow.showAtLocation(anchor,Gravity.CENTER,0,0);
    }

    /**
     * -------------------------------------------------------------------------
     * 辅助方法
     * -------------------------------------------------------------------------
     */

    /**
     * 配置 GSY 播放器参数并开始播放
     */
    private void setupPlayer(String videoUrl, String videoTitle) {
        // The player's back arrow closes the whole popup rather than leaving a player mode.
        player.getBackButton().setOnClickListener(v -> dismiss());
        // GSY's full-screen button is redirected to rotate the Activity instead of using GSY's own
        // full-screen switch.
        player.getFullscreenButton().setOnClickListener(this::onFullscreenClicked);
        // Playback streams without caching, and rotation is left manual, so orientation changes
        // only through toggleOrientation and dismissal; the play tag and position 0 identify this
        // single player to GSY.
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();builder.setUrl(videoUrl)
                .setVideoTitle(videoTitle != null ? videoTitle : "飞行直播")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)  // 不自动旋转
                .setLockLand(false)        // 不锁定横向
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayTag(videoUrl)
                .setPlayPosition(0)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new VideoAllCallBack() {
                    @Override public void onStartPrepared(String url, Object... objects) {}
                    @Override public void onPrepared(String url, Object... objects) {}
                    @Override public void onClickStartIcon(String url, Object... objects) {}
                    @Override public void onClickStartError(String url, Object... objects) {
                        Toast.makeText(context, "启动播放失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override public void onClickStop(String url, Object... objects) {}
                    @Override public void onClickStopFullscreen(String url, Object... objects) {}
                    @Override public void onClickResume(String url, Object... objects) {}
                    @Override public void onClickResumeFullscreen(String url, Object... objects) {}
                    @Override public void onClickBlank(String url, Object... objects) {}
                    @Override public void onClickBlankFullscreen(String url, Object... objects) {}
                    @Override public void onClickSeekbar(String url, Object... objects) {}
                    @Override public void onClickSeekbarFullscreen(String url, Object... objects) {}
                    @Override public void onAutoComplete(String url, Object... objects) {}
                    @Override public void onEnterFullscreen(String url, Object... objects) {}
                    @Override public void onQuitFullscreen(String url, Object... objects) {
                        // The null check lets quitting full screen pass without effect when no
                        // OrientationUtils is held.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                    @Override public void onEnterSmallWidget(String url, Object... objects) {}
                    @Override public void onQuitSmallWidget(String url, Object... objects) {}
                    @Override public void onTouchScreenSeekVolume(String url, Object... objects) {}
                    @Override public void onTouchScreenSeekPosition(String url, Object... objects) {}
                    @Override public void onTouchScreenSeekLight(String url, Object... objects) {}
                    @Override public void onPlayError(String url, Object... objects) {
                        Toast.makeText(context, "播放失败，请检查网络或直播地址", Toast.LENGTH_LONG).show();
                    }
                    @Override public void onComplete(String url, Object... objects) {}
                });
        // Lock taps get an empty handler, so locking does only what GSY itself does.
        builder.setLockClickListener((view, lock) -> { });
        // build applies the options to the player, and startPlayLogic follows it so playback uses
        // the URL the builder just set.
        builder.build(player);
        player.startPlayLogic();
    }

    /**
     * 开始播放
     */
    private void startPlayer() {
        if (player != null) {
            player.startPlayLogic();
        }
    }

    /**
     * 播放器回调桩方法（根据需要扩展）
     */
    private void onEnterFullScreenStub() {}
    private void onExitFullScreenStub() {}

    /**
     * 切换横竖屏
     */
    private void toggleOrientation() {
        if (player == null) return;
        // The cast requires context to be an Activity and throws ClassCastException otherwise;
        // unlike dismiss, there is no instanceof check here.
        Activity activity = (Activity) context;
        // Example: the first tap requests landscape and sets the flag, and the second tap requests
        // portrait and clears it.
        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen = true;
        }
    }

    public void dismiss() {
        // popupWindow.dismiss() fires the dismiss listener, so onDismissed runs release too; the
        // null checks in release make the second call skip the player and orientation helper.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Runs even when the popup was never shown or was already closed, so dismiss also serves
        // as a plain cleanup.
        release();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void pause() {
        if (player != null) {
            // getCurrentPlayer targets the player GSY reports as active instead of assuming the
            // inline one.
            player.getCurrentPlayer().onVideoPause();
        }
    }

    public void resume() {
        if (player != null) {
            player.getCurrentPlayer().onVideoResume(false);
        }
    }

    public void release() {
        // Each reference is nulled after release, so later public calls see null and do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
            orientationUtils = null;
        }
        // Releases videos through the shared GSYVideoManager, not only this player.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 判断是否正在播放
     */
    public boolean isPlaying() {
        // False once released, since player is then null.
        return player != null && player.getCurrentPlayer().isInPlayingState();
    }

    /**
     * 获取当前播放位置（毫秒）
     */
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPositionWhenPlaying();
        }
        return 0;
    }

    /**
     * 处理返回键
     * @return true 表示已关闭直播弹窗，false 表示不消费
     */
    public boolean onBackPressed() {
        if (player != null) {
            onExitFullScreenStub();
        }
        // Returns true only when a visible popup was closed here; otherwise it returns false so
        // the caller handles back itself.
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

    private void onFullscreenClicked(View v) {
        toggleOrientation();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onOrientationClicked(View v) {
        toggleOrientation();
    }

    /**
     * Runs for every popup dismissal, including after dismiss(). It releases again, forces
     * portrait and notifies the listener, so the listener hears about each close.
     */
    private void onDismissed() {
        release();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }if (listener != null) {
            listener.onDismissLive();
        }
        // Clearing the flag keeps it consistent with the portrait orientation just requested.
        if (fullScreen) {
            onExitFullScreenStub();
            fullScreen = false;
        }
    }
}

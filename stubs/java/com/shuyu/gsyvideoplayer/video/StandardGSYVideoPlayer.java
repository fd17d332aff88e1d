// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry; its decoder is
// native): a view with the back and full-screen buttons. It decodes nothing; it keeps the url and
// the play state the app drives, and reports them back.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private String title;
    private VideoAllCallBack callBack;
    private LockClickListener lockClickListener;
    private boolean playing;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setUp(String url, String title, VideoAllCallBack callBack, LockClickListener lockClickListener) {
        this.url = url;
        this.title = title;
        this.callBack = callBack;
        this.lockClickListener = lockClickListener;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void startPlayLogic() {
        if (url == null || url.isEmpty()) {
            if (callBack != null) callBack.onClickStartError(url, title);
            return;
        }
        playing = true;
        GSYVideoManager.started(this);
        if (callBack != null) {
            callBack.onStartPrepared(url, title);
            callBack.onPrepared(url, title);
        }
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void onVideoPause() {
        playing = false;
    }

    public void onVideoResume(boolean seek) {
        if (url != null) playing = true;
    }

    public boolean isInPlayingState() {
        return playing;
    }

    /** Nothing is decoded, so playback never advances past the start. */
    public int getCurrentPositionWhenPlaying() {
        return 0;
    }

    public void release() {
        playing = false;
        GSYVideoManager.released(this);
    }
}

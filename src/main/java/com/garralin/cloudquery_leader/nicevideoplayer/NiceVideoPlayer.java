package com.garralin.cloudquery_leader.nicevideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.garralin.cloudquery_leader.app.SurveyApp;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view: setUp gives it the address (a file, or a URL that is first turned into a signed
 * one through the server unless setNeedUrlTranslate(false)); the controller starts it. Type 111
 * (TYPE_IJK) also keeps an ijk player for the options its callers set; the frames come from the
 * platform MediaPlayer. Only one player plays at a time (NiceVideoPlayerManager).
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSED = 3,
            STATE_COMPLETED = 4, STATE_ERROR = -1;
    private static final int MODE_NORMAL = 10, MODE_FULL_SCREEN = 11, MODE_TINY_WINDOW = 12;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NiceTextureView mTextureView;
    private SurveyApp mApp;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mPlayerType = TYPE_NATIVE;
    private boolean needUrlTranslate = true;
    private int mURLMode;
    private Object mURLSource;
    private IjkMediaPlayer mIjkPlayer;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private TxVideoPlayerController mController;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    private int mOpenToken;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mCurrentState == STATE_PLAYING) {
                if (mController != null) mController.onProgress(mMediaPlayer.getCurrentPosition() / 1000);
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new NiceTextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUp(SurveyApp app, String url, Map<String, String> headers) {
        mApp = app;
        mUrl = url;
        mHeaders = headers;
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
        if (playerType == TYPE_IJK && mIjkPlayer == null) {
            mIjkPlayer = new IjkMediaPlayer();
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mIjkPlayer;
    }

    public void setNeedUrlTranslate(boolean needUrlTranslate) {
        this.needUrlTranslate = needUrlTranslate;
    }

    /** 0: the address is a local file; 1: a remote one, for the given source item. */
    public void setmURLMode(int mode) {
        setmURLMode(mode, null);
    }

    public void setmURLMode(int mode, Object source) {
        mURLMode = mode;
        mURLSource = source;
    }

    public void setController(TxVideoPlayerController controller) {
        removeView(mController);
        mController = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (mCurrentState != STATE_IDLE && mCurrentState != STATE_COMPLETED && mCurrentState != STATE_ERROR) return;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mCurrentState = STATE_PREPARING;
        final int token = ++mOpenToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = mUrl;
                if (needUrlTranslate && mURLMode != 0 && mApp != null && url != null && url.startsWith("http")) {
                    String signed = mApp.getSurveyLogic().getObsUrl(url, new StringBuffer());
                    if (!TextUtils.isEmpty(signed)) url = signed;
                }
                final String source = url;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == mOpenToken) open(source);
                    }
                });
            }
        }).start();
    }

    private void open(String url) {
        try {
            mMediaPlayer = new MediaPlayer();
            if (mHeaders != null && url.startsWith("http")) {
                mMediaPlayer.setDataSource(getContext(), android.net.Uri.parse(url), mHeaders);
            } else {
                mMediaPlayer.setDataSource(url);
            }
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mCurrentState = STATE_PLAYING;
                    if (mController != null) mController.onPlayStateChanged(true);
                    mainHandler.post(progressTick);
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mTextureView.adaptVideoSize(width, height);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mCurrentState = STATE_COMPLETED;
                    if (mController != null) mController.onCompleted();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mCurrentState = STATE_ERROR;
                    if (mController != null) mController.onPlayStateChanged(false);
                    return true;
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("open " + url, e);
            mCurrentState = STATE_ERROR;
            if (mController != null) mController.onPlayStateChanged(false);
        }
    }

    public void restart() {
        if (mCurrentState == STATE_PAUSED && mMediaPlayer != null) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mController != null) mController.onPlayStateChanged(true);
            mainHandler.post(progressTick);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            releasePlayer();
            start();
        }
    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            if (mController != null) mController.onPlayStateChanged(false);
        }
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    public boolean isTinyWindow() {
        return mCurrentMode == MODE_TINY_WINDOW;
    }

    public void enterFullScreen() {
        mCurrentMode = MODE_FULL_SCREEN;
    }

    public boolean exitFullScreen() {
        if (mCurrentMode != MODE_FULL_SCREEN) return false;
        mCurrentMode = MODE_NORMAL;
        return true;
    }

    public boolean exitTinyWindow() {
        if (mCurrentMode != MODE_TINY_WINDOW) return false;
        mCurrentMode = MODE_NORMAL;
        return true;
    }

    private void releasePlayer() {
        mOpenToken++;
        mainHandler.removeCallbacks(progressTick);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
    }

    public void release() {
        exitFullScreen();
        exitTinyWindow();
        releasePlayer();
        if (mController != null) mController.onPlayStateChanged(false);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mSurface != null) mSurface.release();
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

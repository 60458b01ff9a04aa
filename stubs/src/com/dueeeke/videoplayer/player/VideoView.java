// Stand-in for DKVideoPlayer: a player view that keeps play state, position, speed, scale and full screen; it decodes and renders nothing.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    private final FrameLayout mPlayerContainer;
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private BaseVideoController mVideoController;
    private String mUrl;
    private int mCurrentPlayState = STATE_IDLE;
    private int mCurrentPlayerState = PLAYER_NORMAL;
    private boolean mIsFullScreen;
    private float mSpeed = 1f;
    private int mScreenScaleType = SCREEN_SCALE_DEFAULT;
    /** Position at the last start, pause or seek, and the clock time of that moment. */
    private long mPosition;
    private long mAnchorTime;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * From idle: prepares the url (an error without one) and plays; from pause: plays on.
     */
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_START_ABORT
                || mCurrentPlayState == STATE_ERROR) {
            if (mUrl == null || mUrl.isEmpty()) {
                setPlayState(STATE_ERROR);
                return;
            }
            mPosition = 0;
            setPlayState(STATE_PREPARING);
            setPlayState(STATE_PREPARED);
            // Preparing and prepared are reported at once and playing follows in the same call,
            // unlike DKVideoPlayer, where the decoder prepares in the background and the playing
            // state follows its callbacks.
            play();
        } else if (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PLAYBACK_COMPLETED) {
            play();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPosition = getCurrentPosition();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            play();
        }
    }

    public void release() {
        if (mCurrentPlayState != STATE_IDLE) {
            mPosition = 0;
            setPlayState(STATE_IDLE);
        }
    }

    private void play() {
        mAnchorTime = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
    }

    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    /**
     * Nothing is decoded, so the length is not known.
     */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        if (isPlaying()) {
            // The position comes from the clock and keeps growing, so this stub never reaches
            // STATE_PLAYBACK_COMPLETED, unlike the library, which reports completion when the
            // video ends.
            return mPosition + (long) ((SystemClock.uptimeMillis() - mAnchorTime) * mSpeed);
        }
        return mPosition;
    }

    public void seekTo(long pos) {
        mPosition = Math.max(0, pos);
        mAnchorTime = SystemClock.uptimeMillis();
    }

    public int getBufferedPercentage() {
        // Always 0 in this stub, whereas the library returns how much the decoder has buffered.
        return 0;
    }

    /**
     * Bytes per second received; nothing is downloaded.
     */
    public long getTcpSpeed() {
        return 0;
    }

    public void setSpeed(float speed) {
        mPosition = getCurrentPosition();
        mAnchorTime = SystemClock.uptimeMillis();
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setScreenScaleType(int screenScaleType) {
        // Only stored, so nothing is rescaled, whereas the library applies the scale type to its
        // render view at once.
        mScreenScaleType = screenScaleType;
    }

    public int getScreenScaleType() {
        return mScreenScaleType;
    }

    /**
     * Moves the player onto the activity's decor view and hides the status bar.
     */
    public void startFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (mIsFullScreen || activity == null) {
            return;
        }
        mIsFullScreen = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(mPlayerContainer);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mPlayerContainer,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (!mIsFullScreen || activity == null) {
            return;
        }
        mIsFullScreen = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * The controller answers first; otherwise full screen is left. True when the press was used.
     */
    public boolean onBackPressed() {
        if (mVideoController != null && mVideoController.onBackPressed()) {
            return true;
        }
        if (mIsFullScreen) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    private void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }
}

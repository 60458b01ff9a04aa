// Stand-in for DKVideoPlayer: the controller layer over a VideoView; it passes player events to its parts.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseVideoController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 4000;

    protected ControlWrapper mControlWrapper;
    protected Activity mActivity;
    protected final Set<IControlComponent> mControlComponents = new LinkedHashSet<>();

    private boolean mShowing;
    private boolean mIsLocked;
    private boolean mIsStartProgress;
    private int mCutoutHeight;
    private Animation mShowAnim;
    private Animation mHideAnim;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : mControlComponents) {
                component.setProgress(duration, position);
            }
            if (mControlWrapper.isPlaying()) {
                // at the next whole second of the video; rounded up, so a fast speed never asks for 0 ms
                postDelayed(this, (long) Math.ceil((1000 - position % 1000) / mControlWrapper.getSpeed()));
            } else {
                mIsStartProgress = false;
            }
        }
    };

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
        mShowAnim = new AlphaAnimation(0f, 1f);
        mShowAnim.setDuration(300);
        mHideAnim = new AlphaAnimation(1f, 0f);
        mHideAnim.setDuration(300);
        // No orientation sensor is set up in this stub, unlike DKVideoPlayer, whose controller can
        // rotate into and out of full screen as the device turns.
        mActivity = PlayerUtils.scanForActivity(getContext());
    }

    protected abstract int getLayoutId();

    /**
     * Called by VideoView.setVideoController; the parts added so far get the wrapper.
     */
    public void setMediaPlayer(VideoView player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : mControlComponents) {
            component.attach(mControlWrapper);
        }
    }

    /**
     * Adds the parts under the controller's own views; they follow the player from then on.
     */
    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mControlComponents.add(component);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            View view = component.getView();
            if (view != null) {
                addView(view, 0);
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (!mShowing) {
            handleVisibilityChanged(true, mShowAnim);
            mShowing = true;
        }
        startFadeOut();
    }

    public void hide() {
        if (mShowing) {
            stopFadeOut();
            handleVisibilityChanged(false, mHideAnim);
            mShowing = false;
        }
    }

    public void startFadeOut() {
        stopFadeOut();
        postDelayed(mFadeOut, DEFAULT_TIMEOUT);
    }

    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setLocked(boolean locked) {
        mIsLocked = locked;
        for (IControlComponent component : mControlComponents) {
            component.onLockStateChanged(locked);
        }
        onLockStateChanged(locked);
    }

    public void startProgress() {
        if (!mIsStartProgress) {
            post(mShowProgress);
            mIsStartProgress = true;
        }
    }

    public void stopProgress() {
        if (mIsStartProgress) {
            removeCallbacks(mShowProgress);
            mIsStartProgress = false;
        }
    }

    /**
     * Whether the screen has a display cutout (known once the controller is attached to a window).
     */
    public boolean hasCutout() {
        return mCutoutHeight > 0;
    }

    public int getCutoutHeight() {
        return mCutoutHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            mCutoutHeight = cutout == null ? 0 : cutout.getSafeInsetTop();
        }
    }

    /**
     * Called by the VideoView when the play state (idle, preparing, playing, paused ...) changes.
     */
    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    /**
     * Called by the VideoView when it enters or leaves full screen.
     */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                mIsLocked = false;
                mShowing = false;
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                mIsLocked = false;
                mShowing = false;
                break;
            case VideoView.STATE_ERROR:
                mShowing = false;
                break;
        }
    }

    protected void onPlayerStateChanged(int playerState) {
    }

    protected void onLockStateChanged(boolean isLocked) {
    }

    /**
     * Returns true when the controller handled the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Back to portrait and out of full screen; false when there is no live activity.
     */
    protected boolean stopFullScreen() {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mControlWrapper.stopFullScreen();
        return true;
    }

    private void handleVisibilityChanged(boolean isVisible, Animation anim) {
        if (!mIsLocked) {
            for (IControlComponent component : mControlComponents) {
                component.onVisibilityChanged(isVisible, anim);
            }
        }
        onVisibilityChanged(isVisible, anim);
    }
}

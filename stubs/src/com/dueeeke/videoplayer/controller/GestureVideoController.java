// Stand-in for DKVideoPlayer: a controller that answers taps (show/hide, play/pause) and slides (seek, brightness, volume).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dueeeke.videoplayer.player.VideoView;

public abstract class GestureVideoController extends BaseVideoController
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener {

    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    private boolean mEnableInNormal;
    private boolean mCanSlide;
    private int mCurPlayState;
    private boolean mFirstTouch;
    private boolean mChangePosition;
    private boolean mChangeBrightness;
    private boolean mChangeVolume;
    private int mStreamVolume;
    private float mBrightness;
    private int mSeekPosition = -1;

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(getContext(), this);
        setOnTouchListener(this);
    }

    /**
     * Whether slides work outside full screen (they always work in full screen).
     */
    public void setEnableInNormal(boolean enableInNormal) {
        mEnableInNormal = enableInNormal;
        mCanSlide = enableInNormal || (mControlWrapper != null && mControlWrapper.isFullScreen());
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        mCanSlide = playerState == VideoView.PLAYER_FULL_SCREEN || mEnableInNormal;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        mCurPlayState = playState;
    }

    private boolean isInPlaybackState() {
        return mControlWrapper != null
                && mCurPlayState != VideoView.STATE_ERROR
                && mCurPlayState != VideoView.STATE_IDLE
                && mCurPlayState != VideoView.STATE_PREPARING
                && mCurPlayState != VideoView.STATE_PREPARED
                && mCurPlayState != VideoView.STATE_START_ABORT
                && mCurPlayState != VideoView.STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopSlide();
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Touches that begin at the screen edge are not filtered here, unlike DKVideoPlayer, which
        // ignores them.
        if (isInPlaybackState() && mActivity != null) {
            mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            mFirstTouch = true;
            mChangePosition = false;
            mChangeBrightness = false;
            mChangeVolume = false;
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (isInPlaybackState()) {
            mControlWrapper.toggleShowState();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!isLocked() && isInPlaybackState()) {
            mControlWrapper.togglePlay();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || !isInPlaybackState() || !mCanSlide || isLocked() || mActivity == null) {
            return true;
        }
        float deltaX = e1.getX() - e2.getX();
        float deltaY = e1.getY() - e2.getY();
        if (mFirstTouch) {
            mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY);
            if (!mChangePosition) {
                // Splits at half of this view's width, where DKVideoPlayer splits at half the
                // screen width.
                if (e2.getX() > getMeasuredWidth() / 2f) {
                    mChangeVolume = true;
                } else {
                    mChangeBrightness = true;
                }
            }
            for (IControlComponent component : mControlComponents) {
                if (component instanceof IGestureComponent) {
                    ((IGestureComponent) component).onStartSlide();
                }
            }
            mFirstTouch = false;
        }
        if (mChangePosition) {
            slideToChangePosition(deltaX);
        } else if (mChangeBrightness) {
            slideToChangeBrightness(deltaY);
        } else if (mChangeVolume) {
            slideToChangeVolume(deltaY);
        }
        return true;
    }

    private void slideToChangePosition(float deltaX) {
        int width = getMeasuredWidth();
        int duration = (int) mControlWrapper.getDuration();
        int currentPosition = (int) mControlWrapper.getCurrentPosition();
        int position = (int) (-deltaX / width * 120000 + currentPosition);
        position = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        for (IControlComponent component : mControlComponents) {
            if (component instanceof IGestureComponent) {
                ((IGestureComponent) component).onPositionChange(position, currentPosition, duration);
            }
        }
        mSeekPosition = position;
    }

    private void slideToChangeBrightness(float deltaY) {
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        float start = mBrightness < 0 ? 0.5f : mBrightness;
        float brightness = Math.max(0.01f, Math.min(1f, start + deltaY * 2 / getMeasuredHeight()));
        attributes.screenBrightness = brightness;
        mActivity.getWindow().setAttributes(attributes);
        for (IControlComponent component : mControlComponents) {
            if (component instanceof IGestureComponent) {
                ((IGestureComponent) component).onBrightnessChange((int) (brightness * 100));
            }
        }
    }

    private void slideToChangeVolume(float deltaY) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = Math.max(0, Math.min(max, mStreamVolume + deltaY * 2 / getMeasuredHeight() * max));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
        for (IControlComponent component : mControlComponents) {
            if (component instanceof IGestureComponent) {
                ((IGestureComponent) component).onVolumeChange((int) (volume / max * 100));
            }
        }
    }

    private void stopSlide() {
        if (mChangePosition || mChangeBrightness || mChangeVolume) {
            for (IControlComponent component : mControlComponents) {
                if (component instanceof IGestureComponent) {
                    ((IGestureComponent) component).onStopSlide();
                }
            }
        }
        if (mSeekPosition >= 0) {
            mControlWrapper.seekTo(mSeekPosition);
            mSeekPosition = -1;
        }
        mChangePosition = false;
        mChangeBrightness = false;
        mChangeVolume = false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}

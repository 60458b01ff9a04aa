/*
 * Gesture component for the player. attach hands it the player's controls, onStartSlide and
 * onStopSlide show and hide the centre box, and during a slide one change callback fills in the
 * text and bar. onPlayStateChanged decides whether the view is there at all, so the box can only
 * appear in the states listed there. Seeking shows text only, while brightness and volume also
 * show the bar.
 */
package com.taltevan.base.dk_video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IGestureComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.taltevan.base.R;

/**
 * Box in the middle of the player that shows what a slide changes: the seek target against the
 * length, or the brightness or volume in percent with a bar. It is there only while the video is
 * playing or paused, and the box only during a slide.
 */
public class CustomGestureView extends FrameLayout implements IGestureComponent {

    /**
     * Set by attach; onStartSlide uses it, so attach must run before any slide.
     */
    private ControlWrapper controlWrapper;
    private LinearLayout centerContainer;
    private TextView percentText;
    private ProgressBar percentBar;

    public CustomGestureView(@NonNull Context context) {
        this(context, null);
    }

    public CustomGestureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        // Inflated into this FrameLayout itself with attachToRoot true, so the ids below are found
        // among its children.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_gesture_control_view, this, true);
        centerContainer = findViewById(R.id.center_container);
        percentText = findViewById(R.id.tv_percent);
        percentBar = findViewById(R.id.pro_percent);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartSlide() {
        // the control bars make way for the box
        if (controlWrapper.isShowing()) {
            controlWrapper.toggleShowState();
        }
        centerContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        centerContainer.setVisibility(GONE);
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        // Seeking has no percent, so the bar is hidden here; the brightness and volume callbacks
        // show it again.
        percentBar.setVisibility(GONE);
        // For example, slidePosition 45000 against currentPosition 30000 gives the forward label
        // 快进, while an equal or smaller target gives 快退; the text then shows the target and the
        // length.
        String direction = slidePosition > currentPosition ? "快进 " : "快退 ";
        percentText.setText(direction + PlayerUtils.stringForTime(slidePosition) + " / "
                + PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onBrightnessChange(int percent) {
        percentBar.setVisibility(VISIBLE);
        // Same bar and text as for volume; only the label differs.
        percentBar.setProgress(percent);
        percentText.setText("亮度 " + percent + "%");
    }

    @Override
    public void onVolumeChange(int percent) {
        percentBar.setVisibility(VISIBLE);
        percentBar.setProgress(percent);
        percentText.setText("音量 " + percent + "%");
    }

    /**
     * Left empty, so showing or hiding the control bars does not change this view.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            // The buffering states keep the view too, so a slide during a stall still shows the
            // box.
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                setVisibility(VISIBLE);
                break;
            // Any other state, such as idle, preparing, completed or error, removes the view and
            // with it the gesture box.
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Left empty: player mode, progress and lock changes do not affect this view.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}

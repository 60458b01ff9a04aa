/*
 * Base view for the player's overlays: the constructor inflates the subclass's layout into this
 * view and wires the back button, whose taps need the ControlWrapper that attach stores. goBack
 * looks up the hosting activity, then either leaves full screen in portrait or finishes the
 * activity. backVisible keeps the caller's choice so onPlayerStateChanged can restore it when full
 * screen ends, since full screen forces the button on. The other IControlComponent callbacks do
 * nothing here.
 */
package com.taltevan.base.dk_video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.taltevan.base.R;

/**
 * What the player's overlays (complete, error, prepare) share: their layout with a back button
 * (R.id.back) that leaves full screen or closes the activity, shown always in full screen and
 * otherwise as setBackVisiable says. Each overlay decides when it shows (onPlayStateChanged).
 */
abstract class PlayerOverlay extends FrameLayout implements IControlComponent {

    protected ControlWrapper controlWrapper;
    private final ImageView backButton;
    /**
     * Defaults to shown; remembered so that leaving full screen puts the button back as
     * setBackVisiable last set it.
     */
    private boolean backVisible = true;

    PlayerOverlay(@NonNull Context context, @Nullable AttributeSet attrs, @LayoutRes int layout) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(layout, this, true);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /** From full screen back to portrait; otherwise the activity closes. */
    private void goBack() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // With no activity in the context chain, a tap on back does nothing.
        if (activity == null) return;
        if (controlWrapper.isFullScreen()) {
            // In full screen the activity is turned back to portrait and the player leaves full
            // screen, while the activity stays open.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            controlWrapper.stopFullScreen();
        } else {
            activity.finish();
        }
    }

    public void setBackVisiable(boolean visiable) {
        this.backVisible = visiable;
        backButton.setVisibility(backVisible ? VISIBLE : GONE);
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
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Full screen always shows the button, whatever setBackVisiable said, because it is the
        // way out of full screen.
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(backVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}

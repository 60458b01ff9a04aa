package com.taltevan.base.dk_video;

import android.content.Context;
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
import com.taltevan.base.R;

/**
 * Overlay shown when playback failed, with a retry button that starts the video again. In full
 * screen the back button is always shown.
 */
public class CustomErrorView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private ImageView backButton;
    private boolean backVisible = true;

    public CustomErrorView(@NonNull Context context) {
        this(context, null);
    }

    public CustomErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_error_view, this, true);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                controlWrapper.togglePlay();
            }
        });
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCompleteView.goBack(v, controlWrapper);
            }
        });
        // the overlay takes the taps meant for the player under it
        setClickable(true);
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
    public void onPlayStateChanged(int playState) {
        if (playState == -1) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState == 11) {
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

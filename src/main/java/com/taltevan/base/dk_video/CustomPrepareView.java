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
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.taltevan.base.R;

/**
 * Cover shown before playback: the thumbnail (child ImageView R.id.thumb) with a start button,
 * then a spinner while the video prepares. It goes once the video is prepared. In full screen the
 * back button is always shown.
 */
public class CustomPrepareView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private ImageView startButton;
    private ProgressBar loadingBar;
    private ImageView backButton;
    private boolean backVisible = true;

    public CustomPrepareView(@NonNull Context context) {
        this(context, null);
    }

    public CustomPrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_prepare_view, this, true);
        startButton = findViewById(R.id.start_play);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCompleteView.goBack(v, controlWrapper);
            }
        });
    }

    /**
     * A tap anywhere on the cover starts playback.
     */
    public void setClickStart() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlWrapper.togglePlay();
            }
        });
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
        switch (playState) {
            case 0:
            case 8:
                // idle, or start abandoned: the cover with its start button
                bringToFront();
                setVisibility(VISIBLE);
                startButton.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                break;
            case 1:
                // preparing
                setVisibility(VISIBLE);
                startButton.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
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

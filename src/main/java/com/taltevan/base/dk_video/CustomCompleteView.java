package com.taltevan.base.dk_video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.taltevan.base.R;

/**
 * Overlay shown when playback has finished: a tap replays the video from the start. In full screen
 * the back button is always shown.
 */
public class CustomCompleteView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private ImageView backButton;
    private boolean backVisible = true;

    public CustomCompleteView(@NonNull Context context) {
        this(context, null);
    }

    public CustomCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.replay_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlWrapper.seekTo(0);
                controlWrapper.togglePlay();
            }
        });
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v, controlWrapper);
            }
        });
    }

    /**
     * The overlays' back button: from full screen back to portrait; otherwise the activity closes.
     */
    static void goBack(View view, ControlWrapper controlWrapper) {
        Activity activity = PlayerUtils.scanForActivity(view.getContext());
        if (activity == null) return;
        if (controlWrapper.isFullScreen()) {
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
    public void onPlayStateChanged(int playState) {
        if (playState == 5) {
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

package com.taltevan.base.dk_video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.player.VideoView;
import com.taltevan.base.R;

/**
 * Cover shown before playback: the thumbnail (child ImageView R.id.thumb) with a start button,
 * then a spinner while the video prepares. It goes once the video is prepared. In full screen the
 * back button is always shown.
 */
public class CustomPrepareView extends PlayerOverlay {

    private ImageView startButton;
    private ProgressBar loadingBar;

    public CustomPrepareView(@NonNull Context context) {
        this(context, null);
    }

    public CustomPrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.layout.dkplayer_layout_prepare_view);
        startButton = findViewById(R.id.start_play);
        loadingBar = findViewById(R.id.loading);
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

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_START_ABORT:
                // the cover with its start button
                bringToFront();
                setVisibility(VISIBLE);
                startButton.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                startButton.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}

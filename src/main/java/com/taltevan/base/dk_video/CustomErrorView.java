package com.taltevan.base.dk_video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.taltevan.base.R;

/**
 * Overlay shown when playback failed, with a retry button that starts the video again. In full
 * screen the back button is always shown.
 */
public class CustomErrorView extends PlayerOverlay {

    public CustomErrorView(@NonNull Context context) {
        this(context, null);
    }

    public CustomErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.layout.dkplayer_layout_error_view);
        setVisibility(GONE);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                controlWrapper.togglePlay();
            }
        });
        // the overlay takes the taps meant for the player under it
        setClickable(true);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_ERROR) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}

/*
 * Overlay that appears only when the player reports playback completed, and hides on every other
 * state. A tap on its replay area seeks to the start and toggles play, which starts the finished
 * video again.
 */
package com.taltevan.base.dk_video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.taltevan.base.R;

/**
 * Overlay shown when playback has finished: a tap replays the video from the start. In full screen
 * the back button is always shown.
 */
public class CustomCompleteView extends PlayerOverlay {

    public CustomCompleteView(@NonNull Context context) {
        this(context, null);
    }

    public CustomCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.layout.dkplayer_layout_complete_view);
        // Stays hidden until the completed state arrives.
        setVisibility(GONE);
        findViewById(R.id.replay_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // controlWrapper is inherited; seeking first makes the toggle play from 0 rather
                // than from the end.
                controlWrapper.seekTo(0);
                controlWrapper.togglePlay();
            }
        });
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            // Raises the overlay above its sibling views so that the replay area gets the tap.
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}

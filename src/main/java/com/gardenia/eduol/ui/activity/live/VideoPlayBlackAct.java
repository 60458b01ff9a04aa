package com.gardenia.eduol.ui.activity.live;

import android.os.Bundle;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.gardenia.eduol.R;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.dk_video.HaoOuBaVideoController;

/**
 * Plays a downloaded video (CacheExpandableAdapter): "VideoUrl" is the content (or file://) URI of
 * its file, "Videotitle" its title, "IFLocalFile" true; it plays at once in the player.
 */
public class VideoPlayBlackAct extends BaseActivity<BasePresenter> {

    private VideoView videoView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("Videotitle");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(title);
        videoView = findViewById(R.id.video_view);
        HaoOuBaVideoController controller = new HaoOuBaVideoController(this, videoView).setVideoTitle(title);
        controller.setupControls();
        videoView.setVideoController(controller);
        videoView.setUrl(getIntent().getStringExtra("VideoUrl"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.release();
        super.onDestroy();
    }

    /** Full screen, or a locked player, takes the back press first. */
    @Override
    public void onBackPressed() {
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.video_play_black_activity;
    }
}

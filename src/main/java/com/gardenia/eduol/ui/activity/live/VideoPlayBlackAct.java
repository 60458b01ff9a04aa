package com.gardenia.eduol.ui.activity.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * Plays a downloaded video. "VideoUrl" is a content or file:// URI to the local file and
 * "IFLocalFile" is true. For now only the title bar with the video title.
 */
public class VideoPlayBlackAct extends AppCompatActivity {

    private String sectionId;
    private String videoTitle;
    private String videoId;
    private String videoUrl;
    private boolean isLocalFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_black_activity);
        sectionId = getIntent().getStringExtra("sectionid");
        videoTitle = getIntent().getStringExtra("Videotitle");
        videoId = getIntent().getStringExtra("Videoid");
        videoUrl = getIntent().getStringExtra("VideoUrl");
        isLocalFile = getIntent().getBooleanExtra("IFLocalFile", false);
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(videoTitle);
    }
}

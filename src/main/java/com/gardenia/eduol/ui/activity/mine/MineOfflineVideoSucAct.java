package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * My cached videos; DownloadPopup starts it with request code 1. It receives no extras. For now
 * only the title bar.
 */
public class MineOfflineVideoSucAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_offline_video_suc_activity);
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.act_title_offline_video);
    }
}

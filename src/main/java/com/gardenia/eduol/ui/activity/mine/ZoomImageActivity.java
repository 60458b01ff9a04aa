package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;

import java.util.ArrayList;

/**
 * Image viewer over the URLs in "imageData", opened at "currentPostion". For now only the title
 * bar with the position, e.g. 1/3.
 */
public class ZoomImageActivity extends AppCompatActivity {

    private int position;
    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_image_activity);
        position = getIntent().getIntExtra("currentPostion", 0);
        imageUrls = getIntent().getStringArrayListExtra("imageData");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(getString(R.string.act_title_zoom_image, position + 1, imageUrls.size()));
    }
}

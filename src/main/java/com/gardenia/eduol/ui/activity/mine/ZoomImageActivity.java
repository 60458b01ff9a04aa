/*
 * Pages through zoomable images. initData builds one PhotoView per URL up front, starting each
 * image load through ImageLoader, and hands the whole list to PhotoPageAdapter. The page listener
 * and the call at start both go through showPosition, which keeps the title in step with the page
 * on screen.
 */
package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.ui.adapter.testbank.PhotoPageAdapter;
import com.gardenia.eduol.util.img.loader.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;

import java.util.ArrayList;

/**
 * Image viewer over the URLs in "imageData", opened at "currentPostion": one zoomable page per
 * image, the title showing the page, e.g. 1/3.
 */
public class ZoomImageActivity extends BaseActivity<BasePresenter> {

    /**
     * Kept as a field because showPosition needs the list's size for the page count in the title.
     */
    private ArrayList<String> imageUrls;

    @Override
    protected void initData(Bundle savedInstanceState) {
        imageUrls = getIntent().getStringArrayListExtra("imageData");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ArrayList<View> pages = new ArrayList<>();
        // A load is started for every page here, at once, not when the user reaches that page.
        for (String url : imageUrls) {
            PhotoView page = new PhotoView(this);
            ImageLoader.loadImage(this, url, page);
            pages.add(page);
        }
        ViewPager pager = findViewById(R.id.vp_zoom_images);
        pager.setAdapter(new PhotoPageAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // Without a "currentPostion" extra the viewer opens at the first image.
        int position = getIntent().getIntExtra("currentPostion", 0);
        pager.setCurrentItem(position);
        // Setting page 0 on a fresh pager selects no new page, so the listener does not fire; this
        // call sets the title in every case, e.g. position 2 of three URLs reads 3/3.
        showPosition(position);
    }

    /**
     * The pager counts pages from zero and the title from one: index 4 of five images shows as
     * 5/5.
     */
    private void showPosition(int position) {
        ((TextView) findViewById(R.id.act_title)).setText(getString(R.string.act_title_zoom_image, position + 1, imageUrls.size()));
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.zoom_image_activity;
    }
}

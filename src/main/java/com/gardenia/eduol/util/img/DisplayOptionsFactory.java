package com.gardenia.eduol.util.img;

import com.image.loader.core.DisplayOptions;
import com.image.loader.core.config.ImageScaleType;
import com.gardenia.eduol.R;

/**
 * 图片显示配置信息工厂
 *
 */
public class DisplayOptionsFactory {

    /**
     * Each method builds a new options object. The first three cache in memory and on disk and
     * differ only in the default image.
     */
    public DisplayOptions rankBannerOptions() {
        return new DisplayOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .defaultImage(R.drawable.rank_toubg)
                .scaleType(ImageScaleType.EXACTLY).build();
    }

    public DisplayOptions questionPhotoOptions() {
        return new DisplayOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .defaultImage(R.drawable.question_social_photo)
                .scaleType(ImageScaleType.EXACTLY).build();
    }

    public DisplayOptions appBgOptions() {
        return new DisplayOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .defaultImage(R.drawable.app_bg)
                .scaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * Caches neither in memory nor on disk, so every display loads the image again. Uses
     * EXACTLY_STRETCHED rather than EXACTLY.
     */
    public DisplayOptions stretchedAppBgOptions() {
        return new DisplayOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .defaultImage(R.drawable.app_bg)
                .scaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }
}

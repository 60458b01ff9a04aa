/*
 * Builds display options for Universal Image Loader; each method returns a new DisplayImageOptions
 * object that callers pass to ImageLoader.displayImage along with the target view. The four
 * variants differ only in the placeholder drawable shown while loading, whether memory and disk
 * caching are on, and the scale type.
 */
package com.gardenia.eduol.util.img;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.gardenia.eduol.R;

/**
 * 图片显示配置信息工厂
 *
 */
public class DisplayOptionsFactory {

    public DisplayImageOptions rankBannerOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.rank_toubg)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public DisplayImageOptions questionPhotoOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.question_social_photo)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public DisplayImageOptions appBgOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.app_bg)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * Turns off both caches and uses EXACTLY_STRETCHED, so the decoded image is scaled to the
     * view's exact size even when that means enlarging it, whereas EXACTLY only scales down.
     */
    public DisplayImageOptions stretchedAppBgOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.app_bg)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }
}

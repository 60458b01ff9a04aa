/*
 * Loads a network image into an ImageView with Glide, caching both the source data and the
 * transformed result on disk; the round variant also circle-crops it.
 */
package com.gardenia.eduol.util.img.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * 圆形图片，用于头像
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        // circleCrop reshapes the bitmap itself, unlike RoundImageView, which only clips while
        // drawing.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}

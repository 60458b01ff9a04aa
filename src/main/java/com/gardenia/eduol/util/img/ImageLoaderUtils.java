/*
 * Helpers for views and images: they build remote image URLs by prefixing relative paths with one
 * of two hosts and hand them to the shared ImageLoader with options from DisplayOptionsFactory,
 * swap local drawables on an ImageView, read the cached user id, scan installed packages and check
 * the current theme. Resource and package lookups go through the BaseApplication singleton, so it
 * must be initialized before those methods run.
 */
package com.gardenia.eduol.util.img;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.util.cache.AppCacheHelper;

import java.util.List;

/**
 *  图片加载工具类
 */
public class ImageLoaderUtils {
    /**
     * Single-attribute array read by checkAppCompatTheme, where index 0 refers to colorPrimary.
     */
    private static final int[] THEME_ATTRS = new int[] {
            R.attr.colorPrimary
    };

    /**
     * 获取当前用户id，若无则是0
     */
    public static String getCurrentUserDlId() {
        User u = AppCacheHelper.getInstance().getUser();
        // Falls back to the string "0" when no user is cached or the user has no id.
        return u != null && u.getDlId() != null ? u.getDlId() : "0";
    }

    public static void setImageResourceToggle(ImageView iv, int drawRes1, int drawRes2){
        // Drawables inflated from the same resource share one ConstantState, so this tells whether
        // drawRes1 is showing; getCurrent resolves state-list drawables to the frame on screen.
        // Expects the view to already hold a drawable.
        if(iv.getDrawable().getCurrent().getConstantState().equals(BaseApplication.getInstance().getResources().getDrawable(drawRes1).getConstantState())){
            iv.setImageDrawable(BaseApplication.getInstance().getResources().getDrawable(drawRes2));
        }else{
            iv.setImageDrawable(BaseApplication.getInstance().getResources().getDrawable(drawRes1));
        }
    }

    public static void setImageResourceIfChanged(ImageView iv, int srcRes){
        // Uses the same ConstantState comparison as the toggle; setting the drawable is skipped
        // when srcRes is already shown.
        if(!iv.getDrawable().getCurrent().getConstantState().equals(BaseApplication.getInstance().getResources().getDrawable(srcRes).getConstantState())){
            iv.setImageDrawable(BaseApplication.getInstance().getResources().getDrawable(srcRes));
        }
    }

    /**
     * 设置图片资源（代码）
     * @param imageView
     * @param resId
     */
    public static void setImageResource(ImageView imageView,
                                        @NonNull int resId) {
        if (imageView != null) {
            imageView.setImageDrawable(BaseApplication.getInstance().getResources().getDrawable(resId));
        }
    }

    public static void setBackgroundResource(ImageView imageView,
                                             @NonNull int resId) {
        if (imageView != null) {
            imageView.setBackground(BaseApplication.getInstance().getResources().getDrawable(resId));
        }
    }

    public static void loadImage(ImageView imageView, @NonNull String url) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage("http://questions.example/" + url, imageView,
                    new DisplayOptionsFactory().appBgOptions());
        }
    }

    public static void loadRoundImage(RoundImageView imageView,String url) {
        if (imageView != null) {
            String mUrl = "";
            if(!TextUtils.isEmpty(url)&&url.startsWith(("http"))){
                mUrl = url;
                ImageLoader.getInstance().displayImage(mUrl, imageView
                        , new DisplayOptionsFactory().questionPhotoOptions());
            }else{
                mUrl = "http://questions.example/" + url;
                ImageLoader.getInstance().displayImage(mUrl, imageView
                        , new DisplayOptionsFactory().questionPhotoOptions());
            }
        }
    }

    /**
     * Same as loadImage but against the images host.
     */
    public static void loadImgHostImage(ImageView imageView, @NonNull String url) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage("http://images.example/" + url, imageView,
                    new DisplayOptionsFactory().appBgOptions());
        }
    }

    public static void loadRoundBanner(RoundImageView imageView, @NonNull String url) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage("http://questions.example/" + url, imageView,
                    new DisplayOptionsFactory().rankBannerOptions());
        }
    }

    public static boolean isWeChatInstalled() {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if(packageInfos != null) {
            int i = 0;
            // Checks every package the PackageManager reports and returns on the first name match.
            for(; i < packageInfos.size(); ++i) {
                if(packageInfos.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 检查主题风格的工具类
     * @param context
     */
    public static void checkAppCompatTheme(Context context) {
        // obtainStyledAttributes resolves the attribute against the context's theme; the array is
        // recycled before any throw so it is released either way.
        TypedArray a = context.obtainStyledAttributes(THEME_ATTRS);
        boolean failed = !a.hasValue(0);
        a.recycle();
        if (failed) {
            throw new IllegalArgumentException(
                    "You need to use a Theme.AppCompat theme (or descendant) with the design library.");
        }
    }
}

/*
 * Renders a View into a Bitmap. fitToSize measures and lays out a detached view, and must come
 * before captureView, which sizes its bitmap from getWidth and getHeight.
 */
package com.gardenia.eduol.util.img;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把 View 绘制成图片
 */
public class ViewImageUtils {

    /**
     * 按给定宽高测量并布局 View（View 可尚未加入窗口）
     */
    public static void fitToSize(View view, int width, int height) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // EXACTLY specs force the measured size to width by height, so layout then gives the view
        // exactly those bounds.
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 把 View 当前的样子画到一张同尺寸的 Bitmap 上。View 还没有尺寸时抛出 IllegalArgumentException。
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}

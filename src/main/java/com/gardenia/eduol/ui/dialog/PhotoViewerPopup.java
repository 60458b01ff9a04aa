/*
 * Shows a full-screen, translucent pager of images loaded from a list of URLs, with a
 * "current/total" counter and a close button. The constructor finds the views, initPager builds
 * one PhotoView per URL through addPage and hands the list to PhotoPageAdapter, and initPopup
 * wraps the layout in the inner PopupWindow. The page listener keeps the current-index text in
 * step with the pager.
 */
package com.gardenia.eduol.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.gardenia.eduol.R;
import com.gardenia.eduol.ui.adapter.testbank.PhotoPageAdapter;
import com.gardenia.eduol.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewerPopup extends PopupWindow {

    private PopupWindow popupWindow;
    private Activity activity;
    private TextView totalCountView;
    private TextView currentIndexView;
    private PhotoView photoView;
    private PhotoPageAdapter pagerAdapter;
    public List<String> imageUrls;
    public int currentPage;
    private ViewPager pager;
    private ArrayList<View> pageViews = null;
    /**
     * Pages are zero-based but the counter is one-based: selecting position 2 of a three-image
     * list shows "3" next to "/3".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            currentIndexView.setText((position + 1) + "");
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

    };
    private TextView closeView;


    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewerPopup(Activity activity, List<String> imageUrls) {
        super();
        this.activity = activity;
        this.imageUrls = imageUrls;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.picimg_activity, null);
        totalCountView = (TextView) view.findViewById(R.id.photo_num);
        currentIndexView = (TextView) view.findViewById(R.id.photo_thispage);
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        closeView = (TextView) view.findViewById(R.id.photo_close);

        initPager();
        initPopup(view);
    }

    private void initPager() {

        // When StringUtils.isEmpty reports the list empty, this returns early, so the pager gets
        // no adapter and both counters keep the layout's text.
        if (StringUtils.isEmpty(imageUrls))
            return;
        for (int i = 0; i < imageUrls.size(); i++) {
            addPage(imageUrls.get(i), i);
        }
        pager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new PhotoPageAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        totalCountView.setText("/" + imageUrls.size());
        currentIndexView.setText("1");
    }

    private void addPage(String imageUrl, int position) {
        if (pageViews == null)
            pageViews = new ArrayList<View>();

        // Each call overwrites the photoView field, so after initPager it refers only to the last
        // page.
        photoView = new PhotoView(activity);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A failed load shows app_error in that page, and DiskCacheStrategy.ALL keeps both source
        // and transformed images on disk.
        RequestOptions errOp = new RequestOptions().error(R.drawable.app_error).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity).load(imageUrl).apply(errOp).into(photoView);

        pageViews.add(photoView);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initPopup(View view) {
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        /*自定义动画显示效果*/
        popupWindow.setAnimationStyle(R.style.Imagedialog);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.translucence)));
        // The window's dismiss listener and the close button both go through dismiss(), which acts
        // only while the inner window is showing.
        popupWindow.setOnDismissListener(() -> closePopup());
        closeView.setOnClickListener(v -> onCloseClick(v));
    }

    private void closePopup() {

        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Centered on the anchor's window, whereas the two form popups sit at the bottom.
        popupWindow.showAtLocation(anchor, Gravity.CENTER,
                0, 0);
        popupWindow.update();
        super.showAsDropDown(anchor);
    }
}

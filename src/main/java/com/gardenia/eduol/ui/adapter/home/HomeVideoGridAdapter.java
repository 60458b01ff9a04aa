/*
 * Fills a grid of course cards from a list of HomeVideoBean entries, one card per entry. Each card
 * shows a name, description, tag text, a cover image loaded through Universal Image Loader, and a
 * free-trial label. Views are reused through GridViewHolder. Tapping a card opens
 * HomeCourseDetailsAct for result with the tapped bean under the cItem extra. A one-second
 * debounce on lastClickTime, shared by all cards, drops repeated taps.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.ui.activity.home.HomeCourseDetailsAct;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.DisplayOptionsFactory;

import java.util.List;

public class HomeVideoGridAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    List<HomeVideoBean> videos;
    ImageLoader imageLoader;
    /**
     * Shared by every card's listener, so an accepted tap on any card blocks taps on all cards for
     * one second.
     */
    long lastClickTime = 0;

    public HomeVideoGridAdapter(Activity activity, List<HomeVideoBean> courses) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.videos = courses;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Reads the size directly, so the list given to the constructor must be non-null.
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.prjv_grid_item, parent, false);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.prjv_gridview_img);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.prjv_gridview_cname);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.prjv_gridview_des);
            /**
             * 价格
             */
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.prjv_gridview_price);
            /**
             * 原价
             */
            viewHolder.originalPriceText = (TextView) convertView.findViewById(R.id.prjv_gridview_yprice);
            /**
             * 推荐类型
             */
            viewHolder.tagText = (TextView) convertView.findViewById(R.id.prjv_gridview_tjian);
            // Sized only when the view is first inflated, from the screen width: on a 1080 px wide
            // screen the image is 1080/4+15 = 285 px high and 1080/2-30 = 510 px wide.
            viewHolder.imageView.getLayoutParams().height = CommonUtils.getScreenWidth(activity) / 4 + 15;
            viewHolder.imageView.getLayoutParams().width = CommonUtils.getScreenWidth(activity) / 2 - 30;
            viewHolder.imageView.requestLayout();
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }
        // Appending "" turns a null name into the text "null" rather than passing null to setText.
        viewHolder.nameText.setText(this.videos.get(position).getKcname() + "");
        viewHolder.priceText.setText("¥" + this.videos.get(position).getDisPrice());
        // This second setText replaces the discounted price text, so every card shows the
        // free-trial label.
        viewHolder.priceText.setText("免费试听");
        viewHolder.descText.setText(this.videos.get(position).getItemContent() + "");

        // The bean's picture path is appended to a fixed host prefix, and appBgOptions supplies
        // the display options.
        imageLoader.displayImage(
                "http://img.example/" + this.videos.get(position).getPicUrl(),
                viewHolder.imageView, new DisplayOptionsFactory().appBgOptions());
        viewHolder.originalPriceText.setText("原价  ¥ " + this.videos.get(position).getPrice());
        // The original price is filled in but kept invisible, so it still takes up its space in
        // the layout.
        viewHolder.originalPriceText.setVisibility(View.INVISIBLE);
        viewHolder.tagText.setText(this.videos.get(position).getBanxingTypeName() + "");

        // A new listener is set on each bind, so the captured position matches the bean now shown
        // in a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    activity.startActivityForResult(
                            new Intent(activity, HomeCourseDetailsAct.class)
                                    .putExtra("cItem", videos.get(position)),
                            10);
                }
            }
        });
        return convertView;
    }

    public class GridViewHolder {
        ImageView imageView;
        /**
         * 名字
         */
        TextView nameText;
        /**
         * 优惠价
         */
        TextView priceText;
        /**
         * 原价
         */
        TextView originalPriceText;
        /**
         * 描述
         */
        TextView descText;
        /**
         * 推荐类型
         */
        TextView tagText;
    }
}

/*
 * Binds HomeVideoBean items to a recycler list built on BaseRecycleAdapter. convert hands each row
 * to convertVideo, which colours the type badge by banxingType, fills the title and up to three
 * comma-separated labels, and sets a random study count. The go-study button opens
 * HomeCourseDetailsAct with the item passed as the "cItem" extra. Rows come only from the list
 * given to the constructor.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseRecycleAdapter;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.ui.activity.home.HomeCourseDetailsAct;
import com.gardenia.eduol.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveVideoTwoAdapter extends BaseRecycleAdapter<HomeVideoBean, BaseViewHolder> {

    List<HomeVideoBean> videos = new ArrayList<>();

    public HomeLiveVideoTwoAdapter(int layoutResId, @Nullable List<HomeVideoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeVideoBean item) {

        convertVideo(helper,item);
    }

    protected void convertVideo(BaseViewHolder helper, final HomeVideoBean item) {
        TextView TvVideoTitle=helper.getView(R.id.item_tv_video_title);
        TextView TvLable1=helper.getView(R.id.item_tv_lable_one);
        TextView TvLable2=helper.getView(R.id.item_tv_lable_two);
        TextView TvLable3=helper.getView(R.id.item_tv_lable_three);
        TextView TvVideoType=helper.getView(R.id.item_tv_video_type);
        setTypeBackground(TvVideoType,item.getBanxingType());
        // The title is shown with the string_space resource put in front of it.
        TvVideoTitle.setText(mContext.getResources().getString(R.string.string_space)+item.getKcname());
        // The count comes from four random digits on every bind, so it changes whenever a row is
        // rebound.
        helper.setText(R.id.item_tv_study_num, CommonUtils.generateRandomDigits(4)+"人学过");
        // Splitting on commas: "a,b" gives two labels, and an empty label string gives one empty
        // entry, so one blank label is shown.
        String[] lables = item.getLabel().split(",");
        setLabels(lables,TvLable1,TvLable2,TvLable3);

        helper.getView(R.id.item_tv_go_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails(item);
            }
        });
    }

    /**
     * All three are hidden first so a recycled row does not keep labels from its previous item.
     */
    private void setLabels(String[] lables,TextView TvLable1, TextView TvLable2, TextView TvLable3) {
        TvLable1.setVisibility(View.INVISIBLE);
        TvLable2.setVisibility(View.INVISIBLE);
        TvLable3.setVisibility(View.INVISIBLE);
        // Only lengths 1 to 3 are handled; "a,b,c,d" gives length 4, matches no case and leaves
        // every label hidden.
        switch (lables.length){
            case 3:
                TvLable1.setVisibility(View.VISIBLE);
                TvLable1.setText(lables[0]);
                TvLable2.setVisibility(View.VISIBLE);
                TvLable2.setText(lables[1]);
                TvLable3.setVisibility(View.VISIBLE);
                TvLable3.setText(lables[2]);
                break;
            case 2:
                TvLable1.setVisibility(View.VISIBLE);
                TvLable1.setText(lables[0]);
                TvLable2.setVisibility(View.VISIBLE);
                TvLable2.setText(lables[1]);
                break;
            case 1:
                TvLable1.setVisibility(View.VISIBLE);
                TvLable1.setText(lables[0]);
                break;

        }
    }

    /**
     * 1 maps to yellow, 2 to red and 3 to blue; 4 and any other value map to green.
     */
    private void setTypeBackground(TextView tv, int banxingType) {
        switch (banxingType){
            case 1:
                tv.setBackgroundResource(R.drawable.bg_home_yellow_leaf);
                break;
            case 2:
                tv.setBackgroundResource(R.drawable.bg_home_red_leaf);
                break;
            case 3:
                tv.setBackgroundResource(R.drawable.bg_home_blue_leaf);
                break;
            case 4:
                tv.setBackgroundResource(R.drawable.bg_home_green_leaf);
                break;
            default:
                tv.setBackgroundResource(R.drawable.bg_home_green_leaf);
        }
    }

    private void openDetails(HomeVideoBean item) {
        // The bean goes in as an Intent extra, so HomeVideoBean must be Serializable or Parcelable
        // for this to compile.
        mContext.startActivity(new Intent(mContext, HomeCourseDetailsAct.class).putExtra("cItem",item));
    }
}

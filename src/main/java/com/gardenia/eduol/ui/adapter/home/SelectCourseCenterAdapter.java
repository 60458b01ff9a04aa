/*
 * Binds HomeVideoBean items to a recycler list on BaseRecycleAdapter. Each row colours its type
 * badge by banxingType, shows the course name, and inflates up to three label views into a
 * LinearLayout. A tap anywhere on the row opens HomeCourseDetailsAct with the item as the "cItem"
 * extra.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseRecycleAdapter;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.ui.activity.home.HomeCourseDetailsAct;

import java.util.List;

public class SelectCourseCenterAdapter extends BaseRecycleAdapter<HomeVideoBean, BaseViewHolder> {

    public SelectCourseCenterAdapter(int layoutResId, @Nullable List<HomeVideoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeVideoBean item) {
        convertCourse(helper,item);
    }

    protected void convertCourse(BaseViewHolder helper, final HomeVideoBean item) {
        LinearLayout reViewAll=helper.getView(R.id.rv_view);
        TextView TvVideoTitle=helper.getView(R.id.item_tv_video_title);
        LinearLayout llLableAll=helper.getView(R.id.ll_lable);
        TextView TvVideoType=helper.getView(R.id.item_tv_video_type);
        setTypeBackground(TvVideoType,item.getBanxingType());
        TvVideoTitle.setText(item.getKcname());
        String[] lables = item.getLabel().split(",");
        setLabelViews(lables,llLableAll);
        reViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseDetails(item);
            }
        });
    }

    /**
     * 设置标签
     */
    private void setLabelViews(String[] lables, LinearLayout llView) {
        // Existing label views are removed first because rows are recycled.
        if(llView!=null){
            llView.removeAllViews();
            if(lables!=null&&lables.length>0){
                for(int i=0;i<lables.length;i++){
                    // The loop walks every label but inflates only the first three; "a,b,c,d"
                    // yields three views. An empty label string splits into one empty entry and
                    // gives one blank view.
                    if(i<3){
                        LayoutInflater inflater= LayoutInflater.from(mContext);
                        View view=inflater.inflate(R.layout.live_video_lable_item,null);//创建
                        TextView tvLable=view.findViewById(R.id.tv_lable);
                        tvLable.setText(lables[i]);
                        llView.addView(view);
                    }
                }
            }
        }

    }

    /**
     * 设置背景样式
     */
    private void setTypeBackground(TextView tv, int banxingType) {
        // 1 maps to yellow, 2 to red and 3 to blue; 4 and any other value map to green.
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

    /**
     * 打开课程详情
     */
    private void openCourseDetails(HomeVideoBean item) {
        // The bean travels as an Intent extra, so HomeVideoBean must be Serializable or
        // Parcelable.
        mContext.startActivity(new Intent(mContext, HomeCourseDetailsAct.class).putExtra("cItem",item));
    }
}

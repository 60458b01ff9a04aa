/*
 * Leaderboard ListView adapter that shows either ranking entries or users. Whenever the ranking
 * list is non-null it takes precedence for the count, the items and the row data. Each row has a
 * rank badge, a name, a score and an avatar loaded through Universal Image Loader. The score is
 * the questions done for ranking entries and the money for users. Type 1 also sets the unit label.
 */
package com.gardenia.eduol.ui.adapter.challenge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.testbank.AppRankingList;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.DisplayOptionsFactory;
import com.gardenia.eduol.util.img.RoundImageView;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
    private Activity activity;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Display options come from DisplayOptionsFactory, are created once per adapter and are reused
     * for every avatar.
     */
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new DisplayOptionsFactory().rankBannerOptions();
    private LayoutInflater inflater;
    List<User> users;
    List<AppRankingList> rankings;
    int type = 0;
    long lastClickTime = 0;

    public RankingAdapter(Activity activity, List<User> users, List<AppRankingList> rankings,
                          int type) {
        super();
        this.activity = activity;
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.users = users;
        this.type = type;
        this.rankings = rankings;
    }

    @Override
    public int getCount() {
        // With no ranking list, the user list must be non-null, since its size is read without a
        // check.
        return rankings != null ? rankings.size() : users.size();
    }

    @Override
    public Object getItem(int position) {
        return rankings != null ? rankings.get(position) : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder holder = null;
        if (convertView == null) {
            holder = new RankingViewHolder();
            convertView = inflater.inflate(R.layout.ranking_item, parent, false);
            holder.rankView = (TextView) convertView.findViewById(R.id.rnak_item_limg);
            holder.nameView = (TextView) convertView.findViewById(R.id.rank_item_ursename);
            holder.unitView = (TextView) convertView.findViewById(R.id.rank_item_muntxt);
            holder.scoreView = (TextView) convertView.findViewById(R.id.rank_item_mun);
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.rank_item_userimg);
            // The avatar is sized once, when the row is inflated, to a ninth of the screen width,
            // so a 1080-pixel screen gives a 120-pixel square. Recycled rows keep that size.
            int width = CommonUtils.getScreenWidth(activity);
            holder.avatarView.getLayoutParams().height = width / 9;
            holder.avatarView.getLayoutParams().width = width / 9;
            holder.avatarView.requestLayout();
            convertView.setTag(holder);
        } else {
            holder = (RankingViewHolder) convertView.getTag();
        }
        // The text is cleared first, because a recycled row may still show a number while a
        // top-three badge shows only its drawable.
        holder.rankView.setText("");
        if (position == 0) {
            holder.rankView.setBackgroundResource(R.drawable.icon_top1);
        } else if (position == 1) {
            holder.rankView.setBackgroundResource(R.drawable.icon_top2);
        } else if (position == 2) {
            holder.rankView.setBackgroundResource(R.drawable.icon_top3);
        } else {
            // Ranks count from 1, so position 3 shows "4" over the plain badge.
            holder.rankView.setText((position + 1) + "");
            holder.rankView.setBackgroundResource(R.drawable.icon_topb);
        }
        if(rankings != null){
            holder.nameView.setText(""+rankings.get(position).getUserName());
            holder.scoreView.setText(""+rankings.get(position).getDidQuestionNum());
            // The stored photo path is appended to a fixed host prefix to form the image address.
            imageLoader.displayImage("http://tk.quizsite.example/"+rankings.get(position).getUserPhoto(), holder.avatarView, displayOptions);
        }else if(users != null){
            holder.nameView.setText(""+users.get(position).getNickName());
            holder.scoreView.setText(""+users.get(position).getXkwMoney());
            imageLoader.displayImage("http://tk.quizsite.example/"+users.get(position).getSmalImageUrl(), holder.avatarView, displayOptions);
        }

        // Only type 1 writes the unit. Other types keep the layout's own text.
        if (type == 1) {
            holder.unitView.setText("个");
        }
        return convertView;
    }

    public class RankingViewHolder {
        TextView rankView;
        TextView nameView;
        TextView scoreView;
        TextView unitView;
        RoundImageView avatarView;
    }
}

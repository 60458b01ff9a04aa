/*
 * ListView adapter for challenges. Each row shows the question count, the level as text and as
 * rating stars, the rule rendered from HTML, and a button whose label and failure marker depend on
 * the challenge state. Tapping the row or the button starts PracticeDailyAct for a result (request
 * code 0), passing the challenge set's question ids, subcourse id and id. Rows are reused through
 * a holder kept in the view tag.
 */
package com.gardenia.eduol.ui.adapter.challenge;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.AppChallenge;
import com.gardenia.eduol.ui.activity.testbank.problem.PracticeDailyAct;

import java.util.List;

public class ChallengeListAdapter extends BaseAdapter {
    private Activity activity;
    private List<AppChallenge> challenges;
    private LayoutInflater inflater;

    public ChallengeListAdapter(Activity activity, List<AppChallenge> challenges) {
        super();
        // When the activity is null, the constructor returns with every field left null. getCount
        // then reports 0, so getView is never reached.
        if (activity == null)
            return;
        this.activity = activity;
        this.challenges = challenges;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return challenges != null ? challenges.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return challenges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChallengeViewHolder holder = null;
        // A new row is inflated once and its child views are cached in the tag. A recycled row
        // keeps whatever the last binding set, so each value must be written again here.
        if (convertView == null) {
            holder = new ChallengeViewHolder();
            convertView = inflater.inflate(R.layout.challenge_item, parent, false);
            holder.contentView = (TextView) convertView.findViewById(R.id.challenge_item_context);
            holder.questionNumView = (TextView) convertView.findViewById(R.id.challenge_item_qusnum);
            holder.levelView = (TextView) convertView.findViewById(R.id.challenge_item_ndu);
            holder.startView = (TextView) convertView.findViewById(R.id.challenge_item_start);
            holder.failedView = (TextView) convertView.findViewById(R.id.challenge_item_deflstart);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.appraise);
            convertView.setTag(holder);
        } else {
            holder = (ChallengeViewHolder) convertView.getTag();
        }
        // The number is placed between two string resources. For example, 20 questions gives the
        // change_total text, then 20, then the change_question text.
        holder.questionNumView.setText(activity.getString(R.string.change_total) + challenges.get(position).getAppChallengeSet().getQuestionNum() + activity.getString(R.string.change_question));
        holder.levelView.setText(activity.getString(R.string.change_difficulty) + challenges.get(position).getAppChallengeSet().getLevel() + activity.getString(R.string.change_level));
        // The same level feeds the stars, so level 3 shows three filled stars.
        holder.ratingBar.setRating(challenges.get(position).getAppChallengeSet().getLevel());
        // The rule is parsed as HTML, so its markup shows as formatting rather than as raw tags.
        holder.contentView.setText(Html.fromHtml("" + challenges.get(position).getAppChallengeSet().getRule()));
        // The whole row and the start button open the same challenge.
        convertView.setOnClickListener(new ChallengeClickListener(challenges.get(position)));
        // State 0 hides the failure marker and shows the start label. State 1 shows the failure
        // text and the continue label. State 2 shows the marker and the continue label without
        // setting the marker's text.
        if (challenges.get(position).getState().equals(0)) {
            holder.failedView.setVisibility(View.GONE);
            holder.startView.setOnClickListener(new ChallengeClickListener(challenges.get(position)));
            holder.startView.setText(activity.getString(R.string.change_Start_challenging));
        } else if (challenges.get(position).getState().equals(1)) {// 挑战失败
            holder.failedView.setVisibility(View.VISIBLE);
            holder.failedView.setText(activity.getString(R.string.change_challenging_failed));
            holder.startView.setText(activity.getString(R.string.change_continue_challenge));
            holder.startView.setOnClickListener(new ChallengeClickListener(challenges.get(position)));
        } else if (challenges.get(position).getState().equals(2)) {
            holder.failedView.setVisibility(View.VISIBLE);
            holder.startView.setText(activity.getString(R.string.change_continue_challenge));
            holder.startView.setOnClickListener(new ChallengeClickListener(challenges.get(position)));
        }

        return convertView;
    }

    class ChallengeClickListener implements View.OnClickListener {

        AppChallenge challenge;

        public ChallengeClickListener(AppChallenge challenge) {
            this.challenge = challenge;
        }

        @Override
        public void onClick(View v) {
            // Request code 0 comes back to the hosting activity's onActivityResult. The practice
            // screen reads the extras "Questionstr", "SubcourseId" and "ChallId".
            ChallengeListAdapter.this.activity.startActivityForResult(new Intent(ChallengeListAdapter.this.activity, PracticeDailyAct.class)
                    .putExtra("Questionstr", challenge.getAppChallengeSet().getQuestionIdSet())
                    .putExtra("SubcourseId", challenge.getAppChallengeSet().getSubcourseId()).putExtra("ChallId",challenge.getAppChallengeSet().getId()), 0);
        }
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    public class ChallengeViewHolder {
        ImageView iconView;
        TextView questionNumView;
        TextView levelView;
        TextView startView;
        TextView failedView;
        TextView contentView;
        RatingBar ratingBar;
    }
}

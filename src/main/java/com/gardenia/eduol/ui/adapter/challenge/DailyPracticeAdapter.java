/*
 * ListView adapter for daily practice entries. Each row shows the subcourse name, a done or
 * practise-again status, and a line combining how many users did the practice with its question
 * count. Rows whose entry or practice set is missing are hidden. Tapping a row starts
 * PracticeDailyAct for a result (request code 9) and then finishes the hosting activity.
 */
package com.gardenia.eduol.ui.adapter.challenge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.testbank.AppDailyPractice;
import com.gardenia.eduol.entity.testbank.AppDailyPracticeSet;
import com.gardenia.eduol.ui.activity.testbank.problem.PracticeDailyAct;
import com.gardenia.eduol.util.view.ColorFilterTouchListener;

import java.util.List;

public class DailyPracticeAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    List<AppDailyPractice> practices;

    public DailyPracticeAdapter(Activity activity, List<AppDailyPractice> practices) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.practices = practices;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
        return practices.size();
    }

    @Override
    public Object getItem(int position) {
        return practices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyPracticeViewHolder holder = null;
        if (convertView == null) {
            holder = new DailyPracticeViewHolder();
            convertView = inflater.inflate(R.layout.everyday_item, parent, false);
            holder.statusView = (TextView) convertView.findViewById(R.id.every_item_isstate);
            holder.nameView = (TextView) convertView.findViewById(R.id.every_item_cname);
            holder.imgView = (TextView) convertView.findViewById(R.id.every_item_img);
            holder.messageView = (TextView) convertView.findViewById(R.id.every_item_messamgtxt);
            convertView.setTag(holder);
        } else {
            holder = (DailyPracticeViewHolder) convertView.getTag();
        }
        // Forced visible on every bind, so a recycled row never inherits a hidden image label.
        holder.imgView.setVisibility(View.VISIBLE);
        AppDailyPracticeSet practiceSet = null;
        // A null entry and an entry without a set both leave practiceSet null, which sends the row
        // to the hidden branch.
        if (practices.get(position) != null) {
            practiceSet = practices.get(position).getAppDailyPracticeSet();
        }

        if (practiceSet != null) {
            // a recycled row may have been hidden for an entry without a set
            convertView.setVisibility(View.VISIBLE);
            //是否完成练习
            holder.statusView.setText(BaseApplication.getInstance().getString(R.string.question_study_everyday_again));
            // The practise-again text and colour are written first, so a recycled row that last
            // showed a finished entry is reset. They are replaced below only when the state equals
            // 1.
            holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.personal_report_analysis));

            if (practices.get(position).getState().equals(1)) {

                holder.statusView.setText(BaseApplication.getInstance().getString(R.string.question_study_everyday_over));
                holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.progress_bg_color));
            }

            holder.nameView.setText(practiceSet.getSubcourseName());
            // The count line joins numbers and string resources. For example, 120 users and 10
            // questions gives 120, the first text, 10, then the last text.
            holder.messageView.setText(practiceSet.getDidUserNum() + BaseApplication.getInstance().getString(R.string.question_everyday_item_first)
                    + practiceSet.getQuestionNum() + BaseApplication.getInstance().getString(R.string.question_everyday_item_last));
        } else {
            convertView.setVisibility(View.GONE);
        }
        // The listener is bound to this position's entry on every call, so a recycled row starts
        // the practice it now shows.
        convertView.setOnClickListener(new StartPracticeListener(practices.get(position)));
        convertView.setOnTouchListener(new ColorFilterTouchListener(R.color.edu_prj_txt));
        return convertView;
    }

    public class StartPracticeListener implements View.OnClickListener {
        AppDailyPractice practice;

        public StartPracticeListener(AppDailyPractice practice) {
            this.practice = practice;
        }

        @Override
        public void onClick(View v) {

            // Request code 9 comes back to the hosting activity. The practice screen reads the
            // extras "Questionstr", "SubcourseId" and "DayId".
            DailyPracticeAdapter.this.activity.startActivityForResult(new Intent(DailyPracticeAdapter.this.activity, PracticeDailyAct.class)
                    .putExtra("Questionstr", practice.getAppDailyPracticeSet().getQuestionIdSet())
                    .putExtra("SubcourseId", practice.getAppDailyPracticeSet().getSubcourseId()).putExtra("DayId",practice.getAppDailyPracticeSet().getId()), 9);
            // Finishing the host removes it from the back stack, so leaving the practice does not
            // return to this list.
            DailyPracticeAdapter.this.activity.finish();


        }
    }

    public class DailyPracticeViewHolder {
        ImageView iconView;
        TextView statusView;
        TextView nameView;
        TextView imgView;
        TextView messageView;


    }


}

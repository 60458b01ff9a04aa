/*
 * Binds a month grid whose items are day-of-month strings, with "0" marking an empty cell. Each
 * day is styled as past, today or future against the day of month read when the adapter was built.
 * Days found as keys in the live-dates map get a visible live marker and their own styling.
 */
package com.gardenia.eduol.ui.adapter.live;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseRecycleAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalenderAdapter extends BaseRecycleAdapter {
    private TextView dayText;
    private TextView liveMarkText;
    private Calendar calendar;
    /**
     * Read once in the constructor, so an adapter kept past midnight still marks the earlier day
     * as today.
     */
    private int today;
    private Activity activity;
    private HashMap<String, Boolean> liveDates;

    public CalenderAdapter(Activity activity, int layoutResId, @Nullable List<String> data, HashMap<String, Boolean> dates) {
        super(layoutResId, data);
        this.activity = activity;
        this.liveDates = dates;
        calendar = Calendar.getInstance();
        today = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be strings that parse as integers, or bindDay throws NumberFormatException.
        String day = (String) item;
        bindDay(helper, day);
    }

    protected void bindDay(BaseViewHolder helper, final String day) {
        dayText = helper.getView(R.id.item_tv_day);
        liveMarkText = helper.getView(R.id.item_tv_has_live);
        // A "0" item hides the whole cell and returns before any styling, which leaves blank slots
        // in the grid.
        if (Integer.parseInt(day) == 0) {
            helper.setVisible(R.id.lv_view, false);
            return;
        } else {
            helper.setVisible(R.id.lv_view, true);
            // Only the day number is compared, not month or year, so "12" counts as today in
            // whatever month is shown while today is the 12th.
            if (Integer.parseInt(day) == today) {
                dayText.setText("今");
                dayText.setBackground(activity.getResources().getDrawable(R.drawable.bg_orange_circle));
                dayText.setTextColor(activity.getResources().getColor(R.color.white));
            } else if (Integer.parseInt(day) < today) {
                dayText.setText(day);
                dayText.setBackground(null);
                dayText.setTextColor(activity.getResources().getColor(R.color.text_color_868688));
            } else {
                dayText.setText(day);
                dayText.setBackground(null);
                dayText.setTextColor(activity.getResources().getColor(R.color.text_color_353537));
            }
            // The lookup uses the item string itself, so map keys must be in the same form, for
            // example "5" and not "05".
            if (liveDates.containsKey(day)) {
                if (Integer.parseInt(day) == today) {
                    liveMarkText.setTextColor(activity.getResources().getColor(R.color.text_color_EF9943));
                } else {
                    // A past or future live day gets a gray circle with white text, replacing the
                    // colour chosen above. Today's live day keeps its orange circle and only
                    // recolours the marker.
                    liveMarkText.setTextColor(activity.getResources().getColor(R.color.text_color_868688));
                    dayText.setTextColor(activity.getResources().getColor(R.color.white));
                    dayText.setBackground(activity.getResources().getDrawable(R.drawable.bg_gray_circle));
                }
                liveMarkText.setVisibility(View.VISIBLE);
            } else {
                liveMarkText.setVisibility(View.INVISIBLE);
            }
        }
    }
}

/*
 * Shows each Topic as one line of styled text: the user's nickname in blue, a colon, the content,
 * and a smaller grey relative time from CommonUtils.getRelativeTime. Rows are plain TextViews made
 * in code rather than inflated from a layout, and the tagged holder only marks a view as already
 * set up.
 */
package com.gardenia.eduol.ui.adapter.testbank;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.Topic;
import com.gardenia.eduol.util.common.CommonUtils;

import java.util.List;

public class TopicReplyAdapter extends BaseAdapter {

    List<Topic> topics;
    private Activity activity;
    private LayoutInflater inflater;

    public TopicReplyAdapter(Activity activity, List<Topic> topics) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        TopicHolder holder;
        // A new row is a TextView sized 14 in scaled pixels, the default unit of setTextSize, with
        // a 2-pixel top padding. The text colour is set once here because every row uses the same
        // one.
        if (view == null) {
            holder = new TopicHolder();
            view = new TextView(activity);
            ((TextView) view).setTextSize(14);
            ((TextView) view).setPadding(0, 2, 0, 0);
            ((TextView) view).setTextColor(activity.getResources().getColor(
                    R.color.alltop_ctxt));
            view.setTag(holder);
        } else {
            holder = (TopicHolder) view.getTag();
        }

        ((TextView) view).setText(Html
                .fromHtml("<font color=\"#2b89e9\">"
                        + topics.get(position).getUser().getNickName()
                        + "</font>"
                        + ":"
                        + topics.get(position).getContent()
                        + "  <small color=\"#8d8c94\"><small>"
                        + CommonUtils.getRelativeTime(topics.get(position)
                        .getRecordTime()) + "</small></small>"));

        // The two nested small tags around the time shrink it by two steps relative to the name
        // and content.
        return view;
    }

    public class TopicHolder {
        TextView contentText;
    }

}

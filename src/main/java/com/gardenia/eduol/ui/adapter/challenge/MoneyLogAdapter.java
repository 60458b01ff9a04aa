/*
 * One adapter serves two lists, chosen by type. Type 0 shows money sources with their memo and a
 * plus-signed amount, and hides the date. Any other type shows money logs with their title, a
 * signed amount and a normalised date. Both share the currency_item layout and the same view
 * holder.
 */
package com.gardenia.eduol.ui.adapter.challenge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.mine.AppMoneyLogs;
import com.gardenia.eduol.entity.mine.AppMoneySource;
import com.gardenia.eduol.util.common.CommonUtils;

import java.util.List;

public class MoneyLogAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    List<AppMoneySource> sources;
    List<AppMoneyLogs> logs;
    /**
     * Fixed for the adapter's life. Only the list that matches the type is ever read, so the other
     * one may be null.
     */
    int type = 0;

    public MoneyLogAdapter(Activity activity, List<AppMoneySource> sources, List<AppMoneyLogs> logs, int type) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.sources = sources;
        this.type = type;
        this.logs = logs;
    }

    @Override
    public int getCount() {
        // The count, the item and the bound row all come from the same list the type selects.
        return type == 0 ? sources.size() : logs.size();
    }

    @Override
    public Object getItem(int position) {
        return type == 0 ? sources.get(position) : logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoneyLogViewHolder holder = null;
        if (convertView == null) {
            holder = new MoneyLogViewHolder();
            convertView = inflater.inflate(R.layout.currency_item, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.currency_item_date);
            holder.titleView = (TextView) convertView.findViewById(R.id.currency_item_name);
            holder.amountView = (TextView) convertView.findViewById(R.id.currency_item_num);
            convertView.setTag(holder);
        } else {
            holder = (MoneyLogViewHolder) convertView.getTag();
        }
        if (type == 0) {
            holder.titleView.setText(sources.get(position).getMemo());
            holder.amountView.setText("+" + sources.get(position).getXkwMoney());
            // The date is hidden for sources and shown again for logs, so the visibility is set on
            // every bind.
            holder.dateView.setVisibility(View.GONE);
        } else {
            // Prefixing "" turns the title into a string before it is set.
            holder.titleView.setText("" + logs.get(position).getTitle());
            // Positive amounts get an explicit plus, while zero and negative amounts print as they
            // are. For example, 5 gives "+5", 0 gives "0" and -3 gives "-3".
            if (logs.get(position).getXkwMoney() > 0) {
                holder.amountView.setText("+" + logs.get(position).getXkwMoney());
            } else {
                holder.amountView.setText(logs.get(position).getXkwMoney() + "");
            }
            holder.dateView.setText(CommonUtils.normalizeDate(logs.get(position).getDtime()));
            holder.dateView.setVisibility(View.VISIBLE);
        }
        // Setting a listener makes the row clickable, so a tap stops at the row.
        convertView.setOnClickListener(new EmptyClickListener());

        return convertView;
    }

    public class MoneyLogViewHolder {
        TextView dateView;
        TextView titleView;
        TextView amountView;
    }

    public class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // consumes the row click without any action
        }

    }
}

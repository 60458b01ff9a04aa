/*
 * Lists answer-sheet groups, each row showing a group name above a CustomGridView of numbered
 * cells filled by a ChannelGridAdapter built from the matching question sublist. Every row view is
 * built once and cached by position. Because of that cache, each group's grid adapter is
 * constructed only once and advances the shared question counter a single time. Tapping a cell
 * reads its label back as a number and posts a MessageEvent on the default EventBus, leaving the
 * jump itself to whoever subscribes.
 */
package com.gardenia.eduol.ui.adapter.testbank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.widget.list.CustomGridView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ChannelGroupAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Activity activity;
    public List<String> groupNames;
    /**
     * Built row views keyed by group position, kept in insertion order by the LinkedHashMap; a
     * view from here is returned instead of the one the list offers for recycling.
     */
    HashMap<Integer, View> groupViews = new LinkedHashMap<Integer, View>();
    /**
     * One question sublist per group name, matched by index; itemLists needs at least as many
     * entries as groupNames, since getView indexes both with the same position.
     */
    List<List<QuestionLib>> itemLists;

    List<SaveProblem> saveProblems;

    public ChannelGroupAdapter(Activity activity,
                               List<String> groups, List<List<QuestionLib>> itemLists,
                               List<SaveProblem> saveProblems) {
        super();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.groupNames = groups;
        this.itemLists = itemLists;
        this.saveProblems = saveProblems;
    }

    @Override
    public int getCount() {
        return groupNames.size();
    }

    @Override
    public Object getItem(int position) {
        return groupNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GroupHolder holder;

        if (groupViews.get(position) == null) {
            holder = new GroupHolder();
            view = inflater.inflate(R.layout.channel_expandablelistview, parent,
                    false);
            holder.groupName = (TextView) view
                    .findViewById(R.id.channel_group_name);
            holder.gridView = (CustomGridView) view
                    .findViewById(R.id.channel_item_child_gridView);
            // 设置CustomGridView中的内容
            ChannelGridAdapter gridAdapter = new ChannelGridAdapter(activity,
                    itemLists.get(position),saveProblems);
            holder.gridView.setAdapter(gridAdapter);
            holder.groupName.setText(getItem(position).toString());
            view.setTag(holder);
            // 将group的视图view添加到hashtable中存储，以免重复创建
            groupViews.put(position, view);
        } else {
            view = groupViews.get(position);
            holder = (GroupHolder) view.getTag();
        }
        // Set on every call, replacing any earlier listener on the same grid.
        holder.gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {

                        if (view instanceof TextView) {
                            String label = ((TextView) view).getText()
                                    .toString().trim();
                            // Labels start at 1, so a cell labelled 7 posts question index 6.
                            int questionIndex = Integer.parseInt(label) - 1;
                            //跳转到指定的题目上去
                            EventBus.getDefault().post(new MessageEvent("GO_SPECIFY_QUESTION", questionIndex));
                        }

                    }
                });
		/* 去除gridView的item点击选中效果 */
        holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public class GroupHolder {
        TextView groupName;
        CustomGridView gridView;
    }
}

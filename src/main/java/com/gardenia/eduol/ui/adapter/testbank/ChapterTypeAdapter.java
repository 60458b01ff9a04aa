/*
 * Shows a list of screening-state names and highlights one chosen row, with the choice held as a
 * position in the adapter. Rows recycle a TypeHolder from the view tag.
 */
package com.gardenia.eduol.ui.adapter.testbank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.ScreeningState;

import java.util.List;

public class ChapterTypeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * -1 means nothing is chosen yet; while it holds, getView leaves each row's selected state and
     * text colour as they are.
     */
    int selectedPosition = -1;// 选中的位置

    List<ScreeningState> screeningStates;


    public ChapterTypeAdapter(Context context, List<ScreeningState> screeningStates) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.screeningStates = screeningStates;
    }

    @Override
    public int getCount() {
        return screeningStates.size();
    }

    @Override
    public Object getItem(int position) {
        return screeningStates.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TypeHolder holder;
        if (view == null) {
            holder = new TypeHolder();
            view = inflater.inflate(R.layout.chapter_selecttype_item, parent, false);
            holder.typeText = (TextView) view.findViewById(R.id.typoe_txt);
            view.setTag(holder);
        } else {
            holder = (TypeHolder) view.getTag();
        }

        // Prefixing an empty string turns a null name into the text "null" rather than failing.
        holder.typeText.setText(""+ screeningStates.get(position).getTname());

        // Only the chosen position is marked selected with white text; every other row is
        // unselected and uses edu_prj_txt.
        if (selectedPosition != -1) {
            if (position != selectedPosition) {
                holder.typeText.setSelected(false);
                holder.typeText.setTextColor(context.getResources().getColor(R.color.edu_prj_txt));
            } else {
                holder.typeText.setSelected(true);
                holder.typeText.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        return view;
    }

    /**
     * Only stores the position; rows change on their next getView, so the caller has to refresh
     * the list, for example with notifyDataSetChanged, to see it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class TypeHolder {
        TextView typeText;
    }

}

/*
 * Shows course packages as an expandable list: each group row shows a package title, and each
 * child row shows one course with its discounted and original price per validity period, plus a
 * check box. Tapping a child's left area or course area selects it through selectChild.
 * selectChild tells the SelectionListener, keeps the chosen course id as the single entry in the
 * static checkedMap and redraws, so getChildView ticks only that row. Tapping the course area also
 * opens PersonalOrderDetailsAct for that course.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.BanXing;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.ui.activity.mine.PersonalOrderDetailsAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoursePackageAdapter extends BaseExpandableListAdapter {
    private List<BanXing> groups;
    /**
     * Flat course list used only when a course area is tapped, to find the entry with the same id
     * to hand to the details screen; the rows themselves come from each group's own items.
     */
    private List<HomeVideoBean> children;
    private LayoutInflater inflater;
    private SelectionListener selectionListener;
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Keyed by course id as a string; selectChild leaves at most one entry, mapped to true. It is
     * static, so it is shared by all instances, and each new adapter replaces it with an empty
     * map.
     */
    public static HashMap<String, Boolean> checkedMap;
    private Context context;


    public CoursePackageAdapter(Context context, List<BanXing> groups, List<HomeVideoBean> mChildData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        children = mChildData;
        checkedMap = new HashMap<>();

    }

    /**
     * Must be set before any child row is tapped, because selectChild calls the listener without a
     * null check.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts and children come from the group's items, not from the children list passed
        // to the constructor.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        // A new row is inflated and its holder stored as the tag; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.personal_set_meal_header, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.contitle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.titleText.setText(groups.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.row_contact, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.row_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.pay_item_jg);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.pay_item_yjg);
            holder.courseLayout = (LinearLayout) convertView.findViewById(R.id.row_course_re);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.row_left);
            // Check boxes are recorded only when a new row is inflated, so the list grows by one
            // per created row, not one per course.
            checkBoxes.add(holder.checkBox);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final HomeVideoBean item = (HomeVideoBean) getChild(groupPosition, childPosition);
        holder.checkBox.setText("" + item.getKcname());
        // With a discounted price of 99 and a validity of 365 this reads "¥ 99 / 365" plus the day
        // suffix; the next line shows the original price the same way after a label.
        holder.priceText.setText("¥ " + item.getDisPrice() + " / " + item.getKcValid() + "天");
        holder.originalPriceText.setText("原价  ¥ " + item.getPrice() + " / " + item.getKcValid() + "天");


        // Before any selection the map is empty and the check box is left as it is. After one, the
        // lookup gives true for the selected course and null for every other row, which is then
        // unchecked.
        if (checkedMap.size() != 0) {
            Boolean flag = checkedMap.get(String.valueOf(item.getId()));

            if (flag != null) {
                holder.checkBox.setChecked(flag);
            } else {
                holder.checkBox.setChecked(false);
            }

        }

        // Listeners are rebound on every call so a recycled row acts on the course it now shows.
        bindChildListeners(holder, item);

        return convertView;
    }

    private void bindChildListeners(ChildViewHolder holder, final HomeVideoBean item) {

        // The left area only selects; the course area below also opens the details screen.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectChild(item);
            }
        });
        holder.courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeVideoBean detailItem = null;
                selectChild(item);

                // Looks up the tapped course by id in the flat list; with no match the group's own
                // item is sent instead, under the "cItem" extra.
                for (HomeVideoBean listItem : children) {
                    if (item.getId() == (listItem.getId())) {
                        detailItem = listItem;
                        break;
                    }
                }
                if (detailItem == null) {
                    detailItem = item;
                }
                context.startActivity(new Intent(context, PersonalOrderDetailsAct.class).putExtra("cItem", detailItem));
            }
        });
    }

    /**
     * 选中child
     *
     * @param item
     */
    private void selectChild(HomeVideoBean item) {
        selectionListener.onSelected(item);

        // Clearing first keeps a single choice: selecting id 42 after id 7 leaves the map as
        // {"42": true}, and the redraw unticks the row for 7.
        checkedMap.clear();
        checkedMap.put(String.valueOf(item.getId()), true);


        notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView titleText;
    }

    class ChildViewHolder {
        CheckBox checkBox;
        TextView priceText;
        TextView originalPriceText;
        LinearLayout courseLayout;
        LinearLayout leftLayout;
    }

    /**
     * Receives the course the user selected, before the list is redrawn.
     */
    public interface SelectionListener {
        void onSelected(HomeVideoBean item);
    }
}

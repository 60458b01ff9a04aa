package com.gardenia.eduol.widget.channeltagview.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.widget.channeltagview.listener.OnBackFinishListener;
import com.gardenia.eduol.widget.channeltagview.listener.OnChannelItemClickListener;
import com.gardenia.eduol.widget.channeltagview.listener.OnUserActionListener;
import com.gardenia.eduol.widget.channeltagview.model.ChannelGroup;
import com.gardenia.eduol.widget.channeltagview.model.ChannelItem;

import java.util.ArrayList;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

/**
 * Channel editor: a back bar, the added channels in a grid with an edit button, and below them
 * each group of channels not added yet. Tapping a channel of a group adds it. In edit mode tapping
 * an added channel removes it (the last one stays), and outside it the tap is reported as a click.
 * A long press on an added channel enters edit mode and drags it: dropped on another added channel
 * it moves there, dropped on the groups it is deleted. While in edit mode the badge listener
 * decorates every item (when badges are on) and may take over its taps; leaving edit mode dismisses
 * the badges. The view keeps its own copies of the lists it was given and reports every change.
 */
public class ChannelTagView extends LinearLayout {

    private static final int COLUMNS = 4;

    private final ArrayList<ChannelItem> addedChannels = new ArrayList<>();
    private final ArrayList<String> groupNames = new ArrayList<>();
    private final ArrayList<ArrayList<ChannelItem>> groupChannels = new ArrayList<>();
    private final ArrayList<BGABadgeTextView> addedViews = new ArrayList<>();
    private final ArrayList<BGABadgeTextView> unaddedViews = new ArrayList<>();

    private boolean editMode;
    private boolean showBadge;
    private BadgeStateListener badgeStateListener;
    private OnChannelItemClickListener channelItemClickListener;
    private OnUserActionListener userActionListener;
    private OnBackFinishListener backFinishListener;

    private TextView editButton;
    private LinearLayout addedContainer;
    private LinearLayout groupsContainer;
    // index of the added channel being dragged, -1 when none
    private int draggedIndex = -1;

    public ChannelTagView(Context context) {
        this(context, null);
    }

    public ChannelTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        int padding = dp(12);
        TextView backButton = createText(context, "< 返回", 15, Color.parseColor("#333333"));
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setPadding(padding, 0, padding, 0);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backFinishListener != null) {
                    backFinishListener.onBackFinish();
                }
            }
        });
        addView(backButton, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setPadding(padding, 0, padding, padding);
        scrollView.addView(content);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout addedHeader = new LinearLayout(context);
        addedHeader.setGravity(Gravity.CENTER_VERTICAL);
        addedHeader.addView(createText(context, "我的专业", 15, Color.parseColor("#333333")),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editButton = createText(context, "编辑", 14, Color.parseColor("#FF6B3B"));
        editButton.setPadding(padding, padding / 2, 0, padding / 2);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
        addedHeader.addView(editButton);
        content.addView(addedHeader);

        addedContainer = new LinearLayout(context);
        addedContainer.setOrientation(VERTICAL);
        addedContainer.setMinimumHeight(dp(46));
        // a drop on the free space of the added grid moves the channel to the end
        addedContainer.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    moveChannel(draggedIndex, addedChannels.size() - 1);
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && draggedIndex != -1) {
                    draggedIndex = -1;
                    refresh();
                }
                return true;
            }
        });
        content.addView(addedContainer);

        groupsContainer = new LinearLayout(context);
        groupsContainer.setOrientation(VERTICAL);
        groupsContainer.setMinimumHeight(dp(120));
        groupsContainer.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    deleteChannel(draggedIndex, v);
                }
                return true;
            }
        });
        content.addView(groupsContainer);
    }

    private TextView createText(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the given channels: added ones in the top grid, the groups' channels below. The lists
     * are copied; showBadge lets the badge listener decorate the items in edit mode.
     */
    public void initChannels(ArrayList<ChannelItem> added, ArrayList<ChannelGroup> groups, boolean showBadge,
                             BadgeStateListener badgeStateListener) {
        this.showBadge = showBadge;
        this.badgeStateListener = badgeStateListener;
        addedChannels.clear();
        addedChannels.addAll(added);
        groupNames.clear();
        groupChannels.clear();
        for (ChannelGroup group : groups) {
            groupNames.add(group.groupName);
            groupChannels.add(new ArrayList<>(group.getChannels()));
        }
        refresh();
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode && !editMode && showBadge && badgeStateListener != null) {
            for (int i = 0; i < addedViews.size(); i++) {
                badgeStateListener.onBadgeDismiss(addedViews.get(i), i);
            }
            for (int i = 0; i < unaddedViews.size(); i++) {
                badgeStateListener.onBadgeDismiss(unaddedViews.get(i), i);
            }
        }
        this.editMode = editMode;
        editButton.setText(editMode ? "完成" : "编辑");
        if (editMode) {
            showBadges();
        }
    }

    private void showBadges() {
        if (showBadge && badgeStateListener != null) {
            for (int i = 0; i < addedViews.size(); i++) {
                badgeStateListener.onAddedBadge(addedViews.get(i), i);
            }
            for (int i = 0; i < unaddedViews.size(); i++) {
                badgeStateListener.onUnaddedBadge(unaddedViews.get(i), i);
            }
        }
    }

    public void setOnChannelItemClicklistener(OnChannelItemClickListener listener) {
        this.channelItemClickListener = listener;
    }

    public void setUserActionListener(OnUserActionListener listener) {
        this.userActionListener = listener;
    }

    public void setBackFinishListener(OnBackFinishListener listener) {
        this.backFinishListener = listener;
    }

    /**
     * Every channel not added, groups in order.
     */
    private ArrayList<ChannelItem> unaddedChannels() {
        ArrayList<ChannelItem> all = new ArrayList<>();
        for (ArrayList<ChannelItem> channels : groupChannels) {
            all.addAll(channels);
        }
        return all;
    }

    /**
     * Puts a channel back at the end of its group (the first group when none has its name).
     */
    private void returnToGroup(ChannelItem item) {
        int group = groupNames.indexOf(item.groupName);
        if (group == -1) {
            if (groupNames.isEmpty()) {
                groupNames.add(item.groupName);
                groupChannels.add(new ArrayList<ChannelItem>());
            }
            group = 0;
        }
        groupChannels.get(group).add(item);
    }

    private void addChannel(int unaddedIndex, View view) {
        int index = unaddedIndex;
        for (ArrayList<ChannelItem> channels : groupChannels) {
            if (index < channels.size()) {
                addedChannels.add(channels.remove(index));
                break;
            }
            index -= channels.size();
        }
        if (channelItemClickListener != null) {
            channelItemClickListener.onAddChannel(view, unaddedIndex);
        }
        refresh();
    }

    private void removeChannel(int position, View view) {
        if (addedChannels.size() == 1) {
            if (backFinishListener != null) {
                backFinishListener.onLastItem();
            }
            return;
        }
        returnToGroup(addedChannels.remove(position));
        if (channelItemClickListener != null) {
            channelItemClickListener.onRemoveChannel(view, position);
        }
        refresh();
    }

    private void moveChannel(int from, int to) {
        if (from == -1) {
            return;
        }
        draggedIndex = -1;
        if (from != to) {
            addedChannels.add(to, addedChannels.remove(from));
            if (userActionListener != null) {
                userActionListener.onItemMoved(from, to, new ArrayList<>(addedChannels));
            }
        }
        refresh();
    }

    private void deleteChannel(int position, View view) {
        if (position == -1) {
            return;
        }
        draggedIndex = -1;
        if (addedChannels.size() == 1) {
            if (backFinishListener != null) {
                backFinishListener.onLastItem();
            }
            refresh();
            return;
        }
        ChannelItem item = addedChannels.remove(position);
        returnToGroup(item);
        if (userActionListener != null) {
            ArrayList<ChannelItem> deleted = new ArrayList<>();
            deleted.add(item);
            userActionListener.onItemDeleted(position, view, deleted, unaddedChannels());
        }
        refresh();
    }

    /**
     * Rebuilds the grids from the lists.
     */
    private void refresh() {
        addedContainer.removeAllViews();
        groupsContainer.removeAllViews();
        addedViews.clear();
        unaddedViews.clear();

        ArrayList<View> addedItems = new ArrayList<>();
        for (int i = 0; i < addedChannels.size(); i++) {
            addedItems.add(createAddedItem(addedChannels.get(i), i));
        }
        fillRows(addedContainer, addedItems);

        int unaddedIndex = 0;
        for (int g = 0; g < groupNames.size(); g++) {
            TextView title = createText(getContext(), groupNames.get(g), 15, Color.parseColor("#333333"));
            title.setPadding(0, dp(16), 0, dp(6));
            groupsContainer.addView(title);
            ArrayList<View> items = new ArrayList<>();
            for (ChannelItem item : groupChannels.get(g)) {
                items.add(createUnaddedItem(item, unaddedIndex++));
            }
            fillRows(groupsContainer, items);
        }

        if (editMode) {
            showBadges();
        }
    }

    private void fillRows(LinearLayout container, ArrayList<View> items) {
        for (int start = 0; start < items.size(); start += COLUMNS) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = start; i < start + COLUMNS; i++) {
                View cell = i < items.size() ? items.get(i) : new Space(getContext());
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            container.addView(row);
        }
    }

    private View inflateItem(ChannelItem item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.channel_tag_view_item, this, false);
        BGABadgeTextView textView = (BGABadgeTextView) view.findViewById(R.id.item_tv);
        textView.setText(item.name);
        return view;
    }

    private View createAddedItem(final ChannelItem item, final int position) {
        final View view = inflateItem(item);
        final BGABadgeTextView textView = (BGABadgeTextView) view.findViewById(R.id.item_tv);
        addedViews.add(textView);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    if (channelItemClickListener != null) {
                        channelItemClickListener.onChannelClick(view, position);
                    }
                } else if (!(showBadge && badgeStateListener != null
                        && badgeStateListener.onAddedBadgeClick(textView, position))) {
                    removeChannel(position, view);
                }
            }
        });
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    setEditMode(true);
                }
                draggedIndex = position;
                ViewCompat.startDragAndDrop(view, ClipData.newPlainText("channel", item.name),
                        new DragShadowBuilder(view), item, 0);
                view.setVisibility(INVISIBLE);
                return true;
            }
        });
        // a drop on another added channel moves the dragged one to its place
        view.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    moveChannel(draggedIndex, position);
                }
                return true;
            }
        });
        return view;
    }

    private View createUnaddedItem(ChannelItem item, final int unaddedIndex) {
        final View view = inflateItem(item);
        final BGABadgeTextView textView = (BGABadgeTextView) view.findViewById(R.id.item_tv);
        unaddedViews.add(textView);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(editMode && showBadge && badgeStateListener != null
                        && badgeStateListener.onUnaddedBadgeClick(textView, unaddedIndex))) {
                    addChannel(unaddedIndex, view);
                }
            }
        });
        return view;
    }

    /**
     * Decorates the items with badges in edit mode and handles taps on them.
     */
    public interface BadgeStateListener {
        /**
         * An added channel is shown in edit mode.
         */
        void onAddedBadge(BGABadgeTextView badgeView, int position);

        /**
         * A channel not added is shown in edit mode.
         */
        void onUnaddedBadge(BGABadgeTextView badgeView, int position);

        /**
         * Edit mode ended: the item's badge goes.
         */
        void onBadgeDismiss(BGABadgeTextView badgeView, int position);

        /**
         * An added channel was tapped in edit mode; true when the tap is handled here, false to
         * remove the channel.
         */
        boolean onAddedBadgeClick(BGABadgeTextView badgeView, int position);

        /**
         * A channel not added was tapped in edit mode; true when the tap is handled here, false to
         * add the channel.
         */
        boolean onUnaddedBadgeClick(BGABadgeTextView badgeView, int position);
    }
}

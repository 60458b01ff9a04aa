package com.gardenia.eduol.widget.channeltagview.listener;

import android.view.View;

import com.gardenia.eduol.widget.channeltagview.model.ChannelItem;

import java.util.ArrayList;

/**
 * Drags of added channels in a ChannelTagView.
 */
public interface OnUserActionListener {
    /**
     * An added channel was dragged from one place to another; channels is the added list in its
     * new order.
     */
    void onItemMoved(int from, int to, ArrayList<ChannelItem> channels);

    /**
     * An added channel at position was dragged out of the added channels, into the groups below.
     * deleted holds that channel; unselected is every channel not added now (groups in order).
     */
    void onItemDeleted(int position, View view, ArrayList<ChannelItem> deleted, ArrayList<ChannelItem> unselected);
}

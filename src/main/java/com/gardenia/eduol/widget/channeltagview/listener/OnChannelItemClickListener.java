package com.gardenia.eduol.widget.channeltagview.listener;

import android.view.View;

/**
 * Taps on the channels of a ChannelTagView. The view holds the channel's BGABadgeTextView (id
 * item_tv).
 */
public interface OnChannelItemClickListener {
    /**
     * A channel not added yet was tapped and is now added last; position is its index among all
     * channels not added (groups in order) before the tap.
     */
    void onAddChannel(View view, int position);

    /**
     * An added channel was tapped in edit mode and is now back in its group; position is its index
     * among the added channels before the tap.
     */
    void onRemoveChannel(View view, int position);

    /**
     * An added channel was tapped outside edit mode.
     */
    void onChannelClick(View view, int position);
}

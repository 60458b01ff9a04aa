package com.gardenia.eduol.widget.channeltagview.model;

/**
 * One channel (tag) of the ChannelTagView.
 */
public class ChannelItem {
    public int position;
    public Integer channelId;
    public String name;
    // the group an item goes back to when it is removed from the added channels
    public String groupName;
}

package com.gardenia.eduol.widget.channeltagview.model;

import java.util.ArrayList;

/**
 * A titled group of channels not added yet.
 */
public class ChannelGroup {
    public String groupName;
    private final ArrayList<ChannelItem> channels = new ArrayList<>();

    public void addChannel(ChannelItem item) {
        channels.add(item);
    }

    public ArrayList<ChannelItem> getChannels() {
        return channels;
    }
}

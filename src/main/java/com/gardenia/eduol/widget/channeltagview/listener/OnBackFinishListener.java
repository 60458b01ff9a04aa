package com.gardenia.eduol.widget.channeltagview.listener;

/**
 * Closing a ChannelTagView, and the refusal to remove its last added channel.
 */
public interface OnBackFinishListener {
    /**
     * The back button of the view was tapped.
     */
    void onBackFinish();

    /**
     * The user tried to remove the only added channel; it stays.
     */
    void onLastItem();
}

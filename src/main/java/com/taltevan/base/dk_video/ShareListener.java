/*
 * Callback the title bar's share button invokes on each click.
 */
package com.taltevan.base.dk_video;

/**
 * 视频分享监听器
 */

public interface ShareListener {

    void shareClick();
}

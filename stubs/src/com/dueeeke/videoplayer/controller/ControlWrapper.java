// Stand-in for DKVideoPlayer: what the controller parts see of the player and of the controller.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Covers only part of the library's ControlWrapper. It lacks start, pause, replay and the other
 * player and controller calls the library forwards, so controller parts can use only the calls
 * shown here.
 */
public class ControlWrapper {

    private final VideoView mPlayer;
    private final BaseVideoController mController;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        mPlayer = player;
        mController = controller;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void seekTo(long pos) {
        mPlayer.seekTo(pos);
    }

    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    public float getSpeed() {
        return mPlayer.getSpeed();
    }

    public boolean isFullScreen() {
        return mPlayer.isFullScreen();
    }

    public void stopFullScreen() {
        mPlayer.stopFullScreen();
    }

    public void togglePlay() {
        if (isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * Turns the activity to landscape and enters full screen, or back to portrait and leaves it.
     */
    public void toggleFullScreen(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPlayer.stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayer.startFullScreen();
        }
    }

    public boolean isShowing() {
        return mController.isShowing();
    }

    public void toggleShowState() {
        if (isShowing()) {
            mController.hide();
        } else {
            mController.show();
        }
    }

    public boolean isLocked() {
        return mController.isLocked();
    }

    public void toggleLockState() {
        mController.setLocked(!isLocked());
    }

    public void startFadeOut() {
        mController.startFadeOut();
    }

    public void stopFadeOut() {
        mController.stopFadeOut();
    }

    public void startProgress() {
        mController.startProgress();
    }

    public void stopProgress() {
        mController.stopProgress();
    }

    public boolean hasCutout() {
        return mController.hasCutout();
    }

    public int getCutoutHeight() {
        return mController.getCutoutHeight();
    }
}

/*
 * Robolectric tests that drive CustomTitleView and HaoOuBaVideoController against a real VideoView
 * and read the effects back from that player. They cover the scale codes set through the title bar
 * and its ratio buttons, the speed-monitor subscription the controller replaces on each loading
 * state, and which overlays are shown in each play state. Each test builds its own player on the
 * test instance's activity. Private controller state is read through reflection.
 */
package com.taltevan.base.dk_video;

import android.app.Activity;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.taltevan.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own activity that
     * has already been set up.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void centreScaleEndsAtFiveWithItsButtonChecked() {
        VideoView videoView = new VideoView(activity);
        CustomTitleView title = new CustomTitleView(activity);
        title.setVideoView(videoView);
        title.setVideoScaleType(VideoScaleType.SCALE_MATCH);
        // The player's scale code is asserted after each call: the match setting gives 3 and the
        // centre setting gives 5, and the radio buttons below move it to 0 and back to 5.
        assertEquals(3, videoView.getScreenScaleType());
        title.setVideoScaleType(VideoScaleType.SCALE_CENTER);
        assertEquals(5, videoView.getScreenScaleType());
        // Tapped, 默认 and then 裁剪 crop again as the centre scale does.
        title.findViewById(R.id.rb_screen_ratio_one).performClick();
        assertEquals(0, videoView.getScreenScaleType());
        title.findViewById(R.id.rb_screen_ratio_three).performClick();
        assertEquals(5, videoView.getScreenScaleType());
    }

    @Test
    public void restartingTheSpeedMonitorDisposesTheRunningOne() throws Exception {
        VideoView videoView = new VideoView(activity);
        HaoOuBaVideoController controller = new HaoOuBaVideoController(activity, videoView);
        // Preparing starts a monitor. Buffering must replace it with a new subscription and
        // dispose the old one, and playing disposes the current one.
        controller.setPlayState(VideoView.STATE_PREPARING);
        Disposable first = speedMonitor(controller);
        controller.setPlayState(VideoView.STATE_BUFFERING);
        Disposable second = speedMonitor(controller);
        assertNotSame(first, second);
        assertTrue(first.isDisposed());
        assertFalse(second.isDisposed());
        controller.setPlayState(VideoView.STATE_PLAYING);
        assertTrue(second.isDisposed());
    }

    @Test
    public void overlaysFollowThePlayState() {
        VideoView videoView = new VideoView(activity);
        HaoOuBaVideoController controller = new HaoOuBaVideoController(activity, videoView);
        controller.setupControls();
        // The controller is attached to the player, and the player is put into the activity's
        // window, because isShown is only true for views attached to a window with every ancestor
        // visible.
        videoView.setVideoController(controller);
        activity.setContentView(videoView);
        assertTrue(videoView.findViewById(R.id.start_play).isShown());

        // Nothing to play: the error overlay; retrying once there is a source plays it.
        // the cover takes the tap on its start button
        ((View) videoView.findViewById(R.id.start_play).getParent()).performClick();
        // With no URL set, the tap ends in the error state and shows the retry button.
        assertEquals(VideoView.STATE_ERROR, videoView.getCurrentPlayState());
        assertTrue(videoView.findViewById(R.id.status_btn).isShown());
        videoView.setUrl("http://127.0.0.1/videos/1.mp4");
        videoView.findViewById(R.id.status_btn).performClick();
        // After the retry, the start cover and the error button are hidden and the bottom progress
        // bar is shown.
        assertTrue(videoView.isPlaying());
        assertFalse(videoView.findViewById(R.id.status_btn).isShown());
        assertFalse(videoView.findViewById(R.id.start_play).isShown());
        assertTrue(videoView.findViewById(R.id.bottom_progress).isShown());

        // The completed state is pushed straight into the controller, and release then resets the
        // overlays to the start cover seen at first.
        controller.setPlayState(VideoView.STATE_PLAYBACK_COMPLETED);
        assertTrue(videoView.findViewById(R.id.replay_layout).isShown());
        videoView.release();
        assertFalse(videoView.findViewById(R.id.replay_layout).isShown());
        assertTrue(videoView.findViewById(R.id.start_play).isShown());
    }

    /**
     * Reads the controller's private field by name; if it is renamed, getDeclaredField throws
     * NoSuchFieldException and the test fails.
     */
    private static Disposable speedMonitor(HaoOuBaVideoController controller) throws Exception {
        Field field = HaoOuBaVideoController.class.getDeclaredField("speedDisposable");
        field.setAccessible(true);
        return (Disposable) field.get(controller);
    }
}

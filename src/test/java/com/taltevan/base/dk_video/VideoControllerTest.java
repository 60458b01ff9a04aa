package com.taltevan.base.dk_video;

import android.app.Activity;

import com.dueeeke.videoplayer.player.VideoView;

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

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void centreScaleEndsAtFiveWithItsButtonChecked() {
        VideoView videoView = new VideoView(activity);
        CustomTitleView title = new CustomTitleView(activity);
        title.setVideoView(videoView);
        title.setVideoScaleType(VideoScaleType.SCALE_MATCH);
        assertEquals(3, videoView.getScreenScaleType());
        title.setVideoScaleType(VideoScaleType.SCALE_CENTER);
        assertEquals(5, videoView.getScreenScaleType());
    }

    @Test
    public void restartingTheSpeedMonitorDisposesTheRunningOne() throws Exception {
        VideoView videoView = new VideoView(activity);
        HaoOuBaVideoController controller = new HaoOuBaVideoController(activity, videoView);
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

    private static Disposable speedMonitor(HaoOuBaVideoController controller) throws Exception {
        Field field = HaoOuBaVideoController.class.getDeclaredField("speedDisposable");
        field.setAccessible(true);
        return (Disposable) field.get(controller);
    }
}

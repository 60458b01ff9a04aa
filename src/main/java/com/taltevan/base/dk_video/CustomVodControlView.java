/*
 * Drives the bottom bar from the controller's callbacks. The play button toggles playback, the
 * fullscreen button toggles full screen, and the seek bar both displays progress and performs
 * seeks. setProgress maps the player position onto the seek bar and the thin bar. The seeking
 * flag, held between onStartTrackingTouch and onStopTrackingTouch, keeps those updates from moving
 * the thumb mid-drag. Which bar is visible is switched by onVisibilityChanged and
 * onPlayStateChanged, both guarded by bottomProgressEnabled. Many callbacks read controlWrapper,
 * so attach must run before them.
 */
package com.taltevan.base.dk_video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.util.PlayerUtils;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.taltevan.base.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * 点播控制器
 * </p>
 * <p>
 * 1. 底部进度条
 * <p>
 * 2. 全面屏手机底部安全区域适配
 * <p>
 * Bottom control bar: play button, seek bar, times and fullscreen button. A thin progress bar
 * is shown whenever the bar is hidden.
 */

public class CustomVodControlView extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IControlComponent {

    /**
     * Set by attach and protected so subclasses can reach it; null until attach runs.
     */
    protected ControlWrapper controlWrapper;

    /**
     * When false, this class never shows or hides the thin progress bar, and the full bar is
     * hidden on entering playback.
     */
    private boolean bottomProgressEnabled = true;

    private LinearLayout bottomContainer;
    private ImageView fullscreenButton;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private TextView currTimeText;
    private ImageView playButton;
    private ProgressBar bottomProgress;
    /**
     * True while the user drags the thumb; setProgress returns early while it is set.
     */
    private boolean seeking;

    public CustomVodControlView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        // getLayoutId() is overridable and is called from the constructor, so an override runs
        // before the subclass's own fields are initialised. The layout must contain every id
        // looked up below.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        bottomContainer = findViewById(R.id.bottom_container);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        totalTimeText = findViewById(R.id.total_time);
        currTimeText = findViewById(R.id.curr_time);
        playButton=findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);



        // On API 22 and below, the seek bar's layout height is switched to wrap content; later
        // versions keep the height from the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }


    /**
     * Same setup as the one-argument constructor, for inflation with XML attributes.
     */
    public CustomVodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        bottomContainer = findViewById(R.id.bottom_container);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        totalTimeText = findViewById(R.id.total_time);
        currTimeText = findViewById(R.id.curr_time);
        playButton=findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);



        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }


    public CustomVodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        bottomContainer = findViewById(R.id.bottom_container);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        totalTimeText = findViewById(R.id.total_time);
        currTimeText = findViewById(R.id.curr_time);
        playButton=findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);



        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
    
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // With bottomProgressEnabled, showing swaps the thin bar out for the full bar. Hiding does
        // the reverse and fades the thin bar in from alpha 0 to 1 over 300 ms. A non-null
        // animation is started on the full bar in both directions.
        if (isVisible) {
            bottomContainer.setVisibility(VISIBLE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
            if (bottomProgressEnabled) {
                bottomProgress.setVisibility(GONE);
            }
        } else {
            bottomContainer.setVisibility(GONE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }

            if (bottomProgressEnabled) {
                bottomProgress.setVisibility(VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(300);
                bottomProgress.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * 播放状态改变
     *
     * @param playState
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            // Idle and completed also reset primary and secondary progress on both bars to 0, so
            // no stale progress stays on screen.
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case VideoView.STATE_PLAYING:
                playButton.setSelected(true);
                // Entering playback chooses between the full bar and the thin bar from
                // isShowing().
                if (bottomProgressEnabled) {
                    if (controlWrapper.isShowing()) {
                        bottomProgress.setVisibility(GONE);
                        bottomContainer.setVisibility(VISIBLE);
                    } else {
                        bottomContainer.setVisibility(GONE);
                        bottomProgress.setVisibility(VISIBLE);
                    }
                } else {
                    bottomContainer.setVisibility(GONE);
                }
                setVisibility(VISIBLE);
                // startProgress() is called after the view is made visible in this state.
                controlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                // Paused only clears the play button's selected state; the bars stay as they are.
                playButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:

                // The play button's selected state follows isPlaying() in these states instead of being
                // fixed.
                playButton.setSelected(controlWrapper.isPlaying());
                break;

        }
    }



    /**
     * 播放模式改变
     *
     * @param playerState
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        // The fullscreen button's selected state mirrors the player mode; other modes leave it
        // unchanged.
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                fullscreenButton.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                fullscreenButton.setSelected(true);
                break;
        }

        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) return;
        // Both bars get the same cutout padding. Landscape pads the left by the cutout height,
        // reverse landscape pads the right, portrait clears it, and other orientations keep the
        // old padding.
        if (controlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomContainer.setPadding(0, 0, 0, 0);
                bottomProgress.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                bottomContainer.setPadding(cutoutHeight, 0, 0, 0);
                bottomProgress.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                bottomContainer.setPadding(0, 0, cutoutHeight, 0);
                bottomProgress.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking is treated as hiding and unlocking as showing, without an animation. With
        // bottomProgressEnabled, the thin bar still fades in on lock.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void setProgress(int duration, int position) {
        if (seeking) return;
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Scales position into the seek bar's range using double arithmetic, then
                // truncates. For example, with a max of 1000, position 30000 and duration 120000
                // give 250, and the same value is set on the thin bar. A duration of 0 or less
                // disables the seek bar instead of dividing.
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                bottomProgress.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            // Below 95 the percentage is multiplied by 10, so 40 percent gives a secondary
            // progress of 400 on both bars. From 95 up, each bar is filled to its own max.
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgress.setSecondaryProgress(percent * 10);
            }
        }

        // The time labels are updated even when duration is 0 and whether or not seekBar exists.
        if (totalTimeText != null)
            totalTimeText.setText(PlayerUtils.stringForTime(duration));
        if (currTimeText != null)
            currTimeText.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time label; setProgress calls from code return here.
        if (!fromUser) {
            return;
        }

        // Converts the thumb position back into a player position: with a duration of 120000 and a
        // max of 1000, progress 250 gives 30000. Only the label changes here; the seek itself
        // happens in onStopTrackingTouch.
        long newPosition = (long) (controlWrapper.getDuration() * progress / seekBar.getMax());
        if (currTimeText != null)
            currTimeText.setText(PlayerUtils.stringForTime((int) newPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking must be set before the drag continues so that setProgress(duration, position) stops
        // overwriting the thumb.
        seeking = true;
        // Stopping progress updates and the fade-out keeps the bar still and visible during the
        // drag.
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek via seekTo runs before seeking is cleared, so the next progress update comes
        // from the new position.
        long newPosition = (long) (controlWrapper.getDuration() * seekBar.getProgress() / this.seekBar.getMax());
        controlWrapper.seekTo((int) newPosition);
        seeking = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }

    /**
     * 横竖屏切换
     */
    private void requestFullScreen() {
        // Looks up the hosting Activity and hands it to toggleFullScreen on the wrapper.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        controlWrapper.toggleFullScreen(activity);
    }

    /**
     * Read only by later callbacks; it does not change which bar is visible now.
     */
    public void setBottomProgressEnabled(boolean enabled) {
        bottomProgressEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because this class is the click listener for both buttons.
        if (v.getId() == R.id.fullscreen) {
            requestFullScreen();
        }else if(v.getId() == R.id.iv_play){
            controlWrapper.togglePlay();
        }
    }

    /**
     * Layout inflated by every constructor; a subclass may return another layout with the same
     * ids.
     */
    protected int getLayoutId() {
        return R.layout.dkplayer_vod_control;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }
}

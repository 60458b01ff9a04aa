/*
 * Extends the gesture controller with a lock button, a loading indicator with a live network-speed
 * text, and a fixed set of components built by setupControls. The chained setters store the title,
 * scale type, back visibility, thumbnail, share listener and the flag passed to setEnableInNormal.
 * addControlViews reads them once while building the complete, error, prepare, title, bottom-bar
 * and gesture views, so the setters must be called before setupControls. Play-state callbacks
 * drive the loading indicator and a speed poll on the VideoView. While locked, a back press only
 * shows the controls and a tip.
 */
package com.taltevan.base.dk_video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.taltevan.base.R;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 视频通用控制器
 * <p>
 * 1. 加载时显示实时网速
 * <p>
 * 2. 视频显示分享,设置
 * <p>
 * 3. 添加锁屏功能，全面屏设备底部适配;
 */

public class HaoOuBaVideoController extends GestureVideoController {

    /**
     * 锁定按钮
     */
    protected ImageView lockButton;

    /**
     * 加载中
     */
    protected ProgressBar loadingBar;

    /**
     * Created by addControlViews and null before setupControls, which is why setTitle checks it.
     */
    private CustomTitleView titleView;
    /**
     * 视频分享监听器
     */
    private ShareListener shareListener;

    /**
     * 实时网速文本
     */
    protected TextView networkSpeedText;


    /**
     * The current speed-polling subscription, or null before the first startSpeedMonitor.
     */
    private Disposable speedDisposable;

    /**
     * Default title passed to the title view unless setVideoTitle replaces it before
     * setupControls.
     */
    private String videoTitle = "视频";


    /**
     * 封面图
     */
    @DrawableRes
    private int thumbResId = 0;

    /**
     * 后退按钮能否显示
     */
    private boolean backVisible = true;

    /**
     * 传给 setEnableInNormal 的值，默认开启
     */
    private boolean enableInNormal = true;


    /**
     * Assigned only by the two-argument constructor, then handed to the title view and read by the
     * speed poll.
     */
    private VideoView videoView;


    /**
     * 屏幕缩放类型，默认 SCALE_MATCH
     */
    private VideoScaleType scaleType = VideoScaleType.SCALE_MATCH;


    /**
     * Delegation runs the superclass setup first, so videoView is still null during it and is
     * assigned only afterwards.
     */
    public HaoOuBaVideoController(@NonNull Context context, @NonNull VideoView videoView) {
        this(context, null, 0);
        this.videoView =videoView;
    }

    public HaoOuBaVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        lockButton = findViewById(R.id.lock);
        loadingBar = findViewById(R.id.loading);
        networkSpeedText=findViewById(R.id.tv_network_speed);
        // The lock button toggles the lock through the wrapper; the resulting onLockStateChanged
        // callback updates its selected state.
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.toggleLockState();
            }
        });
    }

    @Override
    protected void onLockStateChanged(boolean isLocked) {
        if (isLocked) {
            lockButton.setSelected(true);
        } else {
            lockButton.setSelected(false);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean show, Animation anim) {
        if (mControlWrapper.isFullScreen()) {
            if (show) {
                // The lock button is only animated in when it was GONE, so repeated show calls do
                // not restart the animation. Outside isFullScreen() the lock button is left untouched.
                if (lockButton.getVisibility() == GONE) {
                    lockButton.setVisibility(VISIBLE);
                    if (anim != null) {
                        lockButton.startAnimation(anim);
                    }
                }
            } else {
                lockButton.setVisibility(GONE);
                if (anim != null) {
                    lockButton.startAnimation(anim);
                }
            }
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);

        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                // Leaving full screen resets this controller to fill its parent and hides the lock button.
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                lockButton.setVisibility(GONE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                // Entering full screen shows the lock button only if the controls are showing at
                // that moment.
                if (isShowing()) {
                    lockButton.setVisibility(VISIBLE);
                } else {
                    lockButton.setVisibility(GONE);
                }
                break;
        }

        // Without an activity, the lock button's margins are left unchanged.
        if (mActivity == null) return;
        if (hasCutout()) {
            int orientation = mActivity.getRequestedOrientation();
            // pad is the value PlayerUtils.dp2px returns for 24. Landscape adds the cutout height on both
            // sides, while portrait and reverse landscape use pad alone.
            int pad = com.dueeeke.videoplayer.util.PlayerUtils.dp2px(getContext(), 24);
            // For example, with pad 72 and a cutout height of 80, landscape margins become 152 on
            // both the left and the right.
            int cutoutHeight = getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((FrameLayout.LayoutParams) lockButton.getLayoutParams()).setMargins(pad, 0, pad, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((FrameLayout.LayoutParams) lockButton.getLayoutParams()).setMargins(pad + cutoutHeight, 0, pad + cutoutHeight, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ((FrameLayout.LayoutParams) lockButton.getLayoutParams()).setMargins(pad, 0, pad, 0);
            }
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Preparing and buffering start the speed monitor, and the other states listed stop it.
        // Playback completed hides the indicators but leaves the monitor as it is.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERED:
                loadingBar.setVisibility(GONE);
                networkSpeedText.setVisibility(GONE);
                stopSpeedMonitor();
                break;
            case VideoView.STATE_IDLE:
                // Idle clears the lock selection but, unlike completion, leaves the lock button's
                // visibility unchanged.
                lockButton.setSelected(false);
                loadingBar.setVisibility(GONE);
                networkSpeedText.setVisibility(GONE);
                stopSpeedMonitor();
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_BUFFERING:
                loadingBar.setVisibility(VISIBLE);
                networkSpeedText.setVisibility(VISIBLE);
                startSpeedMonitor();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                loadingBar.setVisibility(GONE);
                networkSpeedText.setVisibility(GONE);
                lockButton.setVisibility(GONE);
                lockButton.setSelected(false);
                break;
        }
    }

    /**
     * Replaces any running poll with a new one that emits at once and then every 500 ms. Each tick
     * reads videoView.getTcpSpeed() and divides it by 1024 with integer division, and the text is
     * set on the main thread. So 5120 shows as 5 KB/S and 1000 shows as 0 KB/S.
     */
    private void startSpeedMonitor(){
       stopSpeedMonitor();
       speedDisposable= Observable.interval(0,500, TimeUnit.MILLISECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        long speed = videoView.getTcpSpeed();

                        String speedString;
                        if (speed == 0) {
                          speedString = "0";
                        } else {
                          speedString = String.valueOf(speed / 1024);
                        }
                        return speedString;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception{
                        networkSpeedText.setText(s+" KB/S");
                    }
                });
    }

    /**
     * Does nothing when no subscription exists or it is already disposed. The field keeps the
     * disposed object until the next start.
     */
    private void stopSpeedMonitor(){
        if (speedDisposable!=null) {
            if (!speedDisposable.isDisposed()) {
                speedDisposable.dispose();
            }
        }
    }

    /**
     * 根据参数构建控制器
     */
    private void addControlViews() {

        // Each call creates new component instances from the stored settings and adds them in the
        // order complete, error, prepare, title, bottom bar, gesture. titleView is replaced by the
        // new title view.
        CustomCompleteView customCompleteView = new CustomCompleteView(getContext());
        customCompleteView.setBackVisiable(backVisible);

        CustomErrorView customErrorView = new CustomErrorView(getContext());
        customErrorView.setBackVisiable(backVisible);

        CustomPrepareView customPrepareView = new CustomPrepareView(getContext());
        customPrepareView.setClickStart();
        customPrepareView.setBackVisiable(backVisible);

        // 0 means no thumbnail was set, so the prepare view's thumb is left as inflated.
        if (thumbResId != 0) {
            ImageView thumb = customPrepareView.findViewById(R.id.thumb);
            thumb.setBackgroundResource(thumbResId);
        }

        titleView = new CustomTitleView(getContext());
        titleView.setTitle(videoTitle);
        // The VideoView is set before setVideoScaleType because that method calls it immediately.
        titleView.setVideoView(videoView);
        titleView.setBackVisiable(backVisible);
        titleView.setVideoScaleType(scaleType);
        // Without a listener, the share button's visibility is not touched.
        if (shareListener != null) {
            titleView.setVideoShareListener(shareListener);
        }


        CustomVodControlView customVodControlView = new CustomVodControlView(getContext());
        CustomGestureView customGestureView = new CustomGestureView(getContext());

        addControlComponent(customCompleteView, customErrorView, customPrepareView, titleView, customVodControlView, customGestureView);
        // Applied after the components are added, using the flag stored by setEnableInNormal2.
        setEnableInNormal(enableInNormal);
    }

    /**
     * Takes effect only after setupControls; before that, use setVideoTitle, which the build step
     * reads.
     */
    public void setTitle(String videoTitle) {
        if (titleView != null)
            titleView.setTitle(videoTitle);
    }

    /**
     * Like the other chained setters, this only stores the value for the next setupControls call.
     */
    public HaoOuBaVideoController setScaleType(VideoScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public HaoOuBaVideoController setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public HaoOuBaVideoController setBackVisible(boolean visible) {
        backVisible = visible;
        return this;
    }

    public HaoOuBaVideoController setThumbResId(@DrawableRes int thumbResId) {
        this.thumbResId = thumbResId;
        return this;
    }

    public HaoOuBaVideoController setShareListener(ShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    /**
     * Stores the value that addControlViews passes to setEnableInNormal.
     */
    public HaoOuBaVideoController setEnableInNormal2(boolean enableInNormal) {
        this.enableInNormal = enableInNormal;
        return this;
    }


    /**
     * Builds and adds the control components; call it after the chained setters, on an instance
     * made with the two-argument constructor.
     */
    public void setupControls() {
        addControlViews();
    }

    @Override
    public boolean onBackPressed() {
        // When isLocked() is true the back press is consumed: show() runs and the lock tip is shown.
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        // With isFullScreen() true, stopFullScreen() decides whether the press is handled. Otherwise the
        // superclass handles it.
        if (mControlWrapper.isFullScreen()) {
            return stopFullScreen();
        }
        return super.onBackPressed();
    }
}

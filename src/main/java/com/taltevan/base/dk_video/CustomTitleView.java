/*
 * Builds the top overlay of the player: the title text, the back and share buttons, and a settings
 * panel whose radio groups change playback speed and screen scale on the VideoView. As an
 * IControlComponent it gets the ControlWrapper through attach. It reacts to the controller's
 * visibility, play-state, player-mode and lock callbacks. It hides itself in the idle, preparing,
 * prepared, completed, error and abort states, and pads the title row around a display cutout. The
 * back button and onPlayerStateChanged both read the wrapper, so attach must run before either is
 * used.
 */
package com.taltevan.base.dk_video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dueeeke.videoplayer.util.PlayerUtils;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.taltevan.base.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * Title bar overlay for the player. It starts hidden and is shown or hidden by the state callbacks
 * from the controller. setVideoView must be called before any speed or ratio button is checked,
 * because those listeners call videoView directly.
 */
public class CustomTitleView extends FrameLayout implements IControlComponent {

    private TextView titleView;
    private ImageView backButton;

    /**
     * Set by attach. The back button and onPlayerStateChanged read it, so both need attach to have
     * run first.
     */
    private ControlWrapper controlWrapper;

    /**
     * Set only through setVideoView. The speed and ratio listeners and setVideoScaleType all call
     * it directly.
     */
    private com.dueeeke.videoplayer.player.VideoView videoView;
    /**
     * Starts true and is changed by setBackVisiable. onPlayerStateChanged reads it to decide
     * whether to hide the back button outside full screen.
     */
    private boolean backVisible=true;


    //   video settings
    private ImageView settingButton;
    /**
     * Settings panel: settingButton opens it, and a click delivered to the panel itself closes it.
     */
    private LinearLayout videoSettingLayout;

    private RadioGroup speedGroup;

    /**
     * setVideoScaleType also checks these buttons from code, which fires the group listener
     * whenever the checked button changes.
     */
    private RadioGroup screenRatioGroup;
    private RadioButton ratioOneButton;
    private RadioButton ratioTwoButton;
    private RadioButton ratioThreeButton;


    // title bars
    private LinearLayout titleContainer;
    /**
     * setVideoShareListener makes it visible; no other code here changes its visibility.
     */
    private ImageView shareButton;


    public CustomTitleView(@NonNull Context context) {
        super(context);
        // Starts hidden. It only appears once onVisibilityChanged or onLockStateChanged sets it
        // visible, or onPlayerStateChanged(PLAYER_FULL_SCREEN) does so when isShowing() is true and isLocked() is false.
        setVisibility(View.GONE);
        // Inflates with attachToRoot set to true, so the layout's children become children of this
        // view and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_title, this, true);
        titleContainer = findViewById(R.id.title_container);

        videoSettingLayout =  findViewById(R.id.ll_video_setting);
        settingButton = findViewById(R.id.img_setting);
        shareButton=findViewById(R.id.img_share);
        backButton = findViewById(R.id.img_back);
        titleView = findViewById(R.id.tv_title);
        speedGroup = findViewById(R.id.rg_spped);

        ratioOneButton = findViewById(R.id.rb_screen_ratio_one);
        ratioTwoButton = findViewById(R.id.rb_screen_ratio_two);
        ratioThreeButton = findViewById(R.id.rb_screen_ratio_three);
        screenRatioGroup = findViewById(R.id.rg_screen_ratio);
        // The listeners are registered last because they are set on the views looked up just
        // above, and calling this earlier would reach unassigned fields.
        initListeners();
    }



    /**
     * Same setup as the one-argument constructor, used when the view is inflated with XML
     * attributes.
     */
    public CustomTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_title, this, true);
        titleContainer = findViewById(R.id.title_container);

        videoSettingLayout =  findViewById(R.id.ll_video_setting);
        settingButton = findViewById(R.id.img_setting);
        shareButton=findViewById(R.id.img_share);
        backButton = findViewById(R.id.img_back);
        titleView = findViewById(R.id.tv_title);
        speedGroup = findViewById(R.id.rg_spped);

        ratioOneButton = findViewById(R.id.rb_screen_ratio_one);
        ratioTwoButton = findViewById(R.id.rb_screen_ratio_two);
        ratioThreeButton = findViewById(R.id.rb_screen_ratio_three);
        screenRatioGroup = findViewById(R.id.rg_screen_ratio);
        initListeners();
    }


    /**
     * Same setup again, with a default style attribute passed on to FrameLayout.
     */
    public CustomTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_title, this, true);
        titleContainer = findViewById(R.id.title_container);

        videoSettingLayout =  findViewById(R.id.ll_video_setting);
        settingButton = findViewById(R.id.img_setting);
        shareButton=findViewById(R.id.img_share);
        backButton = findViewById(R.id.img_back);
        titleView = findViewById(R.id.tv_title);
        speedGroup = findViewById(R.id.rg_spped);

        ratioOneButton = findViewById(R.id.rb_screen_ratio_one);
        ratioTwoButton = findViewById(R.id.rb_screen_ratio_two);
        ratioThreeButton = findViewById(R.id.rb_screen_ratio_three);
        screenRatioGroup = findViewById(R.id.rg_screen_ratio);
        initListeners();
    }

    /**
     * Wires the settings toggle, the speed and ratio groups and the back button. Each handler runs
     * later on a click, so the fields it reads (videoView, controlWrapper) only need to be set by
     * then.
     */
    private void initListeners(){

        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSettingLayout.setVisibility(View.VISIBLE);
            }
        });

        videoSettingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSettingLayout.setVisibility(View.GONE);
            }
        });

        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the five speed buttons to 0.5, 0.75, 1, 1.25 and 1.5 times. Any other id,
                // such as -1 when the group is cleared, leaves the speed unchanged.
                if (checkedId == R.id.rb_spped_one){
                    videoView.setSpeed(0.5f);
                }else if(checkedId == R.id.rb_spped_two){
                    videoView.setSpeed(0.75f);
                }else if(checkedId == R.id.rb_spped_three){
                    videoView.setSpeed(1f);
                }else if(checkedId == R.id.rb_spped_four){
                    videoView.setSpeed(1.25f);
                }else if(checkedId == R.id.rb_spped_five){
                    videoView.setSpeed(1.5f);
                }
            }
        });

        screenRatioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The three ratio buttons set the default, match-parent and centre-crop scales on the VideoView.
                if (checkedId == R.id.rb_screen_ratio_one){
                    videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
                }else if(checkedId == R.id.rb_screen_ratio_two){
                    videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
                }else if(checkedId == R.id.rb_screen_ratio_three){
                    videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if no Activity can be reached from this view's context. When isFullScreen() is
                // true, it forces portrait and calls stopFullScreen() instead of closing the activity.
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity == null) return;
                if (controlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controlWrapper.stopFullScreen();
                } else {
                    activity.finish();
                }
            }
        });

    }

    /**
     * title
     *
     * @param title
     */
    public void setTitle(String title) {
        // Replaces the text at once; HaoOuBaVideoController.setTitle forwards here once this view
        // exists.
        titleView.setText(title);
    }

    /**
     * The flag is kept so that onPlayerStateChanged() can hide the back button again after leaving full screen.
     */
    public void setBackVisiable(boolean visiable){
        this.backVisible =visiable;
        // Also applied at once, so the button matches the flag before any player-mode callback
        // arrives.
        backButton.setVisibility(backVisible ? VISIBLE : GONE);
    }

    /**
     * Sets the scale on videoView and checks the matching ratio button so the panel shows the
     * current choice. If that button was not already checked, the ratio listener fires and sets
     * the same scale a second time. For example, SCALE_CENTER checks the third button and applies
     * SCREEN_SCALE_CENTER_CROP.
     */
    public void setVideoScaleType(VideoScaleType scaleType){
        switch (scaleType){
            case SCALE_ADAPT:
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
                ratioOneButton.setChecked(true);
                break;
            case SCALE_MATCH:
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
                ratioTwoButton.setChecked(true);
                break;
            case SCALE_CENTER:
                ratioThreeButton.setChecked(true);
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
                break;
        }
    }

    public void setVideoView(com.dueeeke.videoplayer.player.VideoView videoView){
        this.videoView=videoView;
    }


    /**
     * Shows the share button and binds its click to listener.shareClick(). Calling this again
     * replaces the earlier listener.
     */
    public void setVideoShareListener(final ShareListener listener) {
        shareButton.setVisibility(VISIBLE);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareClick();
            }
        });

    }

    /**
     * Toggles only titleContainer, not this whole view. When an animation is given, it is attached
     * with setAnimation in both directions.
     */
    private void animateTitleBar(final boolean show, Animation animation) {
        if (show) {
            titleContainer.setVisibility(VISIBLE);
            if (animation != null) {
                titleContainer.setAnimation(animation);
            }
        } else {
            titleContainer.setVisibility(GONE);
            if (animation != null) {
                titleContainer.setAnimation(animation);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // The outer view is set visible even when hiding, because hiding is done on
        // titleContainer. This also undoes a GONE set by onPlayStateChanged or onLockStateChanged.
        setVisibility(VISIBLE);
        animateTitleBar(isVisible, anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // States not listed, such as playing, paused or buffering, leave the current visibility as
        // it is.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
        }
    }



    @Override
    public void onPlayerStateChanged(int playerState) {
        // In full screen the back button is shown even if setBackVisiable(false) was called. In every
        // other state it is hidden only when backVisible is false.
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            if (controlWrapper.isShowing() && !controlWrapper.isLocked()) {
                setVisibility(VISIBLE);
            }
            backButton.setVisibility(VISIBLE);
            titleView.setSelected(true);
        } else {
            if (!backVisible)
                backButton.setVisibility(GONE);
            titleView.setSelected(false);
        }
        // Cutout padding needs an Activity to read the requested orientation. Without one, the
        // method stops after the back-button and title updates.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) return;
        // Portrait clears the padding. Landscape pads the left edge by the cutout height and
        // reverse landscape pads the right edge, so a cutout height of 80 in landscape gives
        // padding (80, 0, 0, 0). Any other requested orientation keeps the previous padding.
        if (controlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                titleContainer.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                titleContainer.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                titleContainer.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the whole title bar. Unlocking shows it again whatever the controller's
        // showing state is.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Progress updates are not used by the title bar.
     */
    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        // Stores the wrapper used by the back button and by onPlayerStateChanged; controlWrapper
        // is null until this runs.
        this.controlWrapper = controlWrapper;
    }
}

/*
 * Builds a settings popup that offers three text sizes, a day/night switch and a day/night
 * suggestion entry, and reports each choice through SettingsListener. The constructor inflates
 * question_setup_pop and runs init, which applies the stored font scale, wires the click handlers
 * and sets the switch from the stored night-mode flag. Only after that is the content wrapped in
 * the inner PopupWindow, which is the window that showAsDropDown and dismiss act on. A text-size
 * click recolors the options, notifies the listener and stores the size under "TextSize". A switch
 * click swaps the skin, notifies the listener, flips the stored flag and closes the popup.
 */
package com.gardenia.eduol.ui.dialog;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.util.SettingsPrefs;
import skin.support.SkinCompatManager;

/**
 * 设置Popupwindow
 */

public class SettingsPopupWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View contentView;
    private RelativeLayout dayNightSuggestLayout;
    private Switch dayNightSwitch;
    private TextView textSize15View, textSize18View, textSize20View;
    private AppCompatActivity activity;
    private SettingsListener listener;
    /**
     * Assigned by applyTextScale during construction; updateTextSizeSelection reads its colors
     * from it.
     */
    private Resources resources;
    /**
     * Inner window that is actually displayed; show and dismiss here go through it rather than
     * through this object's own window.
     */
    private PopupWindow popupWindow;


    /**
     * onTextSizeChanged receives the chosen size in sp (15, 18 or 20), onDayNightSuggest fires
     * just before the popup closes, and onNightModeChanged receives the new mode.
     */
    public interface SettingsListener {
        void onTextSizeChanged(int newSizeSp);

        void onDayNightSuggest();

        void onNightModeChanged(boolean isNight);
    }

    public SettingsPopupWindow(AppCompatActivity activity, SettingsListener listener) {
        this.activity = activity;
        this.listener = listener;
        contentView = LayoutInflater.from(activity).inflate(R.layout.question_setup_pop, null);
        init();
        // Created after init, so the content already has its handlers and switch state;
        // WRAP_CONTENT sizes the popup to the inflated layout.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点返回键和点外边可以关闭窗口,root layout需要设置background为透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
    }

    private void init() {

        // Runs first so that resources is set and the stored font scale is in the configuration
        // before the views are looked up.
        applyTextScale();
        dayNightSuggestLayout = (RelativeLayout) contentView.findViewById(R.id.day_night_suggest_rl);
        dayNightSuggestLayout.setOnClickListener(this);

        textSize15View = (TextView) contentView.findViewById(R.id.cur_text_size_15);
        textSize18View = (TextView) contentView.findViewById(R.id.cur_text_size_18);
        textSize20View = (TextView) contentView.findViewById(R.id.cur_text_size_20);
        textSize15View.setOnClickListener(this);
        textSize18View.setOnClickListener(this);
        textSize20View.setOnClickListener(this);

        dayNightSwitch = (Switch) contentView.findViewById(R.id.day_night_switch_btn);
        dayNightSwitch.setOnClickListener(this);
        // The switch only has a click listener, so setting its checked state here does not run
        // toggleNightMode.
        if (SettingsPrefs.getInstance().isNightMode()) {
            dayNightSwitch.setChecked(true);
        } else {
            dayNightSwitch.setChecked(false);
        }
    }

    @Override
    public void dismiss() {
        // Guarded so that calling dismiss on a popup that is already closed does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup,
        // which also relies on the transparent background set in the constructor; the y offset of
        // -30 px lifts it over the anchor's lower edge.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(anchor, 0, -30);
        popupWindow.update();
        super.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_night_suggest_rl:
                listener.onDayNightSuggest();
                dismiss();
                break;
            case R.id.cur_text_size_15:
                // Indexes 0, 1 and 2 map to 15, 18 and 20 sp; each case highlights the option,
                // then notifies the listener, then stores the size.
                updateTextSizeSelection(0);
                listener.onTextSizeChanged(15);
                SettingsPrefs.saveInt("TextSize",15);
                break;
            case R.id.cur_text_size_18:
                updateTextSizeSelection(1);
                listener.onTextSizeChanged(18);
                SettingsPrefs.saveInt("TextSize",18);
                break;
            case R.id.cur_text_size_20:
                updateTextSizeSelection(2);
                listener.onTextSizeChanged(20);
                SettingsPrefs.saveInt("TextSize",20);
                break;
            case R.id.day_night_switch_btn:
                toggleNightMode();
                break;
            default:
                break;
        }
    }

    /**
     * Takes its direction from the stored flag, not from the switch state. Going to night, it
     * saves the current skin name first so it can be restored later. Going back to day, it reloads
     * that saved name.
     */
    public void toggleNightMode() {
        if (!SettingsPrefs.getInstance().isNightMode()) {
//保存当前皮肤
            SettingsPrefs.getInstance().putSavedSkin(SkinCompatManager.getInstance().getCurSkinName()).apply();
            SkinCompatManager.getInstance().loadSkin("night.skin");
            listener.onNightModeChanged(true);
        } else {
//切换为保存的皮肤
            SkinCompatManager.getInstance().loadSkin(SettingsPrefs.getInstance().getSavedSkin());
            // The white skin only stands in when no skin of the user's was saved.
            if (SettingsPrefs.getInstance().getSavedSkin().isEmpty()) {
                SkinCompatManager.getInstance().loadSkin("white.skin");
            }
            listener.onNightModeChanged(false);
        }
        // Flipped only after the branch above, which must read the old value; e.g. a stored false
        // loads the night skin and then stores true.
        SettingsPrefs.getInstance().putNightMode(!SettingsPrefs.getInstance().isNightMode()).apply();
        dismiss();

    }

    /**
     * Gives the chosen option the edu_fbu_text color and the other two edu_fbu_message; an index
     * outside 0–2 changes no colors but still refreshes the popup.
     */
    public void updateTextSizeSelection(int index) {
        switch (index) {
            case 0:
                textSize15View.setTextColor(resources.getColor(R.color.edu_fbu_text));
                textSize18View.setTextColor(resources.getColor(R.color.edu_fbu_message));
                textSize20View.setTextColor(resources.getColor(R.color.edu_fbu_message));
                break;
            case 1:
                textSize15View.setTextColor(resources.getColor(R.color.edu_fbu_message));
                textSize18View.setTextColor(resources.getColor(R.color.edu_fbu_text));
                textSize20View.setTextColor(resources.getColor(R.color.edu_fbu_message));
                break;
            case 2:
                textSize15View.setTextColor(resources.getColor(R.color.edu_fbu_message));
                textSize18View.setTextColor(resources.getColor(R.color.edu_fbu_message));
                textSize20View.setTextColor(resources.getColor(R.color.edu_fbu_text));
                break;
            default:
                break;
        }
        popupWindow.update();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        toggleNightMode();
    }

    public void applyTextScale() {
        resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Writes the value stored under "TStype" into the activity's Resources configuration, so
        // the scale reaches the activity as well as this popup; at 1.2, 15 sp text renders like 18
        // sp.
        float newSize = SettingsPrefs.getFloat("TStype");
        configuration.fontScale = newSize;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, metrics);
    }
}

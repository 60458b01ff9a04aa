/*
 * Shows a full-screen drop-down menu of strings. init inflates one row per string into
 * itemContainer and builds the inner PopupWindow that does the displaying; showAsDropDown places
 * it under the anchor and dims the activity window to half alpha. Choosing a row highlights it,
 * reports the string and then onMenuDismissed, and closes the menu; tapping the backdrop or
 * calling dismiss reports onMenuDismissed and closes. The inner window's dismiss listener restores
 * full alpha on every close path.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;

import java.util.List;

public class CategoryPopupMenu extends PopupWindow{
    private PopupWindow popupWindow;
    LinearLayout itemContainer;

    private List<String> items;

    private OnStringSelectedListener listener;

    private Activity activity;

    public CategoryPopupMenu(Activity activity, List<String> items, OnStringSelectedListener listener) {
        super();
        this.activity = activity;
        // The listener is called without null checks on the click and dismiss paths, so it must be
        // non-null.
        init(items, listener);
    }

    private void init(List<String> items, OnStringSelectedListener listener) {
        this.items = items;

        this.listener = listener;

        View popUpView = LayoutInflater.from(activity).inflate(R.layout.popmenu,null);
        // The backdrop is the popup root, so a tap outside any row closes the menu.
        popUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    listener.onMenuDismissed();
                    popupWindow.dismiss();
                }
            }
        });
        itemContainer = (LinearLayout) popUpView.findViewById(R.id.cat_tomitem);
        // With a null or empty list no rows or window are built and popupWindow stays null.
        if (this.items != null && this.items.size() != 0) {
            for (int i = 0; i < this.items.size(); i++){
                LinearLayout tomItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.pomenu_item,null);
                TextView tomTxt = (TextView) tomItem.findViewById(R.id.cat_poptxt);
                ImageView tomNum = (ImageView) tomItem.findViewById(R.id.cat_poptxtnum);
                tomTxt.setId(i);
                tomTxt.setText(this.items.get(i));
                tomItem.setOnClickListener(new ItemClickListener(this.items.get(i), i));
                tomNum.setClickable(true);
                tomNum.setVisibility(View.GONE);
                itemContainer.addView(tomItem);
            }
            // Child 1 is the child a click on position 0 highlights, so the menu opens in that
            // state; with one row there is no child 1 and nothing is highlighted.
            if (itemContainer.getChildAt(1)!=null){
                itemContainer.getChildAt(1).setBackgroundResource(R.color.eduol_select_c);
            }
            this.popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setAnimationStyle(R.style.Popdownmuen);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
                    lp.alpha=1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
    }

    @Override
    public void showAsDropDown(View parent) {
        // deal with android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            // Fills the space under the anchor, e.g. a 1920-pixel-high display and an anchor
            // ending at 300 give 1620.
            int h = parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            this.popupWindow.setHeight(h);
            this.popupWindow.showAsDropDown(parent, 0, 0);
        } else {
            this.popupWindow.showAsDropDown(parent, 0, 0);
        }
        // These flags are set after showing; update() applies them to the window already on
        // screen.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.update();
        // The dismiss listener set in init undoes this dimming.
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=0.5f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            listener.onMenuDismissed();
            popupWindow.dismiss();
        }
    }

    class ItemClickListener implements View.OnClickListener{
        String item;
        int position = 0;
        public ItemClickListener(String item,int position) {
            this.item = item;
            this.position= position;
        }

        @Override
        public void onClick(View v) {

            // Child position+1 gets the selection color and every other child white, e.g. position
            // 2 highlights child 3.
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                if (position+1==i){
                    itemContainer.getChildAt(position+1).setBackgroundResource(R.color.eduol_select_c);
                }else{
                    itemContainer.getChildAt(i).setBackgroundResource(R.color.white);
                }
            }
            // onMenuDismissed fires here; the inner window is closed directly, so dismiss() does
            // not fire it again.
            listener.onItemSelected(item);
            listener.onMenuDismissed();
            popupWindow.dismiss();
        }

    }

    public interface OnStringSelectedListener{
        void onMenuDismissed();

        void onItemSelected(String item);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {

    }
}

/*
 * Shows a full-screen drop-down menu of courses, one inflated row per course labelled with its
 * name, through an inner PopupWindow that does the displaying. Building the menu already selects
 * the first course, so the listener gets onCourseSelected and onMenuDismissed from the
 * constructor. Choosing a row highlights it, reports the course then onMenuDismissed, and closes;
 * tapping the backdrop or calling dismiss reports onMenuDismissed and closes. Unlike the category
 * menu it leaves the activity window's alpha unchanged.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;

import java.util.List;

public class CoursePopupMenu extends PopupWindow{
    private PopupWindow popupWindow;
    LinearLayout itemContainer;

    private List<Course> courses;

    OnCourseSelectedListener listener;

    public CoursePopupMenu(Activity context, final List<Course> courses, OnCourseSelectedListener listener) {
        super();
        init(context, courses, listener);
    }

    private void init(Activity context, List<Course> courses, OnCourseSelectedListener listener) {
        this.courses = courses;

        // Must be assigned before the row loop, because selecting the first row calls the listener
        // during init.
        this.listener = listener;

        View popUpView = LayoutInflater.from(context).inflate(R.layout.popmenu,null);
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
        itemContainer = (LinearLayout)popUpView.findViewById(R.id.cat_tomitem);
        if (this.courses != null && this.courses.size() != 0) {
            for (int i = 0; i < this.courses.size(); i++){
                LinearLayout tomItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pomenu_item,null);
                TextView tomTxt = (TextView) tomItem.findViewById(R.id.cat_poptxt);
                ImageView tomNum = (ImageView) tomItem.findViewById(R.id.cat_poptxtnum);
                tomTxt.setId(i);
                tomTxt.setText(this.courses.get(i).getName());
                tomItem.setOnClickListener(new CourseItemClickListener(this.courses.get(i), i));
                tomNum.setClickable(true);
                tomNum.setVisibility(View.GONE);
                // Selects the first course during construction. The listener gets onCourseSelected
                // and onMenuDismissed before the menu is ever shown. Nothing is closed here
                // because popupWindow is still null.
                if (i == 0) {
                    // Runs before this row is added, so itemContainer has no children yet and the
                    // highlight loop changes nothing; the first row's highlight comes from the
                    // child-1 step after the loop.
                    new CourseItemClickListener(this.courses.get(0), 0).onClick(tomItem);
                }
                itemContainer.addView(tomItem);
            }
            // Child 1 is the child a click on position 0 highlights; with a single course there is
            // no child 1 and nothing is highlighted.
            if (itemContainer.getChildAt(1)!=null){
                itemContainer.getChildAt(1).setBackgroundResource(R.color.eduol_select_c);
            }
        }
        // Unlike the category menu, the window is built even for a null or empty list, showing
        // only the backdrop.
        this.popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setAnimationStyle(R.style.Popdownmuen);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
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
        // Set after showing; update() applies them to the window already on screen.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.update();
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            listener.onMenuDismissed();
            popupWindow.dismiss();
        }
    }

    class CourseItemClickListener implements View.OnClickListener{
        Course course;
        int position = 0;
        public CourseItemClickListener(Course course,int position) {
            this.course = course;
            this.position= position;
        }

        @Override
        public void onClick(View v) {

            // Child position+1 gets the selection color and every other child white, e.g. position
            // 0 highlights child 1.
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                if (position+1==i){
                    itemContainer.getChildAt(position+1).setBackgroundResource(R.color.eduol_select_c);
                }else{
                    itemContainer.getChildAt(i).setBackgroundResource(R.color.white);
                }
            }
            // onMenuDismissed fires here; the inner window is closed directly, so dismiss() does
            // not fire it again.
            listener.onCourseSelected(course);
            listener.onMenuDismissed();
            // Needed for the call made from init, which runs before the window exists.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

    }

    public interface OnCourseSelectedListener{
        void onMenuDismissed();

        void onCourseSelected(Course course);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {

    }
}

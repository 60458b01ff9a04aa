/*
 * Shows a full-screen picker where the user chooses which courses ("subjects") to follow, using a
 * ChannelTagView with a selected row and a group of unselected courses. The constructor inflates
 * the layout, sets up an inner PopupWindow, puts the content under a LoadSir loading state, and
 * then loadSubjects reads the saved names and the cached course list. fillChannels splits the
 * courses into selectedItems and unselectedItems, and setupChannelView wires the view's callbacks.
 * Each add or remove updates selectedItems, unselectedItems and selectedSubjects together and
 * writes selectedSubjects back under "SELECT_COURSE_SUBJECT". Closing the inner window notifies
 * the caller's listener and then posts a refresh event.
 */
package com.gardenia.eduol.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.CourseNew;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.widget.channeltagview.listener.OnBackFinishListener;
import com.gardenia.eduol.widget.channeltagview.listener.OnChannelItemClickListener;
import com.gardenia.eduol.widget.channeltagview.listener.OnUserActionListener;
import com.gardenia.eduol.widget.channeltagview.model.ChannelGroup;
import com.gardenia.eduol.widget.channeltagview.model.ChannelItem;
import com.gardenia.eduol.widget.channeltagview.view.ChannelTagView;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.ui.loadsir.LoadingCallback;
import com.taltevan.base.utils.ToastUtils2;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CourseFilterPopup extends PopupWindow {
    private DisplayMetrics metrics;
    private PopupWindow popupWindow;
    private Activity activity;
    /**
     * Caller's callback, of the nested OnDismissListener type, and may be null; it is invoked from
     * the inner window's dismiss listener before the refresh event is posted.
     */
    private OnDismissListener dismissListener;
    private LoadService loadService;
    private List<CourseNew> courses;
    /**
     * Tag view inside the inflated layout; its callbacks drive every later change to the three
     * item lists.
     */
    private ChannelTagView channelTagView;
    /**
     * Loaded from the string list stored under SELECT_COURSE_SUBJECT and written back there after
     * each change; entries are course names, not ids.
     */
    private List<String> selectedSubjects = new ArrayList<>();                       // 用户选中的专业或班型
    private ArrayList<ChannelItem> selectedItems = new ArrayList<>();                // 频道列表数据
    /**
     * Courses not chosen, matching the group the view shows; onAddChannel takes items out of here
     * and the remove callbacks put them back.
     */
    private ArrayList<ChannelItem> unselectedItems = new ArrayList<>();
    private ArrayList<ChannelGroup> channelGroups = new ArrayList<>();               // 频道分组

    /**
     * The content lives only in the inner popupWindow; the outer PopupWindow this class extends is
     * given no content view here.
     */
    public CourseFilterPopup(Activity activity) {
        super();
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.filter_sub_ppw, null);
        initPopup(activity, view);
        initLoadView(view);
        loadSubjects();
    }


    /**
     * Only the inner window is closed, and only while it is showing; closing it fires the listener
     * set in initPopup, which also posts the refresh event.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The flags are set before showAtLocation so the inner window opens focusable and closes on an
     * outside touch; it is placed at the bottom of the anchor's window, and the outer window is
     * then shown as a drop-down too.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        super.showAsDropDown(anchor);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }

    @SuppressLint("ResourceAsColor")
    private void initPopup(Activity activity, View view) {
        WindowManager manager = activity.getWindowManager();
        metrics =new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);

        // Sized to fill the screen rather than wrap the layout.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

         /*自定义动画显示效果*/
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.eduol_select_teach)));

        // Qualified because inside this class the simple name OnDismissListener means the nested
        // interface declared at the end.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Posted on every close, whether or not the selection changed, so subscribers can
                // reload the chosen subjects; it runs after the caller's listener.
                EventBus.getDefault().post(new MessageEvent("SELECT_COURSE_SUBJECT_REFRESH"));
            }
        });
    }

    private void initLoadView(View view) {

        courses = new ArrayList<>();
        channelTagView = (ChannelTagView) view.findViewById(R.id.pop_channel_tag_view);
        // Wraps the ll_view container so the loading and empty layouts replace it; a reload shows
        // loading again and re-reads the cache.
        loadService = LoadSir.getDefault().register(view.findViewById(R.id.ll_view), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                loadSubjects();
            }
        });
        // Starts in the loading state; the constructor's loadSubjects call then replaces it with
        // the content or the empty layout, since both reads return their values directly.
        loadService.showCallback(LoadingCallback.class);
    }

    private void loadSubjects() {
        // Replaces the field, so fillChannels compares against the saved selection rather than the
        // initial empty list.
        selectedSubjects = SpUtils.getStringList(activity, "SELECT_COURSE_SUBJECT");
        courses = AppCacheHelper.getInstance().getCourseNewList();
        // A null or empty cache shows the empty layout and leaves the tag view unfilled.
        if (courses != null && courses.size() >0) {
            loadService.showSuccess();
            fillChannels();
        } else {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    private void fillChannels() {
        // 填充用户选中的班型或专业
        if (courses != null && courses.size() > 0) {
            ChannelGroup group = new ChannelGroup();
            group.groupName = "推荐专业";
            int i = 0;
            for (CourseNew bo : courses) {
                ChannelItem item = new ChannelItem();
                // Post-increment: the first course gets position 0 and leaves i at 1, which is
                // what the i == 1 test below detects.
                item.position = i++;
                item.channelId = bo.getId();
                item.name = bo.getName();
                item.groupName = "推荐专业";

                // With a saved selection, courses are matched by name; selected ones go only to
                // selectedItems and never into the group, so the group lists just the unselected
                // courses.
                if (selectedSubjects != null && selectedSubjects.size() > 0) {
                    if (selectedSubjects.indexOf(bo.getName()) != -1) {  // 在选中的专业中
                        selectedItems.add(item);
                    } else {
                        unselectedItems.add(item);
                        group.addChannel(item);
                    }
                } else {
                    // With no saved selection, the first course becomes selected and is saved at
                    // once; for example, courses A, B, C give selected [A], group [B, C] and a
                    // stored list of [A].
                    if (i == 1) {
                        selectedItems.add(item);
                        selectedSubjects.add(item.name);
                        SpUtils.putStringList(activity, "SELECT_COURSE_SUBJECT", selectedSubjects);
                    } else {
                        unselectedItems.add(item);
                        group.addChannel(item);
                    }
                }
            }
            // One group holds all unselected courses under a single heading.
            channelGroups.add(group);
        }
        setupChannelView();
    }

    private void setupChannelView() {
        channelTagView.setEditMode(false);
        // Added and unadded items both get the same circle badge, a dismissed badge is hidden, and
        // both badge-click handlers return false without doing anything else.
        channelTagView.initChannels(selectedItems, channelGroups, true, new ChannelTagView.BadgeStateListener() {
            @Override
            public void onAddedBadge(BGABadgeTextView badgeTextView, int position) {
                //显示圆点
                badgeTextView.showCirclePointBadge();
            }

            @Override
            public void onUnaddedBadge(BGABadgeTextView badgeTextView, int position) {
                badgeTextView.showCirclePointBadge();
            }

            @Override
            public void onBadgeDismiss(BGABadgeTextView badgeTextView, int position) {
                //徽章消失
                badgeTextView.hiddenBadge();
            }

            @Override
            public boolean onAddedBadgeClick(BGABadgeTextView badgeTextView, int position) {
                return false;
            }

            @Override
            public boolean onUnaddedBadgeClick(BGABadgeTextView badgeTextView, int position) {
                return false;
            }
        });
        // Adding appends the item to selectedItems and its name to selectedSubjects, then saves,
        // so the selected row and the stored list keep the order of insertion.
        channelTagView.setOnChannelItemClicklistener(new OnChannelItemClickListener() {
            @Override
            public void onAddChannel(View view, int position) {
                BGABadgeTextView itemTv = (BGABadgeTextView) view.findViewById(R.id.item_tv);
                String name = null;
                if (itemTv != null && itemTv.getText() != null) {
                    name = itemTv.getText().toString();
                }
                ChannelItem item = null;
                // The tapped item is resolved by its label, and the last name match wins. It leaves
                // unselectedItems; the index position is used for that only when no label matches.
                if (name != null && unselectedItems != null && !unselectedItems.isEmpty()) {
                    for (ChannelItem channelItem : unselectedItems) {
                        if (channelItem != null && channelItem.name != null) {
                            if (name.equals(channelItem.name)) {
                                item = channelItem;
                            }
                        }
                    }
                }
                // With no label match, position must be a valid index into unselectedItems, or
                // remove throws.
                if (item == null) {
                    item = unselectedItems.remove(position);
                } else {
                    unselectedItems.remove(item);
                }
                selectedItems.add(item);
                selectedSubjects.add(item.name);
                SpUtils.putStringList(activity, "SELECT_COURSE_SUBJECT", selectedSubjects);
            }

            @Override
            public void onRemoveChannel(View view, int position) {
                // position indexes selectedItems; the item moves to the end of unselectedItems,
                // and only the first equal name is removed from selectedSubjects.
                ChannelItem item = selectedItems.remove(position);
                unselectedItems.add(item);
                selectedSubjects.remove(item.name);
                SpUtils.putStringList(activity, "SELECT_COURSE_SUBJECT", selectedSubjects);
            }

            @Override
            public void onChannelClick(View view, int position) {

            }
        });
        channelTagView.setUserActionListener(new OnUserActionListener() {
            @Override
            public void onItemMoved(int from, int to, ArrayList<ChannelItem> channels) {
                // Mirrors the view's new order into selectedItems; selectedSubjects and the stored
                // list are not rewritten here.
                selectedItems.clear();
                selectedItems.addAll(channels);

            }

            @Override
            public void onItemDeleted(int position, View view, ArrayList<ChannelItem> deletedList, ArrayList<ChannelItem> unselectedList) {
                // The removed item is taken from selectedItems by position, while unselectedItems
                // is replaced wholesale with the view's own list.
                ChannelItem item = selectedItems.remove(position);
                unselectedItems.clear();
                unselectedItems.addAll(unselectedList);
                selectedSubjects.remove(item.name);
                SpUtils.putStringList(activity, "SELECT_COURSE_SUBJECT", selectedSubjects);
            }
        });
        channelTagView.setBackFinishListener(new OnBackFinishListener() {
            @Override
            public void onBackFinish() {
                // Closing the inner window here also runs the dismiss listener and posts the
                // refresh event.
                popupWindow.dismiss();
            }

            @Override
            public void onLastItem() {
                // A short toast saying this is already the last one.
                ToastUtils2.showShort("已经是最后一个了");
            }
        });
    }


    /**
     * Callback for when the picker closes, set through setDismissListener.
     */
    public interface OnDismissListener {
        public void onDismiss();
    }
}

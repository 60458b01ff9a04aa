/*
 * Fills a class detail screen from five independent requests: packages, course sets, live lessons,
 * rated comments and subcourse comments. Each has its own LoadService, which reruns the same load
 * method on retry, and a matching loaded or failed callback. HomePresenter serves packages and
 * sets, VideoCoursePresenter the lessons, and TestBankPresenter both comment lists. The subcourse
 * comments depend on the sets: onCourseSetsLoaded stores courseId and only then calls
 * loadComments. The shared fields item, selected and order tie the sections to the buy button, the
 * locked-lesson dialog and the renewal popup.
 */
package com.gardenia.eduol.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseWebViewActivity;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.AppComment;
import com.gardenia.eduol.entity.course.BaseCourseBean;
import com.gardenia.eduol.entity.course.CheckCommentRsBean;
import com.gardenia.eduol.entity.course.CommentListRsBean;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.entity.video.VideoListBean;
import com.gardenia.eduol.presenter.HomePresenter;
import com.gardenia.eduol.presenter.TestBankPresenter;
import com.gardenia.eduol.presenter.VideoCoursePresenter;
import com.gardenia.eduol.ui.adapter.course.MyCourseChildAdapter;
import com.gardenia.eduol.ui.adapter.course.MyCourseExpandableAdapter;
import com.gardenia.eduol.ui.adapter.home.CourseCommentAdapter;
import com.gardenia.eduol.ui.adapter.live.CalenderAdapter;
import com.gardenia.eduol.ui.adapter.live.VipLiveBeforeAdapter;
import com.gardenia.eduol.ui.adapter.mine.CoursePackageAdapter;
import com.gardenia.eduol.ui.dialog.RebuyCoursePopup;
import com.gardenia.eduol.util.StringUtils;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.AppUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.view.callback.CourseView;
import com.gardenia.eduol.view.callback.HomeView;
import com.gardenia.eduol.view.callback.TestBankView;
import com.google.gson.Gson;
import com.kingja.loadsir.core.LoadService;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.ui.loadsir.EmptyCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Details of a class (班级) on sale, passed as "cItem" (HomeVideoGridAdapter starts it with request
 * code 10): the class; its packages (CoursePackageAdapter, a package opens its order details) to buy;
 * its course sets, grouped by material when there are several (else one flat list), opening the
 * videos; its live lessons and the days of this month they are held (a free lesson costs coins to
 * watch, a locked one asks for login or for the course; a lesson opens its live room's page); its
 * rated comments, which a buyer adds to once; and the comments on its subcourse, which are liked.
 * A cached order of the class close to expiry is offered for renewal.
 */
public class HomeCourseDetailsAct extends BaseActivity<HomePresenter> implements HomeView, CourseView, TestBankView {

    /** A cached order of the class with this many days left, or fewer, is offered for renewal. */
    private static final int REBUY_DAYS = 7;

    /**
     * The class from "cItem". Its id is the "itemsId" of every request except the subcourse
     * comments.
     */
    private HomeVideoBean item;
    /** The package to buy: the class, until another package is ticked. */
    private HomeVideoBean selected;
    /**
     * The cached user's order when it is of this class, otherwise one built by orderOf. It is
     * handed to the set adapters and to the renewal popup.
     */
    private OrderDetial order;
    /** The subcourse of the class's first set, whose comments are shown. */
    private Integer courseId;
    private VideoCoursePresenter videoPresenter;
    private TestBankPresenter commentPresenter;
    /**
     * One state per section, each registered with the load method that its retry reruns.
     */
    private LoadService packageState, setState, liveState, ratedState, commentState;
    private ExpandableListView elvPackages, elvSets;
    private ListView lvSets, lvComments;
    private RecyclerView rvCalendar, rvLessons;
    /**
     * Kept as a field because the lesson callbacks reset its selected position.
     */
    private VipLiveBeforeAdapter lessonAdapter;
    /**
     * The fully qualified course adapter backs the rated list; the imported home
     * CourseCommentAdapter backs the subcourse comments.
     */
    private com.gardenia.eduol.ui.adapter.course.CourseCommentAdapter ratedAdapter;
    private CourseCommentAdapter commentAdapter;
    /**
     * The same list object is held by commentAdapter, so onCommentsLoaded refills it in place
     * rather than replacing it.
     */
    private final List<AppComment> comments = new ArrayList<>();

    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected int getResViewId() {
        return R.layout.home_course_details_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The screen needs "cItem", since item is used without a check right after.
        item = (HomeVideoBean) getIntent().getSerializableExtra("cItem");
        selected = item;
        User user = AppCacheHelper.getInstance().getUser();
        OrderDetial cached = user == null ? null : user.getOrderDetial();
        // The ids are compared by value as objects, so a null items id counts as not ordered
        // rather than being unboxed.
        boolean ordered = cached != null && Integer.valueOf(item.getId()).equals(cached.getItemsId());
        // Example: with a cached order for class 12, opening class 12 reuses that order, while
        // opening class 15 builds a new one holding only 15's id, name and picture.
        order = ordered ? cached : orderOf(item);
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(item.getKcname());
        showItem(this, item);
        videoPresenter = new VideoCoursePresenter(this);
        commentPresenter = new TestBankPresenter(this);

        elvPackages = findViewById(R.id.elv_course_package);
        elvSets = findViewById(R.id.elv_course_sets);
        lvSets = findViewById(R.id.lv_course_sets);
        // Seven columns, one per weekday, which lines up with the leading blanks from monthDays.
        rvCalendar = list(R.id.rv_live_calendar);
        rvCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        rvLessons = list(R.id.rv_live_lessons);
        // The list starts empty; onCommentsByCourseOrItemLoaded swaps in the server's list.
        ratedAdapter = new com.gardenia.eduol.ui.adapter.course.CourseCommentAdapter(new ArrayList<>());
        ratedAdapter.setOnItemChildClickListener((adapter, view, position) ->
                likeRated((CommentListRsBean.VBean.AppCommentsListBean) ratedAdapter.getItem(position)));
        list(R.id.rv_rated_comments).setAdapter(ratedAdapter);
        lvComments = findViewById(R.id.lv_course_comments);
        commentAdapter = new CourseCommentAdapter(this, comments);
        lvComments.setAdapter(commentAdapter);
        // Calendar.MONTH counts from 0, so one is added to get the month as shown, e.g. 2 becomes
        // 3.
        Calendar today = Calendar.getInstance();
        ((TextView) findViewById(R.id.tv_live_month)).setText(getString(R.string.course_live_month,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1));

        packageState = register(R.id.elv_course_package, this::loadPackages);
        // The sets' state wraps the container of both set lists, and the lessons' state wraps the
        // whole live block, so one retry reloads everything inside each.
        setState = register(R.id.ll_course_sets, this::loadSets);
        liveState = register(R.id.ll_live, this::loadLessons);
        ratedState = register(R.id.rv_rated_comments, this::loadRated);
        commentState = register(R.id.lv_course_comments, this::loadComments);
        findViewById(R.id.tv_comment_submit).setOnClickListener(v -> submitComment());
        findViewById(R.id.tv_buy).setOnClickListener(v -> buy(selected));

        // Only four loads start here; the subcourse comments wait for courseId from the sets.
        loadPackages();
        loadSets();
        loadLessons();
        loadRated();
        // ordered already implies cached is not null. With 7 days left the renewal is offered;
        // with 8 it is not.
        if (ordered && cached.getRemainDays() <= REBUY_DAYS) {
            offerRebuy();
        }
    }

    @Override
    protected void onDestroy() {
        // The two presenters created in initData are detached before the base teardown.
        videoPresenter.detachView();
        commentPresenter.detachView();
        super.onDestroy();
    }

    /** Fills the class header (course_item_header) of a course screen. */
    public static void showItem(Activity act, HomeVideoBean item) {
        ((TextView) act.findViewById(R.id.tv_course_name)).setText(item.getKcname());
        ((TextView) act.findViewById(R.id.tv_course_price)).setText(act.getString(R.string.course_price, item.getDisPrice(), item.getPrice()));
        ((TextView) act.findViewById(R.id.tv_course_valid)).setText(act.getString(R.string.course_valid, item.getKcValid()));
        ((TextView) act.findViewById(R.id.tv_course_labels)).setText(item.getLabel().replace(",", " · "));
        ((TextView) act.findViewById(R.id.tv_course_content)).setText(CommonUtils.nullToEmpty(item.getItemContent()));
    }

    /**
     * Each vertical list has nested scrolling turned off, so it does not scroll on its own inside
     * the page.
     */
    private RecyclerView list(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        return list;
    }

    /**
     * Looks up the section view by id and hands it to the base class's register.
     */
    private LoadService register(int id, Runnable load) {
        return register(findViewById(id), load);
    }

    private Map<String, String> itemParams() {
        Map<String, String> params = new HashMap<>();
        // The id is sent as text, e.g. 42 becomes "42". loadRated adds its paging keys to the same
        // map.
        params.put("itemsId", item.getId() + "");
        return params;
    }

    /** The class as an order to open its videos with, when the cached user's order is not of this class. */
    private static OrderDetial orderOf(HomeVideoBean item) {
        // Only the id, name and picture are set; every other field keeps OrderDetial's default.
        OrderDetial order = new OrderDetial();
        order.setItemsId(item.getId());
        order.setKcname(item.getKcname());
        order.setPicUrl(item.getPicUrl());
        return order;
    }

    /** The cached user's order of the class, when close to expiry, is offered for renewal. */
    private void offerRebuy() {
        View root = findViewById(android.R.id.content);
        // post defers the popup until the pending layout has run, so the root view can anchor it.
        // Renewal buys the class itself, not the ticked package.
        root.post(() -> new RebuyCoursePopup(this, order, () -> buy(item)).showPopup(root));
    }

    private void buy(HomeVideoBean chosen) {
        // "selItem" is the ticked package from the buy button, or the class from the renewal
        // popup.
        startActivity(new Intent(this, SureBuyCourseAct.class).putExtra("selItem", chosen));
    }

    private static void expandAll(ExpandableListView list) {
        // Reads the group count from the adapter, so it must run after setAdapter.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        // Returning true consumes every group click, so the groups stay expanded.
        list.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    private void loadPackages() {
        mPresenter.loadBaseCourse(itemParams());
    }

    /** The packages by class type; the class is ticked until another package is. */
    @Override
    public void onCourseLoaded(BaseCourseBean bean) {
        // With no class types, the section shows its empty state and no adapter is set.
        if (StringUtils.isEmpty(bean.getBanXings())) {
            packageState.showCallback(EmptyCallback.class);
            return;
        }
        CoursePackageAdapter adapter = new CoursePackageAdapter(this, bean.getBanXings(), bean.getItems());
        // Ticks the class's id in the adapter's checked map, so the list agrees with selected =
        // item.
        CoursePackageAdapter.checkedMap.put(String.valueOf(item.getId()), true);
        // From now on the buy button and the locked-lesson dialog use the package ticked last.
        adapter.setSelectionListener(chosen -> selected = chosen);
        elvPackages.setAdapter(adapter);
        expandAll(elvPackages);
        packageState.showSuccess();
    }

    /** HomePresenter reports a failure of loadBaseCourse here. */
    @Override
    public void onBaseCourseFailed(String msg, int statusCode) {
        showFailure(packageState, statusCode);
    }

    private void loadSets() {
        mPresenter.loadCourseSets(itemParams());
    }

    /** Sets of several materials in the expandable list, one material's subcourses in the flat one. */
    @Override
    public void onCourseSetsLoaded(List<CourseSetList> sets) {
        // Without sets there is no subcourse id, so the comment section is set empty too.
        if (StringUtils.isEmpty(sets)) {
            setState.showCallback(EmptyCallback.class);
            commentState.showCallback(EmptyCallback.class);
            return;
        }
        // The first set's subcourse is the one whose comments loadComments fetches and
        // submitComment rates.
        courseId = sets.get(0).getSubcourseId();
        // Example: 3 sets fill the grouped list; 1 set fills the flat list with its children, or
        // with the set itself when it has none.
        if (sets.size() > 1) {
            elvSets.setAdapter(new MyCourseExpandableAdapter(this, sets, order, false));
            expandAll(elvSets);
        } else {
            List<CourseSetList> children = sets.get(0).getChildCourseSetList();
            lvSets.setAdapter(new MyCourseChildAdapter(this, StringUtils.isEmpty(children) ? sets : children, order));
            CommonUtils.setListViewHeight(lvSets);
        }
        // Exactly one of the two set lists is visible at a time.
        elvSets.setVisibility(sets.size() > 1 ? View.VISIBLE : View.GONE);
        lvSets.setVisibility(sets.size() > 1 ? View.GONE : View.VISIBLE);
        setState.showSuccess();
        // Comments are requested only here, once courseId is known.
        loadComments();
    }

    /** HomePresenter reports a failure of loadCourseSets here; the comments depend on the sets. */
    @Override
    public void onCourseSetsFailed(String msg, int statusCode) {
        // Shows the set failure on the comments as well, since they cannot load without a
        // subcourse id.
        showFailure(setState, statusCode);
        showFailure(commentState, statusCode);
    }

    private void loadLessons() {
        videoPresenter.loadVideoList(itemParams());
    }

    @Override
    public void onVideoListLoaded(VideoListBean bean) {
        // A missing list counts as empty, so the adapter and the calendar are still built.
        List<Video> lessons = bean.getVideoTeachList() == null ? new ArrayList<>() : bean.getVideoTeachList();
        lessonAdapter = new VipLiveBeforeAdapter(this, R.layout.item_vip_live_before, lessons, new VipLiveBeforeAdapter.VipLiveCallback() {
            @Override
            public void onLockedClick() {
                CommonUtils.showBuyCourseDialog(HomeCourseDetailsAct.this, selected);
            }

            @Override
            public void onVideoSelected(Video video, int pos) {
                lessonAdapter.notifyDataSetChanged();
                // Lessons in state 4 go through the coin dialog; every other state joins directly.
                // The object comparison treats a null state as "not 4".
                if (Integer.valueOf(4).equals(video.getState())) {
                    confirmCoins(video);
                } else {
                    joinLive(video);
                }
            }
        });
        rvLessons.setAdapter(lessonAdapter);
        // The calendar gets this month's cells and the map of days that have a lesson.
        rvCalendar.setAdapter(new CalenderAdapter(this, R.layout.item_live_calendar, monthDays(), liveDays(lessons)));
        showList(liveState, lessons);
    }

    @Override
    public void onVideoListFailed(String msg, int statusCode) {
        showFailure(liveState, statusCode);
    }

    /** The calendar cells of this month: "0" for each day of the week before the first, then the days. */
    private static List<String> monthDays() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The number of blanks before day 1 is the weekday offset from Sunday. Example: a month
        // starting on Wednesday (4) gets 3 "0" cells, so day 1 lands in the fourth column; a
        // Sunday start gets none.
        List<String> days = new ArrayList<>(Collections.nCopies(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, "0"));
        // getActualMaximum gives this month's real length, 28 to 31 days.
        for (int day = 1; day <= first.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            days.add(String.valueOf(day));
        }
        return days;
    }

    /** The days of this month ("5", not "05") with a lesson ("upLoadTime" yyyy-MM-dd ...). */
    private static HashMap<String, Boolean> liveDays(List<Video> lessons) {
        // The "yyyy-MM-" prefix of the current date selects this month's lessons by string match.
        String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
        HashMap<String, Boolean> days = new HashMap<>();
        for (Video lesson : lessons) {
            String time = lesson.getUpLoadTime();
            if (time != null && time.startsWith(month)) {
                // Characters 8 and 9 are the day, and parseInt drops the leading zero. Example:
                // "…-07 19:00" gives the key "7", which matches the calendar cell "7". Each time
                // must be at least 10 characters long.
                days.put(String.valueOf(Integer.parseInt(time.substring(8, 10))), true);
            }
        }
        return days;
    }

    /** A free lesson costs coins to watch (spent once; the server charges no buyer). */
    private void confirmCoins(Video video) {
        // The coin count comes from a resource and is used both in the prompt and in the reward
        // request.
        int coins = getResources().getInteger(R.integer.course_live_coins);
        CommonUtils.buildSweetAlert(this, getString(R.string.course_live_coins, coins), getString(R.string.cancel),
                getString(R.string.course_live_watch), dialog -> {
                    dialog.dismiss();
                    // Cancelling clears the lesson selection with -1.
                    lessonAdapter.setSelectedPosition(-1);
                }, dialog -> {
                    dialog.dismiss();
                    CommonUtils.sendReward(this, video.getId(), coins, AppCacheHelper.getInstance().getUserId(), new ResponseCallback<Object>() {
                        @Override
                        protected void onSuccess(Object left) {
                            joinLive(video);
                        }

                        @Override
                        protected void onFailure(String msg, int code, boolean isNetError) {
                            lessonAdapter.setSelectedPosition(-1);
                            showToast(msg);
                            // Only a failure that is not a network error leads on to the
                            // locked-course dialog; every failure clears the selection and shows
                            // the message.
                            if (!isNetError) {
                                CommonUtils.showLockedCourseDialog(HomeCourseDetailsAct.this);
                            }
                        }
                    });
                }).show();
    }

    /** Asks for the lesson's live room (its id) and opens its address; the entry is recorded. */
    private void joinLive(Video video) {
        // Both ids are sent as text, and the lesson's id serves as the room.
        String user = AppCacheHelper.getInstance().getUserId() + "";
        String room = video.getId() + "";
        // A cached user is needed here, since getUser() is read without a check.
        CommonUtils.getLiveRoomToken(this, room, user, AppCacheHelper.getInstance().getUser().getNickName(), 0, new ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                // A JSON status other than 1 clears the selection and shows the answer's "msg"
                // instead of opening the room.
                if (CommonUtils.getJsonStatus(data) != 1) {
                    lessonAdapter.setSelectedPosition(-1);
                    showToast(CommonUtils.getJsonString(data, "msg"));
                    return;
                }
                // The answer's data field is the address loaded by the web view.
                startActivity(new Intent(mContext, BaseWebViewActivity.class)
                        .putExtra("Url", CommonUtils.getJsonDataField(data)).putExtra("Title", video.getVideoTitle()));
                // The entry is recorded after the page opens; its answer is ignored and does not
                // affect the screen.
                CommonUtils.joinLiveRoom(HomeCourseDetailsAct.this, room, room, user, "", 1, new ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String answer) {
                    }
                });
            }

            @Override
            protected void onFailure(String msg, int code, boolean isNetError) {
                showToast(msg);
            }
        });
    }

    private void loadRated() {
        Map<String, String> params = itemParams();
        // Only the first page of 20 is requested, and every reload replaces the list.
        params.put("pageIndex", "1");
        params.put("pageSize", "20");
        commentPresenter.loadCommentsByCourseOrItem(params);
    }

    /** The rated comments, read from the raw answer (CommentListRsBean's V). */
    @Override
    public void onCommentsByCourseOrItemLoaded(String text) {
        // The status is read from the raw JSON. A status other than 1 goes to showFailure in place
        // of a status code.
        int status = CommonUtils.getJsonStatus(text);
        if (status != 1) {
            showFailure(ratedState, status);
            return;
        }
        // The data field is parsed with Gson into the VBean that holds the comment list.
        CommentListRsBean.VBean bean = new Gson().fromJson(CommonUtils.getJsonDataField(text), CommentListRsBean.VBean.class);
        ratedAdapter.setNewData(bean.getAppCommentsList());
        showList(ratedState, bean.getAppCommentsList());
    }

    /** TestBankPresenter reports a failure of loadCommentsByCourseOrItem here. */
    @Override
    public void onCommentsByCourseOrItemFailed(String msg, int statusCode) {
        showFailure(ratedState, statusCode);
    }

    private void likeRated(CommentListRsBean.VBean.AppCommentsListBean comment) {
        // Requires a login. A comment already liked sends no request.
        if (!AppUtils.checkLoginOrPrompt(this) || comment.isZan()) {
            return;
        }
        // On success the rated list is reloaded, so the new like state comes from the server.
        CommonUtils.saveNote(this, 0, "", comment.getId(), new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                loadRated();
            }

            @Override
            protected void onFailure(String msg, int code, boolean isNetError) {
                showToast(msg);
            }
        });
    }

    /** A signed-in buyer rates the class once, with text and stars (the server checks them). */
    private void submitComment() {
        EditText input = findViewById(R.id.et_comment);
        // The text is read and trimmed before the login check.
        String content = input.getText().toString().trim();
        if (!AppUtils.checkLoginOrPrompt(this)) {
            return;
        }
        // The cast drops any half star, e.g. 3.5 becomes 3.
        int score = (int) ((RatingBar) findViewById(R.id.rb_comment)).getRating();
        CommonUtils.loadCheckComment(this, item.getId(), new ResponseCallback<CheckCommentRsBean.VBean>() {
            @Override
            protected void onSuccess(CheckCommentRsBean.VBean check) {
                // State 1 means this buyer has already commented, so nothing is sent. Otherwise
                // the check's order id goes with the new comment.
                if (Integer.valueOf(1).equals(check.getState())) {
                    showToast(getString(R.string.course_comment_done));
                    return;
                }
                CommonUtils.submitEvaluation(HomeCourseDetailsAct.this, courseId, content, item.getId(), check.getOrderId(), score,
                        new ResponseCallback<Object>() {
                            @Override
                            protected void onSuccess(Object data) {
                                // Clears the input and reloads the rated list after a successful
                                // post.
                                input.setText("");
                                showToast(getString(R.string.course_comment_posted));
                                loadRated();
                            }

                            @Override
                            protected void onFailure(String msg, int code, boolean isNetError) {
                                showToast(msg);
                            }
                        });
            }

            @Override
            protected void onFailure(String msg, int code, boolean isNetError) {
                showToast(msg);
            }
        });
    }

    private void loadComments() {
        // With no subcourse id yet, a retry of the comments reloads the sets instead, and their
        // success calls back here. Empty or failed sets end that loop by setting the comment
        // state.
        if (courseId == null) {
            loadSets();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId + "");
        commentPresenter.loadComments(params);
    }

    @Override
    public void onCommentsLoaded(List<AppComment> list) {
        // The list is refilled in place because commentAdapter holds this same list.
        comments.clear();
        comments.addAll(list);
        commentAdapter.notifyDataSetChanged();
        CommonUtils.setListViewHeight(lvComments);
        showList(commentState, list);
    }

    /** TestBankPresenter reports a failure of loadComments here. */
    @Override
    public void onCommentsFailed(String msg, int statusCode) {
        showFailure(commentState, statusCode);
    }
}

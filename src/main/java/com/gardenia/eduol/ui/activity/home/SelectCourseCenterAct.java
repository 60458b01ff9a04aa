/*
 * Drives a class list filtered by two choices: a major and a subcourse, picked from a menu or the
 * grid. Each choice sets a field, saves it to the cache and calls loadItems. loadItems sends
 * whichever ids are set to HomePresenter.loadVideoSets and shows the answer through the
 * LoadService that wraps the list. initData restores the cached course, fills the grid, then
 * starts both the province fetch and the major fetch; onCourseLevelsLoaded picks a major and so
 * starts the first item load. EventBus messages refresh the grid and re-check the major; the bus
 * is registered in initData and unregistered in onDestroy.
 */
package com.gardenia.eduol.ui.activity.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.presenter.HomePresenter;
import com.gardenia.eduol.ui.activity.home.city.model.LocationData.ProvinceItem;
import com.gardenia.eduol.ui.adapter.course.CourseGridAdapter;
import com.gardenia.eduol.ui.adapter.home.HotProvinceAdapter;
import com.gardenia.eduol.ui.adapter.home.SelectCourseCenterAdapter;
import com.gardenia.eduol.ui.dialog.CategoryPopupMenu;
import com.gardenia.eduol.ui.dialog.CourseFilterPopup;
import com.gardenia.eduol.ui.dialog.CoursePopupMenu;
import com.gardenia.eduol.util.LocationHelper;
import com.gardenia.eduol.util.StringUtils;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.view.callback.HomeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.core.LoadService;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.ui.loadsir.ErrorCallback;
import com.taltevan.base.ui.loadsir.LoadingCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Course centre, where a class is chosen; CommonUtils starts it with request code 9, it receives no
 * extras. The classes shown are those of the chosen major (a course level, from CategoryPopupMenu;
 * the followed majors when there are any) and, once one is chosen, of a subcourse (CoursePopupMenu or
 * the grid, over the province's subcourses from CommonUtils.loadCourses); both choices are kept as
 * the cached course level and default course. The province is the one chosen here, else the one
 * located the first time, else SpUtils' default.
 */
public class SelectCourseCenterAct extends BaseActivity<HomePresenter> implements HomeView {

    /**
     * SpUtils key of the followed major names; offeredLevels matches them against
     * CourseLevelBean.getName, not against ids.
     */
    private static final String FOLLOWED_MAJORS = "SELECT_COURSE_SUBJECT";

    private TextView tvLevel;
    private TextView tvCourse;
    private RecyclerView rvProvince;
    private GridView gvCourse;
    private SelectCourseCenterAdapter itemAdapter;
    private LoadService itemState;
    /**
     * Replaced by each onCourseLevelsLoaded and empty until then, so before that offeredLevels
     * returns nothing and the major menu does not open.
     */
    private List<CourseLevelBean> levels = new ArrayList<>();
    /**
     * Backs both the grid and CoursePopupMenu. The grid's click reads it by position, so it is
     * only replaced together with the grid's adapter, as showCourses does.
     */
    private List<Course> courses = new ArrayList<>();
    private List<ProvinceItem> provinces = new ArrayList<>();
    /**
     * The current filters, where null leaves that id out of the loadVideoSets request. level stays
     * null until the majors load; course starts as the cached default.
     */
    private CourseLevelBean level;
    private Course course;

    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected int getResViewId() {
        return R.layout.select_course_center_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.act_title_select_course_center);
        tvLevel = findViewById(R.id.tv_select_level);
        tvCourse = findViewById(R.id.tv_select_course);
        rvProvince = findViewById(R.id.rv_hot_province);
        // Four provinces per row, with nested scrolling off so the list does not run its own
        // nested scroll inside its parent.
        rvProvince.setLayoutManager(new GridLayoutManager(this, 4));
        rvProvince.setNestedScrollingEnabled(false);
        gvCourse = findViewById(R.id.gv_course);
        // The position indexes courses, which showCourses keeps in step with the grid's adapter.
        gvCourse.setOnItemClickListener((parent, view, position, id) -> selectCourse(courses.get(position)));
        RecyclerView rvItems = findViewById(R.id.rv_course_center);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setNestedScrollingEnabled(false);
        itemAdapter = new SelectCourseCenterAdapter(R.layout.item_select_course_center, new ArrayList<>());
        rvItems.setAdapter(itemAdapter);
        // The LoadService's retry runs loadLevels again, which picks a major again and so reloads
        // the items.
        itemState = register(rvItems, this::loadLevels);

        tvLevel.setOnClickListener(v -> showLevelMenu());
        tvCourse.setOnClickListener(v -> {
            // With no subcourses known, no menu opens.
            if (!courses.isEmpty()) {
                new CoursePopupMenu(this, courses, new CoursePopupMenu.OnCourseSelectedListener() {
                    @Override
                    public void onMenuDismissed() {
                    }

                    @Override
                    public void onCourseSelected(Course selected) {
                        selectCourse(selected);
                    }
                }).showAsDropDown(findViewById(R.id.ll_course_filter_bar));
            }
        });
        // The majors come from the list CommonUtils.loadCourses caches; closing posts the refresh.
        findViewById(R.id.tv_course_follow).setOnClickListener(v -> new CourseFilterPopup(this).showAsDropDown(v));

        // Registered before loadCourses is called, so the SELECT_PERSONAL_ONE message that reports
        // its cached list reaches onMessageEvent.
        EventBus.getDefault().register(this);
        // The cached course is restored as the second filter but starts no load; the first
        // loadItems waits for a major.
        course = AppCacheHelper.getInstance().getDeftCourse();
        if (course != null) {
            tvCourse.setText(course.getName());
        }
        // Shows whatever loadCourses returns now (null leaves the grid empty); the fresh list
        // arrives through SELECT_PERSONAL_ONE.
        showCourses(new CommonUtils().loadCourses(this));
        loadProvinces();
        loadLevels();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initData; without it, the bus would keep delivering to the
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * "SELECT_PERSONAL_ONE": CommonUtils.loadCourses has cached the province's subcourses.
     * "SELECT_COURSE_SUBJECT_REFRESH": the followed majors may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("SELECT_PERSONAL_ONE".equals(event.getMessage())) {
            showCourses(AppCacheHelper.getInstance().getIndexCourseList());
        } else if ("SELECT_COURSE_SUBJECT_REFRESH".equals(event.getMessage())) {
            List<CourseLevelBean> offered = offeredLevels();
            // The major is replaced only when it has dropped out of the followed ones. Before the
            // majors load, offered is empty, so nothing is selected.
            if (!offered.isEmpty() && !offered.contains(level)) {
                selectLevel(offered.get(0));
            }
        }
    }

    private void loadLevels() {
        Map<String, String> params = new HashMap<>();
        // The answer arrives in onCourseLevelsLoaded or onCourseLevelsFailed.
        params.put("courseId", getString(R.string.zkw_id));
        mPresenter.loadCourseLevels(params);
    }

    /** Keeps the cached major when it is still offered, else takes the first offered. */
    @Override
    public void onCourseLevelsLoaded(List<CourseLevelBean> list) {
        // Set first because offeredLevels reads this field.
        levels = list;
        CourseLevelBean cached = AppCacheHelper.getInstance().getCourseLevel();
        List<CourseLevelBean> offered = offeredLevels();
        CourseLevelBean selected = offered.isEmpty() ? null : offered.get(0);
        // Matches by id, and the last match wins. Example: offered A(id 1) and B(id 2) with cached
        // id 2 selects B; with cached id 3 it keeps A, the first.
        for (CourseLevelBean bean : offered) {
            if (cached != null && bean.getId().equals(cached.getId())) {
                selected = bean;
            }
        }
        // With no offered major, the list shows empty, no items load, and tvLevel keeps its old
        // text.
        if (selected == null) {
            itemState.showCallback(EmptyCallback.class);
        } else {
            selectLevel(selected);
        }
    }

    /** HomePresenter reports a failure of loadCourseLevels here. */
    @Override
    public void onCourseLevelsFailed(String msg, int statusCode) {
        // Shares showFailure with onVideoSetsFailed, so a retry from either reloads the majors.
        showFailure(statusCode);
    }

    /** The followed majors (CourseFilterPopup), or every major when none is followed. */
    private List<CourseLevelBean> offeredLevels() {
        List<String> followed = SpUtils.getStringList(this, FOLLOWED_MAJORS);
        List<CourseLevelBean> offered = new ArrayList<>();
        for (CourseLevelBean bean : levels) {
            // When StringUtils.isEmpty holds for the followed names, every major is offered;
            // otherwise only majors whose exact name is listed.
            if (StringUtils.isEmpty(followed) || followed.contains(bean.getName())) {
                offered.add(bean);
            }
        }
        return offered;
    }

    private void showLevelMenu() {
        // The names are built in the same order as offered, so a name's index maps back to its
        // bean.
        final List<CourseLevelBean> offered = offeredLevels();
        if (offered.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (CourseLevelBean bean : offered) {
            names.add(bean.getName());
        }
        new CategoryPopupMenu(this, names, new CategoryPopupMenu.OnStringSelectedListener() {
            @Override
            public void onMenuDismissed() {
            }

            @Override
            public void onItemSelected(String item) {
                // indexOf finds the first equal name, so two majors with the same name both select
                // the first of them.
                selectLevel(offered.get(names.indexOf(item)));
            }
        }).showAsDropDown(findViewById(R.id.ll_course_filter_bar));
    }

    private void selectLevel(CourseLevelBean selected) {
        level = selected;
        // onCourseLevelsLoaded reads this saved major next time to keep it selected.
        AppCacheHelper.getInstance().saveCourseLevel(selected);
        tvLevel.setText(selected.getName());
        // Reloads with the subcourse filter as it stands.
        loadItems();
    }

    private void selectCourse(Course selected) {
        course = selected;
        AppCacheHelper.getInstance().saveDeftCourse(selected);
        tvCourse.setText(selected.getName());
        loadItems();
    }

    private void loadItems() {
        Map<String, String> params = new HashMap<>();
        // Example: level id 5 with course id 12 sends courseLevelId=5 and courseAttrId=12; with no
        // course, only courseLevelId is sent.
        if (level != null) {
            params.put("courseLevelId", level.getId() + "");
        }
        if (course != null) {
            params.put("courseAttrId", course.getId() + "");
        }
        // The loading state stays until the answer replaces it with the success, empty or error
        // state.
        itemState.showCallback(LoadingCallback.class);
        mPresenter.loadVideoSets(params);
    }

    @Override
    public void onVideoSetsLoaded(List<HomeVideoBean> list) {
        // Set even when the list is empty, so old items are cleared behind the empty state.
        itemAdapter.setNewData(list);
        if (StringUtils.isEmpty(list)) {
            itemState.showCallback(EmptyCallback.class);
        } else {
            itemState.showSuccess();
        }
    }

    /** HomePresenter reports a failure of loadVideoSets here; 2000 is no class. */
    @Override
    public void onVideoSetsFailed(String msg, int statusCode) {
        showFailure(statusCode);
    }

    private void showFailure(int statusCode) {
        // A status equal to NO_DATA shows the empty state; any other code shows the error state.
        itemState.showCallback(statusCode == NO_DATA ? EmptyCallback.class : ErrorCallback.class);
    }

    private void showCourses(List<Course> list) {
        // Keeps the given list itself; null becomes an empty list, so the grid and the course menu
        // never get null.
        courses = list == null ? new ArrayList<>() : list;
        gvCourse.setAdapter(new CourseGridAdapter(this, courses));
    }

    /**
     * The province list (a raw answer, the provinces in V); the first time, the located province is
     * chosen.
     */
    private void loadProvinces() {
        CommonUtils.fetchConfig(new ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                // The data field of the raw answer is parsed by Gson as a list of ProvinceItem; a
                // null result becomes an empty list.
                List<ProvinceItem> list = new Gson().fromJson(CommonUtils.getJsonDataField(data),
                        new TypeToken<List<ProvinceItem>>() {}.getType());
                provinces = list == null ? Collections.<ProvinceItem>emptyList() : list;
                showProvinces();
                // locate runs only while the first-location flag is empty. locate sets the flag
                // once a province name is found, so later visits skip it.
                if (StringUtils.isEmpty(AppCacheHelper.getInstance().getIsFirstLocation())) {
                    locate();
                }
            }
        });
    }

    private void showProvinces() {
        HotProvinceAdapter adapter = new HotProvinceAdapter(R.layout.item_hot_province, provinces,
                SpUtils.getIntDefault20(this, "selectedcityId"));
        // The position indexes provinces, the same list the adapter was given.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> selectProvince(provinces.get(position).getId()));
        // A new adapter on each call makes the mark follow the stored id.
        rvProvince.setAdapter(adapter);
    }

    private void locate() {
        LocationHelper.getInstance().requestLocation(result -> {
            // Without a province name, the flag stays unset and the next province load tries to
            // locate again.
            if (result == null || result.getProvince() == null) {
                return;
            }
            AppCacheHelper.getInstance().setIsFirstLocation("false");
            Map<String, String> params = new HashMap<>();
            params.put("provinceName", result.getProvince());
            CommonUtils.submitForm(params, new ResponseCallback<String>() {
                @Override
                protected void onSuccess(String data) {
                    // Only status 1 selects a province, parsing the data field as its id; a
                    // non-numeric field throws NumberFormatException inside the callback.
                    if (CommonUtils.getJsonStatus(data) == 1) {
                        selectProvince(Integer.parseInt(CommonUtils.getJsonDataField(data)));
                    }
                }
            });
        });
    }

    /** Keeps the province (CommonUtils.loadCourses asks for its subcourses) and loads them. */
    private void selectProvince(int provinceId) {
        // Stored first because showProvinces and loadCourses both read it.
        SpUtils.setInt(this, "selectedcityId", provinceId);
        showProvinces();
        // The course filter is not cleared, so it keeps the previous subcourse until another is
        // chosen.
        showCourses(new CommonUtils().loadCourses(this));
    }
}

/*
 * Drives the course-centre screen (SelectCourseCenterAct) through its views and checks both what
 * it shows and the choices it saves in AppCacheHelper and SpUtils. Each test builds the activity
 * with setup(), polls with the inherited waitFor until the asynchronous loads have filled the
 * adapters, then taps views that the recursive find helper locates by their exact text. The home
 * cache is cleared before each test and the province property after it, so one test's major,
 * followed list or location does not carry into the next. courseNames and kcnames flatten the grid
 * and the class list into name lists that can be compared whole.
 */
package com.gardenia.eduol.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.ui.activity.home.HomeCourseDetailsAct;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course centre against the stand-in server: classes by major and subcourse, the followed
 * majors, and the province (located the first time, then chosen).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCenterJobTest extends StandInServerTest {

    /**
     * System property a test sets before building the activity to give it a located province;
     * clearLocation removes it so other tests run with none set.
     */
    private static final String PROVINCE_PROPERTY = "eduol.location.province";

    /**
     * Clears the cached major, subcourse and followed majors, so each test starts with nothing
     * followed and the default province.
     */
    @Before
    public void clearCache() {
        HomeJobTest.clearHomeCache();
    }

    @After
    public void clearLocation() {
        System.clearProperty(PROVINCE_PROPERTY);
    }

    @Test
    public void classesAreFilteredByTheChosenMajorAndSubcourse() throws Exception {
        SelectCourseCenterAct act = Robolectric.buildActivity(SelectCourseCenterAct.class).setup().get();
        RecyclerView items = act.findViewById(R.id.rv_course_center);
        GridView courses = act.findViewById(R.id.gv_course);
        // The first major, and the subcourses of the default province (20) in their order.
        waitFor(() -> items.getAdapter().getItemCount() == 4 && courses.getAdapter().getCount() == 6);
        assertEquals("工商管理", HomeJobTest.text(act, R.id.tv_select_level));
        assertEquals(Arrays.asList("管理学原理", "中国现代文学史", "西方经济学", "大学语文", "经济法概论", "基础会计学"), courseNames(courses));

        // The level popup lists majors; tapping 会计 narrows the classes to that major's two, and
        // the cached course level id becomes 2.
        act.findViewById(R.id.tv_select_level).performClick();
        menuItem("会计").performClick();
        waitFor(() -> kcnames(items).equals(Arrays.asList("基础会计学直播班", "西方经济学免费试听课")));
        assertEquals(2, AppCacheHelper.getInstance().getCourseLevel().getId().intValue());

        // Position and id 2 select the third grid entry, 西方经济学 in the order asserted above, which
        // leaves one class and caches course 102.
        courses.performItemClick(courses.getAdapter().getView(2, null, courses), 2, 2);
        waitFor(() -> kcnames(items).equals(Arrays.asList("西方经济学免费试听课")));
        assertEquals("西方经济学", HomeJobTest.text(act, R.id.tv_select_course));
        assertEquals(102, AppCacheHelper.getInstance().getDeftCourse().getId().intValue());
        // A view holder exists only once the RecyclerView has laid the row out, so the click waits
        // for it.
        waitFor(() -> items.findViewHolderForAdapterPosition(0) != null);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity pops the intent, so it is read once; its cItem extra is the
        // tapped class with id 6.
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(HomeCourseDetailsAct.class.getName(), details.getComponent().getClassName());
        assertEquals(6, ((HomeVideoBean) details.getSerializableExtra("cItem")).getId());

        // A subcourse the major has no class for: the empty state.
        act.findViewById(R.id.tv_select_course).performClick();
        menuItem("中国现代文学史").performClick();
        // The empty-state text is looked up in the list's parent, not in the RecyclerView itself.
        waitFor(() -> shown(((ViewGroup) items.getParent()).findViewById(R.id.tv_empty_text)));
    }

    @Test
    public void followedMajorsAreSavedAndAreTheMajorsOffered() throws Exception {
        SelectCourseCenterAct act = Robolectric.buildActivity(SelectCourseCenterAct.class).setup().get();
        // Both conditions are needed: the follow popup is built from the cached course list, and
        // four items mean the first major's classes have loaded.
        waitFor(() -> AppCacheHelper.getInstance().getCourseNewList() != null
                && ((RecyclerView) act.findViewById(R.id.rv_course_center)).getAdapter().getItemCount() == 4);

        act.findViewById(R.id.tv_course_follow).performClick();
        View tags = HomeJobTest.popup().getContentView();
        // Nothing followed yet: the first major is followed at once; tapping another follows it too.
        assertEquals(Arrays.asList("工商管理"), SpUtils.getStringList(act, "SELECT_COURSE_SUBJECT"));
        find(tags, "汉语言文学").performClick();
        find(tags, "学前教育").performClick();
        assertEquals(Arrays.asList("工商管理", "汉语言文学", "学前教育"), SpUtils.getStringList(act, "SELECT_COURSE_SUBJECT"));
        // After 编辑 is tapped, a tap on a followed major removes it, as the next assertion shows
        // for 工商管理.
        find(tags, "编辑").performClick();
        find(tags, "工商管理").performClick();
        assertEquals(Arrays.asList("汉语言文学", "学前教育"), SpUtils.getStringList(act, "SELECT_COURSE_SUBJECT"));
        // Closing posts the refresh: the major shown is no longer followed, so the first followed one is.
        find(tags, "< 返回").performClick();
        RecyclerView items = act.findViewById(R.id.rv_course_center);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        assertEquals("汉语言文学", HomeJobTest.text(act, R.id.tv_select_level));

        act.findViewById(R.id.tv_select_level).performClick();
        LinearLayout menu = HomeJobTest.popup().getContentView().findViewById(R.id.cat_tomitem);
        // A line, then the followed majors.
        assertEquals(3, menu.getChildCount());
        // Child 0 is the line, so child 2 is the second followed major; its first child holds the
        // name.
        assertEquals("学前教育", ((TextView) ((ViewGroup) menu.getChildAt(2)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theFirstLocationChoosesTheProvinceUntilAnotherIsTapped() throws Exception {
        // The property must be set before setup(), since the first location is taken as the
        // activity starts.
        System.setProperty(PROVINCE_PROPERTY, "湖南省");
        SelectCourseCenterAct act = Robolectric.buildActivity(SelectCourseCenterAct.class).setup().get();
        GridView courses = act.findViewById(R.id.gv_course);
        // The saved province id moves from the default 20 to 19 and the grid reloads with that
        // province's subcourses, which include 学前心理学 and leave out 经济法概论.
        waitFor(() -> SpUtils.getIntDefault20(act, "selectedcityId") == 19 && courseNames(courses).contains("学前心理学"));
        assertTrue(!courseNames(courses).contains("经济法概论"));
        assertTrue(provinceView(act, "湖南省").isSelected());

        // Only the first location counts; a tap chooses another province.
        System.setProperty(PROVINCE_PROPERTY, "四川省");
        SelectCourseCenterAct again = Robolectric.buildActivity(SelectCourseCenterAct.class).setup().get();
        // provinceView returns null until the province list has an adapter, so the wait also
        // covers the list loading.
        waitFor(() -> provinceView(again, "湖南省") != null);
        assertTrue(provinceView(again, "湖南省").isSelected());
        ((View) provinceView(again, "江苏省").getParent()).performClick();
        GridView againCourses = again.findViewById(R.id.gv_course);
        waitFor(() -> courseNames(againCourses).contains("经济法概论"));
        assertEquals(10, SpUtils.getIntDefault20(again, "selectedcityId"));
        assertTrue(provinceView(again, "江苏省").isSelected());
    }

    /**
     * The null-adapter test is in the loop condition, so before the grid loads this gives an empty
     * list instead of throwing, and waitFor lambdas may call it early.
     */
    private static List<String> courseNames(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((Course) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Reads the adapter's data list instead of bound views, so rows not yet laid out are counted
     * too.
     */
    private static List<String> kcnames(RecyclerView items) {
        List<String> names = new ArrayList<>();
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) items.getAdapter()).getData()) {
            names.add(((HomeVideoBean) item).getKcname());
        }
        return names;
    }

    /** The row of the shown CategoryPopupMenu or CoursePopupMenu with this text. */
    private static View menuItem(String text) {
        // The parent is returned because the clickable row is the text's container; if no view has
        // the text, find returns null and getParent throws.
        return (View) find(HomeJobTest.popup().getContentView(), text).getParent();
    }

    private static TextView provinceView(SelectCourseCenterAct act, String name) {
        RecyclerView provinces = act.findViewById(R.id.rv_hot_province);
        // Null while the province list has no adapter, which lets callers poll for it.
        return provinces.getAdapter() == null ? null : (TextView) find(provinces, name);
    }

    /**
     * Depth-first search in child order from the given view; the first TextView whose whole text
     * equals the argument wins, and null means none matched.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

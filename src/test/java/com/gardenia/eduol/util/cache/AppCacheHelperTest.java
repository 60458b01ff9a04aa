/*
 * Exercises AppCacheHelper's keyed storage for three things: per-chapter lists of answered
 * question ids, per-chapter saved answers, and a config map read from the saved user's order
 * details once a default course is also saved. The helper is one shared instance, so each test
 * removes its keys first.
 */
package com.gardenia.eduol.util.cache;


import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppCacheHelperTest {

    private final AppCacheHelper helper = AppCacheHelper.getInstance();

    @Test
    public void didQuestionIdsAccumulatePerChapter() {
        helper.removeKey("SaveDidid");
        helper.saveDid(0, "9,");
        helper.saveDid(5, "1,2,");
        helper.saveDid(6, "7,");
        helper.saveDid(5, "3,");
        // Chapter 0 is never stored; saves to one chapter append to its string ("1,2," + "3," =
        // "1,2,3,"), and chapter 6 stays apart.
        assertNull(helper.getSavedDid(0));
        assertEquals("1,2,3,", helper.getSavedDid(5));
        assertEquals("7,", helper.getSavedDid(6));
        // Saving null removes the chapter's entry.
        helper.saveDid(5, null);
        assertNull(helper.getSavedDid(5));
    }

    @Test
    public void aNewAnswerReplacesTheOldOneForTheSameQuestion() {
        helper.removeKey("ChapterSaveProblem3");
        helper.saveChapterProblem(3, problem(1, "A"));
        helper.saveChapterProblem(3, problem(2, "B"));
        helper.saveChapterProblem(3, problem(1, "C"));
        List<SaveProblem> problems = helper.getChapterProblems(3);
        // Answering question 1 again drops its old entry and appends the new one, leaving B then
        // C; a chapter never saved gives an empty list, not null.
        assertEquals(2, problems.size());
        assertEquals("B", problems.get(0).getDidAnswer());
        assertEquals("C", problems.get(1).getDidAnswer());
        assertEquals(0, helper.getChapterProblems(-3).size());
    }

    @Test
    public void configMapNeedsTheUserAndCourseAndPicksTheEntryById() {
        helper.removeKey("Emaccount");
        helper.removeKey("DeftCourse");
        assertNull(helper.getConfigMap(4));
        User user = new User();
        // Entries are split on '|' into id,key,value; asking for id 4 yields {def=6}, and id 7,
        // which matches no entry, yields null.
        user.setOrderDetial(new Gson().fromJson("{\"config\":\"3,abc,5|4,def,6\"}", OrderDetial.class));
        helper.saveUser(user);
        assertNull(helper.getConfigMap(4));
        helper.saveDeftCourse(new Course());
        Map<String, Integer> config = helper.getConfigMap(4);
        assertEquals("{def=6}", config.toString());
        assertNull(helper.getConfigMap(7));
        helper.removeKey("Emaccount");
        helper.removeKey("DeftCourse");
    }

    private static SaveProblem problem(int questionId, String answer) {
        SaveProblem problem = new SaveProblem();
        problem.setDidQuestionId(questionId);
        problem.setDidAnswer(answer);
        return problem;
    }
}

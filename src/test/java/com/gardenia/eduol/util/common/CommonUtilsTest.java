package com.gardenia.eduol.util.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.gardenia.eduol.ui.dialog.LearningInstructionsPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogIsBuiltOnceAndCanBeDismissed() {
        Dialog dialog = CommonUtils.getLoadingDialog(activity);
        assertNotNull(dialog);
        assertSame(dialog, CommonUtils.getLoadingDialog(activity));
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void idCardsOfFifteenAndEighteenDigitsWithACheckLetter() {
        assertTrue(CommonUtils.checkIdCard(activity, "110105194912310021"));
        assertTrue(CommonUtils.checkIdCard(activity, "11010519491231002X"));
        assertTrue(CommonUtils.checkIdCard(activity, "11010519491231002x"));
        assertTrue(CommonUtils.checkIdCard(activity, "110105491231002"));
        assertFalse(CommonUtils.checkIdCard(activity, "11010519491231002Y"));
        assertFalse(CommonUtils.checkIdCard(activity, "1101051949123100211"));
        assertFalse(CommonUtils.checkIdCard(activity, "11010519491331002X"));
    }

    @Test
    public void reformatDateNormalisesOrReturnsTheInput() {
        assertEquals("2024-05-01", CommonUtils.reformatDate("2024-5-1", "yyyy-MM-dd"));
        assertEquals("soon", CommonUtils.reformatDate("soon", "yyyy-MM-dd"));
    }

    @Test
    public void everyTwentyPointsEarnAStar() {
        assertEquals(Integer.valueOf(1), CommonUtils.getStarRating(0));
        for (int score = 1; score <= 100; score++) {
            assertEquals("score " + score, Integer.valueOf((score + 19) / 20), CommonUtils.getStarRating(score));
        }
    }

    @Test
    public void learningInstructionsReportOneDismissalPerClose() throws Exception {
        AtomicInteger dismissed = new AtomicInteger();
        LearningInstructionsPopup popup = new LearningInstructionsPopup(activity, dismissed::incrementAndGet);
        popup.show(activity.getWindow().getDecorView(), "知道了");
        Field button = LearningInstructionsPopup.class.getDeclaredField("noButton");
        button.setAccessible(true);
        TextView no = (TextView) button.get(popup);
        assertEquals("知道了", no.getText().toString());
        no.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissed.get());
    }
}

package com.gardenia.eduol.util.common;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void reformatDateNormalisesOrReturnsTheInput() {
        assertEquals("2024-05-01", CommonUtils.reformatDate("2024-5-1", "yyyy-MM-dd"));
        assertEquals("soon", CommonUtils.reformatDate("soon", "yyyy-MM-dd"));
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

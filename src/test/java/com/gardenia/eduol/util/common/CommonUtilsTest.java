/*
 * Covers CommonUtils helpers and two dialogs under Robolectric: date reformatting, a numeric code
 * per download failure, the shared list of Rx subscriptions, the dismissal callback of
 * LearningInstructionsPopup, and the window size and back handling of CustomDialog. Each test
 * instance builds one activity that hosts the popup and the dialog.
 */
package com.gardenia.eduol.util.common;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.ui.dialog.CustomDialog;
import com.gardenia.eduol.ui.dialog.LearningInstructionsPopup;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.exception.PathConflictException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * setup() takes the activity through its start-up so its window can host dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void reformatDateNormalisesOrReturnsTheInput() {
        // A date with an unpadded month and day is rewritten in the given pattern; input that
        // doesn't parse comes back unchanged.
        assertEquals("2024-05-01", CommonUtils.reformatDate("2024-5-1", "yyyy-MM-dd"));
        assertEquals("soon", CommonUtils.reformatDate("soon", "yyyy-MM-dd"));
    }

    @Test
    public void aFailedDownloadIsCodedByWhatStoppedIt() {
        // Each of the five FileDownloader exception types gets its own code from 1 to 5; any other
        // exception, and null, give -1.
        assertEquals(1, (int) CommonUtils.getDownloadErrorCode(new FileDownloadOutOfSpaceException(0, 32768, 0)));
        assertEquals(2, (int) CommonUtils.getDownloadErrorCode(new PathConflictException(7, "/a.mp4", "/a.mp4")));
        assertEquals(3, (int) CommonUtils.getDownloadErrorCode(new FileDownloadHttpException(404, new HashMap<>(), new HashMap<>())));
        assertEquals(4, (int) CommonUtils.getDownloadErrorCode(new FileDownloadGiveUpRetryException("no range")));
        assertEquals(5, (int) CommonUtils.getDownloadErrorCode(new FileDownloadNetworkPolicyException()));
        assertEquals(-1, (int) CommonUtils.getDownloadErrorCode(new java.io.IOException("reset")));
        assertEquals(-1, (int) CommonUtils.getDownloadErrorCode(null));
    }

    @Test
    public void aSubscriptionAddedAfterAClearIsKept() {
        CommonUtils.addDisposable(Disposables.empty());
        // After a clear, a newly added subscription must stay undisposed, so clearing has to leave
        // the list usable rather than disposing later additions on arrival.
        CommonUtils.clearDisposable();
        Disposable later = Disposables.empty();
        CommonUtils.addDisposable(later);
        assertFalse(later.isDisposed());
    }

    @Test
    public void learningInstructionsReportOneDismissalPerClose() throws Exception {
        AtomicInteger dismissed = new AtomicInteger();
        LearningInstructionsPopup popup = new LearningInstructionsPopup(activity, dismissed::incrementAndGet);
        popup.show(activity.getWindow().getDecorView(), "知道了");
        // The button is reached by reflection through its field name noButton, so renaming that
        // field breaks this test; its text is the one passed to show().
        Field button = LearningInstructionsPopup.class.getDeclaredField("noButton");
        button.setAccessible(true);
        TextView no = (TextView) button.get(popup);
        assertEquals("知道了", no.getText().toString());
        no.performClick();
        // Idling the main looper runs posted work before counting; exactly one call means a close
        // reports its dismissal once.
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissed.get());
    }

    @Test
    public void aCustomDialogWrapsItsContentAndBackLeavesItWhenNotCancelable() {
        CustomDialog dialog = new CustomDialog.Builder(activity).setContentLayout(R.layout.loading_dialog)
                .setCancelable(false).build();
        dialog.show();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, dialog.getWindow().getAttributes().width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, dialog.getWindow().getAttributes().height);
        // With setCancelable(false), a back press leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}

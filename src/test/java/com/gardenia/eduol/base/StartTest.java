/*
 * Start-up checks under Robolectric. The first test reads the singletons that the Application sets
 * up before any test code runs. The second builds the launcher activity through its full start-up,
 * taps a tab, runs the main looper, and checks that the pager, the tab's selected state and the
 * attached fragments all follow.
 */
package com.gardenia.eduol.base;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.fragment.TestBankFragment;
import com.greendao.dao.DaoManager;
import com.kingja.loadsir.core.LoadSir;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltevan.base.common.BaseApplication2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationSetsUpBeforeAnyScreen() {
        assertNotNull(BaseApplication.getInstance());
        // Both accessors must return the same object, so code reaching the app through either base
        // class sees one instance.
        assertSame(BaseApplication.getInstance(), BaseApplication2.getAppContext());
        assertNotNull(FileDownloadHelper.getAppContext());
        assertNotNull(LoadSir.getDefault());
        assertNotNull(DaoManager.getDaoSession());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void launcherShowsItsThreeTabsAndSwitchesOnTap() {
        // setup() drives create, start, post-create, resume and visible, so the pager and its
        // adapter are in place.
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        ViewPager pager = act.findViewById(R.id.vp_main);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is the test-bank page, the same one the tab tap below is expected to select.
        assertEquals("题库", pager.getAdapter().getPageTitle(1));
        TextView testBankTab = act.findViewById(R.id.tv_tab_test_bank);
        testBankTab.performClick();
        // The tab's click may post its page change, so the main looper is run before the pager is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(testBankTab.isSelected());
        // The page change must also have attached the fragment shown on that page, not just moved
        // the pager's index.
        assertTrue(act.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TestBankFragment));
    }
}

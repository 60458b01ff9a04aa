/*
 * Builds the main screen as a three-page ViewPager of fragments with a row of three tab labels
 * kept in step with it. A label click moves the pager to its page, and every page change, by swipe
 * or by click, goes through onPageSelected to selectTab, which marks that label alone selected.
 * The titles, fragments and labels share one order, so index i means the same tab in all three.
 */
package com.gardenia.eduol.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.ui.adapter.home.VideoTabViewPagerAdapter;
import com.gardenia.eduol.ui.fragment.HomeFragment;
import com.gardenia.eduol.ui.fragment.MineFragment;
import com.gardenia.eduol.ui.fragment.TestBankFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 主界面：首页、题库、我的三个标签页
 */
public class MainAct extends AppCompatActivity {

    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        viewPager = findViewById(R.id.vp_main);
        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_test_bank),
                findViewById(R.id.tv_tab_mine)};
        List<String> titles = Arrays.asList(getString(R.string.tab_home), getString(R.string.tab_test_bank),
                getString(R.string.tab_mine));
        List<Fragment> fragments = Arrays.<Fragment>asList(new HomeFragment(), new TestBankFragment(), new MineFragment());
        // With three pages and a limit of three, every fragment is kept alive, so switching tabs
        // never rebuilds one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new VideoTabViewPagerAdapter(getSupportFragmentManager(), titles, fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i, captured by the listener, so each label keeps its own page index.
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // onPageSelected is not called for the page shown at start, so the first label is marked
        // by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Clears every other label, e.g. position 2 selects the third label and deselects the
            // first two.
            tabs[i].setSelected(i == position);
        }
    }
}

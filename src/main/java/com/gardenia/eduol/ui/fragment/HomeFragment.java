package com.gardenia.eduol.ui.fragment;

import android.os.Bundle;

import com.gardenia.eduol.R;
import com.taltevan.base.common.BaseLazyFragment;
import com.taltevan.base.common.BasePresenter;

/**
 * 首页
 */
public class HomeFragment extends BaseLazyFragment<BasePresenter> {

    @Override
    public void finishCreateView(Bundle state) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_fragment;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}

package com.gardenia.eduol.ui.fragment;

import android.os.Bundle;

import com.gardenia.eduol.R;
import com.taltevan.base.common.BaseLazyFragment;
import com.taltevan.base.common.BasePresenter;

/**
 * 我的
 */
public class MineFragment extends BaseLazyFragment<BasePresenter> {

    @Override
    public void finishCreateView(Bundle state) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}

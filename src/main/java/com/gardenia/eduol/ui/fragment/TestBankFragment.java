package com.gardenia.eduol.ui.fragment;

import android.os.Bundle;

import com.gardenia.eduol.R;
import com.taltevan.base.common.BaseLazyFragment;
import com.taltevan.base.common.BasePresenter;

/**
 * 题库
 */
public class TestBankFragment extends BaseLazyFragment<BasePresenter> {

    @Override
    public void finishCreateView(Bundle state) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.test_bank_fragment;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}

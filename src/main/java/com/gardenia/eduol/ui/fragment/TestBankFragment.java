package com.gardenia.eduol.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.LikeSearchBean;
import com.gardenia.eduol.presenter.TestBankPresenter;
import com.gardenia.eduol.ui.activity.testbank.search.SearchQuestionResultAct;
import com.gardenia.eduol.util.StringUtils;
import com.gardenia.eduol.view.callback.TestBankView;
import com.taltevan.base.common.BaseLazyFragment;

import java.util.List;

/**
 * 题库：搜索框和热门搜索词，搜索打开 SearchQuestionResultAct
 */
public class TestBankFragment extends BaseLazyFragment<TestBankPresenter> implements TestBankView {

    private EditText etSearch;
    private GridLayout glHotWords;

    @Override
    public void finishCreateView(Bundle state) {
        etSearch = parentView.findViewById(R.id.et_search);
        glHotWords = parentView.findViewById(R.id.gl_hot_words);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.getText().toString().trim());
                return true;
            }
            return false;
        });
        parentView.findViewById(R.id.tv_start_search).setOnClickListener(v -> search(etSearch.getText().toString().trim()));
    }

    /**
     * Runs once, when the tab is first shown (BaseLazyFragment's visible hint).
     */
    @Override
    protected void lazyLoad() {
        mPresenter.loadLikeSearch();
    }

    @Override
    public void onLikeSearchLoaded(List<LikeSearchBean> list) {
        glHotWords.removeAllViews();
        for (LikeSearchBean bean : list) {
            TextView tvWord = (TextView) LayoutInflater.from(mContext).inflate(R.layout.test_bank_hot_word_item, glHotWords, false);
            tvWord.setText(bean.getKeyWord());
            tvWord.setOnClickListener(v -> search(bean.getKeyWord()));
            glHotWords.addView(tvWord);
        }
    }

    /**
     * Blank input is ignored.
     */
    private void search(String keyWord) {
        if (!StringUtils.isEmpty(keyWord)) {
            startActivity(new Intent(mContext, SearchQuestionResultAct.class).putExtra("keyWord", keyWord));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.test_bank_fragment;
    }

    @Override
    protected TestBankPresenter getPresenter() {
        return new TestBankPresenter(this);
    }
}

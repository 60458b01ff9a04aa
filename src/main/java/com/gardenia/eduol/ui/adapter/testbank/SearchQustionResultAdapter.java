/*
 * Binds each search result row for BaseQuickAdapter. convert writes the type name and the title,
 * rendered from HTML, into the row's two text views.
 */
package com.gardenia.eduol.ui.adapter.testbank;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.SearchQuestionResultBean;

import java.util.List;

/**
 * 试题搜索结果列表：每行显示题型和题干（题干的 HTML 去掉标签后显示）
 */
public class SearchQustionResultAdapter extends BaseQuickAdapter<SearchQuestionResultBean, BaseViewHolder> {

    public SearchQustionResultAdapter(int layoutResId, @Nullable List<SearchQuestionResultBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchQuestionResultBean item) {
        helper.setText(R.id.item_tv_question_type, item.getQuestionTypeName());
        String title = item.getQuestionTitle();
        // A null title becomes empty text, because Html.fromHtml is only given non-null input.
        helper.setText(R.id.item_tv_question_title, title == null ? "" : Html.fromHtml(title));
    }
}

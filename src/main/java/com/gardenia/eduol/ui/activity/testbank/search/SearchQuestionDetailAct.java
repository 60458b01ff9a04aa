/*
 * Shows one search result passed in the intent, and does no loading. initData fills the title,
 * question text, answer and analysis from the bean, and showOptions inflates one row per non-empty
 * option from A to J. Every HTML field goes through fromHtml, which turns null into empty text.
 */
package com.gardenia.eduol.ui.activity.testbank.search;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.SearchQuestionResultBean;
import com.gardenia.eduol.util.StringUtils;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;

/**
 * One question picked from the search results ("questionLib"): its text, its options, its answer
 * and its analysis. The text, options and analysis may hold HTML.
 */
public class SearchQuestionDetailAct extends BaseActivity {

    /**
     * Indexed in step with the getter array in showOptions; both hold ten entries, A to J.
     */
    private static final String[] OPTION_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    private TextView tvQuestionTitle;
    private LinearLayout llQuestionOptions;
    private TextView tvQuestionAnswer;
    private TextView tvQuestionAnalysis;

    @Override
    protected BasePresenter getPresenter() {
        // There is no presenter; all the content comes from the "questionLib" extra.
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.search_question_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        tvQuestionTitle = findViewById(R.id.tv_question_title);
        llQuestionOptions = findViewById(R.id.ll_question_options);
        tvQuestionAnswer = findViewById(R.id.tv_question_answer);
        tvQuestionAnalysis = findViewById(R.id.tv_question_analysis);

        // The extra must be present; the title check below calls a method on it straight away.
        SearchQuestionResultBean question = (SearchQuestionResultBean) getIntent().getSerializableExtra("questionLib");
        // The question type, e.g. 单选题, names the screen when the result carries it.
        TextView tvTitle = findViewById(R.id.act_title);
        if (StringUtils.isEmpty(question.getQuestionTypeName())) {
            tvTitle.setText(R.string.act_title_search_question_detail);
        } else {
            tvTitle.setText(question.getQuestionTypeName());
        }
        tvQuestionTitle.setText(fromHtml(question.getQuestionTitle()));
        showOptions(question);
        // Objective questions answer with option letters, subjective ones with text.
        if (StringUtils.isEmpty(question.getObAnswer())) {
            // The subjective answer may hold HTML, while letter answers are shown as plain text.
            tvQuestionAnswer.setText(fromHtml(question.getSubAnswer()));
        } else {
            tvQuestionAnswer.setText(question.getObAnswer());
        }
        tvQuestionAnalysis.setText(fromHtml(question.getAnalyzeWord()));
    }

    /**
     * One row "A. text" per option the question has; empty options are left out.
     */
    private void showOptions(SearchQuestionResultBean question) {
        // Kept in letter order, so a skipped option does not shift the letters. If C is empty, the
        // rows read A, B, D.
        String[] options = {question.getA(), question.getB(), question.getC(), question.getD(), question.getE(),
                question.getF(), question.getG(), question.getH(), question.getI(), question.getJ()};
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < options.length; i++) {
            if (StringUtils.isEmpty(options[i])) {
                continue;
            }
            TextView optionView = (TextView) inflater.inflate(R.layout.search_question_detail_option_item, llQuestionOptions, false);
            // The whole formatted row goes through HTML, so markup in the option text renders
            // instead of showing as tags.
            optionView.setText(fromHtml(getString(R.string.act_question_option, OPTION_LETTERS[i], options[i])));
            llQuestionOptions.addView(optionView);
        }
    }

    private CharSequence fromHtml(String html) {
        return html == null ? "" : Html.fromHtml(html);
    }
}

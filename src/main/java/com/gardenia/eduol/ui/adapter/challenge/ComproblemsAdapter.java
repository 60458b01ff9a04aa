/*
 * RecyclerView adapter that lists question titles. Tapping a title opens AgreementWebViewAct on a
 * page whose address is built from the question id, with the title passed along. convert casts
 * every item to AppQuestion, so the data list must hold only that type.
 */
package com.gardenia.eduol.ui.adapter.challenge;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseRecycleAdapter;
import com.gardenia.eduol.entity.testbank.AppQuestion;
import com.gardenia.eduol.ui.activity.mine.AgreementWebViewAct;

import java.util.List;

public class ComproblemsAdapter extends BaseRecycleAdapter {

    public ComproblemsAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // An item of any other type throws ClassCastException here.
        AppQuestion question = (AppQuestion) item;
        bindProblem(helper, question);
    }

    protected void bindProblem(BaseViewHolder helper, final AppQuestion question) {
        TextView contextView = helper.getView(R.id.comproblens_item_context);
        contextView.setText(question.getTitle());
        // A new listener is set on every bind and captures this bind's question, so a recycled
        // holder opens the item it currently shows.
        contextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The address ends with appQuestion_, the id and .html, so id 57 gives a page
                // named appQuestion_57.html.
                mContext.startActivity(new Intent(mContext, AgreementWebViewAct.class)
                        .putExtra("Url", "http://img.quizsite.example/app/appQuestion_" + question.getId() + ".html")
                        .putExtra("problemTitle", question.getTitle())
                );
            }
        });

    }
}

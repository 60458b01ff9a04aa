package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseWebViewActivity;
import com.gardenia.eduol.entity.home.AppNews;
import com.gardenia.eduol.ui.dialog.SharePopup;

/**
 * Web page at "Url". A common question sends its title as "problemTitle"; a news item sends
 * itself as "AppShare" and can be shared from here (SharePopup, which rewards the share).
 */
public class AgreementWebViewAct extends BaseWebViewActivity {

    private AppNews news;

    @Override
    protected void initData(Bundle savedInstanceState) {
        news = (AppNews) getIntent().getSerializableExtra("AppShare");
        super.initData(savedInstanceState);
        if (news != null) {
            View share = findViewById(R.id.tv_web_share);
            share.setVisibility(View.VISIBLE);
            // The news picture is on the image host HomeNewsAdapter loads it from.
            share.setOnClickListener(v -> new SharePopup(this).showArticleShare(v, getString(R.string.eg_share1),
                    news.getTitle(), "http://m.learning.example/" + news.getThumb()));
        }
    }

    @Override
    protected String getPageTitle() {
        String problemTitle = getIntent().getStringExtra("problemTitle");
        if (problemTitle != null) {
            return problemTitle;
        }
        return news != null ? news.getTitle() : null;
    }
}

/*
 * Shows paged search results for a question keyword received in the "keyWord" extra, and lets the
 * user edit the keyword, search again or open a result. initData fills the search box and
 * registers a LoadSir status layer over ll_view. It then builds the list and sends the first
 * request. requestData builds the parameter map and passes it to TestBankPresenter, which answers
 * through onSearchResultsLoaded or onSearchResultsFailed. The request and its callbacks share
 * pageIndex and loadMore, so each callback is read against the most recent request: a fresh search
 * replaces the list and a load-more appends to it.
 */
package com.gardenia.eduol.ui.activity.testbank.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.githang.statusbar.StatusBarCompat;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.AppConstants;
import com.gardenia.eduol.entity.testbank.SearchQuestionResultBean;
import com.gardenia.eduol.presenter.TestBankPresenter;
import com.gardenia.eduol.view.callback.TestBankView;
import com.gardenia.eduol.ui.adapter.testbank.SearchQustionResultAdapter;
import com.gardenia.eduol.util.StringUtils;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.ui.loadsir.ErrorCallback;
import com.taltevan.base.ui.loadsir.LoadingCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchQuestionResultAct extends BaseActivity implements TestBankView,OnLoadMoreListener {


    @BindView(R.id.img_finish)
    ImageView imgFinish;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.img_start_search)
    ImageView imgStartSearch;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.ll_view)
    LinearLayout ll_view;

    /**
     * Pages count from 1. A fresh search resets this to 1, a load-more adds one before sending,
     * and either failure path takes one back off, so the next scroll asks for the same page again.
     */
    private int pageIndex = 1;
    private List<SearchQuestionResultBean> results;
    private SearchQustionResultAdapter adapter;
    /**
     * Set by every request, so the callbacks know whether to append or replace and whether to
     * report through a toast or the full status layer.
     */
    private boolean loadMore;
    /**
     * Must be registered before the first requestData(false), because that call shows the loading
     * layer through it.
     */
    private LoadService loadService;

    @Override
    protected BasePresenter getPresenter() {
        // requestData casts mPresenter to TestBankPresenter, which holds because createPresenter
        // always returns that type.
        return createPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        smartRefresh.setOnLoadMoreListener(this);
        String keyWord = getIntent().getStringExtra("keyWord");
        etSearch.setText(keyWord);
        // Puts the cursor after the prefilled keyword.
        etSearch.setSelection(etSearch.getText().toString().length());
        // The reload listener on the error and empty layers restarts from page 1 with whatever
        // text is currently in the box.
        loadService = LoadSir.getDefault().register(ll_view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                requestData(false);
            }
        });
        // Must run before the first request, since the result callbacks write into the adapter
        // created here.
        setupList();
        requestData(false);

    }
    protected TestBankPresenter createPresenter() {
        return new TestBankPresenter(this);
    }

    private void setupList() {

        //搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done and a hardware Enter key-down all count as submit. Blank text is
                // ignored, so the old results stay on screen. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!StringUtils.isEmpty(etSearch.getText().toString())) {
                        requestData(false);
                    }
                }
                return false;
            }
        });

        rvSearchResult.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SearchQustionResultAdapter(R.layout.search_question_result_item, new ArrayList<SearchQuestionResultBean>());
        rvSearchResult.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the bean from the activity's own adapter field at the tapped position and
                // passes it to the detail screen as "questionLib".
                startActivity(new Intent(mContext, SearchQuestionDetailAct.class).putExtra("questionLib", SearchQuestionResultAct.this.adapter.getData().get(position)));
            }
        });
    }


    /**
     * Example: the first search sends page 1, two scrolls send pages 2 and 3, and a new search
     * goes back to page 1 and shows the loading layer.
     */
    private void requestData(boolean loadMore) {
        this.loadMore = loadMore;
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            loadService.showCallback(LoadingCallback.class);
        }

        Map<String, String> params = new HashMap<>();
        // Sends the trimmed box text, so surrounding spaces never reach the query. Page size comes
        // from AppConstants.defaultPageSize.
        params.put("content", etSearch.getText().toString().trim());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AppConstants.defaultPageSize));
        ((TestBankPresenter) mPresenter).loadSearchResults(params);
    }

    @Override
    public void onSearchResultsLoaded(List<SearchQuestionResultBean> searchQuestionResultBeans) {

        // A non-empty page hides the status layer, ends the load-more spinner, and then either
        // appends to or replaces the adapter data.
        if (searchQuestionResultBeans != null && searchQuestionResultBeans.size() > 0) {
            results = searchQuestionResultBeans;
            loadService.showSuccess();
            smartRefresh.finishLoadMore();
            if (loadMore) {
                adapter.addData(results);
            } else {
                adapter.setNewData(results);
            }
        }else {
            // An empty page is no data, as code 2000 is.
            onSearchResultsFailed(null, NO_DATA);
        }

    }

    @Override
    public void onSearchResultsFailed(String msg, int code) {
        // For any code other than NO_DATA: a failed load-more rolls the page back and shows a
        // toast, while a failed fresh search shows the error layer. Example: if page 3 fails,
        // pageIndex returns to 2, so the next scroll asks for 3 again.
        if (code != NO_DATA) {
            if (loadMore) {
                pageIndex--;
                showToast("搜索失败，请重试");
            } else {
                loadService.showCallback(ErrorCallback.class);
            }
            // unbind can set smartRefresh to null, so a late callback checks it before use.
            if(smartRefresh!= null){
                smartRefresh.finishLoadMore();
            }
        } else if (code == NO_DATA) {
            // No data during a load-more means the end of the list: the page rolls back and the
            // spinner stops. On a fresh search the empty layer is shown instead.
            if (loadMore) {
                pageIndex--;
                showToast("暂无更多数据");
                smartRefresh.finishLoadMore();
            } else {
                loadService.showCallback(EmptyCallback.class);
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pulling up in SmartRefreshLayout requests the next page with the current box text.
        requestData(true);
    }


    @Override
    protected int getResViewId() {
        return R.layout.search_question_result_activity;
    }

    /**
     * The search icon ignores blank text in the same way as the keyboard action.
     */
    @OnClick({R.id.img_finish, R.id.img_start_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_finish:
                finish();
                break;
            case R.id.img_start_search:
                if (!StringUtils.isEmpty(etSearch.getText().toString())) {
                    requestData(false);
                }
                break;
        }
    }
}

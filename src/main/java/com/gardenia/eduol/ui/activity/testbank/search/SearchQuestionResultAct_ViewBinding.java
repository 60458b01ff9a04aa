/*
 * Binds the views of SearchQuestionResultAct's layout to its fields through ButterKnife, and
 * routes clicks on both image views to onViewClicked. The one-argument constructor uses the
 * activity's window decor view as the search root; the two-argument constructor does the lookups.
 * unbind undoes all of this and may run only once.
 */
package com.gardenia.eduol.ui.activity.testbank.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenia.eduol.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchQuestionResultAct_ViewBinding implements Unbinder {
	private SearchQuestionResultAct target;

	private View viewImgFinish;

	private View viewImgStartSearch;

	@UiThread
	public SearchQuestionResultAct_ViewBinding(SearchQuestionResultAct target) {
		// The decor view holds the whole content layout, so every bound id is found under it.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SearchQuestionResultAct_ViewBinding(final SearchQuestionResultAct target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws with this description if the id is missing. The view is also
		// stored so that unbind can detach its listener.
		view = Utils.findRequiredView(source, R.id.img_finish, "field 'imgFinish' and method 'onViewClicked'");
		target.imgFinish = Utils.castView(view, R.id.img_finish, "field 'imgFinish'", ImageView.class);
		viewImgFinish = view;
		// DebouncingOnClickListener filters repeated taps before doClick forwards them to the
		// activity.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The remaining fields only need their views found and type-checked, because they have no
		// click binding.
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
		view = Utils.findRequiredView(source, R.id.img_start_search, "field 'imgStartSearch' and method 'onViewClicked'");
		target.imgStartSearch = Utils.castView(view, R.id.img_start_search, "field 'imgStartSearch'", ImageView.class);
		viewImgStartSearch = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
		target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
		target.ll_view = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'll_view'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SearchQuestionResultAct target = this.target;
		// A second call throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.imgFinish = null;
		target.etSearch = null;
		target.imgStartSearch = null;
		target.rvSearchResult = null;
		target.smartRefresh = null;
		target.ll_view = null;

		// Removing the listeners drops the anonymous classes that hold the activity reference.
		viewImgFinish.setOnClickListener(null);
		viewImgFinish = null;
		viewImgStartSearch.setOnClickListener(null);
		viewImgStartSearch = null;
	}
}

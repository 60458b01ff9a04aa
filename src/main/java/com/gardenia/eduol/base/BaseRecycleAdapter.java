/*
 * Base list adapter that passes the row layout id and the starting data, which may be null,
 * straight to BaseQuickAdapter.
 */
package com.gardenia.eduol.base;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseRecycleAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseRecycleAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}

/*
 * Binds ProvinceItem entries to a recycler list and marks as selected the one whose id equals the
 * id given to the constructor.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseRecycleAdapter;
import com.gardenia.eduol.ui.activity.home.city.model.LocationData.ProvinceItem;

import java.util.List;

public class HotProvinceAdapter extends BaseRecycleAdapter<ProvinceItem, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime; there is no setter, so a different selection needs a new
     * adapter.
     */
    private int selectedId;

    public HotProvinceAdapter(int layoutResId, @Nullable List<ProvinceItem> data, int selectedId) {
        super(layoutResId, data);
        this.selectedId = selectedId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProvinceItem item) {
        convertProvince(helper,item);
    }

    protected void convertProvince(BaseViewHolder helper, final ProvinceItem item) {
        TextView tvProvince = (TextView) helper.getView(R.id.rtv_item_rv_choose_location_content);
        tvProvince.setText(item.getName());
        // Both branches set the state, so a recycled row never keeps an earlier selection.
        if(selectedId ==item.getId()){
            tvProvince.setSelected(true);
        }else{
            tvProvince.setSelected(false);
        }

    }
}

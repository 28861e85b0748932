/*
 * Shows a list of fence records, one row per FenceModel, filling only the address text of the
 * fence_list_item layout.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.FenceModel;

import java.util.List;

public class FenceModelAdapter extends CommonAdapter<FenceModel> {

    public FenceModelAdapter(Context context, List<FenceModel> datas) {
        super(context, datas, R.layout.fence_list_item);
    }

    @Override
    public void convert(ViewHolder helper, FenceModel item) {
        helper.setText(R.id.address, item.getAddress());
    }
}

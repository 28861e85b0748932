/*
 * Shows each Province's provinceName as one row of city_list_item.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.Province;

import java.util.List;

public class ProvinceAdapter extends CommonAdapter<Province> {

    public ProvinceAdapter(Context context, List<Province> itemList) {
        super(context, itemList, R.layout.city_list_item);
    }

    @Override
    public void convert(ViewHolder holder, Province province) {
        holder.setText(R.id.cityName, province.provinceName);
    }
}

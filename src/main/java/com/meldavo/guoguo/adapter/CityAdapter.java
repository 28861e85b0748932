/*
 * Fills each city_list_item row with one City's name; the list and row recycling come from
 * CommonAdapter, and the rows carry no click handling.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.City;

import java.util.List;

/**
 * 城市选择页面ListView的Adapter
 */
public class CityAdapter extends CommonAdapter<City> {

    public CityAdapter(Context context, List<City> itemList) {
        super(context, itemList, R.layout.city_list_item);
    }

    @Override
    public void convert(ViewHolder holder, City city) {
        holder.setText(R.id.cityName, city.getCityName());
    }
}

/*
 * Fills the city grid with one button per City and marks the city named in cityName in orange,
 * leaving the others grey.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.Button;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.City;

import java.util.List;

/**
 * 城市选择页面GridView的Adapter
 */
public class CityGridAdapter extends CommonAdapter<City> {

    private Context context;
    /**
     * Null or empty means no city is marked; it is set only through the three-argument
     * constructor.
     */
    private String cityName;

    public CityGridAdapter(Context context, List<City> itemList) {
        super(context, itemList, R.layout.city_grid_item);
        this.context = context;
    }

    public CityGridAdapter(Context context, List<City> itemList, String cityName) {
        super(context, itemList, R.layout.city_grid_item);
        this.context = context;
        this.cityName = cityName;
    }

    @Override
    public void convert(ViewHolder holder, City city) {
        Button cityBtn=holder.getView(R.id.cityName);
        if(cityName==null||"".equals(cityName)){
            cityBtn.setTextColor(Color.rgb(102, 102, 102));
            cityBtn.setText(city.getCityName());
        }else if(cityName.equals(city.getCityName())){
            cityBtn.setTextColor(Color.rgb(255, 127, 0));
            cityBtn.setText(city.getCityName());
        }else{
            cityBtn.setTextColor(Color.rgb(102, 102, 102));
            cityBtn.setText(city.getCityName());
        }

    }

    /**
     * ColorStateList uses the first state set a view matches, so order matters: pressed and
     * enabled come first, then enabled and focused, enabled alone, focused alone, window-focused
     * with the unable colour, and the empty set last as the catch-all normal colour.
     */
    private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

}

/*
 * Fills a menu grid where each item is a drawable resource id, set as the background of the cell's
 * image view.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.meldavo.guoguo.R;

import java.util.List;

/**
 * 菜单管理
 */

public class HomeGridAdapter extends CommonAdapter<Integer> {

    public HomeGridAdapter(Context context, List<Integer> datas) {
        super(context, datas, R.layout.home_menu_grid_item);
    }

    @Override
    public void convert(ViewHolder helper, Integer item) {

        ImageView iv = helper.getView(R.id.home_menu_grid_item_iv);
        iv.setBackgroundResource(item);
    }
}

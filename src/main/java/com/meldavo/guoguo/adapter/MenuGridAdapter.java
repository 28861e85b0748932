/*
 * Fills each menu_list_item grid cell from a MenuModel, setting the menu text and an icon from its
 * drawable resource id; nothing else varies between cells.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.MenuModel;

import java.util.List;

public class  MenuGridAdapter extends CommonAdapter<MenuModel> {

    public MenuGridAdapter(Context context, List<MenuModel> itemList) {
        super(context, itemList, R.layout.menu_list_item);
    }

    @Override
    public void convert(ViewHolder holder, MenuModel menuModel) {
        holder.setText(R.id.menu_name, menuModel.getMenu());
        holder.setImageResource(R.id.menu_iamge, menuModel.getMenuResId());
    }

}

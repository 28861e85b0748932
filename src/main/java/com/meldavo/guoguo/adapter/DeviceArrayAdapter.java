package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldavo.guoguo.model.DeviceModel;

import java.util.List;

/**
 * 设备下拉框：显示设备使用人的名字
 */
public class DeviceArrayAdapter extends ArrayAdapter<DeviceModel> {

    public DeviceArrayAdapter(Context context, int resource, List<DeviceModel> itemList) {
        super(context, resource, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getName());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(getItem(position).getName());
        return textView;
    }
}

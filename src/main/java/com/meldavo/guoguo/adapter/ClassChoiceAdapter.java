/*
 * Lists classes from maps holding name and id entries as check boxes and writes each box's state
 * back to the map's "check" entry, so the caller reads the choices from its own list.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

/**
 * 班级选择Adapter
 */
public class ClassChoiceAdapter extends CommonAdapter<Map<String, Object>> {
    private Context context;

    public ClassChoiceAdapter(Context context, List<Map<String, Object>> itemList) {
        super(context, itemList, R.layout.class_choice_item);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final Map<String, Object> stringObjectMap) {
        // A missing name or id throws, since toString is called on the value.
        holder.setText(R.id.item_tv, stringObjectMap.get("name").toString());
        CheckBox checkBox = holder.getView(R.id.item_cb);
        checkBox.setTag(stringObjectMap.get("id").toString());
        // Removing the old listener first stops setChecked on a recycled box from writing into the
        // map of the row it showed before.
        checkBox.setOnCheckedChangeListener(null);
        // Anything but Boolean.TRUE, a missing entry included, shows as unchecked.
        checkBox.setChecked(Boolean.TRUE.equals(stringObjectMap.get("check")));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                stringObjectMap.put("check", flag);
            }
        });
    }
}

/*
 * Shows each SOSModel's phone number as one row of sos_list_item.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.SOSModel;

import java.util.List;

public class SOSModelAdapter extends CommonAdapter<SOSModel> {

    public SOSModelAdapter(Context context, List<SOSModel> itemList) {
        super(context, itemList, R.layout.sos_list_item);
    }

    @Override
    public void convert(ViewHolder holder, SOSModel sosModel) {
        holder.setText(R.id.phonenumber, sosModel.getPhoneNumber());
    }
}

/*
 * Shows each AttentionModel as one attention_list_item row with its phone number and appellation
 * text; the rows carry no listeners, so any interaction is left to the hosting list.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.AttentionModel;

import java.util.List;

public class AttentionModelAdapter extends CommonAdapter<AttentionModel> {

    public AttentionModelAdapter(Context context, List<AttentionModel> itemList) {
        super(context, itemList, R.layout.attention_list_item);
    }

    @Override
    public void convert(ViewHolder holder, AttentionModel attentionModel) {
        holder.setText(R.id.phonenumber,attentionModel.getPhoneNumber());
        holder.setText(R.id.appellation,attentionModel.getAppellation());
    }
}

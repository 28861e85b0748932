/*
 * Lists ParentsModel names in item_parents and styles each name by the ListView's checked state. A
 * checked position gets the btn_orange_pressed colour; any other gets the
 * conversation_item_background_read drawable. The ListView passed in must be the one showing this
 * adapter, because its isItemChecked decides the highlight.
 */
package com.meldavo.guoguo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ParentsModel;

import java.util.List;

/**
 * 联系人列表List Adapter
 */
public class ParentsAdapter extends CommonAdapter<ParentsModel> {
    private Context context;

    private ListView mListView;

    public ParentsAdapter(Context context, List<ParentsModel> data, ListView listView){
        super(context, data, R.layout.item_parents);
        this.context = context;
        this.mListView = listView;
    }

    @Override
    public void convert(ViewHolder holder, ParentsModel model) {
        holder.setText(R.id.tv_name, model.getName());
        // getmPostion supplies the row index used for the checked-state lookup.
        updateBackground(holder.getmPostion(), holder.getView(R.id.tv_name));
    }

    /**
     * View.setBackground requires API 16, which is what the NewApi suppression covers.
     */
    @SuppressLint("NewApi")
    public void updateBackground(int position, View view){
        if(this.mListView.isItemChecked(position)){
            view.setBackgroundColor(mContext.getResources().getColor(R.color.btn_orange_pressed));
        }else{
            view.setBackground(mContext.getResources().getDrawable(R.drawable.conversation_item_background_read));
        }
    }
}

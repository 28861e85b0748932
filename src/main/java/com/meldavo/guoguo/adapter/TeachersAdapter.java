/*
 * Lists teachers by name in item_parents rows. Each teacher's id is attached to the name view as
 * its tag, and that view gets the read-conversation background.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.TeacherModel;

import java.util.List;

public class TeachersAdapter extends CommonAdapter<TeacherModel> {

    private Context context;

    public TeachersAdapter(Context context, List<TeacherModel> data) {
        super(context, data, R.layout.item_parents);
        this.context = context;
    }


    @Override
    public void convert(ViewHolder holder, TeacherModel model) {

        holder.setText(R.id.tv_name, model.getName());
        // The id is stored as the tag so that code holding only the view can read it back with
        // getTag.
        holder.getView(R.id.tv_name).setTag(model.getId());
        holder.getView(R.id.tv_name).setBackground(mContext.getResources().getDrawable(R.drawable.conversation_item_background_read));
    }
}

/*
 * Hand-written BaseAdapter that shows each SchoolModel's name in campus_school_list_item. getView
 * follows the convertView/tag pattern. A fresh row is inflated once and its TextView cached in the
 * static ViewHolder; a reused row reads the holder back from its tag.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.SchoolModel;

import java.util.ArrayList;

public class SchoolListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list by reference, so later
     * changes to that list appear after notifyDataSetChanged.
     */
    private ArrayList<SchoolModel> schools = new ArrayList<SchoolModel>();
    private Context context;
    private LayoutInflater inflater;

    public SchoolListAdapter(Context context, ArrayList<SchoolModel> schools) {
        this.schools = schools;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.schools.size();
    }

    @Override
    public Object getItem(int position) {
        return this.schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the school, when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            // With a null parent, the root's layout_* attributes from the XML are not applied to
            // the inflated row.
            convertView = inflater.inflate(R.layout.campus_school_list_item, null,
                    false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.campus_school_list_item_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // On an empty list the lookup is skipped and the name view keeps whatever text it had.
        if(this.schools.size()>0&&this.schools!=null) {
            SchoolModel schoolModel = this.schools.get(position);
            String name = schoolModel.getName();
            holder.nameTv.setText(name);
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance is created per inflated row.
     */
    static class ViewHolder {
        TextView nameTv;
    }
}

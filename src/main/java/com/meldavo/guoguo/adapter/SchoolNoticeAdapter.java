/*
 * Shows school notice maps in school_notice_list_item as a title and a date. The rimSchool flag,
 * set only by the three-argument constructor, decides how "deployTime" is read. When it is set,
 * the value is a Long timestamp formatted by TimeUtils; otherwise it is shown through its own
 * toString.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class SchoolNoticeAdapter extends CommonAdapter<Map<String, Object>> {

    /**
     * False by default, so the two-argument constructor treats deployTime as ready-made text.
     */
    private boolean rimSchool = false;

    public SchoolNoticeAdapter(Context context, List<Map<String, Object>> itemList) {
        super(context, itemList, R.layout.school_notice_list_item);
    }

    public SchoolNoticeAdapter(Context context, List<Map<String, Object>> itemList, boolean rimSchool) {
        super(context, itemList, R.layout.school_notice_list_item);
        this.rimSchool = rimSchool;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> stringObjectMap) {
        // Both "title" and "deployTime" are required; a missing key makes toString throw
        // NullPointerException.
        holder.setText(R.id.title, stringObjectMap.get("title").toString());
        if(rimSchool) {
            // In this mode deployTime must be a Long, otherwise the cast throws
            // ClassCastException.
            holder.setText(R.id.date, TimeUtils.getTime((Long)stringObjectMap.get("deployTime"), TimeUtils.DATE_FORMAT_DATE));
        } else {
            holder.setText(R.id.date, stringObjectMap.get("deployTime").toString());
        }
    }
}
